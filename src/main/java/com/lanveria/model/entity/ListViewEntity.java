/*
 * Builds a TV activity list from JSON and fills it with items fetched over the network.
 * parseProperties builds the fetch URL and setProperties styles the list. setListView then stores
 * the row template and the list, and starts getItemData. getItemData runs a NetWorkJsonLoaderTask
 * on the shared thread pool. Its success callback posts the "actList" array to handler, and
 * handler installs MyAdapter or shows the no-item text. MyAdapter inflates each row from the
 * stored template through JsonToView and loads its icon asynchronously. setListView must run after
 * parseProperties, because the fetch reads url.
 */
package com.lanveria.model.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanveria.TVGames.R;
import com.lanveria.action.base.BaseAction;
import com.lanveria.action.base.BaseActionHelper;
import com.lanveria.constant.StaticParams;
import com.lanveria.model.data.JsonToView;
import com.lanveria.netwrok.AsyncImageLoader;
import com.lanveria.netwrok.factory.ThreadPoolFactory;
import com.lanveria.netwrok.task.NetWorkJsonLoaderTask;
import com.lanveria.presenter.callback.DrawableCallBack;
import com.lanveria.presenter.callback.JsonObjectLoaderCallBack;
import com.lanveria.sdkutil.DisplayUtil;
import com.lanveria.sdkutil.LogUtil;
import com.lanveria.view.FlexibleListView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewEntity extends BaseViewEntity{

	private final String TAG = "ListViewEntity";
	public JSONObject item;
	/**
	 * Message code for the fetched item array; it is a final field with a constant value, so it
	 * can be used as a switch label in handler.
	 */
	public final int ITEM_DATA = 0;
	public FlexibleListView listView = null;
	public String url;
	private JSONArray itemArray = null;
	/**
	 * Row template given to setListView; every adapter row is inflated from this object, while the
	 * fetched items only supply the texts, icon and action.
	 */
	private JSONObject jsonData = null;
	public String data;

	public ListViewEntity(Context context) {
		super(context);

	}

	// 解析数据
	@Override
	public void parseProperties(JSONObject j, boolean jsonOut) {
		super.parseProperties(j, jsonOut);
		// 需要传入的json对象
		LogUtil.d(TAG, "listview数据:" + j.toString());

		item = j.optJSONObject("item");
		// The endpoint comes only from static settings, not from j; it has to be set before
		// setListView starts the fetch.
		url = StaticParams.huodong_data_url + StaticParams.APIUrl + StaticParams.serializeUrl;
		LogUtil.d(TAG, "访问列表数据的地址:" + url);
	}

	// 给控件设置属性
	@Override
	public void setProperties(View v) {
		super.setProperties(v);
		v.setBackgroundColor(Color.TRANSPARENT);
		// 是否有垂直滚动条
		v.setVerticalScrollBarEnabled(false);
		// 是否有渐显渐隐效果
		v.setVerticalFadingEdgeEnabled(false);
		LogUtil.d(TAG, "设置listview");

	}

	// 设置ListView数据
	public void setListView(View v, JSONObject json) {
		// Stored before the fetch starts so the template is ready by the time the adapter builds
		// its first row.
		jsonData = json;
		listView = (FlexibleListView) v;
		// 传入动态获取的数据
		getItemData();
	}

	// 将数据填充到View中
	public void setListViewAdapter(View v, JSONArray ja) {
		// A null or empty array leaves whatever adapter the list already had.
		if (ja != null && ja.length() > 0) {
			LogUtil.d(TAG, "条目数据个数:" + ja.length());
			ListView lv = (ListView) v;
			lv.setAdapter(new MyAdapter(ja));
		}
	}

	// 将Item封装起来
	public View getItemView(JSONObject jsonData, HashMap<Integer, View> map) {

		// 使用JsonToView封装数据
		return new JsonToView().createViewInternal(context, jsonData, map, 1, true);
	}

	/**
	 * Created with the default constructor, so it is bound to the looper of the thread that
	 * constructs the entity, and the adapter is installed on that thread rather than on the pool
	 * thread.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ITEM_DATA:
				itemArray = (JSONArray) msg.obj;
				if (itemArray != null && itemArray.length() > 0) {
					LogUtil.d(TAG, "itemArray长度" + itemArray.length());
					// 填充数据
					setListViewAdapter(listView, itemArray);
				} else {
					StaticParams.showNoItemText();
					LogUtil.d(TAG, "活动中心数据为空");
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	// 获取item中的数据
	public void getItemData() {
		// The try only covers creating and submitting the task; failures during the load arrive
		// through loadedFailed instead.
		try {
			NetWorkJsonLoaderTask loader = new NetWorkJsonLoaderTask(url, new JsonObjectLoaderCallBack() {

				@Override
				public void loadedSuccess(JSONObject jsonData) {
					if (jsonData == null || "".equals(jsonData)) {
						StaticParams.showNoItemText();
						LogUtil.d(TAG, "活获取活动中心item数据产生异常");
					} else {
						LogUtil.d(TAG, "listview item jsonData: " + jsonData.toString());
						// Overwrites the shared CDN value on every successful load.
						StaticParams.CDN = jsonData.optString("cdn");
						// A missing "actList" posts null, which handler turns into the no-item
						// text.
						JSONArray ja = jsonData.optJSONArray("actList");
						Message msg = handler.obtainMessage();
						msg.what = ITEM_DATA;
						msg.obj = ja;
						handler.sendMessage(msg);
					}

				}

				@Override
				public void loadedFailed(String msg) {
					StaticParams.showNoItemText();
					LogUtil.d(TAG, "获取活动中心item数据产生异常或失败");
				}

			});
			ThreadPoolFactory.getThreadPool().execute(loader);
		} catch (Exception e) {
			e.printStackTrace();
			StaticParams.showNoItemText();
			LogUtil.d(TAG, "活获取活动中心item数据产生异常");
		}
	}

	// listviewAdapter中的ViewHolder
	static class ViewHolder {
		ImageView backView;
		ImageView foreView;
		TextView upTv;
		TextView middleTv;
		TextView downTv;
		Button btn;
	}

	// 定义Adapter
	class MyAdapter extends BaseAdapter {
		JSONArray itemData;
		HashMap<Integer, View> viewMap;// 用于存储item中的各个子控件

		public MyAdapter(JSONArray ja) {
			itemData = ja;
			// Each adapter gets its own image loader, shared by all of its rows.
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() {
			return itemData.length() > 0 ? itemData.length() : 0;
		}

		@Override
		public Object getItem(int position) {
			return itemData.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			// Only a fresh row is inflated; JsonToView fills viewMap with the template's child
			// views under keys 1 to 6, which the casts below expect to be two images, three texts
			// and a button.
			if (convertView == null) {
				viewMap = new HashMap<Integer, View>();

				viewHolder = new ViewHolder();
				LogUtil.d(TAG, "获取item页面");
				convertView = getItemView(jsonData, viewMap);// 获取到封装好数据的item对象
				viewHolder.backView = (ImageView) viewMap.get(1);
				viewHolder.foreView = (ImageView) viewMap.get(2);
				viewHolder.upTv = (TextView) viewMap.get(3);
				viewHolder.middleTv = (TextView) viewMap.get(4);
				viewHolder.downTv = (TextView) viewMap.get(5);
				viewHolder.btn = (Button) viewMap.get(6);

				convertView.setTag(viewHolder);

			} else {

				LogUtil.d(TAG, "重新拿到viewHolder对象");
				viewHolder = (ViewHolder) convertView.getTag();

			}
			// 填充数据
			final JSONObject itemObject = itemData.optJSONObject(position);
			// 修改前景图片，用iconURL的值代替
			String iconURL = null;
			// With no image address configured, iconURL stays null and is still passed to the
			// loader.
			if (StaticParams.Center_Image_Address != null) {
				iconURL = StaticParams.Center_Image_Address + itemObject.optString("icon");
			}
			LogUtil.d(TAG, "iconURL:" + iconURL);
			// 前景图片
			final ImageView foreView = viewHolder.foreView;
			final ImageView backView = viewHolder.backView;
			viewHolder.backView.setBackgroundColor(Color.TRANSPARENT);
			// Tags the icon view with its URL so the callback can check the row still shows this
			// item.
			viewHolder.foreView.setTag(iconURL);
			// The corner radius is read from the icon view's tag stored under this resource key
			// and captured for the callback.
			final int viewCornerRadius = (Integer) viewHolder.foreView.getTag(R.string.permlab_downloadManager);
			// 异步加载网络图片
			final String finalIconURL = iconURL;
			final View finalConvertView = convertView;
			asyncImageLoader.loadDrawable(iconURL, true, new DrawableCallBack() {

				// 异步获取图片成功后回调的方法
				@Override
				public void loadedSuccess(Drawable drawable_Foreground) {

					// A recycled row has its icon retagged with a newer URL, so this lookup fails
					// and a late image is not drawn onto the wrong item.
					ImageView imageIcon = (ImageView) finalConvertView.findViewWithTag(finalIconURL);
					if (imageIcon != null) {
						// A non-positive radius sets the image as is; a radius of 8, for example,
						// redraws the bitmap as a round-rect with radius 8, which assumes a
						// BitmapDrawable.
						if (viewCornerRadius == 0 || viewCornerRadius <= 0) {
							imageIcon.setBackgroundDrawable(drawable_Foreground);
						} else {
							LogUtil.d(TAG, "viewCornerRadius:" + viewCornerRadius);
							BitmapDrawable drawable = new BitmapDrawable(
									DisplayUtil.getRoundRectBitmap(((BitmapDrawable) drawable_Foreground).getBitmap(),
											viewCornerRadius));
							imageIcon.setBackgroundDrawable(drawable);
						}
					}
					// 图像加载完成的话清空内存中图像的占用
					System.gc();
				}

				// 异步获取图片失败后回调的方法
				@SuppressLint("NewApi")
				@Override
				public void loadedFailed(String msg) {
					// On failure the background image is cleared and the icon shows the built-in
					// error image.
					backView.setBackground(null);
					DisplayUtil.parseBase64(foreView, 8, StaticParams.Base64_ErrorImage);

				}
			});

			viewHolder.upTv.setText(itemObject.optString("title"));
			// Shows the period as start and end joined by a dash, e.g. "10:00" and "12:00" give
			// "10:00-12:00".
			viewHolder.middleTv.setText(itemObject.optString("stime") + "-" + itemObject.optString("etime"));
			viewHolder.downTv.setText(itemObject.optString("details"));
			viewHolder.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The flag is global: after the first click sets it, clicks on any row do
					// nothing while it stays true.
					if(!StaticParams.ITEM_HAS_CLICKED) {
						LogUtil.d(TAG, "条目被点击了" + position);
						StaticParams.ITEM_HAS_CLICKED = true;
						BaseAction action = new BaseAction(itemObject.optJSONObject("action"));
						BaseActionHelper.applyAction(action);
					}
				}

			});

			return convertView;
		}

		private AsyncImageLoader asyncImageLoader;

	}
}
