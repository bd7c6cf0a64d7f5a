/*
 * Two-argument callback that receives both values in one call and returns nothing.
 */
package com.iflytek.utils.common;

public interface Action2<T1, T2> {

	void action(T1 t1, T2 t2);
}
