/*
 * Runs one GET to the game server off the main thread, with the request packed into the
 * User-Agent, then passes the result to one of the callback's three methods on the main thread.
 * doInBackground stores the status code in a field and returns either the body or the errorCode
 * object; onPostExecute reads both to choose the route. As with any AsyncTask, an instance can be
 * executed only once.
 */
package api;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;

/**
 * One game server request. 200 is an answer, 515 a refusal with the server's message in the
 * body; anything else, or no answer, is "HTTP_ERROR".
 */
public class HttpRequestTask extends AsyncTask<Void, Void, String> {

    private static final int CLIENT_ERROR = 515;

    public String requestType;
    private String url;
    private String userAgent;
    private ApiClient.ApiCallback callback;
    private String errorCode = "HTTP_ERROR";
    private int statusCode;

    public HttpRequestTask(String url, String userAgent, String requestType, ApiClient.ApiCallback callback) {
        this.url = url;
        this.userAgent = userAgent;
        this.requestType = requestType;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onRequestStart();
    }

    @Override
    protected String doInBackground(Void... params) {
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        try {
            HttpResponse response = client.execute(new HttpGet(url));
            // Set before the body is read, so a failure while reading leaves this code set but
            // still returns errorCode, which onPostExecute checks first.
            statusCode = response.getStatusLine().getStatusCode();
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            if (statusCode == java.net.HttpURLConnection.HTTP_OK || statusCode == CLIENT_ERROR) {
                return body;
            }
        } catch (Exception e) {
            // no answer
        }
        return errorCode;
    }

    @Override
    protected void onPostExecute(String result) {
        // Identity comparison: only the errorCode object itself counts, so a body whose text
        // happens to be HTTP_ERROR still goes to onResponse or onClientError.
        if (result == errorCode) {
            callback.onHttpError(result, this);
        } else if (statusCode == CLIENT_ERROR) {
            callback.onClientError(result, this);
        } else {
            callback.onResponse(result, this);
        }
    }
}
