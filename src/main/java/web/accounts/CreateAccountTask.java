/*
 * Registers a new account by sending name, email and password to the game server's NewAccount.aspx
 * page, then reports the outcome to GameActivity2. The constructor builds the URL from the
 * url_game resource and packs the details into the User-Agent header through ApiRequest. AsyncTask
 * then runs onPreExecute to show a progress dialog, doInBackground to send the GET, and
 * onPostExecute to dismiss the dialog and route the result. doInBackground marks failures with the
 * sentinel strings errorCode and clientError, which onPostExecute recognises by reference.
 */
package web.accounts;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import api.ApiRequest;

import app.game.dialog.ProgressDialog;
import app.webview.GameActivity2;

import dorrovik.game.vdr.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;

public class CreateAccountTask extends AsyncTask<Void, Void, String> {

    private GameActivity2 activity;
    private ProgressDialog progressDialog;
    private String userAgent;
    /**
     * Returned for an exception or for any status other than 200 and 515.
     */
    private String errorCode = "HTTP_ERROR";
    private String serverMessage;
    /**
     * Returned for a 515 reply; the reply body itself is kept in serverMessage.
     */
    private String clientError = "CLIENT_ERROR";
    private String url;
    /**
     * The page name is appended directly to the url_game value, so that value must end with a path
     * separator.
     */
    private String urlFormat = "%1$sNewAccount.aspx";
    public String requestType = "CREATE_ACCOUNT";
    // Status with which the server returns an error message in the body
    private int customStatus = 515;
    /**
     * Set only on success, to the response body; otherwise it stays empty.
     */
    public String result = "";

    public CreateAccountTask(GameActivity2 activity, String userName, String email, String password, String deviceId){
        this.activity = activity;
        this.url = String.format(urlFormat, activity.getResources().getString(R.string.url_game));
        this.userAgent =  buildRequestBody(activity, userName, email, password, deviceId);
    }

    private String buildRequestBody(GameActivity2 activity, String userName, String email, String password, String deviceId) {
        // An empty session is passed; the new account's details travel only in the params map.
        ApiRequest gameInfo = new ApiRequest("", deviceId, activity.getVersionName());
        gameInfo.getParams().put("name", userName);
        gameInfo.getParams().put("email", email);
        gameInfo.getParams().put("password", password);
        // The request has no body or query string; all the data travels in this User-Agent value.
        return gameInfo.buildUserAgent();
    }

    @Override
    protected String doInBackground(Void... params) {
        String results;
        // This stays 0 if execute throws, so a network failure never matches the 515 branch below.
        int statusCode = 0;

        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        HttpGet request = new HttpGet(url);

        try {
            HttpResponse response = client.execute(request);
            StatusLine statusLine = response.getStatusLine();
            statusCode = statusLine.getStatusCode();
            if (statusCode == java.net.HttpURLConnection.HTTP_OK || statusCode == customStatus) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    response.getEntity().writeTo(out);
                    results = out.toString();
                } finally {
                    out.close();
                }
            } else {
                // The content stream is closed to release the connection before the status becomes
                // an IOException, which the catch turns into errorCode.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (Exception e) {
            results = errorCode;
        }
        // Example: a 515 reply whose body is the text of an error message sets serverMessage to
        // that text and returns clientError instead.
        if (statusCode == customStatus) {
            serverMessage = results;
            results = clientError;
        }
        return results;
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Reference comparison matches only the field instances that doInBackground returns for
        // its sentinels.
        if (result == errorCode) {
            activity.onTaskFinished(result, this);
        } else if(result == clientError){
            // On this error path the server's own message is passed on, not the sentinel.
            activity.onTaskFinished(serverMessage, this);
        }
        else {
            this.result = result;
            activity.onTaskStarted(result, this);
        }
    }

    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.showProgressDialog(activity, "", "", true);
    }
}
