/*
 * Shows NewPlayer.aspx with the session query string through SimpleWebActivity's setup, using a
 * StubPlayerBridge and default option true; when the page reports done, it opens
 * UnderworldActivity before the base handling runs.
 */
package dorrovik.game.vdr;

import android.content.Intent;

import app.webview.WebAppInterface;

import app.webbridge.StubPlayerBridge;

public class NewPlayerActivity extends SimpleWebActivity
{
    private void startUnderworld()
    {
        Intent intent = new Intent(this, UnderworldActivity.class);
        startActivity(intent);
    }

    @Override protected WebAppInterface createWebAppInterface() { return new StubPlayerBridge(this); }

    @Override protected String getPageName() { return "NewPlayer.aspx" + buildQueryString(); }

    @Override protected Boolean getDefaultOption() { return true; }

    @Override public void onPageDone ( )
    {
        startUnderworld();
        super.onPageDone();
    }
}
