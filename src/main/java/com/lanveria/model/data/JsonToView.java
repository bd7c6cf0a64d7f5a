/*
 * Builds an Android view tree from a JSON description. Each node's "widget" string picks a view
 * class, which is created by reflection or directly, and the node's "properties" go to a matching
 * entity object that parses them and applies them to the view. Nodes named "View" become
 * RelativeLayouts whose "subViews" array is walked by addSubView, which calls createViewInternal
 * again for each child and attaches the result, so the two methods recurse through the tree. Views
 * that finish creation are also recorded in the caller's map. Entities live in static fields that
 * destroy releases.
 */
package com.lanveria.model.data;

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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.constant.StaticParams;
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
import com.lanveria.sdkutil.LogUtil;
import com.lanveria.view.FlexibleListView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonToView {
	public String TAG = "JsonToView";
	/**
	 * Static, so each entity below is shared by every JsonToView instance and survives between
	 * calls until destroy clears it; most are created once and then reused, re-parsing properties
	 * for every new view.
	 */
	private static BaseViewEntity mViewEntity;
	private static ScrollViewEntity mScrollViewEntity;
	private static WebViewEntity mWebViewEntity;
	private static ListViewEntity mListViewEntity;
	private static ImageViewEntity mImageViewEntity;
	private static GridViewEntity mGridViewEntity;
	private static EditTextEntity mEditTextEntity;
	private static TextViewEntity mTextViewEntity;
	private static ButtonEntity mButtonEntity;
	private static ViewFlipperEntity mViewFlipperEntity;
	private static RadioGroupEntity mRadioGroupEntity;
	private static RatingBarEntity mRatingBarEntity;
	public JsonToView(){

	}
	/**
	 * @param context 上下文
	 * @param jsonData 界面节点
	 * @param dataMap 存放所有layer节点
	 * @param style 传给BaseViewEntity的解析标识
	 * @param keepDataCache 数据是否缓存在内存中
	 * @return 创建的视图，失败时为null
	 */
	public View createViewInternal(Context context, JSONObject jsonData,
			Map<Integer, View> dataMap, int style,boolean keepDataCache){
		LogUtil.d(TAG,"是否缓存在内存:"+keepDataCache);
		View view = null;

		// An absent or empty node yields null, which addSubView skips rather than attaching.
		if (jsonData == null || jsonData.length() == 0){
			LogUtil.d(TAG,"没有获取到jsonData数据");
			return view;
		}
	
		String name = null;
		// Key this node will get in dataMap is the map's size before insertion: with an empty map
		// the root gets 0 and a container's children get 1, 2, ... in document order, because the
		// container is put before its children are built.
		int idsize=0;
		if(dataMap!=null){
			idsize=dataMap.size();
			LogUtil.d("idsize个数:"+idsize);
		}
		if (name == null)
			name = jsonData.optString("widget");

		// May be null when the node has no properties object; it is handed to the entities as is.
		JSONObject properties = jsonData.optJSONObject("properties");			
		try {
			LogUtil.d(TAG,"widget:"+name.toString());
			if (name != null )
			{

				// Only an exact "View" (any case) is a container; other names are matched by
				// substring, so for example "HorizontalScrollView" maps to FlexibleScrollView and
				// "EditView" to EditText.
				if(name.equalsIgnoreCase("View")){
					view = new RelativeLayout(context);
				}else{
					if (name.contains("EditView")) 
					{
						name = "android.widget.EditText";
					}else if(name.contains("WebView")){
						name = "android.webkit.WebView";
					}
					else if(name.contains("ScrollView")){
						name = "com.lanveria.view.FlexibleScrollView";
					}else if(name.contains("ListView")){
						name = "com.lanveria.view.FlexibleListView";
						LogUtil.d(TAG,"灵活的ListView");
					}
					else
					{
						// Any other name is taken as a class in android.widget, so "Button"
						// becomes android.widget.Button; a name with no such class throws
						// ClassNotFoundException, caught below.
						name = "android.widget." + name;
					}
					// List views skip reflection and are built directly further down.
					if(!name.contains("ListView")){
						Class<?> viewCalss = Class.forName(name);
						// Requires a public constructor taking only a Context; without one
						// NoSuchMethodException is caught and null is returned.
						Constructor<?> con = viewCalss.getConstructor(Context.class);
						Object object=con.newInstance(context);
						view = (View)object;
					}

				}
				// Each block pairs an instanceof test with a name test so a subclass gets only its
				// own entity: a Button is a TextView, but "android.widget.Button" lacks
				// "TextView", so only the Button block applies to it.
				if(view instanceof HorizontalScrollView){
					if(name.toString().contains("ScrollView")){

						if(mScrollViewEntity==null){
							mScrollViewEntity=new ScrollViewEntity(context);
						}
						mScrollViewEntity.parseProperties(properties,keepDataCache);
						mScrollViewEntity.setProperties(view);
						// Publishes the scroll entity and its view through StaticParams; the view
						// starts hidden.
						StaticParams.dataEntity=mScrollViewEntity;
						StaticParams.dataView=view;
						view.setVisibility(View.INVISIBLE);


					}
				}
				if(view instanceof WebView){
					if(name.toString().contains("WebView")){
						if(mWebViewEntity==null){
							mWebViewEntity=new WebViewEntity(context);
						}
						mWebViewEntity.parseProperties(properties,keepDataCache);
						mWebViewEntity.setProperties(view);
					}
				}
				if(name.toString().contains("ListView")){
					// A fresh FlexibleListView replaces the null view; it also overwrites
					// StaticParams.dataView, so whichever list or scroll view is built last is the
					// one held there.
					view = new FlexibleListView(context);
					if(mListViewEntity==null){
						mListViewEntity=new ListViewEntity(context);
					}
					mListViewEntity.parseProperties(properties,keepDataCache);
					mListViewEntity.setProperties(view);
					mListViewEntity.setListView(view, mListViewEntity.item);
					StaticParams.dataView = view;
					//初始化时将其置于不可见位置
					view.setVisibility(View.GONE);

				}

				// No name test here, so any GridView instance goes through GridViewEntity.
				if(view instanceof GridView){
					if(mGridViewEntity==null){
						mGridViewEntity=new GridViewEntity(context);
					}
					mGridViewEntity.parseProperties(properties,keepDataCache);
					mGridViewEntity.setProperties(view);
					mGridViewEntity.setGridView(context,view,mGridViewEntity.item);
				}
				if(view instanceof ImageView ){
					if(name.toString().contains("ImageView")){
						// one entity per view: its image callbacks set the view it holds
						mImageViewEntity=new ImageViewEntity(context);
						mImageViewEntity.parseProperties(properties,keepDataCache);
						mImageViewEntity.setProperties(view);
					}
				}
				if(view instanceof EditText ){
					if(name.toString().contains("EditText")){
						if(mEditTextEntity==null){
							mEditTextEntity=new EditTextEntity(context);
						}
						mEditTextEntity.parseProperties(properties,keepDataCache);
						mEditTextEntity.setProperties(view);
					}
				}
				if(view instanceof TextView ){
					if(name.toString().contains("TextView")){
						if(mTextViewEntity==null){
							mTextViewEntity=new TextViewEntity(context);
						}
						mTextViewEntity.parseProperties(properties,keepDataCache);
						mTextViewEntity.setProperties(view);
					}
				}
				if(view instanceof Button ){
					if(name.toString().contains("Button")){
						if(mButtonEntity==null){
							mButtonEntity=new ButtonEntity(context);
						}
						mButtonEntity.parseProperties(properties,keepDataCache);
						mButtonEntity.setProperties(view);
					}
				}
				if(view instanceof ViewFlipper ){
					if(name.toString().contains("ViewFlipper")){
						if(mViewFlipperEntity==null){
							mViewFlipperEntity=new ViewFlipperEntity(context);
						}
						mViewFlipperEntity.parseProperties(properties,keepDataCache);
						mViewFlipperEntity.setProperties(view);
					}
				}
				if (view instanceof RadioGroup)
				{
					if (name.toString().contains("RadioGroup"))
					{
						if (mRadioGroupEntity == null)
							mRadioGroupEntity = new RadioGroupEntity(context);
						// Unlike the other widgets, RadioGroup and RatingBar parse the whole node,
						// not just its properties object.
						mRadioGroupEntity.parseProperties(jsonData,keepDataCache);
						// view is reassigned above, so the anonymous listener needs this final
						// copy; properties reach the view only when the entity invokes the
						// callback.
						final View finalView=view;
						mRadioGroupEntity.setRadioGroup(new RadioGroupEntity.OnRadioGroupListener() {
							
							@Override
							public void setProperties() 
							{
								mRadioGroupEntity.setProperties(finalView);
							}
						});
					}
				}
				if (view instanceof RatingBar)
				{
					if (name.contains("RatingBar"))
					{
						if (mRatingBarEntity == null)
							mRatingBarEntity = new RatingBarEntity(context);

						mRatingBarEntity.parseProperties(jsonData,keepDataCache);
						mRatingBarEntity.setProperties(view);
					}
				}

				// Reached only when creation succeeded; a node whose reflection failed consumes no
				// key, so the next node reuses that size as its key.
				dataMap.put(idsize, view);
				// 只有容器节点"View"才解析通用属性并递归创建子视图
				if(name.equalsIgnoreCase("View"))
				{
					// This repeats the put above with the same key and view, so it changes
					// nothing. A new BaseViewEntity is built for each container (and an
					// ImageViewEntity for each image), while the other entities are shared statics
					// reused across calls.
					dataMap.put(idsize, view);
					mViewEntity = new BaseViewEntity(context);
					mViewEntity.parseProperties(properties,keepDataCache);
					mViewEntity.setProperties(view,style);
					// Children are built only for a non-empty subViews array and are attached to
					// this RelativeLayout.
					if(mViewEntity.subViews.length() != 0)
					{
						addSubView(context, view, mViewEntity.subViews, dataMap,style,keepDataCache);
					}
				}
			}
		}
		catch (ClassNotFoundException e) {
			// Reflection failures are only printed; they occur before view is assigned, so null is
			// returned and the parent skips the node.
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


		return view;
	}

	/**
	 * @param context 上下文
	 * @param viewGroup 父节点
	 * @param subViews 子节点信息
	 * @param dataMap 存放所有layer节点
	 * @param style 解析标识，只有1原样传给子视图，其余按0处理
	 * @param keepDataCache 数据是否缓存在内存中
	 */
	public void addSubView(Context context, View viewGroup,
			JSONArray subViews, Map<Integer, View> dataMap,int style,boolean keepDataCache){
		View view=null;
		int length = subViews.length();
		for(int i = 0; i < length ; i++){
			// A non-object element makes getJSONObject throw; the catch below skips just that
			// element and the loop continues.
			try {
				LogUtil.d(TAG, "dataMap个数:"+dataMap.size());
				// Only style 1 is passed down; any other value is replaced by 0 for the children,
				// although the parent itself was set up with the original style.
				if(style==1){
					view=createViewInternal(context, subViews.getJSONObject(i), dataMap,style,keepDataCache);
				}else{
					view=createViewInternal(context, subViews.getJSONObject(i), dataMap,0,keepDataCache);
				}
				if(view==null){
					LogUtil.d(TAG,"出现空指针");
				}
				LogUtil.d(TAG,"添加子界面");
				// viewGroup is cast to ViewGroup, so callers must pass a container;
				// createViewInternal passes its RelativeLayout.
				if(view!=null){
					((ViewGroup)viewGroup).addView(view);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.d(TAG,"添加子界面异常");
			}
		}
	}
	/**
	 * 释放
	 */
	public void destroy()
	{	
		// Only the base, scroll, image and button entities are deinitialised; the rest are just
		// dropped. Because the fields are static, this clears them for every instance, and later
		// calls create new entities.
		if (mViewEntity != null)
		{
			mViewEntity.deinit();
			mViewEntity = null;
		}
		if (mScrollViewEntity != null)
		{
			mScrollViewEntity.deinit();
			mScrollViewEntity = null;
		}
		if (mWebViewEntity != null)
		{
			mWebViewEntity = null;
		}
		if (mListViewEntity != null)
		{
			mListViewEntity = null;
		}
		if(mImageViewEntity!=null){
			mImageViewEntity.deinit();
			mImageViewEntity=null;
			System.gc();
		}
		if(mGridViewEntity!=null){
			mGridViewEntity=null;
		}
		if(mEditTextEntity!=null){
			mEditTextEntity=null;
		}
		if(mTextViewEntity!=null){
			mTextViewEntity=null;
		}
		if(mButtonEntity!=null){
			mButtonEntity.deinit();
			mButtonEntity=null;
		}
		if(mViewFlipperEntity!=null){
			mViewFlipperEntity=null;
		}
		if (mRadioGroupEntity != null)
		{
			mRadioGroupEntity = null;
		}
		if (mRatingBarEntity != null)
		{
			mRatingBarEntity = null;
		}

		// Requests a collection after the references are released; the runtime may ignore the
		// request.
		System.gc();
	}
}
