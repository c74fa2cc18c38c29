package api;

import android.content.Context;

import app.webbridge.WebPageActivity;

import dorrovik.game.vdr.R;

/**
 * Sends game actions to the game server's Api.aspx; the request type and its values travel in
 * the User-Agent (ApiRequest).
 */
public class ApiClient {

    public interface ApiCallback {
        public void onResponse(String responseBody, HttpRequestTask task);

        public void onClientError(String responseBody, HttpRequestTask task);

        public void onHttpError(String responseBody, HttpRequestTask task);

        public void onRequestStart();
    }

    /**
     * The callback is the Activity or Service that asks.
     */
    public static void sendRequest(ApiCallback callback, String session, String device, String requestType, ParamList params, String version) {
        execute((Context) callback, callback, session, device, requestType, params, version);
    }

    /**
     * The same request for a web page screen: an answer goes to onRequestDone, then
     * onListTargetResponse; a refusal to onCouncilResponse alone; "HTTP_ERROR" to onListTargetResponse.
     */
    public static void send(final WebPageActivity page, String session, String device, String requestType, ParamList params, String version) {
        execute(page, new ApiCallback() {
            @Override
            public void onResponse(String responseBody, HttpRequestTask task) {
                page.onRequestDone(responseBody, task);
                page.onListTargetResponse(responseBody, task);
            }

            @Override
            public void onClientError(String responseBody, HttpRequestTask task) {
                page.onCouncilResponse(responseBody, task);
            }

            @Override
            public void onHttpError(String responseBody, HttpRequestTask task) {
                page.onListTargetResponse(responseBody, task);
            }

            @Override
            public void onRequestStart() {
            }
        }, session, device, requestType, params, version);
    }

    private static void execute(Context context, ApiCallback callback, String session, String device, String requestType, ParamList params, String version) {
        ApiRequest request = new ApiRequest(session, device, version);
        request.getParams().put("request", requestType);
        if (params != null) {
            request.getParams().putAll(params.values);
        }
        String url = context.getString(R.string.url_game) + "Api.aspx";
        new HttpRequestTask(url, request.buildUserAgent(), requestType, callback).execute();
    }
}
