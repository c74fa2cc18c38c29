// Stand-in for the offerwall SDK's placement (not served by any registry): content is there once
// connected; showing it reports show, then dismiss.
package com.tapjoy;

import android.content.Context;

public class TJPlacement {

    private final TJPlacementListener listener;
    private boolean contentReady = false;

    public TJPlacement(Context context, String placementName, TJPlacementListener listener) {
        this.listener = listener;
    }

    public void requestContent() {
        if (!Tapjoy.isConnected()) {
            listener.onRequestFailure(this, new TJError());
            return;
        }
        listener.onRequestSuccess(this);
        contentReady = true;
        listener.onContentReady(this);
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void showContent() {
        if (!contentReady) {
            return;
        }
        contentReady = false;
        listener.onContentShow(this);
        listener.onContentDismiss(this);
    }
}
