/*
 * Base for models that return their own copies from cloneObj.
 */
package com.iflytek.poker.model;

public abstract class BaseData {
	
	public abstract BaseData cloneObj()throws CloneNotSupportedException;
}
