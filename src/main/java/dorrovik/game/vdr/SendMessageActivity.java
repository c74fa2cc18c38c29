/*
 * Collects a message for the player whose id comes in the PID extra and returns MESSAGE and PID to
 * the caller as RESULT_OK. onEmotes opens a web dialog that runs the page's getEmotesPage script
 * with the current session id.
 */
package dorrovik.game.vdr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import app.game.dialog.WebDialogs;

import app.webview.GameActivity2;

public class SendMessageActivity extends GameActivity2
{
    private long recipientId;


    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Defaults to 0 when PID is absent; the value is passed back unchanged in the result.
        recipientId = intent.getLongExtra("PID", 0);

        setContentView(R.layout.sendmsg);
    }


    public void onEmotes(View view)
    {
        String url = "javascript:getEmotesPage(\"" + getSessionId() + "\")";
        WebDialogs.showWebDialogSimple(this, url);
    }

    public void onSendMessage(View view)
    {
        EditText txt = (EditText) findViewById(R.id.editMsg);
        String message = txt.getText().toString();

        Intent intent = new Intent();
        intent.putExtra("MESSAGE", message);
        intent.putExtra("PID", recipientId);
        setResult(RESULT_OK, intent);
        finish();
    }

}
