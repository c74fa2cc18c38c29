/*
 * Builds a user-agent string from a game activity's session id, Android ID and version name.
 */
package app.webview;

import android.app.Activity;

import api.ApiRequest;

public class GameInfo extends ApiRequest {

    public static String getGameInfo(Activity activity) {
        String gameInfo = "";

        // Any activity that is not a GameActivity2 yields the empty string.
        if (activity instanceof GameActivity2) {
            GameActivity2 gameActivity = (GameActivity2) activity;
            gameInfo = ApiRequest.createUserAgent(
                    gameActivity.getSessionId(),
                    gameActivity.getAndroidId(),
                    gameActivity.getVersionName());
        }

        return gameInfo;
    }

    protected GameInfo() {
        super(null, null, null);
    }
}
