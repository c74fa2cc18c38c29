/*
 * Hosts the boss fight web page and reports the battle's outcome to the caller. onCreate loads
 * BossFight.aspx with the shared query string and the escaped DATA extra. BossFightBridge gives
 * the page a way to call back into the activity. finishBattle sends a boss_result request, and
 * each server outcome ends the activity with MESSAGE and RETVAL extras: 0 for a reply, 1 for an
 * error. Back is blocked, so leaving goes through the page.
 */
package dorrovik.game.vdr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import api.ApiClient;
import api.HttpRequestTask;
import api.ParamList;

import app.webbridge.BossFightBridge;
import app.webbridge.WebPageActivity;
import app.webview.WebAppInterface;

public class BossFightActivity extends WebPageActivity implements ApiClient.ApiCallback {

    /**
     * Angle brackets become HTML entities before encodeUrl, e.g. "<b>" turns into "&lt;b&gt;". The
     * leading & means the result must be appended after an existing query string.
     */
    private String buildDataParam(String data) {
        String retval;
        data = data.replace("<","&lt;");
        data = data.replace(">","&gt;");

        retval = "&data=" + encodeUrl(data);

        return(retval);
    }

    @Override
    protected WebAppInterface createWebAppInterface() {
        return new BossFightBridge(this);
    }

    @Override
    protected WebView getWebView() {
        return (WebView)findViewById(R.id.bossfight_webview);
    }

    /**
     * The result code is always RESULT_OK; callers tell success from failure by RETVAL.
     */
    public void returnResult(String msg, int retval) {
        Intent in = new Intent();
        in.putExtra("MESSAGE", msg);
        in.putExtra("RETVAL", retval);

        setResult(Activity.RESULT_OK, in);
        finish();
    }

    /**
     * Sends the battle's hash and seconds to the game server as a game action; its answer is the
     * battle result.
     */
    public void finishBattle(String battleHash, int elapsedSecs) {
        ParamList params = new ParamList();
        params.add("hash", battleHash);
        params.add("secs", String.valueOf(elapsedSecs));
        ApiClient.sendRequest(this, getSessionId(), getAndroidId(), "boss_result", params, getVersionName());
    }

    @Override
    public void onResponse(String responseBody, HttpRequestTask task) {
        returnResult(responseBody, 0);
    }

    @Override
    public void onClientError(String responseBody, HttpRequestTask task) {
        // Client errors pass the server's message on without its PREFIX marker.
        returnResult(responseBody.replace(PREFIX, ""), 1);
    }

    @Override
    public void onHttpError(String responseBody, HttpRequestTask task) {
        // Network-level failures replace the body with the generic internet-needed text.
        returnResult(getString(R.string.internet_needed), 1);
    }

    @Override
    public void onRequestStart() {
    }

    @Override
    public void onBackPressed() {
        // Only shows a hint and does not finish the activity.
        Toast.makeText(this,"Touch Retreat, to exit the battle.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bossfight);
        showLoading(Boolean.TRUE);

        Intent intent = getIntent();
        String data = intent.getStringExtra("DATA");
        String query = getGameUrl() + "BossFight.aspx" + buildQueryString() + buildDataParam(data);
        Log.d("BOSS", query);
        loadPage(query);
    }
}
