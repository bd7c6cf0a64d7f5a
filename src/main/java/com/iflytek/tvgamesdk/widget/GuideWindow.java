/*
 * A full-screen, focusable popup that pages through six guide drawables as the D-pad moves left or
 * right. On the last page two buttons appear: up or down swaps focus between them, and center or
 * enter either starts the game or goes back to the first page. The same key listener is attached
 * to the root, the button layout and both buttons, so keys are handled whichever of them holds
 * focus.
 */
package com.iflytek.tvgamesdk.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.iflytek.tvgamesdk.util.CPResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideWindow extends PopupWindow {
	private Context context;
	private ImageView image;
	private Button startGame;
	private Button relook;
	private View iflytek_tv_guild_btn_layout;
	private View rootView;
	/**
	 * Drawable ids in page order. currentGuildItem indexes into this list, from 0 to size minus 1.
	 */
	private List<Integer> imageStack = new ArrayList<Integer>();
	private int currentGuildItem = 0;
	private StartListener startListener;

	public GuideWindow(Context context) {
		super(context);
		this.context = context;
		rootView = LayoutInflater.from(context)
				.inflate(CPResourceUtil.getLayoutId(context, "iflytek_tv_guild_layout"), null);
		setContentView(rootView);
		// A fully transparent background, so only the content view is drawn.
		ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor("#00000000"));
		setBackgroundDrawable(colorDrawable);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);    
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);  
        setFocusable(true);
		initStack();
		initView();
		setOutsideTouchable(false);
		rootView.setFocusableInTouchMode(true);
		rootView.setOnKeyListener(getOnKeyListener());
	}

	public void setStartListener(StartListener startListener) {
		this.startListener = startListener;
	}

	private OnKeyListener getOnKeyListener() {
		return new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acts only on key release. Every event, including key-down and keys not in the
				// switch, is consumed, because the method always returns true.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					switch (event.getKeyCode()) {
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_DPAD_DOWN:
						changeBtnFocus();
						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						// 上一张
						last();
						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						// 下一张
						next();
						break;
					case KeyEvent.KEYCODE_DPAD_CENTER:
					case KeyEvent.KEYCODE_ENTER:
						onBtnClick();
						break;
					}
				}
				return true;
			}
		};
	}

	/**
	 * Ignored on every page except the last. If neither button has focus, nothing happens.
	 */
	private void onBtnClick() {
		if (currentGuildItem != imageStack.size() - 1) {
			return;
		}
		if (startGame.isFocused()) {
			if (startListener != null) {
				startListener.onStartClick();
			}
			// Dismisses after notifying the listener. The touch click on startGame dismisses
			// without calling the listener.
			dismiss();
		} else if (relook.isFocused()) {
			currentGuildItem = 0;
			setImage();
		}
	}

	/**
	 * When neither button has focus, startGame takes it.
	 */
	private void changeBtnFocus() {
		if (startGame.isFocused()) {
			relook.requestFocus();
		} else if (relook.isFocused()) {
			startGame.requestFocus();
		} else {
			startGame.requestFocus();
		}
	}

	/**
	 * With six images, the buttons appear and startGame takes focus only at index 5. On every
	 * other page the buttons are GONE.
	 */
	private void setImage() {
		if (currentGuildItem < imageStack.size()) {
			image.setImageResource(imageStack.get(currentGuildItem));
		} 
		if(currentGuildItem == imageStack.size() - 1){
			startGame.setVisibility(View.VISIBLE);
			relook.setVisibility(View.VISIBLE);
			iflytek_tv_guild_btn_layout.setFocusableInTouchMode(true);
			startGame.requestFocus();
		}else{
			startGame.setVisibility(View.GONE);
			relook.setVisibility(View.GONE);
		}
	}

	private void initView() {
		image = (ImageView) rootView.findViewById(CPResourceUtil.getId(context, "iflytek_tv_guild_image"));

		iflytek_tv_guild_btn_layout = rootView
				.findViewById(CPResourceUtil.getId(context, "iflytek_tv_guild_btn_layout"));
		iflytek_tv_guild_btn_layout.setFocusableInTouchMode(true);
		iflytek_tv_guild_btn_layout.setOnKeyListener(getOnKeyListener());
		startGame = (Button) rootView.findViewById(CPResourceUtil.getId(context, "iflytek_tv_guild_startgame"));
		startGame.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GuideWindow.this.dismiss();
			}
		});
		relook = (Button) rootView.findViewById(CPResourceUtil.getId(context, "iflytek_tv_guild_relook"));
		relook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				currentGuildItem = 0;
				setImage();
			}
		});
		startGame.setFocusableInTouchMode(true);
		startGame.setOnKeyListener(getOnKeyListener());
		relook.setFocusableInTouchMode(true);
		relook.setOnKeyListener(getOnKeyListener());

		currentGuildItem = 0;
		setImage();
	}

	/**
	 * Stops at the last page and does not wrap around. last() likewise stops at page 0.
	 */
	private void next() {
		if (currentGuildItem < imageStack.size() - 1) {
			currentGuildItem++;
			setImage();
		}
	}

	private void last() {
		if (currentGuildItem > 0) {
			currentGuildItem--;
			setImage();
		}

	}

	/**
	 * Order matters: the last id added becomes the page that shows the buttons.
	 */
	private void initStack() {
		imageStack.add(CPResourceUtil.getDrawableId(context, "iflytek_tv_guild01"));
		imageStack.add(CPResourceUtil.getDrawableId(context, "iflytek_tv_guild02"));
		imageStack.add(CPResourceUtil.getDrawableId(context, "iflytek_tv_guild03"));
		imageStack.add(CPResourceUtil.getDrawableId(context, "iflytek_tv_guild04"));
		imageStack.add(CPResourceUtil.getDrawableId(context, "iflytek_tv_guild05"));
		imageStack.add(CPResourceUtil.getDrawableId(context, "iflytek_tv_guild06"));
	}

	public interface StartListener {
		void onStartClick();
	}

}
