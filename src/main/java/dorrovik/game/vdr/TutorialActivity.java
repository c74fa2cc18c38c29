/*
 * Runs the tutorial inside the full game layout, with a TutorialWebClient as the page bridge.
 * onCreate loads two asset fonts onto the stat labels, hides the top row, tableRow1 and the
 * profile layout, then loads Start.aspx with the session query string. showTableRow and
 * showProfileLayout undo two of those hides. When the page reports done, it opens
 * UnderworldActivity and finishes.
 */
package dorrovik.game.vdr;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.webview.WebAppInterface;

import app.webbridge.TutorialWebClient;
import app.webbridge.WebPageActivity;

public class TutorialActivity extends WebPageActivity
{
	/**
	 * Created with the activity on the main thread, so anything posted to it runs on the UI
	 * thread.
	 */
	public Handler handler = new Handler();

    private Typeface lightFont;
    private Typeface boldFont;

    @Override protected WebAppInterface createWebAppInterface() { return new TutorialWebClient(this); }

    @Override protected WebView getWebView() { return (WebView) findViewById(R.id.web_engine); }


	/**
	 * Must run after setContentView and after both typefaces are loaded, or the lookups or
	 * typefaces are null.
	 */
	private void applyFonts()
	{
        setBoldFont(R.id.txtBlood);
        setBoldFont(R.id.txtAge);
        setBoldFont(R.id.txtLevel);

        setLightFont(R.id.txtBloodLabel);
        setLightFont(R.id.txtBloodTimer);

        setLightFont(R.id.txtAgeLabel);
        setLightFont(R.id.txtLevelLabel);

        setLightFont(R.id.txtXpLabel);
        setLightFont(R.id.txtXp);

        setLightFont(R.id.txtHealthTimer);
        setLightFont(R.id.txtH);
        setLightFont(R.id.txtHealthSplit);
        setLightFont(R.id.txtMaxH);

        setLightFont(R.id.txtEnergyTimer);
        setLightFont(R.id.txtE);
        setLightFont(R.id.txtMaxE);
        setLightFont(R.id.txtEnergySplit);

        setLightFont(R.id.txtRageTimer);
        setLightFont(R.id.txtR);
        setLightFont(R.id.txtMaxR);
        setLightFont(R.id.txtRageSplit);
    }

    private void setLightFont ( int id )
    {
        TextView txt = (TextView) findViewById(id);
        txt.setTypeface(lightFont);
    }

    private void setBoldFont ( int id )
    {
        TextView txt = (TextView) findViewById(id);
        txt.setTypeface(boldFont);
    }

	/**
	 * Reverses the GONE state set on tableRow1 in onCreate.
	 */
	public void showTableRow()
	{
		TableRow tablerow = (TableRow)findViewById(R.id.tableRow1);
		tablerow.setVisibility(View.VISIBLE);
	}


	/**
	 * Reverses the GONE state set on the profile layout in onCreate.
	 */
	public void showProfileLayout()
	{
        LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutpd);
        layout.setVisibility(View.VISIBLE);
	}
	

	/**
	 * These no-op click handlers make taps on the game layout's navigation controls do nothing
	 * during the tutorial.
	 */
	public void gotoCouncil(View v){}

	public void goExpand(View v){}

	public void gotoFight(View v){}

	public void gotoHome(View v){}

	public void gotoMissions(View v){}

	public void gotoMore(View v){}

	public void gotoProfile(View v){}

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game);

        configureWebView(true);

        lightFont = Typeface.createFromAsset(getAssets(), "font/lt67.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "font/lt77.ttf");

        applyFonts();

        TableRow tb = (TableRow)findViewById(R.id.tablerowTop);
        tb.setVisibility(View.GONE);

        // GONE rather than INVISIBLE, so the hidden rows take no space until they are shown again.
        TableRow tb2 = (TableRow)findViewById(R.id.tableRow1);
        tb2.setVisibility(View.GONE);

        LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayoutpd);
        layout.setVisibility(View.GONE);


        String page = "Start.aspx" + buildQueryString();

        loadPage(getGameUrl() + page);
    }


    @Override public void onPageDone ( )
    {
        Intent intent = new Intent(this, UnderworldActivity.class);
        startActivity(intent);

        // Finishing keeps Back from reopening the tutorial.
        finish();
    }
}
