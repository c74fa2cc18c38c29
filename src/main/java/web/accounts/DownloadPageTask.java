/*
 * Fetches a page with an HTTP GET, using a User-Agent from GameInfo to identify the game, and
 * passes the body to GameActivity2. onPreExecute shows a progress dialog. doInBackground sends the
 * request and returns either the body or the errorCode sentinel. onPostExecute sends a failure to
 * onTaskFinished or a success to onTaskStarted, then dismisses the dialog. Only status 200 counts
 * as success; there is no 515 case here.
 */
package web.accounts;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.game.dialog.ProgressDialog;
import app.webview.GameActivity2;
import app.webview.GameInfo;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class DownloadPageTask extends AsyncTask<Void, Void, String> {

    private GameActivity2 activity;
    private ProgressDialog progressDialog;
    private String userAgent;
    private String errorCode = "HTTP_ERROR";
    /**
     * url and requestUrl both start as the constructor argument, but only requestUrl is used for
     * the request.
     */
    public String url = "";
    public String requestType = "DOWNLOAD_PAGE";
    public String result = "";
    private String requestUrl = "";

    public DownloadPageTask(GameActivity2 activity, String url) {
        this.activity = activity;
        this.url = url;
        this.requestUrl = url;
        this.userAgent = buildUserAgent(activity);
    }

    private String buildUserAgent(GameActivity2 activity) {
        return GameInfo.getGameInfo(activity);
    }

    @Override
    protected String doInBackground(Void... params) {
        String results = "";

        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        HttpGet request = new HttpGet(requestUrl);

        try {
            HttpResponse response = client.execute(request);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == java.net.HttpURLConnection.HTTP_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    response.getEntity().writeTo(out);
                    results = out.toString();
                } finally {
                    out.close();
                }
            } else {
                // Closing the content stream releases the connection; the IOException then goes to
                // the catch, which returns errorCode.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (Exception e) {
            // results is assigned only on success, so this log line always logs the empty string.
            Log.d("HTTP", results);
            results = errorCode;
        }
        return results;
    }

    @Override
    protected void onPostExecute(String result) {

        // errorCode is matched by reference; this works because doInBackground returns the field
        // itself.
        if (result == errorCode) {
            activity.onTaskFinished(result, this);
        } else {
            this.result = result;
            activity.onTaskStarted(result, this);
        }

        // Here the dialog is dismissed after the activity callback has run, which is the reverse
        // of the order in the other tasks.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.showProgressDialog(activity, "", "", true);
    }
}
