/*
 * Configures a GridView from a JSON description and fills it with cells whose data is fetched over
 * HTTP. parseProperties reads the column count and spacings, keeps the "item" object as the cell
 * template, and starts a background GET of that template's properties.url. setProperties applies
 * the layout values to the view and stores it in mGridView. The response is parsed as a JSON array
 * on mHandler's thread and wrapped in a GridViewAdapter, which builds each cell from the shared
 * template and loads the cell's "icon2" image asynchronously.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.lanveria.model.data.JsonToView;
import com.lanveria.netwrok.AsyncImageLoader;
import com.lanveria.presenter.callback.DrawableCallBack;
import com.lanveria.sdkutil.DisplayUtil;
import com.lanveria.sdkutil.IOUtil;
import com.lanveria.sdkutil.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridViewEntity extends BaseViewEntity {

	private static final String TAG = "GridViewEntity";
 
	 
	private GridView mGridView; 
	/**
	 * Holds the whole properties object; item refers to the same object.
	 */
	public JSONObject mGridViewDatas; 
	public JSONObject item; 
	public int mNumColumns;
	public int mColumnWidth;
	public int mVerticalSpacing;
	public int mHorizontalSpacing;
 
	public JSONObject mGridViewItemDatas = null;
    public JSONArray mGridViewDetailDatas;
    public Context mContext;
    /**
     * A Handler built with no Looper argument binds to the thread that constructs the entity, so
     * posted work runs on that thread.
     */
    public Handler mHandler = new Handler();

	public GridViewEntity(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void parseProperties(JSONObject properties,boolean keepImageCache) {
		super.parseProperties(properties,keepImageCache); 
		item = properties;
		LogUtil.d(TAG, "jsonObject为:"+properties.toString());
		if (properties != null) { 
		  mGridViewDatas = properties;
		  LogUtil.d(TAG, "mGridViewDatas:" +mGridViewDatas.toString());
		  // The "item" object is the template for every cell; without it getItemData returns at
		  // once and no data is fetched.
		  mGridViewItemDatas = mGridViewDatas.optJSONObject("item");
		  mNumColumns = mGridViewDatas.optInt("numColumns");
		  mVerticalSpacing = mGridViewDatas.optInt("verticalSpacing");
		  mHorizontalSpacing = mGridViewDatas.optInt("horizontalSpacing");
		  getItemData(mGridViewItemDatas);
		} 
		
	}
	@Override
	public void setProperties(View gridview) {
		super.setProperties(gridview);
		// Kept so the adapter created when the fetch completes can be attached to this view.
		mGridView = (GridView) gridview;
		mGridView.setNumColumns(mNumColumns);
		mGridView.setVerticalSpacing(mVerticalSpacing);
		mGridView.setHorizontalSpacing(mHorizontalSpacing);
		mGridView.setGravity(Gravity.CENTER); 
		mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		
	} 
	
	public void setGridView(Context context,View view,JSONObject itemData){
		mGridView = (GridView)view;
		mGridViewDatas = itemData;
		mGridViewItemDatas = mGridViewDatas.optJSONObject("item");
		// mGridViewDetailDatas is still null if no response has been parsed yet, and the adapter
		// then reports zero items.
		GridViewAdapter bouGridViewAdapter = new GridViewAdapter(mContext,mGridViewDetailDatas);
		mGridView.setAdapter(bouGridViewAdapter);  
	}
	
	/**
	 * 获取单个 item view
	 */
	public View getItemView(Context context,JSONObject itemData,HashMap<Integer, View> viewMap){
		return new JsonToView().createViewInternal(context, itemData, viewMap, 2, true);
	}
	
	/**
	 * 获取 gridview 初始数据
	 */
	
	public void getItemData(JSONObject item){ 
	  if (null ==item) return ;
	 	// A template without a "properties" object makes optJSONObject return null, so this line
	 	// throws NullPointerException before any thread starts.
	 	final String url = item.optJSONObject("properties").optString("url");
	  new Thread(){
			@Override
			public void run() {
				try {
					URL u = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) u.openConnection();
					conn.setRequestMethod("GET");
					// Both timeouts are 5000 ms. A status other than 200 discards the response
					// without notice, and any exception, including a malformed URL, is only
					// printed.
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(5000);
					if (200 == conn.getResponseCode()) {
						InputStream iss = conn.getInputStream();
						final String jsonString = (new IOUtil()).convertIsToString(iss);
						// Parsing and setAdapter are posted to mHandler because views may only be
						// changed on the thread that owns them; the runnable uses mGridView, so
						// setProperties must have assigned it before this runs.
						mHandler.post(new Runnable() { 
							@Override
							public void run() { 
								try {
									mGridViewDetailDatas = new JSONArray(jsonString);
									mGridView.setAdapter(new GridViewAdapter(mContext,mGridViewDetailDatas)); 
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
			}
		}.start();
 
	} 
	
	class GridViewAdapter extends BaseAdapter{
		
		 Context context;
	     private AsyncImageLoader asyncImageLoader;
	     JSONArray itemDatas;
	     HashMap<Integer, View> viewMap;
	     
		public GridViewAdapter(Context context,JSONArray itemDatas){
			this.itemDatas = itemDatas;
			this.context = context;
			asyncImageLoader = new AsyncImageLoader();
		}

		@Override
		public int getCount() { 
			// A null array, as before the first fetch completes, gives an empty grid.
			return itemDatas !=null ? itemDatas.length() :0;
		}

		@Override
		public Object getItem(int position) { 
			return itemDatas !=null ? itemDatas.optJSONObject(position):null;
		}

		@Override
		public long getItemId(int position) { 
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Each array element is cast to a JSON object, and its "icon2" string is the image URL
			// for this cell.
			final String url = ((JSONObject) itemDatas.opt(position)).optString("icon2");
			final View finalConvertView;
			if (convertView == null) { 
				viewHolder = new ViewHolder(); 
				// Each new cell gets its own map, and the view stored under key 1 is taken as the
				// cell's icon.
				viewMap = new HashMap<Integer, View>();
				convertView = getItemView(context,mGridViewItemDatas,viewMap); 
				viewHolder.ivIcon = (ImageView)viewMap.get(1); 
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}  
			ImageView imageView = viewHolder.ivIcon; 
			finalConvertView = convertView;
			// Tagging the icon with its URL lets the callback find it with findViewWithTag. For
			// example, if the cell that showed position 0 is reused for position 12 before image 0
			// arrives, the tag is now URL 12, the lookup of URL 0 returns null, and the late image
			// is dropped.
			imageView.setTag(url);
			asyncImageLoader.loadDrawable(url,isKeepImageCache,new DrawableCallBack(){
		
				@Override
				public void loadedSuccess(Drawable d) {
					ImageView imageView = (ImageView) finalConvertView.findViewWithTag(url);
					if (imageView != null) {
						// The loaded drawable must be a BitmapDrawable, or this cast throws
						// ClassCastException.
						BitmapDrawable bitmapDrawable = (BitmapDrawable)d;
						BitmapDrawable newBitmapDraw = new BitmapDrawable(bitmapDrawable.getBitmap());
						// Only a positive cornerRadius rounds the bitmap; zero or a negative value
						// keeps square corners.
						if(cornerRadius!=0&&cornerRadius>0){
							Bitmap mBitmap = DisplayUtil.getRoundRectBitmap(bitmapDrawable.getBitmap(), cornerRadius);
							newBitmapDraw = new BitmapDrawable(mBitmap); 
						}
						imageView.setScaleType(ScaleType.FIT_XY);
						imageView.setImageDrawable(newBitmapDraw);
					} 
				}

				@Override
				public void loadedFailed(String url) {
				
				}}); 
			JSONObject itemData = itemDatas.optJSONObject(position);
			return convertView;
		} 
	}
	
	class ViewHolder {
        ImageView ivIcon; 
    }
	
	 
	  
	 
}
