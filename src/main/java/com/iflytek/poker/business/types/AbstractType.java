/*
 * Empty common base class extended by the control and poker type hierarchies.
 */
package com.iflytek.poker.business.types;

public abstract class AbstractType {

}
