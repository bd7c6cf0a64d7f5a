/*
 * Turns a JSON-described ViewPager into a carousel that loops and advances itself. parseProperties
 * reads properties.item, and getItemData fetches that item's url on a background thread. When the
 * server answers 200, the body is posted back through mHandler, parsed as a JSON array and handed
 * to ViewPagerAdapter. The adapter reports a huge page count and wraps positions by the array
 * length. MyAsyntask then moves to the next page every 1500 ms while the pager is attached.
 * setProperties must have stored mViewPager before the download finishes, since the posted code
 * uses it.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanveria.sdkutil.IOUtil;
import com.lanveria.sdkutil.UiUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewPagerEntity extends BaseViewEntity{
	/**
	 * LanveriaEntity中加载的ViewPager数据
	 */
	public JSONObject mViewPagerDatas;
	/**
	 * LanveriaEntity中加载的ViewPagerItem
	 */
	public JSONObject mViewPagerItemDatas;
	/**
	 * LanveriaEntity中加载的ViewPagerItem中的detail数据
	 */
	public JSONArray mViewPagerDetailDatas;
	/**
	 * LanveriaEntity中加载的ViewPagerItem中的subView数据
	 */
	public JSONArray mViewPagerSubViewDatas;
	
	public ViewPager mViewPager;

	/**
	 * Bound to the looper of the thread that builds the entity; the download result is posted
	 * through it so the pager is changed on that thread.
	 */
	public Handler mHandler=new Handler();
	public Context mContext;
	public ViewPagerEntity(Context context) {
		super(context);
		mContext=context;
	}
	
	@Override
	public void parseProperties(JSONObject jsonobject , boolean bLocalUrl){
		super.parseProperties(jsonobject, bLocalUrl);
		if(null!=jsonobject){
			mViewPagerDatas=jsonobject.optJSONObject("properties");
			if(null!=mViewPagerDatas){
				mViewPagerItemDatas=mViewPagerDatas.optJSONObject("item");
				getItemData(mViewPagerItemDatas);
			}
		}
	}
	@Override
	public void setProperties(View view){
		super.setProperties(view);
		mViewPager=(ViewPager)view;
	}
	
	public void setViewPager() {
		// Starting mid-range lets the user swipe back as well as forward for a long way;
		// MAX_VALUE/2 is 1073741823, which with 5 items maps to item 3.
		mViewPager.setCurrentItem( Integer.MAX_VALUE/2 );
	}
	public void getItemData(JSONObject viewPagerItemDatas){
		if(null!=viewPagerItemDatas){
			JSONObject properties=viewPagerItemDatas.optJSONObject("properties");
			// Kept final so the anonymous download thread can read it.
			final String url=properties.optString("url");
			
			new Thread(){
				public void run() {
					
					try {
						
						
						
						URL url2 = new URL(url);
						HttpURLConnection conn = (HttpURLConnection) url2.openConnection();
						conn.setRequestMethod("GET");
						// Connect and read each time out after 5 s; a timeout lands in the outer
						// catch like any other failure.
						conn.setConnectTimeout(5*1000);
						conn.setReadTimeout(5*1000);
						int code = conn.getResponseCode();
						// Any other status code is dropped without a message, leaving the pager
						// with no adapter.
						if(200==code){
							InputStream is = conn.getInputStream();
							final String jsonString = new IOUtil().convertIsToString(is);
							mHandler.post(new Runnable(){
								@Override
								public void run() {
									try {
										mViewPagerDetailDatas= new JSONArray(jsonString);
										mViewPager.setAdapter(new ViewPagerAdapter( mViewPagerDetailDatas , mContext ));
										// The scroller starts at once and again on each reattach;
										// start() first removes a pending post, so repeated starts
										// keep one 1500 ms cycle, and detaching stops it.
										final MyAsyntask myAsyntask = new MyAsyntask();
										myAsyntask.start();
										mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener(){
											@Override
											public void onViewAttachedToWindow(View v) {
												myAsyntask.start();
											}
											@Override
											public void onViewDetachedFromWindow(View v) {
												myAsyntask.stop();
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

							});
						}
					} catch (Exception e) {
						System.out.print("请求失败了=");
						e.printStackTrace();
					}
				};
			}.start();
			
		}
	}
	
	public class ViewPagerAdapter extends PagerAdapter{
		JSONArray itemDatas;
		Context context;
		public ViewPagerAdapter(JSONArray itemDatas,Context mContext){
			this.itemDatas=itemDatas;
			this.context=mContext;
		}
		@Override
		public int getCount() {
			// Any non-empty array reports Integer.MAX_VALUE pages so the pager has no end; a
			// missing or empty array reports zero pages.
			return null!=itemDatas&&itemDatas.length()>0?Integer.MAX_VALUE:0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {   
			container.removeView((View)object);  
	    }  
		List<ImageView> list;
		@Override  
		public Object instantiateItem(ViewGroup container, int position) { 
			// Maps the virtual position onto a real item; with 4 items, position 10 becomes item
			// 2.
			position%=mViewPagerDetailDatas.length();
	        JSONObject jsonobject = (JSONObject) itemDatas.opt(position) ;
	        String imagePath = jsonobject.optString("icon2");
			ImageView imageview=new ImageView(context);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds= true;
			options.inSampleSize=8;
			// The view is both added to the container and returned as the key, which
			// isViewFromObject compares by identity and destroyItem removes.
			container.addView(imageview);
			return imageview;	
		}
	}
	//异步任务控制滚动
	class MyAsyntask implements Runnable{
		@Override
		public void run(){
			// Each run moves one page ahead of the current one and reschedules itself after 1500
			// ms, so it keeps cycling until stop() removes it.
			int position=mViewPager.getCurrentItem();
			position++;
			mViewPager.setCurrentItem(position);
			UiUtil.delayPost(this, 1500);
		}
		public void stop(){
			//移除之前浏览的页面事件
			UiUtil.removeTask(this);
		}
		public void start(){
			stop();
			//每1.5s中跳转一次页面
			UiUtil.delayPost(this, 1500);
		}
	}
	
}
