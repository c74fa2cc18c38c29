package dorrovik.game.service;

import android.os.CountDownTimer;

/**
 * Counts down to when rage or energy is full and forwards ticks and the finish to the service.
 */
public class UnderworldTimer extends CountDownTimer {
    public enum TimerType {
        rageTimer,
        energyTimer
    }

    private TimerType timerType;
    private UnderworldService service;
    private boolean cancelled = false;

    /**
     * The method initialises the CountDownTimer object with the timer calculated from the pages response.
     */
    public UnderworldTimer(UnderworldService service, TimerType timerType, int time, int interval) {
        // Both time and interval are taken by CountDownTimer as milliseconds.
        super(time, interval);
        this.service = service;
        this.timerType = timerType;
    }

    public void detach() {
        // The flag is set before the service is cleared, so callbacks already queued skip the null
        // service.
        cancelled = true;
        cancel();
        service = null;
    }

    /**
     * Tells the service that rage or energy is full, unless the timer was detached.
     */
    @Override
    public void onFinish() {
        if (cancelled == false) {
            if (timerType == TimerType.rageTimer) {
                service.onRageFull();
            }
            else {
                service.onEnergyFull();
            }
        }
    }

    /**
     * Passes each tick on to the service, unless the timer was detached.
     */
    @Override
    public void onTick(long interval) {

        if (cancelled == false) {
            if (timerType == TimerType.rageTimer) {
                service.onRageTick();
            }
            else {
                service.onEnergyTick();
            }
        }
    }
}
