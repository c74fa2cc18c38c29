/*
 * Countdown that dismisses its ProgressDialog when time runs out; ticks do nothing.
 */
package app.game.dialog;

import android.os.CountDownTimer;

public class ProgressTimer extends CountDownTimer {

	private ProgressDialog owner;

	public ProgressTimer(ProgressDialog d, int secondsTimeout) {
		// Seconds become milliseconds: 15 gives 15000 ms, ticking every 1000 ms.
		super(secondsTimeout * 1000, 1000);
		owner = d;
	}

	@Override
	public void onFinish() {
		owner.dismiss();

	}

	@Override
	public void onTick(long millisUntilFinished) {

	}

}
