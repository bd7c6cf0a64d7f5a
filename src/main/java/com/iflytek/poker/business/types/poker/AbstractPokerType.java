package com.iflytek.poker.business.types.poker;

import com.alibaba.fastjson.JSONArray;
import com.iflytek.poker.business.types.AbstractType;

import java.util.List;

/**
 * 牌型抽象类
 */
public abstract class AbstractPokerType extends AbstractType {

	/**
	 * 获取人读名字
	 */
	public abstract String getHumanName(List<Byte> cards);

	/**
	 * 牌型优先级 返回值越大越有可能是牌型
	 */
	public abstract int getPrior();

	/**
	 * 是否可以查找 当给小机器人类型时，小机器人根据此做一定搜索
	 */
	public abstract  boolean canFind();

	/**
	 * 查找指定牌型，未找到时返回空数组
	 */
	public abstract JSONArray find(List<Byte> cards);

	/**
	 * 是否可以完全匹配
	 */
	public abstract boolean canFullMatch();


	/**
	 * 是否可以部分匹配
	 */
	public abstract boolean canPartMatch();

	/**
	 * 已知的牌是否部分匹配
	 */
	public abstract boolean isPartMatched(List<Byte> knownCards);

	/**
	 * 获取名字
	 */
	public abstract String getName();

	/**
	 * 牌型匹配算法
	 */
	public abstract Boolean match(List<Byte> cards);

	/**
	 * 比较两手牌的大小
	 */
	public abstract boolean isBigger(List<Byte> preCards, List<Byte> curCards);

	/**
	 * 将内部类型转换为客户端使用
	 */
	public abstract Object converToClientUse(Object cmd);
}
