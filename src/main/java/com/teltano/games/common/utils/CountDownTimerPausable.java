package com.teltano.games.common.utils;

import android.os.CountDownTimer;

/**
 * A count down that can be paused and started again from where it stopped.
 */
public abstract class CountDownTimerPausable {

	private final long interval;
	private long millisRemaining;
	private CountDownTimer timer;
	private boolean paused = false;
	private boolean active = true;

	public CountDownTimerPausable(long millisInFuture, long countDownInterval) {
		this.millisRemaining = millisInFuture;
		this.interval = countDownInterval;
	}

	public abstract void onTick(long millisUntilFinished);

	public abstract void onFinish();

	/** Starts, or goes on after a pause, with the time that was left; returns this timer. */
	public CountDownTimerPausable start() {
		if (!active)
			return this;
		if (timer != null)
			timer.cancel();
		paused = false;
		timer = new CountDownTimer(millisRemaining, interval) {
			@Override
			public void onTick(long millisUntilFinished) {
				millisRemaining = millisUntilFinished;
				CountDownTimerPausable.this.onTick(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				millisRemaining = 0;
				active = false;
				CountDownTimerPausable.this.onFinish();
			}
		}.start();
		return this;
	}

	public void pause() {
		if (timer != null)
			timer.cancel();
		paused = true;
	}

	/** Stops for good. */
	public void cancel() {
		if (timer != null)
			timer.cancel();
		active = false;
	}

	public boolean isPaused() {
		return paused;
	}

	/** False once the count down has ended. */
	public boolean isActive() {
		return active;
	}
}
