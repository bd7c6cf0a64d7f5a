/*
 * Fetches a list of activity entries as JSON and lays them out as a horizontally paged row of
 * cards, three per page, inside a FlexibleScrollView. setProperties starts the load, and the
 * network callback hops to the UI thread. There setScrollViewData inflates one card per entry from
 * the shared "item" template, wires the image, texts, click and press handling, and keeps
 * per-index view maps. turnLeft, turnRight and enter then move a 1-based selection over those
 * maps, scroll by one card width and restyle cards through change. Press state (the pressed card
 * and its dark overlay) is shared with other code through StaticParams, and deinit drops
 * references so a late callback finds scrollView null and stops.
 */
package com.lanveria.model.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.lanveria.view.FlexibleScrollView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * View entity backing a horizontal, remote-controlled card list; selection and scroll offset are
 * kept here rather than derived from the scroll view's own position.
 */
public class ScrollViewEntity extends BaseViewEntity {
	
	//scrollView 加载地址
	public  String url;
	/**
	 * Template JSON for one card, taken from the "item" key; setScrollViewData needs
	 * properties.size.width in it as an integer string.
	 */
	public JSONObject itemModel;//scrollView的item布局信息
	/**
	 * Horizontal scroll offset in pixels that this class last asked for, kept as a multiple of
	 * StaticParams.item_backView_space.
	 */
	private int  scrollSpace = 0;//保存每个滑动过的页面之间的差距
	/**
	 * 1-based index of the selected card, from 1 to itemCount; actionMap and the view maps are
	 * keyed by the 0-based index, so lookups use scrollSelectFlag - 1.
	 */
	private int scrollSelectFlag = 1;//控制选中第几个
	/**
	 * Number of entries in the last loaded list; turnLeft and turnRight wrap around at this value.
	 */
	private int itemCount = 0;//条目数
	
	/**
	 * Action JSON per 0-based card index, run by enter and by card clicks.
	 */
	private HashMap<Integer, JSONObject> actionMap = new HashMap<Integer, JSONObject>();
	/**
	 * Per-index card parts used by change; these are weak maps, so any get may return null and
	 * change checks each view before touching it.
	 */
	private WeakHashMap<Integer, ImageView> indexImgMap = new WeakHashMap<Integer, ImageView>();
	private WeakHashMap<Integer, RelativeLayout> itemMap = new WeakHashMap<Integer, RelativeLayout>();
	private WeakHashMap<Integer, View> selectBgMap = new WeakHashMap<Integer, View>();
	private WeakHashMap<Integer, View> unselectBgMap = new WeakHashMap<Integer, View>();
	private WeakHashMap<Integer, View> selectCoverMap = new WeakHashMap<Integer, View>();
	private WeakHashMap<Integer, View> unselectCoverMap = new WeakHashMap<Integer, View>();
	private WeakHashMap<Integer, TextView> unselectTvMap = new WeakHashMap<Integer, TextView>();
	private WeakHashMap<Integer, TextView> selectTvMap = new WeakHashMap<Integer, TextView>();
	private WeakHashMap<Integer, TextView> unselectTimeTvMap = new WeakHashMap<Integer, TextView>();
	private WeakHashMap<Integer, TextView> selectTimeTvMap = new WeakHashMap<Integer, TextView>();
	
	/**
	 * Scratch map that JsonToView fills with the views of one inflated card, keyed by small
	 * integers; it is cleared before each card is built.
	 */
	private WeakHashMap<Integer, View> view_map;//存储布局信息
	private JsonToView mJsonToView ;
	/**
	 * Horizontal row added directly to the scroll view; each page layout is appended to it once
	 * that page is full or the list ends.
	 */
	private LinearLayout mLinear;//将所有ITEM添加到这个LinearLayout
	public FlexibleScrollView scrollView = null;
	public Context mContext;
	/**
	 * Page layout most recently created; after the page loop it refers to the last page.
	 */
	private  LinearLayout mChildLinear;//即将要添加到scrollView的子线性布局
	private AsyncImageLoader mAsyncImageLoader;
	/**
	 * Per-card wrapper one third of the scroll view's width that centres the inflated card;
	 * reassigned for every card.
	 */
	private RelativeLayout mBlackView;//拥有item加上黑色背景的relativeLayout
	private View[] mItemViewArray;
	/**
	 * One horizontal layout per page, each as wide as the scroll view, indexed by page number.
	 */
	private LinearLayout[] mArray;
	
	/**
	 * Stores the context and creates the view map and template inflater that later calls reuse.
	 */
	public ScrollViewEntity(Context context) {
		super(context);
		this.mContext = context;
		view_map = new WeakHashMap<Integer, View>();
		mJsonToView = new JsonToView();
	}

	/**
	 * Reads the base properties first, then keeps the "item" template; a missing key leaves
	 * itemModel null.
	 */
	@Override
	public void parseProperties(JSONObject jsonObject, boolean imageKeepCache) {
		super.parseProperties(jsonObject, imageKeepCache);
		itemModel = jsonObject.optJSONObject("item");
	}

	/**
	 * Clears the background, then starts the network load; v must be a FlexibleScrollView or the
	 * cast throws ClassCastException.
	 */
	@Override
	public void setProperties(View v) {
		super.setProperties(v);
		LogUtil.d("设置背景颜色");
		v.setBackgroundColor(Color.TRANSPARENT);
		
		// Stored before loadedData runs, because the UI-thread callback checks scrollView and
		// builds into it.
		scrollView = (FlexibleScrollView)v;
		
		//加载获取数据
		loadedData();	
	}
	
	/**
	 * 重新加载列表数据
	 */
	public void startLoadData() {
		// Reuses loadedData; the whole list is rebuilt, since setScrollViewData removes all
		// children first.
		LogUtil.d("调用startLoadData方法");
		loadedData();
	}
	
	
			/**
			 * Builds the request URL from three StaticParams parts and runs the fetch on the
			 * shared thread pool; success and failure come back through the
			 * JsonObjectLoaderCallBack.
			 */
			private void loadedData() {
				// 获取数据的地址
				url = StaticParams.huodong_data_url + StaticParams.APIUrl
						+ StaticParams.serializeUrl;
				LogUtil.d("ScrollView加载地址:" + url);
				// Any exception while creating or submitting the task falls back to the no-items
				// text instead of leaving the view empty without notice.
				try {
					NetWorkJsonLoaderTask mNetWorkJsonLoaderTask = new NetWorkJsonLoaderTask(
							url, new JsonObjectLoaderCallBack() {
								@Override
								public void loadedSuccess(
										JSONObject jsonData) {
									// On a non-null response the "cdn" value is stored globally
									// before the list is read, so code that builds image URLs
									// later can use it.
									if (jsonData != null && !"".equals(jsonData)) {
										LogUtil.d("listview item jsonData: "+ jsonData.toString());
										StaticParams.CDN = jsonData.optString("cdn");
										JSONArray jsonArray = jsonData.optJSONArray("actList");
										((Activity) StaticParams._context).runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												// deinit nulls scrollView and mContext, so a
												// response arriving after release ends here instead
												// of building views.
												if (scrollView == null || mContext == null) {
													return;
												}
												// An empty or missing "actList" sets
												// StaticParams.item_is_null and shows the no-items
												// text instead of building cards.
												if (jsonArray != null	&& jsonArray.length() > 0) {
													LogUtil.d("itemArray长度" + jsonArray.length());
													
													//生成控件并添加
													setScrollViewData(scrollView,jsonArray);
												}else {
													LogUtil.d(url);
													StaticParams.item_is_null = true;
													LogUtil.d("活动中心列表数据为0");
													StaticParams.showNoItemText();
												}
											}
										});
										
									} else {
										StaticParams.showNoItemText();
										LogUtil.d("获取活动中心item数据产生异常");
									}
								}

								// Load failures show the same no-items text as an empty list.
								@Override
								public void loadedFailed(
										String errorMsg) {
									StaticParams.showNoItemText();
									LogUtil.d("获取活动中心item数据产生异常或失败");
								}
							});
					// The task runs off the UI thread; views are touched only inside the
					// runOnUiThread block.
					ThreadPoolFactory.getThreadPool().execute(mNetWorkJsonLoaderTask);
				} catch (Exception e) {
					e.printStackTrace();
					StaticParams.showNoItemText();
					LogUtil.d("活获取活动中心item数据产生异常");
				}
			}
			
			/**
			 * Inflates one card from a JSON template and fills the given map with its numbered
			 * subviews, which setScrollViewData then reads by key.
			 */
			public View getItemView(JSONObject obj,Map<Integer, View> view_map){
				
				return mJsonToView.createViewInternal(mContext, obj, view_map, 0, false);
			}
			
			
			/**
			 * Builds the whole card row: one page layout per three items, one card per JSON entry,
			 * then resets the selection to the first card and scrolls to 0. It reads
			 * scrollView.getWidth(), so the view must already be measured or pages and wrappers
			 * get zero width.
			 */
			private void setScrollViewData(FlexibleScrollView scrollView,JSONArray jsonArray){
				//itemArray 的数目
				itemCount = jsonArray.length();
				
				//创建装载item的线性布局
		        mLinear = new LinearLayout(mContext);
		        LayoutParams lParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		        mLinear.setOrientation(LinearLayout.HORIZONTAL);
		        
		        scrollView.setScrollbarFadingEnabled(false);
		        scrollView.setHorizontalScrollBarEnabled(false);
		        scrollView.setHorizontalFadingEdgeEnabled(true);
		        // Set up before the row is added; scroll bars are hidden while fading edges and
		        // overscroll stay on.
		        scrollView.setOverScrollMode(LinearLayout.OVER_SCROLL_ALWAYS);
		        
		        // Clears a previous row so reloading through startLoadData does not stack a second
		        // set of cards.
		        scrollView.removeAllViews();
		        scrollView.addView(mLinear,lParams);	
		        
		        
		        //item宽度：itemModel的属性width按屏幕宽度与1280的比例换算
		        JSONObject obj = itemModel.optJSONObject("properties");
		        // Scales the template width from a 1280-pixel design to the screen; for example a
		        // width of 300 on a 1920-pixel screen gives 1920 * 300 / 1280 = 450.
		        JSONObject obj2 = obj.optJSONObject("size");
		        String modelItemWidthStr = obj2.optString("width");
		        int modelItemWidthInt = Integer.parseInt(modelItemWidthStr);
		        int adjustItemWidth = StaticParams.screen_width * modelItemWidthInt / 1280;
		        LogUtil.d("item宽度为:" + adjustItemWidth );
		        
		        //每一页的空白间距
		        int blanks = (scrollView.getWidth() - adjustItemWidth*3) / 2;
		        
		        //根据item个数确定 有几页
		        int divide = jsonArray.length() / 3;//商
		        // Page count is the quotient when there is no remainder, otherwise quotient plus
		        // remainder; for 7 items that is 7 / 3 = 2 plus 1, giving 3 pages.
		        int remainder = jsonArray.length() % 3;//余数
		        int pageCount = 0;//页数
		        if (remainder == 0) {
		        	pageCount = divide;
				}else {
					pageCount = divide + remainder;
				}
		        LogUtil.d("页数为:" + pageCount);
		        // Pages are created up front so cards can be placed by index in the loop below.
		        mArray = new LinearLayout[pageCount];
		      //根据页数生成相应个数的LinearLayout
				for (int i = 0; i < pageCount; i++) {
					mChildLinear = new LinearLayout(mContext);
					// Each page is exactly one scroll view width wide, so scrolling by one page
					// width shows the next three cards.
					LinearLayout.LayoutParams childLParams = new LinearLayout.LayoutParams(scrollView.getWidth(), LayoutParams.MATCH_PARENT);
					mChildLinear.setLayoutParams(childLParams);
					mChildLinear.setOrientation(LinearLayout.HORIZONTAL);
					mChildLinear.setGravity(Gravity.CENTER_HORIZONTAL);
					mArray[i] = mChildLinear;
				}
				
				// A JSONException from one entry is caught inside the loop, so that entry is
				// skipped and the rest are still built.
				for (int i = 0; i < jsonArray.length(); i++) {
					try {

						// 每次获取新生成的view都需要清空
						view_map.clear();
						// view_map is filled with keys 0 to 10 for this card only: 0 the clickable
						// layout, 1 and 2 the two backgrounds, 4 the image button, 5 and 6 the
						// covers, 7 and 8 the titles, 9 and 10 the times.
						View itemView = getItemView(itemModel, view_map);
						StaticParams.ID_VIEW_OPEN_FLAG = true;
						StaticParams.ID_VIEW_OPEN_FLAG = false;
						LogUtil.d("输出具体view表:" + view_map.toString());

						// 获取item 的 key->value
						JSONObject insideObj = jsonArray.getJSONObject(i);
						
						//优先取icon_sdk，为空时取icon
						String resUrl = insideObj.optString("icon_sdk");
						// "icon_sdk" wins; "icon" is used only when it is empty.
						if (resUrl.equals("") || resUrl == null) {
							resUrl = insideObj.optString("icon");
						}
						
						//获取details
						String details = insideObj.optString("details");
						
						//获取item的action
						JSONObject action = insideObj.optJSONObject("action");
						actionMap.put(i, action);
						// A global image prefix, when set, is put in front of the chosen path.
						if (StaticParams.Center_Image_Address != null) {
							resUrl = StaticParams.Center_Image_Address + resUrl;
						}
						
						//获取 item 可点击部分
						RelativeLayout itemReletive = (RelativeLayout) view_map.get(0);
						itemMap.put(i, itemReletive);
						
						//获取 item 最底下背景层
						View unselect_bg = view_map.get(1);
						unselectBgMap.put(i, unselect_bg);
						
						//获取 item 选中背景
						View select_bg = view_map.get(2);
						selectBgMap.put(i, select_bg);
						
						//获取 item 中的背景图
						Button button = (Button) view_map.get(4);
						// The image URL doubles as a tag so the async callback can find this exact
						// button again with findViewWithTag.
						button.setTag(resUrl);//将image_url设为button的tag
						if (button == null) {
							LogUtil.d("button为空");
						}
						
						//获取 item 未选中阴影
						View unselect_cover = view_map.get(5);
						unselectCoverMap.put(i, unselect_cover);
						
						//获取 item 选中阴影
						View select_cover = view_map.get(6);
						selectCoverMap.put(i, select_cover);
						
						//获取 item 未选中状态标题文本
						TextView unselectTv = (TextView) view_map.get(7);
						unselectTv.setText(details);
						
						//获取 item 选中状态标题文本
						TextView selectTv = (TextView) view_map.get(8);
						selectTv.setText(details);
						
						unselectTvMap.put(i, unselectTv);
						selectTvMap.put(i, selectTv);
						
						//获取 item 的起止时间
						String stime = insideObj.optString("stime");
						String etime = insideObj.optString("etime");
						
						//获取 未选中状态时间文本
						TextView unselectTimeTv = (TextView) view_map.get(9);
						unselectTimeTv.setText(stime+ " - " + etime);//设置时间
						
						//获取 选中状态时间文本
						TextView selectTimeTv = (TextView) view_map.get(10);
						selectTimeTv.setText(stime+ " - " + etime);//设置时间
						
						unselectTimeTvMap.put(i, unselectTimeTv);
						selectTimeTvMap.put(i, selectTimeTv);
						
						// Corner radius is read from a tag keyed by a resource id; a missing tag
						// would fail the Integer unboxing here.
						int viewCornerRadius = (Integer) button.getTag(R.string.permlab_downloadManager);
						LogUtil.d("解析的圆角为:" + viewCornerRadius);
						
						// 设置背景，如果圆角大于0，且有圆角的情况
						final Button buttonbg = button;
						final int finalViewCornerRadius = viewCornerRadius;
						final View finalItemView = itemView;
						final String finalResUrl = resUrl; 

						// A new loader is made per card; its callback may run off the UI thread,
						// which is why setBtnBg posts to the UI thread.
						mAsyncImageLoader = new AsyncImageLoader();
						mAsyncImageLoader.loadDrawable(resUrl, true, new DrawableCallBack() {

							@Override
							public void loadedSuccess(Drawable d) {
								// Looks the button up again by its URL tag inside this card; when
								// no match is found the image is dropped.
								Button temp = (Button) finalItemView.findViewWithTag(finalResUrl);
								if (temp != null) {
									// With a positive radius the bitmap is rounded with
									// DisplayUtil before use; d must be a BitmapDrawable here or
									// the cast throws.
									if (finalViewCornerRadius != 0 && finalViewCornerRadius > 0) {
										LogUtil.d("viewCornerRadius:"+ viewCornerRadius);
										BitmapDrawable roundImage = (BitmapDrawable) d;
										Bitmap map = DisplayUtil.getRoundRectBitmap(roundImage.getBitmap(), viewCornerRadius);
										d = new BitmapDrawable(map);
										setBtnBg(temp, d);
									} else {
										setBtnBg(temp, d);
									}
								}
								System.gc();
							}

							@Override
							public void loadedFailed(String errorInfo) {
								LogUtil.d("scrollView item加载失败"+errorInfo);
								setBtnBg(buttonbg, null);
							}
						});
						
						// Wraps the card in a layout one third of the scroll view wide, so three
						// wrappers fill one page; for a 1200-pixel view each is 400.
						mBlackView = new RelativeLayout(mContext);//拥有item加上黑色背景的relativeLayout
						// This width is also the scroll step used by turnLeft and turnRight, and
						// it is stored globally.
						StaticParams.item_backView_space = scrollView.getWidth()/3;
						RelativeLayout.LayoutParams mRLlParams = new RelativeLayout.LayoutParams(StaticParams.item_backView_space, LayoutParams.MATCH_PARENT);
						mBlackView.setLayoutParams(mRLlParams);
						mBlackView.setGravity(Gravity.CENTER);
						mBlackView.addView(itemView);

						// Dark overlay shown over a card while it is pressed; it is sized to the
						// button's width and height tags only when both tags are present.
						mItemFrontBlock = new ImageView(mContext);
						if (button.getTag(R.color.gc_green) != null	&& button.getTag(R.style.hfb_app_title_style) != null) {
							LogUtil.d("获取到的button长度为:" + (Integer) button.getTag(R.color.gc_green) +"------ 高度为:" + (Integer) button.getTag(R.style.hfb_app_title_style) );
							RelativeLayout.LayoutParams mLParams = new RelativeLayout.LayoutParams((Integer) button.getTag(R.color.gc_green), (Integer) button.getTag(R.style.hfb_app_title_style));
							mLParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
							mItemFrontBlock.setLayoutParams(mLParams);
						}

						// Eight equal radii give all four corners of the overlay the same rounding
						// as the card image.
						float[] outerR = new float[] { finalViewCornerRadius,
								finalViewCornerRadius, finalViewCornerRadius,
								finalViewCornerRadius, finalViewCornerRadius,
								finalViewCornerRadius, finalViewCornerRadius,
								finalViewCornerRadius };
						RoundRectShape rr = new RoundRectShape(outerR, null,
								null);
						ShapeDrawable drawable = new ShapeDrawable(rr);
						drawable.getPaint().setColor(Color.BLACK);// 设置背景色
						// Black at alpha 70 out of 255 gives a light dimming over the card.
						drawable.getPaint().setAlpha(70);// 设置透明度
						drawable.getPaint().setStyle(Paint.Style.FILL);
						mItemFrontBlock.setBackgroundDrawable(drawable);

						// 设置item点击监听
						for (int j = 0; j < view_map.size(); j++) {
							// Every stored part of the card gets the same listener, so a tap
							// anywhere on it runs this entry's action.
							view_map.get(j).setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													// ITEM_HAS_CLICKED makes only the first tap act;
													// while it stays true, further taps do nothing.
													if (!StaticParams.ITEM_HAS_CLICKED) {
													LogUtil.d("条目被点击了");
													StaticParams.item_has_clicked_flag = true;
													StaticParams.ITEM_HAS_CLICKED = true;
													
													BaseAction ba = new BaseAction(action);
													BaseActionHelper.applyAction(ba);
													}
												}
											});
						}
						
						//给矩形添加点击压下监听
						View mRectView = view_map.get(2);
						// Press feedback is attached to the selected background (key 2); returning
						// false leaves the event to the click listener.
						mRectView.setOnTouchListener(new OnTouchListener() {
							
							@Override
							public boolean onTouch(View view, MotionEvent event) {
								switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									//手指按下
									LogUtil.d("手指按下");
									// On press, unless a click is already in progress, the card
									// shrinks to 90% and fades to 0.8 alpha around its centre and
									// holds there, then the overlay is added.
									if (!StaticParams.item_has_clicked_flag) {
										LogUtil.d("item缩小");
										ScaleAnimation mSA = new ScaleAnimation(1, 0.9f, 1, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
										AlphaAnimation ma = new AlphaAnimation(1.0f, 0.8f);
										AnimationSet mAnimationSet = new AnimationSet(true);
										mAnimationSet.addAnimation(mSA);
										mAnimationSet.addAnimation(ma);
										mAnimationSet.setDuration(15);
										mAnimationSet.setFillAfter(true);
										mAnimationSet.setRepeatMode(Animation.RESTART);
										finalItemView.startAnimation(mAnimationSet);
										
										((ViewGroup)finalItemView).addView(mItemFrontBlock);
										// Recording the pressed card and overlay globally lets the
										// scroll view's own listener restore them when the release
										// is delivered there.
										StaticParams.scrollView_item_front_block = mItemFrontBlock;
										StaticParams.scrollView_item_down_view = finalItemView;
									}
									break;
								// On release the card scales and fades back to full size and the
								// recorded overlay is removed and cleared.
								case MotionEvent.ACTION_UP:
									//手指离开
									LogUtil.d("手指松开");
											ScaleAnimation mSA = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
											AlphaAnimation ma = new AlphaAnimation(0.8f, 1.0f);
											AnimationSet mAnimationSet = new AnimationSet(true);
											mAnimationSet.addAnimation(mSA);
											mAnimationSet.addAnimation(ma);
											mAnimationSet.setDuration(15);
											mAnimationSet.setFillAfter(false);
											mAnimationSet.setRepeatMode(Animation.RESTART);
											finalItemView.startAnimation(mAnimationSet);
											
											if (StaticParams.scrollView_item_front_block != null) {
												((ViewGroup)finalItemView).removeView(StaticParams.scrollView_item_front_block);
												StaticParams.scrollView_item_front_block = null;
											}
									break;

								default:
									break;
								}
								return false;
							}
						});
						
						// Chooses the page by index; for example i = 6 (the 7th item) goes to page
						// 2, and from i = 12 on the page is i / 3.
						LinearLayout mLineLayout = null;
						LogUtil.d("第"+i+"个条目");
						// Items 1 to 3 go on page 0, 4 to 6 on page 1, 7 to 9 on page 2, 10 to 12 on page 3, and so on.
						if (i+1 <= 3) {
							mLineLayout = mArray[0];							
						}else if (i+1 <= 6) {
							mLineLayout = mArray[1];
						}else if (i+1 <= 9) {
							mLineLayout = mArray[2];
						}else if (i+1 <= 12) {
							mLineLayout = mArray[3];
						}else {
							mLineLayout = mArray[i / 3];
						}
						// The page is added to the row only once, when it receives its third card
						// or the list's last card, so each page appears once in order.
						mLineLayout.addView(mBlackView);		
						
						
						if (i+1 <= 3) {
							if (i + 1 == jsonArray.length() || i+1 == 3) {
								mLinear.addView(mLineLayout);
								LogUtil.d("分页添加第一个");
							}
						}else if(i+1 <= 6){
							if (i+1 == jsonArray.length() || i+1 == 6) {
								mLinear.addView(mLineLayout);
								LogUtil.d("分页添加第2个");
							}
						}else if (i+1 <= 9) {
							if (i+1 == jsonArray.length() || i+1 == 9) {
								mLinear.addView(mLineLayout);
								LogUtil.d("分页添加第3个");
							}
						}else if (i+1 <= 12) {
							if (i+1 == jsonArray.length() || i+1 == 12) {
								mLinear.addView(mLineLayout);
								LogUtil.d("分页添加第4个");
							}
						}else if (i+1 == jsonArray.length() || (i+1) % 3 == 0) {
							mLinear.addView(mLineLayout);
						}
					} catch (JSONException e) {
						// A malformed entry is logged and skipped; its index gets no views, so
						// change finds nulls there.
						e.printStackTrace();
					} 
				}
				
				
				//手指松开时恢复被按下条目的状态
				scrollView.setOnTouchListener(new OnTouchListener() {
					
					// Restores a pressed card when the release is seen by the scroll view;
					// returning false keeps normal scrolling.
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == KeyEvent.ACTION_DOWN) {
				        	LogUtil.d("scrollView - key down");
				        }
				        if (event.getAction() == KeyEvent.ACTION_DOWN) {
				        	LogUtil.d("scrollView - key up");
				        }
				        // Scales the recorded card back to full size over 25 ms, removes the
				        // overlay and clears both globals so the next press starts fresh.
				        if (event.getAction() == MotionEvent.ACTION_UP) {
				        	LogUtil.d("ACTION_UP 拦截到松开");
				        	if (StaticParams.scrollView_item_down_view != null) {
				        		LogUtil.d("松开则做动画");
				        		ScaleAnimation mSA = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
				        		AlphaAnimation ma = new AlphaAnimation(0.8f, 1.0f);
				        		AnimationSet mAnimationSet = new AnimationSet(true);
				        		mAnimationSet.addAnimation(mSA);
				        		mAnimationSet.addAnimation(ma);
				        		mAnimationSet.setDuration(25);
				        		mAnimationSet.setFillAfter(true);
				        		mAnimationSet.setRepeatMode(Animation.RESTART);
				        		StaticParams.scrollView_item_down_view.startAnimation(mAnimationSet);
				        		if (StaticParams.scrollView_item_front_block != null) {
				        			((ViewGroup)StaticParams.scrollView_item_down_view).removeView(StaticParams.scrollView_item_front_block);
				        		}
				        		StaticParams.scrollView_item_front_block = null;
				        		StaticParams.scrollView_item_down_view = null;
				        	}
				        }
						return false;
					}
				});
				// A rebuild always starts with the first card selected, scroll position 0 and
				// styles applied through change(1).
				scrollSelectFlag = 1;
				scrollSpace = 0;
				scrollView.scrollTo(0, 0);
				change(1);
			}
			
			/**
			 * Single overlay field, replaced for each card built; the touch handlers add and
			 * remove whichever instance it holds when the event arrives.
			 */
			private ImageView mItemFrontBlock;//item前方遮挡
			
			/**
			 * Background changes are posted to the UI thread because image callbacks may arrive on
			 * another thread; a null drawable clears the background.
			 */
			private void setBtnBg(final Button temp,final Drawable dr) {
				((Activity) StaticParams._context).runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						temp.setBackgroundDrawable(dr);
					}
				});
			}

			/**
			 * Vertical moves do nothing for this horizontal list.
			 */
			public void turnDown() {				
			}
			
			public void turnUp() {				
			}
			
			/**
			 * 向左移动
			 */
			public void turnLeft() {
				// Moves the selection one card left and wraps from the first to the last card.
				LogUtil.d("左移动");
				// Wrapping from the first card scrolls to the maximum offset; for 5 items and a
				// 400-pixel step that is (5 - 3) * 400 = 800, and card 5 is selected.
				if (scrollSelectFlag == 1) {//选中第一个时向左循环到最后一个
					if (itemCount > 3) {
						scrollSpace = 0;//回到初始位置
						// scrollSpace is reset first so the maximum offset is set, not added to
						// the old one.
						scrollSpace += (itemCount - 3) * StaticParams.item_backView_space;
						scrollView.smoothScrollTo(scrollSpace, 0);//移动位置为最大滑动位置
					}else {
						LogUtil.d("只有一个进行左移动");
						scrollView.smoothScrollTo(-scrollSpace/2, 0);
					}
					scrollSelectFlag = itemCount;//选中最后一个
					change(scrollSelectFlag);//改变选中方式
					LogUtil.d("当前选中最前向左选中最后一个");
				}else if (scrollSelectFlag != 1) {//选中的不是第一个时向左选中前一个
					// No scrolling happens at offset 0; only the selection moves.
					if (scrollSpace != 0) {
						if (itemCount > 3) {
							// With more than three items the view scrolls back only when the
							// selection is at most itemCount - 2; for 5 items, moving left from 5
							// and 4 only reselects, while from 3 and 2 the offset drops 800 to 400
							// to 0.
							if (scrollSelectFlag <= itemCount-2) {
								scrollSpace -= StaticParams.item_backView_space;
								LogUtil.d("左移动到" + scrollSpace);
								scrollView.smoothScrollTo(scrollSpace, 0);
							}
						}else {
							scrollSpace -= StaticParams.item_backView_space;
							LogUtil.d("左移动到" + scrollSpace);
							scrollView.smoothScrollTo(scrollSpace, 0);
						}
					}
					// The selection moves left one card in every non-wrap case, whether or not the
					// view scrolled.
					scrollSelectFlag--;
					change(scrollSelectFlag);
					LogUtil.d("当前选中第"+(scrollSelectFlag)+"个");
					LogUtil.d("当前位置为:" + scrollSpace);
				}
			}

			/**
			 * 向右移动
			 */
			public void turnRight() {
				// Moves the selection one card right and wraps from the last card to the first.
				LogUtil.d("右移动");
				if (itemCount > 3) {//当前三个以上item
					// With more than three items the view starts scrolling only once the selection
					// is at card 3 or later, so the first three cards stay on screen.
					if (scrollSelectFlag >= 3) {//选中第三个及以后时才滚动
						// From the last card, scrolls back by the current offset, selects card 1
						// and resets scrollSpace to 0 before returning.
						if(scrollSelectFlag == itemCount){//选中最后一个
							LogUtil.d("当前最后一个向右选中第1个");
							int space = scrollSpace;
							scrollView.smoothScrollTo(-space,0);//回到初始位置
							scrollSelectFlag = 1;//选中第一个
							change(scrollSelectFlag);//改变选中方式
							scrollSpace = 0;//回到初始位置
							return;
						}
						LogUtil.d("开始移动");
						// Steps the offset by one card width; if that would pass (itemCount - 3) *
						// step, the step is undone and only the selection moves.
						scrollSpace += StaticParams.item_backView_space;
						LogUtil.d("右移动到" + scrollSpace);
						// Example with 5 items and a 400-pixel step: from card 3 the offset goes 0
						// to 400, from card 4 it goes 400 to 800, both within the 800 limit.
						if (scrollSpace <= (itemCount - 3) * StaticParams.item_backView_space) {
							scrollView.smoothScrollTo(scrollSpace, 0);
						}else {
							scrollSpace -= StaticParams.item_backView_space;
						}
					}
				}else {//只有3个及以下的item个数
					// With three or fewer items nothing scrolls except the single-item case;
					// moving right from the last card wraps to card 1.
					if(scrollSelectFlag == itemCount){//选中最后一个
						// A single card stays selected, and the view scrolls to half the stored
						// offset.
						if (itemCount == 1) {
							scrollSelectFlag =1;//选中第一个
							change(scrollSelectFlag);//改变选中方式
							scrollView.smoothScrollTo(scrollSpace / 2, 0);
							LogUtil.d("只有一个进行左移动");
							return;
						}
						scrollSelectFlag =1;//选中第一个
						change(scrollSelectFlag);//改变选中方式
						LogUtil.d("当前最后一个向右选中第1个");
						return;
					}
				}
				// Non-wrap case: the selection moves right one card and styles are redrawn.
				scrollSelectFlag++;
				change(scrollSelectFlag);
				LogUtil.d("当前选中第"+(scrollSelectFlag)+"个");
				LogUtil.d("当前位置为:" + scrollSpace);
			}    

			/**
			 * 执行当前选中条目的action
			 */
			public void enter() {
				// Runs the action of the selected card and sets the same two click flags as a tap
				// does.
				LogUtil.d("点击进入enter");
				if (actionMap != null) {
					// scrollSelectFlag is 1-based while actionMap keys are 0-based; an empty or
					// missing action does nothing.
					JSONObject action = actionMap.get(scrollSelectFlag-1);
					if (action != null	&& action.length() > 0) {
						LogUtil.d("被点击了");
						StaticParams.item_has_clicked_flag = true;
						StaticParams.ITEM_HAS_CLICKED = true;
						BaseAction baseAction = new BaseAction(action);
						BaseActionHelper.applyAction(baseAction);
					}
				}
			}
			
			/**
			 * 设置选中index所对应的样式
			 * 
			 * @param index
			 *            选中的条目序号，从1开始
			 */
			public void change(int index) {
				// Restyles every card: the one at index - 1 shows its selected background, cover
				// and texts, the others show their unselected ones. index is 1-based, so change(1)
				// selects entry 0.
				LogUtil.d("index为" + index + "被选中产生变化");
				// 判断选中DataList中的哪个数据
				for (int i = 0; i < itemCount; i++) { 
					// Weak maps may return null, and skipped entries have no views, so each part
					// is checked before use.
					ImageView indexImage = indexImgMap.get(i);
					View selectBg = selectBgMap.get(i);
					View unselectBg = unselectBgMap.get(i);
					View selectCover = selectCoverMap.get(i);
					View unselectCover = unselectCoverMap.get(i);
					TextView selectTv = selectTvMap.get(i);
					TextView unselectTv = unselectTvMap.get(i);
					TextView unselectTimeTv = unselectTimeTvMap.get(i);
					TextView selectTimeTv = selectTimeTvMap.get(i);
					
					RelativeLayout itemRelative = itemMap.get(i);
					
				    // The selected card is lifted by 7% of its own height over 250 ms and stays
				    // there; other cards have that animation cleared.
				    if(i == index - 1){// 选中的ID改变SELECT/unselect状态
				    	//出现样式
				    	TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF  //fromXType  
			                    , 0.0f           //fromXValue  
			                    , Animation.RELATIVE_TO_SELF  //toXType  
			                    , 0.0f              //toXValue  
			                    , Animation.RELATIVE_TO_SELF  //fromYType  
			                    , 0.00f                //fromYValue  
										, Animation.RELATIVE_TO_SELF //toYType  
										, -0.070f);             //toYValue  
            	        // Both backgrounds stay visible on selection, while the covers and texts
            	        // are swapped between their two states.
            	        translate.setDuration(250); // 移动时长  
            	        translate.setFillAfter(true); // 设置一个动画效果执行完毕后，View对象保留在终止的位置。  
            	        
			            if (indexImage != null) {
			            	indexImage.setVisibility(View.VISIBLE);// 设置指示器可见
			            }
						if (unselectBg != null) {
							unselectBg.setVisibility(View.VISIBLE);
						}	
			            
			            if (selectBg != null) {
			            	selectBg.setVisibility(View.VISIBLE);
			            }
			            if (unselectCover != null) {
			            	unselectCover.setVisibility(View.INVISIBLE);
			            }
			            if (selectCover != null) {
							selectCover.setVisibility(View.VISIBLE);
			            }
			            if (selectTv != null) {
							selectTv.setVisibility(View.VISIBLE);
			            }
						if (unselectTv != null) {
							unselectTv.setVisibility(View.INVISIBLE);
						}
						if (selectTimeTv != null) {
							selectTimeTv.setVisibility(View.VISIBLE);
						}
						if (unselectTimeTv != null) {
							unselectTimeTv.setVisibility(View.INVISIBLE);
						}
						
						// The lift animation is started on the card's clickable layout (view_map
						// key 0).
						if (itemRelative !=null) {
							itemRelative.startAnimation(translate);
						}
						
			        }else {
						if (indexImage != null) {
			            	indexImage.setVisibility(View.INVISIBLE);// 设置指示器不可见
			            }

						if (unselectBg != null) {
							unselectBg.setVisibility(View.VISIBLE);
						}
			            
			            if (selectBg != null) {
			            	selectBg.setVisibility(View.INVISIBLE);
			            }
			            if (unselectCover != null) {
			            	unselectCover.setVisibility(View.VISIBLE);
			            }
			            if (selectCover != null) {
							selectCover.setVisibility(View.INVISIBLE);
			            }
			            if (selectTv != null) {
							selectTv.setVisibility(View.INVISIBLE);
			            }
						if (unselectTv != null) {
							unselectTv.setVisibility(View.VISIBLE);
						}
						if (selectTimeTv != null) {
							selectTimeTv.setVisibility(View.INVISIBLE);
						}
						if (unselectTimeTv != null) {
							unselectTimeTv.setVisibility(View.VISIBLE);
						}
						
						// Clearing the animation drops the lifted position kept by fill-after, so
						// a card lowers when it loses selection.
						if (itemRelative !=null) {
							itemRelative.clearAnimation();
						}
			            
			        }
				}
			}
			
			/**
			 * 释放资源
			 */
			@Override
			public void deinit() {
				// Removes the row's children and drops references to views, context and helpers;
				// the load callback tests scrollView and mContext for null, so a late reply after
				// this is ignored.
				if (mLinear != null) {
					mLinear.removeAllViews();
					mLinear = null;
				}

				if (mJsonToView != null) {
					mJsonToView = null;
				}

				if (view_map != null) {
					view_map.clear();
					view_map = null;
				}

				mChildLinear = null;

				mArray = null;// 装子线性布局的数组

				mContext = null;// 上下文对象

				mAsyncImageLoader = null;// 异步加载图片类

				mJsonToView = null;

				// Once this is null, turnLeft, turnRight and setScrollViewData can no longer be
				// used until setProperties runs again.
				scrollView = null;

				mBlackView = null;

				mItemViewArray = null;

				// Requests a garbage collection after the view references are dropped.
				System.gc();
			}
}
