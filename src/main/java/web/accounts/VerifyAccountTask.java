/*
 * Checks an existing session against the server by requesting index.aspx with the session, device
 * and version in the query string, then reports the response to GameActivity2. The constructor
 * URL-encodes the session and device, puts them into the URL after the url_game base, and also
 * builds an ApiRequest User-Agent carrying the same session and device. AsyncTask then shows a
 * progress dialog and runs the GET. onPostExecute dismisses the dialog and sends either the
 * errorCode sentinel to onTaskFinished or the body to onTaskStarted. Only status 200 counts as
 * success.
 */
package web.accounts;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

public class VerifyAccountTask extends AsyncTask<Void, Void, String> {

    private GameActivity2 activity;
    private ProgressDialog progressDialog;
    private String userAgent;
    private String session;
    private String errorCode = "HTTP_ERROR";
    private String device;
    private String url;
    /**
     * Example: with base B, session "a b", device "x" and version "3", the URL is
     * Bindex.aspx?session=a+b&device=x&v=3; the version is inserted without encoding.
     */
    private String urlFormat = "%1$sindex.aspx?session=%2$s&device=%3$s&v=%4$s";
    public String requestType = "VERIFY_ACCOUNT";
    public String result = "";

    public VerifyAccountTask(GameActivity2 activity, String session, String deviceId, String version) {
        this.activity = activity;
        this.session = session;
        this.device = deviceId;
        // encodeSession and encodeDevice read the fields, so session and device must be assigned
        // before this line.
        this.url = String.format(urlFormat, activity.getResources().getString(R.string.url_game)
                , this.encodeSession()
                , this.encodeDevice()
                , version);
        this.userAgent = buildUserAgent(activity, session, deviceId);
    }

    private String encodeDevice() {
        String returnVal = "";
        try {
            // Every Java platform must support UTF-8, so the empty fallback is returned only if
            // that charset lookup fails.
            returnVal = URLEncoder.encode(this.device, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        return returnVal;
    }

    private String encodeSession() {
        String returnVal = "";
        try {
            returnVal = URLEncoder.encode(this.session, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
        }
        return returnVal;
    }

    private String buildUserAgent(GameActivity2 activity, String session, String deviceId) {
        // Unlike the create and login tasks, this passes the real session, so the header carries
        // both the session and the device.
        ApiRequest gameInfo = new ApiRequest(session, deviceId, activity.getVersionName());
        return gameInfo.buildUserAgent();
    }

    @Override
    protected String doInBackground(Void... params) {
        String results;

        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
        HttpGet request = new HttpGet(url);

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
                // Closing the content stream frees the connection before the non-200 status is
                // raised as an IOException.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (Exception e) {
            // Any exception, including the IOException just thrown for a non-200 status, becomes
            // errorCode.
            results = errorCode;
        }
        return results;
    }

    @Override
    protected void onPostExecute(String result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // errorCode is matched by reference; only the field instance returned above counts as a
        // failure.
        if (result == errorCode) {
            activity.onTaskFinished(result, this);
        } else {
            this.result = result;
            activity.onTaskStarted(result, this);
        }
    }

    @Override
    protected void onPreExecute() {
        // onPostExecute dismisses the dialog created here, so this must run before it, as
        // AsyncTask's execute ensures.
        progressDialog = ProgressDialog.showProgressDialog(activity, "", "", true);
    }

}
