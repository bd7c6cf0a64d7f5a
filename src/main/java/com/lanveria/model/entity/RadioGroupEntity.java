/*
 * Builds a RadioGroup whose buttons come from a JSON array fetched over HTTP. parseProperties
 * reads the button count and the item settings and immediately starts the download on a plain
 * thread. A successful response is posted to mHandler, which builds a new RadioGroup, adds the
 * buttons through setProperties and then notifies the listener registered with setRadioGroup. The
 * finished group is read back with getView, so callers should wait for the listener before using
 * it.
 */
package com.lanveria.model.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.model.data.JsonToView;
import com.lanveria.sdkutil.IOUtil;
import com.lanveria.sdkutil.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioGroupEntity extends BaseViewEntity {

	private RadioGroup mRadioGroup;
	public int mOrientation;
	public String mGravity;
	public int mDividerPadding;
	public Context mContext;
	public JSONArray mRadioGroupDetailDatas;
	public JSONObject mRadioGroupDatas;
	public int mRadioButtonNum;//RadioButton的个数
	public JSONObject mRadioGroupItemDatas;
	public JSONArray mRadioButtonData = null;
	private static final String TAG = "RadioGroupEntity";

	public RadioGroupEntity(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void parseProperties(JSONObject j, boolean isNight) {
		super.parseProperties(j, isNight);
		if (j != null) {
			mRadioGroupDatas = j.optJSONObject("properties");
			if (mRadioGroupDatas != null) {
				// Upper bound for the loop in setProperties; a missing key gives 0, which adds no
				// buttons.
				mRadioButtonNum = mRadioGroupDatas.optInt("radioButtonNum");
				mRadioGroupItemDatas = mRadioGroupDatas.optJSONObject("item");
				LogUtil.d(TAG, "执行RadioGroup");
				// The download starts during parsing, so a listener set afterwards only works if
				// it is in place before the response arrives.
				getItemData(mRadioGroupItemDatas);
			}
		}
	}
	//根据RadioButton的个数获取相应的RadioButton数据
	public void getItemData(JSONObject radioGroupDatas){
		if(radioGroupDatas!=null){
			// The address sits under item.properties.url.
			String url = radioGroupDatas.optJSONObject("properties").optString("url");
			new Thread(){
				public void run() {
					// Network access runs off the calling thread; the result is handed back
					// through mHandler.
					try {
						URL u = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) u.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(5000);
						conn.setReadTimeout(5000);
						// Only status 200 posts a message; any other status, like any exception,
						// posts nothing and the group is never built.
						if(200 == conn.getResponseCode()){
							InputStream is = conn.getInputStream();
							IOUtil ioUtil = new IOUtil();
							String jsonStr = ioUtil.convertIsToString(is);
							// what stays 0, and mHandler does not check it.
							Message msg = new Message();
							msg.obj = new JSONArray(jsonStr);
							mHandler.sendMessage(msg);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			}.start();
			}
		
	}
	/**
	 * Bound to the looper of the thread that constructs the entity, so the group is built and the
	 * listener called on that thread.
	 */
	public Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRadioGroupDetailDatas = (JSONArray) msg.obj;
			// Every response builds a new group, which replaces mRadioGroup when setProperties
			// runs.
			RadioGroup view = new RadioGroup(mContext);
			 setProperties(view);
			 if(listener != null){
				 	listener.setProperties();
			 }
		}
	};
	OnRadioGroupListener listener;

	@SuppressLint("NewApi")
	@Override
	public void setProperties(View view) {
		mRadioGroup = (RadioGroup) view;
		// RadioGroup方向
		if (mOrientation == 0) {
			mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		} else {
			mRadioGroup.setOrientation(RadioGroup.VERTICAL);
		}
		// 每个Radio之间的空白宽度，即水平上两个Radio之间的距离，或垂直上两个Radio之间的距离
		mRadioGroup.setDividerPadding(mDividerPadding);
		// 设置RadioButton的排列方式
		if ("center_vertical".equalsIgnoreCase(mGravity)) {
			mRadioGroup.setGravity(Gravity.CENTER_VERTICAL);
		} else if ("center_horizontal".equalsIgnoreCase(mGravity)) {
			mRadioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		} else if ("center".equalsIgnoreCase(mGravity)) {
			mRadioGroup.setGravity(Gravity.CENTER);
		}
		//根据RadioButton的个数以及相关属性动态添加RadioButton
		for (int i = 0; i < mRadioButtonNum; i++) {
			@SuppressWarnings("unused")
			HashMap<Integer, View> map = new HashMap<Integer, View>();
			// Indexes without a JSON object are skipped: a count of 4 with a 3-element array adds
			// 3 buttons with ids 0 to 2.
			if(mRadioGroupDetailDatas != null && mRadioGroupDetailDatas.optJSONObject(i) != null){
				JSONObject button = mRadioGroupDetailDatas.optJSONObject(i);
				RadioButton radioButton = new RadioButton(mContext);
				radioButton.setBackgroundColor(Color.BLUE);
				String radioButtonText = button.optString("text3");
				radioButton.setText(radioButtonText);
				// The id equals the array index, so a checked id maps back to its entry.
				radioButton.setId(i);
				mRadioGroup.addView(radioButton);
			}
			
		}
	}

	public Object getView() {
		return mRadioGroup;
	}
	
	// 将Item封装起来
	public View getButtonView(Context context, JSONObject jsonData, HashMap<Integer, View> map) {

		// 使用JsonToView封装数据
		return new JsonToView().createViewInternal(context, jsonData, map, 3, false);
	}
	//对外提供方法
	public void setRadioGroup(OnRadioGroupListener l){
		listener = l;
	}
	public interface OnRadioGroupListener{
		public void setProperties();
	}
}
