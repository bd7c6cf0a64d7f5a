/*
 * Game activity that registers the generated R ids with ResManager before the base onCreate runs,
 * then creates a DangBei instance.
 */
package com.lanveria.application;

import android.os.Bundle;

import com.lanveria.TVGames.dangbei.R;
import com.lanveria.engine.Game;
import com.lanveria.pay.dangbei.DangBei;

public class TVGames extends Game {
	DangBei mDangBei = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ResManager.SetRes(R.class);
		super.onCreate(savedInstanceState);
		onInit();
	}
	protected void onInit() {
		mDangBei = new DangBei();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
