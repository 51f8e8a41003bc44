/*
 * A `CountDownTimer` that forwards each tick and the finish to one optional `IntervalListener` and
 * remembers whether the countdown has ended.
 */
package com.fentatia.weekend.util;

import android.os.CountDownTimer;

public class MBCounter extends CountDownTimer {
	private boolean isFinished = false;

	public interface IntervalListener {
        void onTick(long millisUntilFinished);
		void onFinish();
	}

	private IntervalListener listener;

	public MBCounter(long millisInFuture) {
		// Ticks once per second.
		super(millisInFuture, 1000);
	}
	
	public MBCounter(long total, long interval) {
		super(total, interval);
	}
	public void setListener(IntervalListener listener) {
		this.listener = listener;
	}

	@Override
	public void onTick(long millisHasPass) {
		if(listener!=null)
			listener.onTick(millisHasPass);
	}

	@Override
	public void onFinish() {
		// This is set before the listener is notified, so the listener already sees `isFinished()`
		// as true.
		isFinished=true;
		if(listener!=null)
			listener.onFinish();
	}
	public MBCounter toDo(){
		this.start();
		return this;
	}
	public boolean isFinished(){
		return isFinished;
	}
}
