/*
 * Startup screen: it cycles splash frames while VerifyAccountTask checks the stored session, then
 * routes the player. onCreate builds the SplashTimer, which shows a frame right away, and posts
 * startLoading. A verify reply uses the same flag-flag-id format as login and leads to new-player
 * setup, the Unavailable page, or a Dialog.aspx download that is saved in SessionManager before
 * the game opens. An empty reply or an HTTP error sends the user to the login screen.
 */
package dorrovik.game.vdr;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import web.accounts.DownloadPageTask;
import web.accounts.VerifyAccountTask;

import app.webbridge.SessionManager;

import app.webview.GameActivity2;

public class UnderworldActivity extends GameActivity2 implements SplashTimer.SplashListener
{
    private SplashTimer splashTimer;
    private ImageView splashView;
    private String httpError = "HTTP_ERROR";
    /**
     * Reset in startLoading and raised by each recognised download; with a threshold of 1, the
     * first recognised page opens the game.
     */
    private int loadedCount;

    private void findSplashView ( )
    {
        ImageView v = (ImageView) findViewById(R.id.imgsplash);
        splashView = v;
    }

    private void openNewPlayerLater()
    {
        Handler handler = new Handler();
        handler.post(new Runnable() { @Override public void run()  { openNewPlayer(); } });
    }

    private void openUnavailableLater()
    {
        Handler handler = new Handler();
        handler.post(new Runnable() { @Override public void run()  { openUnavailable(); } });
    }

    @Override public void onTaskStarted(String page, AsyncTask<?, ?, ?> task)
    {
        if ( task instanceof VerifyAccountTask )
        {
            // An empty verify reply means no valid session, so the user is sent to log in.
            if ( page.length() > 0 )
            {
                // "01xyz" gives playerDead "0", so player setup opens whatever the other flag
                // says.
                String id = page.substring(2);
                String playerDead = page.substring(0,1);
                String newMail = page.substring(1,2);

                storeSessionId(id);

                if ( playerDead.equalsIgnoreCase("0" ) )
                    openNewPlayerLater();
                else if (newMail.equalsIgnoreCase("0"))
                    openUnavailableLater();
                else
                {
                    String url = getGameUrl() + "Dialog.aspx" + buildQueryString();
                    new DownloadPageTask(this, url).execute();
                }
            }
            else
            {
                Handler handler = new Handler();
                handler.post(new Runnable() { @Override public void run()  { openLogin(); }});
            }
        }
        else if ( task instanceof DownloadPageTask )
        {
            DownloadPageTask task2 = (DownloadPageTask) task;

            // Fight.aspx replies are counted but not stored; a URL matching none of the three
            // names leaves the count unchanged and returns early while it is 0.
            if ( task2.url.contains("Fight.aspx") )
                ++loadedCount;
            else if ( task2.url.contains("Default.aspx") )
            {
                SessionManager.getInstance().setDefaultPage(page);
                ++loadedCount;
            }
            else if ( task2.url.contains("Dialog.aspx") )
            {
                SessionManager.getInstance().setDialogPage(page);
                ++loadedCount;
            }

            if (loadedCount < 1)
                return;

            Handler handler = new Handler();
            handler.post(new Runnable()
            {
                @Override public void run()  { openGame(); }
            });
        }
    }

    @Override public void onTaskFinished(String error, AsyncTask<?, ?, ?> task)
    {
        // Only the HTTP error goes to login; any other error is ignored and the splash keeps
        // cycling until the timer runs out.
        if ( error == httpError )
        {
            Handler handler = new Handler();
            handler.post(new Runnable() { @Override public void run()  { openLogin(); }});
        }
    }

    public void startLoading()
    {
        // Starts the timer ticks; the first frame was already shown by the SplashTimer
        // constructor.
        splashTimer.start();

        loadedCount = 0;

        VerifyAccountTask task = new VerifyAccountTask(this, getSessionId(), getAndroidId(), getVersionName());
        task.execute();
    }

    public void openGame()
    {
        // Cancelling stops further frame changes; this screen is not finished, so it stays in the
        // back stack behind the game.
        splashTimer.cancel();

        Intent myIntent = new Intent(this, GameActivity.class);
        startActivity(myIntent);
    }

    public void openLogin()
    {
        splashTimer.cancel();

        Intent myIntent = new Intent(this, LoginActivity.class);
        startActivity(myIntent);
    }

    public void openNewPlayer()
    {
        splashTimer.cancel();
        Intent myIntent = new Intent(this, NewPlayerActivity.class);
        startActivity(myIntent);

        // Only this route finishes the splash screen.
        finish();
    }

    public void openUnavailable()
    {
        splashTimer.cancel();
        String url = "Unavailable.html";
        Intent myIntent = new Intent(this, SimpleWebActivity.class);
        myIntent.putExtra("PAGE", url);
        startActivity(myIntent);
    }

    @Override public void showFrame ( int frame )
    {
        // Frame numbers outside 1 to 4 fall back to the first image.
        int rid = R.drawable.splash1; // default
        switch ( frame )
        {
            case 1: rid = R.drawable.splash1; break;
            case 2: rid = R.drawable.splash2; break;
            case 3: rid = R.drawable.splash3; break;
            case 4: rid = R.drawable.splash4; break;
        }

        splashView.setImageResource(rid);
    }


    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        findSplashView();
        // splashView must be found first, because the SplashTimer constructor immediately calls
        // showFrame on this activity.
        splashTimer = new SplashTimer(this, this);

        Handler handler = new Handler();
        // Posting runs startLoading after onCreate returns, once the layout and timer exist.
        handler.post(new Runnable() { @Override public void run()  { startLoading(); } });
    }
    
}
