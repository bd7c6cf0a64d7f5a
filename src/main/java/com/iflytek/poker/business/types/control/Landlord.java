package com.iflytek.poker.business.types.control;

/**
 * 地主抢地主控制类
 */
public class Landlord extends AbstractControlType {

}
