/*
 * Base activity that sends every server call through ApiClient with the session id, Android id and
 * version name. It receives results through four empty callbacks; BillingActivity overrides each
 * one and calls super before its own handling.
 */
package app.store;

import api.ApiClient;
import api.HttpRequestTask;
import api.ParamList;
import app.webbridge.WebPageActivity;

public class GameServerActivity extends WebPageActivity implements ApiClient.ApiCallback {

    // Call through to the server side API
    public void callApi(ParamList params, String requestType) {
        ApiClient.sendRequest(this, getSessionId(), getAndroidId(), requestType, params, getVersionName());
    }

    @Override
    public void onClientError(String responseBody, HttpRequestTask task) {

    }

    @Override
    public void onHttpError(String responseBody, HttpRequestTask task) {

    }

    @Override
    public void onRequestStart() {

    }

    @Override
    public void onResponse(String responseBody, HttpRequestTask task) {

    }
}
