/*
 * Limits how often a wrapped Action runs. A call is dropped when fewer than intervalTime
 * milliseconds have passed since the last run, measured on the elapsed-since-boot clock.
 */
package com.iflytek.utils.common;

import android.os.SystemClock;

public class IntervalAction<T> implements Action<T> {

	private Action<T>	action;
	private int			intervalTime			= 0;
	private long		prevActionTime			= 0;

	public IntervalAction(int intervalTime, Action<T> action) {
		this.intervalTime = intervalTime;
		this.action = action;
	}

	@Override
	public void action(T t) {
		if (SystemClock.elapsedRealtime() - prevActionTime > intervalTime) {
			this.action.action(t);
			// The timestamp is taken after the run, so the gap counts from when the action
			// finished; e.g. interval 500 and a finish at 1000: a call at 1500 is dropped and a
			// call at 1501 runs.
			prevActionTime = SystemClock.elapsedRealtime();
		}
	}
}
