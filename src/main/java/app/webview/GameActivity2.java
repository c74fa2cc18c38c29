/*
 * Base full-screen activity that gathers device and session details for a web game: the
 * URL-encoded session id and Android ID are joined into a query string. The session id is kept
 * through AppExiter, saved only when non-empty and read back on demand. Text files can be read
 * from raw resources or assets, and subclasses can override the game URL, dialog and task
 * callbacks.
 */
package app.webview;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.game.dialog.WebDialogs.WebDialogCloseListener;

import dorrovik.game.vdr.R;

public class GameActivity2 extends Activity implements WebDialogCloseListener {

    private Resources resources;

    /**
     * A failed encoding leaves the result empty rather than throwing, so the query string is still
     * built.
     */
    protected String getEncodedAndroidId(){
        String result;
        try {
            result = URLEncoder.encode(getAndroidId(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result="";
        }
        return result;
    }

    protected String getEncodedSessionId(){
        String resultSession;
        try {
            resultSession = URLEncoder.encode(getSessionId(),"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            resultSession="";
        }
        return resultSession;
    }

    /**
     * For session "a b" and device "x1" this gives "?session=a+b&device=x1", because URLEncoder
     * turns spaces into "+".
     */
    protected String buildQueryString(){
        String queryString = "?" +
                "session=" + getEncodedSessionId()+
                "&device=" + getEncodedAndroidId();

        return queryString;
    }

    public String getSessionId(){
        final String sessionId = AppExiter.loadSessionId(getBaseContext());
        return sessionId;
    }

    /**
     * Falls back to "unknown" when the package info cannot be found.
     */
    public String getVersionName(){
        String version = "unknown";
        try {
            PackageManager manager = getPackageManager();
            version = manager.getPackageInfo(getPackageName(), 0).versionName;
        }
        catch(PackageManager.NameNotFoundException e) {
            // leave as unknown
        }
        return version;
    }

    public void onTaskStarted(String callerName, AsyncTask<?, ?, ?> task) {

    }

    public void onTaskFinished(String callerName, AsyncTask<?, ?, ?> task) {
    }

    /**
     * Empty strings are not saved, so a stored session id is never replaced with an empty one. A
     * null argument throws at length().
     */
    protected void storeSessionId(String result)
    {
        int initLenght = result.length();
        if(initLenght>0) {
            AppExiter.saveSessionId(getBaseContext(), result);
        }
    }

    protected String getGameUrl(){
        return getString(R.string.url_game);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before any content view is set, so subclasses must
        // call super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onDialogClose(int dialogId) {
        //to do override, if planned to be used
    }

    public String readTextResource(String filename, boolean fromRaw) throws IOException {
        InputStream in_s;
        int resourceId;

        resources = getResources();
        if(fromRaw){
            // With a null type and package, getIdentifier expects a fully qualified resource name,
            // so the raw_folder string prefix must supply that part.
            resourceId = resources.getIdentifier(
                    getString(R.string.raw_folder)+filename,
                    null, null);
            in_s = resources.openRawResource(resourceId);
        }
        else{
            in_s = resources.getAssets().open(filename);
        }

        byte[] b = new byte[in_s.available()];
        in_s.read(b);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        outputStream.write(b);
        outputStream.close();
        in_s.close();

        return outputStream.toString();
    }

    /**
     * Gives a fragment starting with "&", meant to be appended after a query string such as the
     * one from buildQueryString.
     */
    protected String buildParam(String name, String value){
        return "&" + name + "=" + encodeUrl(value);
    }

    protected String encodeUrl(String value){
        String result;
        try {
            result = URLEncoder.encode(value,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result="";
        }
        return result;
    }

    public void finishGame() {
        GameActivity2.this.finish();
    }

    public String getAndroidId(){
        final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, androidId;

        tmDevice = "";
        if(TextUtils.isEmpty(tmDevice)){
            // Reads the Settings.Secure.ANDROID_ID value, which is also the device parameter in
            // buildQueryString.
            androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        else{
            androidId="";
        }

        return androidId;
    }
}
