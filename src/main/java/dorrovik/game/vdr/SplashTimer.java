/*
 * Cycles splash frames 1 to 4 on a 30-second CountDownTimer with 2-second ticks, reporting each
 * frame to a SplashListener. The next frame index is saved in a private file, so each launch
 * starts where the previous one left off.
 */
package dorrovik.game.vdr;

import android.content.Context;
import android.os.CountDownTimer;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SplashTimer extends CountDownTimer
{
    public interface SplashListener
    {
        public void showFrame ( int frame );
    }

    private SplashListener listener;
    private Context context;
    private static String splashFileName = "splash.txt";


    public SplashTimer ( SplashListener listener, Context context)
    {
        // 30000 ms total with a 2000 ms interval gives about fifteen ticks; the constructor shows
        // one frame immediately.
        super(30000, 2000);

        this.listener = listener;
        this.context = context;

        advanceSplash();
    }

    public static String readSplashIndex (Context context)
    {
        // Returned when the file is missing or unreadable, so the first launch shows frame 1.
        String data = "1";
        try
        {
            FileInputStream in = context.openFileInput(splashFileName);

            // available() sizes the buffer for this short file, which holds only the frame number
            // as text.
            int size = in.available();
            byte [] buffer = new byte [size];
            while ( in.read(buffer) != -1 );
            in.close();

            data = "" + new String(buffer);
        }
        catch (Exception e) {}
        return data;
    }

    private void advanceSplash ()
    {
        String data = readSplashIndex(context);
        int curFrame = Integer.parseInt(data);
        listener.showFrame(curFrame);

        int nextFrame = curFrame+1;
        // Wraps after the last frame: a stored "4" shows frame 4 and saves "1".
        if ( nextFrame > 4 ) nextFrame = 1;
        writeSplashIndex(context, Integer.toString(nextFrame));
    }

    public static void writeSplashIndex ( Context context, String data )
    {
        try
        {
            FileOutputStream out = context.openFileOutput(splashFileName, Context.MODE_PRIVATE);
            out.write(data.getBytes());
            out.flush();
            out.close();
        }
        catch (Exception e) {}
    }


    @Override public void onTick(long millisUntilFinished) { advanceSplash(); }

    @Override public void onFinish() { }

}
