/*
 * Server-side card group pairing a list of Card objects with an integer type and cost, with deep
 * copying and lookup or in-place rewriting of cards by value.
 */
package com.iflytek.poker.model.poker;

import com.iflytek.poker.model.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务端牌模型
 */
public class CardList extends BaseData {

	private int type;

	private List<Card> list;

	private int cost;
	
	public int getCost() {
		return cost;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public CardList() {
		this.list = new ArrayList<Card>();
	}

	/**
	 * Stores the given list itself, so later changes by the caller show up here.
	 */
	public CardList(List<Card> list) {
		this.list = list;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<Card> getList() {
		return list;
	}

	public void setList(List<Card> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return String.format("{type:%s,list:%s,cost:%s}",type,list.toString(),cost);
	}

	@Override
	public BaseData cloneObj() throws CloneNotSupportedException {
		CardList o = new CardList();
		o.setType(type);
		o.setCost(cost);
		if(list!=null){
			List<Card> cards = new ArrayList<Card>();
			for(Card card:list){
				cards.add((Card)card.clone());
			}
			o.setList(cards);
		}
		return o;
	}
	
	public boolean contains(int c){
		boolean result = false;
		if(list!=null){
			for(Card card:list){
				if(card.getValue()==c){
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Rewrites every card with value from to value to in place and returns this for chaining.
	 */
	public CardList replace(int from,int to)throws CloneNotSupportedException{
		if(list!=null){
			for(Card card:list){
				if(card.getValue()==from)
					card.setValue(to);
			}
		}
		return this;
	}
}
