/*
 * Builds an Android view tree from a JSON node whose "widget" string picks the class and whose
 * "properties" object configures it. createViewInternal makes the widget, hands its properties to
 * the matching entity class, and records the view in the caller's map under the map's size at
 * entry. For a "View" container it calls addSubView, which builds each child with
 * createViewInternal and adds it to the container. Scroll and list widgets are also published
 * through StaticParams fields.
 */
package com.lanveria.view.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.entity.BaseViewEntity;
import com.lanveria.model.entity.ButtonEntity;
import com.lanveria.model.entity.EditTextEntity;
import com.lanveria.model.entity.GridViewEntity;
import com.lanveria.model.entity.ImageViewEntity;
import com.lanveria.model.entity.ListViewEntity;
import com.lanveria.model.entity.RadioGroupEntity;
import com.lanveria.model.entity.RatingBarEntity;
import com.lanveria.model.entity.ScrollViewEntity;
import com.lanveria.model.entity.TextViewEntity;
import com.lanveria.model.entity.ViewFlipperEntity;
import com.lanveria.model.entity.WebViewEntity;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.myview.FlexibleListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据JsonData创建一个视图
 */
public class JsonToView {

	public String TAG = "JsonToView";


	/**
	 * Returns null for a null or empty node, or when the class or its Context constructor cannot
	 * be reached by reflection; otherwise it returns the built view. needCache is passed on to
	 * each entity's parseProperties.
	 */
	public View createViewInternal(Context context, JSONObject jsonObject, Map<Integer, View> dataMap, int page_index, boolean needCache) {

		View view = null;
		String w = null;
		Class<?> clazz = null;
		LogUtil.i(TAG, "是否缓存在内存:" + needCache);
		int size = 0;

		if (jsonObject == null || jsonObject.length() == 0) {
			LogUtil.i(TAG, "没有获取到jsonData数据");
			return view;
		} else {

			// size is read once, before any child is built, so a container's key is fixed before
			// nested calls grow the map and its children get the later keys.
			if (dataMap != null) {
				size = dataMap.size();
				LogUtil.i(TAG, "idsize个数:" + size);
			}

			if (view == null) {
				w = jsonObject.optString("widget");
			}
			JSONObject properties = jsonObject.optJSONObject("properties");

			try {
				LogUtil.i(TAG, "widget:" + w.toString());
				if (view == null && w != null) {
					// A "View" node becomes a RelativeLayout. It is stored before its subViews are
					// built, and the children are then attached to it through addSubView.
					if (w.equalsIgnoreCase("View")) {
						clazz = Class.forName("android.widget.RelativeLayout");
						LogUtil.i(TAG, "view控件:" + clazz.toString());
						Constructor<?> constructor = clazz.getConstructor(Context.class);
						view = (View) constructor.newInstance(context);
						dataMap.put(size, view);
						BaseViewEntity viewentity = new BaseViewEntity(context);
						viewentity.parseProperties(properties, needCache);
						viewentity.setProperties(view, page_index);
						if (viewentity.subViews.length() != 0) {
							addSubView(context, view, viewentity.subViews, dataMap, page_index, needCache);
						}
					} else {
						// 解析json的名称，统一原生的格式. 去掉节点自定义名称,方便解析一些原生就有的控件
						if (w.contains("EditView")) {
							w = "android.widget.EditText";
						} else if (w.contains("WebView")) {
							w = "android.webkit.WebView";
						} else if (w.contains("ScrollView")) {
							w = "com.lanveria.view.views.myview.FlexibleScrollView";
						} else if (w.contains("ListView")) {
							w = "com.lanveria.view.views.myview.FlexibleListView";
							LogUtil.i(TAG, "灵活的ListView");
						} else {
							// 原生的“AutoCompleteTextView”“DatePicker”格式自动
							w = "android.widget." + w;
						}

						// Names are matched by substring in the order above, so a name containing
						// both "WebView" and "ScrollView" resolves to WebView. Other names get the
						// platform prefix, so "Button" becomes "android.widget.Button". Any name
						// containing "ListView" skips reflection here and is built directly below.
						if (!w.contains("ListView")) {
							clazz = Class.forName(w);
							Constructor<?> constructor = clazz.getConstructor(Context.class);
							view = (View) constructor.newInstance(context);
						}

						// Each block below pairs an instanceof test with a substring test on the
						// resolved name. This means a subclass gets only its own entity: EditText
						// is a TextView, but "android.widget.EditText" does not contain
						// "TextView". This block publishes the entity and view through
						// StaticParams and starts the view invisible.
						if (view instanceof HorizontalScrollView && w.toString().contains("ScrollView")) {
							ScrollViewEntity scrollView = new ScrollViewEntity(context);
							scrollView.parseProperties(properties, needCache);
							scrollView.setProperties(view);
							StaticParams.dataEntity = scrollView;
							StaticParams.dataView = view;
							view.setVisibility(View.INVISIBLE);

						}

						if (view instanceof WebView && w.toString().contains("WebView")) {
							WebViewEntity web = new WebViewEntity(context);
							web.parseProperties(properties, needCache);
							web.setProperties(view);
						}

						// List nodes are made here as a FlexibleListView and filled from the
						// entity's item data. The view is stored as StaticParams.dataView and
						// starts GONE.
						if (w.toString().contains("ListView")) {

							view = new FlexibleListView(context);
							LogUtil.i(TAG, "初始化了listview");
							ListViewEntity list = new ListViewEntity(context);
							list.parseProperties(properties, needCache);
							list.setProperties(view);
							list.setListView(view, list.item);
							StaticParams.dataView = view;
							view.setVisibility(View.GONE);
						}
						// gridview控件
						if (view instanceof GridView) {
							GridViewEntity grid = new GridViewEntity(context);
							grid.parseProperties(properties, needCache);
							grid.setProperties(view);
							grid.setGridView(context, view, grid.item);
						}

						if (view instanceof ImageView && w.toString().contains("ImageView")) {

							ImageViewEntity image = new ImageViewEntity(context);
							image.parseProperties(properties, needCache);
							image.setProperties(view);
						}

						if (view instanceof EditText && w.toString().contains("EditText")) {
							EditTextEntity editText = new EditTextEntity(context);
							editText.parseProperties(properties, needCache);
							editText.setProperties(view);
						}
						if (view instanceof TextView && w.toString().contains("TextView")) {

							TextViewEntity text = new TextViewEntity(context);
							text.parseProperties(properties, needCache);
							text.setProperties(view);
						}

						if (view instanceof Button && w.toString().contains("Button")) {
							ButtonEntity button = new ButtonEntity(context);
							button.parseProperties(properties, needCache);
							button.setProperties(view);
						}

						if (view instanceof ViewFlipper && w.toString().contains("ViewFlipper")) {
							ViewFlipperEntity viewflipper = new ViewFlipperEntity(context);
							viewflipper.parseProperties(properties, needCache);
							viewflipper.setProperties(view);
						}

						if (view instanceof RadioGroup && w.toString().contains("RadioGroup")) {
							final View finalView = view;
							final RadioGroupEntity radioGroup = new RadioGroupEntity(context);
							// RadioGroup and RatingBar entities parse the whole node, not only its
							// properties object. The radio group's properties are applied only
							// when RadioGroupEntity calls back through the listener. finalView
							// exists because the anonymous class may only capture a final
							// reference.
							radioGroup.parseProperties(jsonObject, needCache);
							radioGroup.setRadioGroup(new RadioGroupEntity.OnRadioGroupListener() {

								@Override
								public void setProperties() {
									radioGroup.setProperties(finalView);
								}
							});
						}

						if (view instanceof RatingBar && w.toString().contains("RatingBar")) {
							RatingBarEntity ratingBar = new RatingBarEntity(context);
							ratingBar.parseProperties(jsonObject, needCache);
							ratingBar.setProperties(view);
						}

						dataMap.put(size, view);
					}

				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}

			if (view != null) {
				return view;
			}

			return null;
		}

	}

	/**
	 * 添加子界面
	 */
	public void addSubView(Context context, View container, JSONArray subviews, Map<Integer, View> dataMap, int page_index, boolean needCache) {

		// Every child is built with the same map, so keys keep increasing across siblings and
		// their descendants. container must be a ViewGroup for the cast below.
		Map<Integer, View> map = dataMap;

		View view;
		int count = subviews.length();
		for (int i = 0; i < count; i++) {

			try {

				LogUtil.i(TAG, "dataMap个数:" + map.size());

				// Only page_index 1 is passed on to children; any other value becomes 0.
				if (page_index == 1) {
					view = createViewInternal(context, subviews.getJSONObject(i), map, page_index, needCache);
				} else {
					view = createViewInternal(context, subviews.getJSONObject(i), map, 0, needCache);
				}

				// A child that could not be built is logged and skipped, and the remaining
				// siblings are still added.
				if (view == null) {
					LogUtil.i(TAG, "出现空指针");
				}
				LogUtil.i(TAG, "添加子界面");
				if (view != null) {
					((ViewGroup) container).addView(view);
				}

			} catch (JSONException e) {
				// An element that is not a JSON object makes getJSONObject throw. It is logged,
				// and the loop continues with the next index.
				e.printStackTrace();
				LogUtil.i(TAG, "添加子界面异常");
			}

		}
	}

}
