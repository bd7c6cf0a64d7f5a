package com.iflytek.poker.business.types.control;

import com.iflytek.poker.business.types.AbstractType;

/**
 * 各个操作抽象类
 */
public abstract class AbstractControlType extends AbstractType {

}
