/*
 * Runs in the background to warn the player when rage or energy is full again. When started, it
 * asks the game API for the player's timer data. It then works out how many seconds remain until
 * each value refills and runs an UnderworldTimer for each one. When a timer finishes, it calls
 * onRageFull or onEnergyFull, which posts a notification that opens UnderworldActivity. An HTTP or
 * client error, an unparsable reply, or a "Deleted" value other than N stops the service.
 * onDestroy detaches both timers and cancels both notifications.
 */
package dorrovik.game.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import api.ApiClient;
import api.HttpRequestTask;

import dorrovik.game.vdr.R;
import dorrovik.game.vdr.UnderworldActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class UnderworldService extends Service implements ApiClient.ApiCallback {

    private int energy;
    private int rage;
    private int maxEnergy;
    private int maxRage;

    /**
     * Set in onCreate from two string resource ids, so each kind has one fixed id: a new rage
     * alert replaces the previous one, and onDestroy can cancel both.
     */
    private int rageNotificationId;
    private int energyNotificationId;

    private UnderworldTimer rageTimer;
    private UnderworldTimer energyTimer;

    private NotificationManager notificationManager;

    /**
     * Chooses text, icon and id for rage or energy, then posts a notification with the default
     * sound and a custom vibration pattern.
     */
    private void showNotification(boolean isRage) {

        CharSequence icon_text;
        CharSequence header_text;
        int retval;
        int icon;

        if (isRage) {
            icon_text = getText(R.string.rage_full);
            header_text = getText(R.string.rage_full);
            retval = rageNotificationId;
            icon = R.drawable.sb_rage;

        }
        else {
            icon_text = getText(R.string.energy_full);
            header_text = getText(R.string.energy_full);
            retval = energyNotificationId;
            icon = R.drawable.sb_energy;
        }

        Notification notification = new Notification(icon, icon_text, System.currentTimeMillis());

        // Tapping the notification opens the game.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, UnderworldActivity.class), 0);
        notification.contentIntent = contentIntent;
        notification.extras.putCharSequence(Notification.EXTRA_TITLE, header_text);

        // In Android's pattern form this waits 100 ms, vibrates 250 ms, waits 100 ms, then
        // vibrates 500 ms.
        long[] vibrate = new long[4];
        vibrate[0] = 100;
        vibrate[1] = 250;
        vibrate[2] = 100;
        vibrate[3] = 500;
        notification.vibrate = vibrate;
        // Assigned with = so only the default sound applies, and the explicit vibrate pattern
        // above stays in use.
        notification.defaults = Notification.DEFAULT_SOUND;

        notificationManager.notify(retval, notification);
    }


    /**
     * Timers call these on every interval, but ticks produce no visible effect.
     */
    public void onEnergyTick() {}
    public void onRageTick() {}

    public void onEnergyFull() {
        showNotification(false);
    }

    public void onRageFull() {
        showNotification(true);
    }

    @Override
    public void onHttpError(String response, HttpRequestTask asyncTask) {
        stopSelf();
    }

    @Override
    public void onClientError(String response, HttpRequestTask asyncTask){
        stopSelf();
    }

    @Override
    public void onResponse(String response, HttpRequestTask asyncTask){

        int rageTotal;
        int rageSecs;
        int rageTimer;
        int energyTimer;
        int energySecs;
        int energyTotal;

        try {
            JSONObject jObj = new JSONObject(response);

            if (jObj.getString("Deleted").equalsIgnoreCase("N")) {
                maxRage = jObj.getInt("MaxRage");
                rage = jObj.getInt("Rage");
                rageTimer = jObj.getInt("RageTimer");
                rageSecs = jObj.getInt("RageSecs");

                maxEnergy = jObj.getInt("MaxEnergy");
                energy = jObj.getInt("Energy");
                energyTimer = jObj.getInt("EnergyTimer");
                energySecs = jObj.getInt("EnergySecs");

                // Each missing point except the one refilling now costs a full interval; that
                // current point adds RageSecs if positive, else a full interval. E.g. max 10, rage
                // 7, timer 300, secs 120: (10-7-1)*300 + 120 = 720 seconds.
                rageTotal = ((maxRage - rage) - 1) * rageTimer;

                if (rageSecs > 0) {
                    rageTotal += rageSecs;
                } else {
                    rageTotal += rageTimer;
                }

                energyTotal = ((maxEnergy - energy) - 1) * energyTimer;
                if (energySecs > 0) {
                    energyTotal += energySecs;
                } else {
                    energyTotal += energyTimer;
                }

                // A timer starts only if more than 60 seconds remain, so near-full or full values
                // get no alert. E.g. rage already at max with secs 0 gives -300 + 300 = 0, and the
                // step is skipped.
                if (rageTotal > 60) {
                    // Detaching the old timer stops it from reporting, so a repeated response
                    // never yields two alerts of the same kind.
                    if (this.rageTimer != null) this.rageTimer.detach();
                    this.rageTimer = new UnderworldTimer(this, UnderworldTimer.TimerType.rageTimer, rageTotal * 1000, rageTimer);
                    this.rageTimer.start();
                }
                if (energyTotal > 60) {
                    if (this.energyTimer != null) this.energyTimer.detach();
                    this.energyTimer = new UnderworldTimer(this, UnderworldTimer.TimerType.energyTimer, energyTotal * 1000, energyTimer);
                    this.energyTimer.start();
                }
            }
            else {
                stopSelf();
            }
        } catch (JSONException ex) {
            // probably not understood the response, just stop the service.
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        rageNotificationId = R.string.underworld_notification_r;
        energyNotificationId = R.string.underworld_notification_e;
    }

    @Override
    public void onDestroy() {

        // Detached so a timer still counting cannot call back into the destroyed service.
        if (rageTimer != null) {
            rageTimer.detach();
            rageTimer = null;
        }

        if (energyTimer != null) {
            energyTimer.detach();
            energyTimer = null;
        }

        notificationManager.cancel(rageNotificationId);
        notificationManager.cancel(energyNotificationId);
    }

    @Override
    public void onRequestStart() {}

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Expects SESSION and DEVICE_ID extras; the reply arrives later through onResponse or one
        // of the error callbacks.
        Bundle b = intent.getExtras();
        String session = b.getString("SESSION");
        String device_id = b.getString("DEVICE_ID");

        ApiClient.sendRequest(this, session, device_id, "get_timers", null, "service");
        // If the process is killed, the system does not recreate the service on its own; it runs
        // again only when started anew.
        return START_NOT_STICKY;
    }
}
