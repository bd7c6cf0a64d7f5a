/*
 * Single-argument callback that returns nothing; IntervalAction wraps one of these to limit how
 * often it runs.
 */
package com.iflytek.utils.common;

public interface Action<T> {
	void action(T t);
}
