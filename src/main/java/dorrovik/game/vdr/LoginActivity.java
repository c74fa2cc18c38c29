/*
 * Drives a two-panel login and account-creation screen held in a ViewSwitcher. login and create
 * check the email format and a six-character password minimum, then run LoginAccountTask or
 * CreateAccountTask; the tasks report back through onTaskStarted with the server's reply text and
 * through onTaskFinished with an error string. A login reply is parsed as a player-dead flag, a
 * new-mail flag, then the session id, and routes to NewPlayerActivity, to GameActivity, or first
 * downloads Dialog.aspx into SessionManager and then opens the game. Each navigation is posted to
 * a Handler so it runs after the current callback returns.
 */
package dorrovik.game.vdr;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import app.game.dialog.InternetDialog;
import app.game.dialog.MessageDialog;

import app.store.LoginButtonWatcher;

import app.webbridge.SessionManager;

import web.accounts.CreateAccountTask;
import web.accounts.DownloadPageTask;
import web.accounts.LoginAccountTask;

import validation.EmailValidator;

import app.webview.GameActivity2;

public class LoginActivity extends GameActivity2
{
    private LoginButtonWatcher connectionHelper;
    /**
     * Compared with == in onTaskFinished, which matches a task passing the same "HTTP_ERROR"
     * literal because string literals are interned; an equal string built at runtime would go to
     * the message dialog instead.
     */
    private String httpError = "HTTP_ERROR";

    /**
     * Carries the login email into the create-account email field, but only when the login email
     * is non-empty and the create field is blank after trimming, so text the user already typed
     * there is never overwritten.
     */
    private void copyLoginEmail()
    {
        EditText txtLogin = (EditText) findViewById(R.id.txtEmailLogin);
        String loginEmail = txtLogin.getText().toString();

        EditText txtCreate = (EditText) findViewById(R.id.txtEmail);
        String newEmail = txtCreate.getText().toString().trim();

        if ( !loginEmail.equalsIgnoreCase("") && newEmail.equalsIgnoreCase("") )
            txtCreate.setText(loginEmail);
    }

    /**
     * Posting defers startGame to a later pass of the message queue of the thread that built the
     * Handler, so the activity is not finished from inside the task callback.
     */
    private void openGameLater()
    {
        Handler handler = new Handler();
        handler.post(new Runnable() { @Override public void run()  { startGame(); }});
    }


    private void openNewPlayerLater()
    {
        Handler handler = new Handler();
        handler.post(new Runnable() { @Override public void run()  { startNewPlayer(); } });
    }

    /**
     * Same deferred startGame as openGameLater; used for the branch where the new-mail flag is
     * "0".
     */
    private void openGameAfterPrompt()
    {
        Handler handler = new Handler();
        handler.post(new Runnable() { @Override public void run()  { startGame(); } });
    }

    @Override public void onTaskStarted(String page, AsyncTask<?, ?, ?> task) {
        // An empty reply does nothing here; failures are reported through onTaskFinished instead.
        if ( page.length() > 0 )
        {
            if ( task instanceof CreateAccountTask )
            {
                // The whole create-account reply is the session id, and a new account always goes
                // to player setup.
                storeSessionId(page);
                openNewPlayerLater();
            }
            else if ( task instanceof LoginAccountTask )
            {
                // The reply needs at least two flag characters: "10abc" gives playerDead "1",
                // newMail "0" and id "abc", which opens the game directly.
                String id = page.substring(2);
                String playerDead = page.substring(0, 1);
                String newMail = page.substring(1, 2);

                storeSessionId(id);

                if ( playerDead.equalsIgnoreCase("0") )
                    openNewPlayerLater();
                else if (newMail.equalsIgnoreCase("0") )
                    openGameAfterPrompt();
                else
                {
                    // Fetches the dialog page before entering the game; its reply returns here
                    // through the DownloadPageTask branch.
                    String url = getGameUrl() + "Dialog.aspx" + buildQueryString();
                    DownloadPageTask task2 = new DownloadPageTask(this, url);
                    task2.execute();
                }
            }
            else if ( task instanceof DownloadPageTask )
            {
                DownloadPageTask task2 = (DownloadPageTask) task;
                // Only a Dialog.aspx reply is saved in SessionManager, but any download that
                // returns text opens the game.
                if ( task2.url.contains("Dialog.aspx") )
                    SessionManager.getInstance().setDialogPage(page);

                openGameLater();
            }
        }
    }

    @Override public void onTaskFinished(String error, AsyncTask<?, ?,?> task)
    {
        if ( error == httpError )
            InternetDialog.showInternetDialog(this);
        else
            MessageDialog.showMessageDialog(this, error);
    }

    public void startGame()
    {
        Intent myIntent = new Intent(this, GameActivity.class);
        startActivity(myIntent);

        // Finishing removes the login screen from the back stack, so Back from the game does not
        // return here.
        finish();
    }

    public void startNewPlayer()
    {
        Intent myIntent = new Intent(this, NewPlayerActivity.class);
        startActivity(myIntent);

        finish();
    }

    public void create(View view)
    {
        EditText txtName = (EditText) findViewById(R.id.txtVampireName);
        String name = txtName.getText().toString().trim();
        EditText txtEmail = (EditText) findViewById(R.id.txtEmail);
        String email = txtEmail.getText().toString().trim();
        EditText txtPass = (EditText) findViewById(R.id.txtPassword);
        String password = txtPass.getText().toString().trim();

        // The email is checked before the password, and the password is trimmed first, so "  abc12
        // " counts as five characters and is rejected.
        if ( !EmailValidator.isValid(email) )
            MessageDialog.showMessageDialog(this, "Please enter a valid email address.");
        else if ( password.length() <= 5 )
            MessageDialog.showMessageDialog(this, "Passwords should be at least 6 characters.");
        else
        {
            // The vampire name is sent as entered after trimming, with no validation, and may be
            // empty.
            CreateAccountTask task = new CreateAccountTask(this, name, email, password, getAndroidId());
            task.execute();
        }
    }

    public void goForgot(View view)
    {
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse("http://www.studio.example/forgotpass.aspx"));
        startActivity(myIntent);
    }

    public void goHelpDesk(View view)
    {
        // The help desk address comes from a string resource rather than from the game URL.
        String url = getString(R.string.help_desk);
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(url));
        startActivity(myIntent);
    }

    public void goPrivacy(View view)
    {
        String url = getGameUrl() + "Privacy.html";
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(url));
        startActivity(myIntent);
    }

    public void goTOS(View view)
    {
        String url = getGameUrl() + "TOS.html";
        Intent myIntent = new Intent(Intent.ACTION_VIEW);
        myIntent.setData(Uri.parse(url));
        startActivity(myIntent);
    }

    public void gotoNext(View view)
    {
        ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        viewSwitcher.showNext();
    }

    public void gotoPrev(View view)
    {
        ViewSwitcher viewSwitcher = (ViewSwitcher) findViewById(R.id.viewSwitcher);
        viewSwitcher.showPrevious();

        // Runs after switching panels, so the login email is copied once the create-account panel
        // is back in view.
        copyLoginEmail();
    }

    public void login(View v)
    {
        EditText txtEmail = (EditText) findViewById(R.id.txtEmailLogin);
        // Unlike create, the login email and password are not trimmed, so surrounding spaces count
        // toward the six-character minimum.
        String email = txtEmail.getText().toString();

        EditText txtPass = (EditText) findViewById(R.id.txtPasswordLogin);
        String password = txtPass.getText().toString();

        if ( !EmailValidator.isValid(email) )
            MessageDialog.showMessageDialog(this, "Please enter a valid email address.");
        else if ( password.length() <= 5 )
            MessageDialog.showMessageDialog(this, "Passwords should be at least 6 characters.");
        else
        {
            LoginAccountTask task = new LoginAccountTask(this, email, password, getAndroidId());
            task.execute();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);

        ImageButton but = (ImageButton) findViewById(R.id.login_Btn);
        // The login button starts disabled; nothing in this class re-enables it, and the
        // LoginButtonWatcher gets this activity in the next step.
        but.setEnabled(false);

        connectionHelper = new LoginButtonWatcher(this);
    }
}
