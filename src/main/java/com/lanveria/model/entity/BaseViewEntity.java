/*
 * Holds the layout and style values of one JSON-described view element and applies them to an
 * Android View. parseProperties copies keys such as alpha, size, position, corner radius, colour
 * and actions into public fields and keeps the JSON. setProperties then scales those values from a
 * 1280x720 design grid to the screen size in StaticParams. It registers the view by id, then sets
 * visibility, animation, actions, background image, colour, layout params and alignment in that
 * order. viewFlag and itemFlag carry state from setProperties into setSize within one call and are
 * reset to 0 at its end.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanveria.TVGames.R;
import com.lanveria.action.base.BaseAction;
import com.lanveria.action.base.BaseActionHelper;
import com.lanveria.anim.DetailAnim;
import com.lanveria.constant.StaticParams;
import com.lanveria.sdkutil.DisplayUtil;
import com.lanveria.sdkutil.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基类entity对象,所有view实体的父类
 * 
 * 
 */
public class BaseViewEntity {
	private final String TAG = "BaseViewEntity";
	// 透明度
	public double alpha;
	// 动作
	public JSONObject action;
	// 动画
	public JSONArray anim;
	// 子节点
	public JSONArray subViews;
	// 对齐方式(2 水平居中,1垂直居中,3,水平和垂直剧中,4底部对齐)
	public int align;
	// 背景颜色
	public String backgroundColor;
	// 圆角半径
	public int cornerRadius;
	// 是否隐藏
	public String hidden;
	// id
	public int id;
	// 内部view的layout
	private RelativeLayout.LayoutParams layoutParams;
	// 大小
	public int size_width;
	public int size_height;
	// 位置
	public int position_x;
	public int position_y;
	// 计算过大小
	public int size_width_calculate;
	public int size_height_calculate;
	/**
	 * Bitmap decoded from the container's base64 image in setProperties; mNewBitmap below is its
	 * screen-scaled, possibly rounded copy that becomes the background, and deinit drops both
	 * references.
	 */
	private Bitmap mBitmap;
	private Bitmap mNewBitmap;
	// 上下文对象
	public Context context;
	// 是否缓存图片
	public boolean isKeepImageCache;
	// 作为标记,标记View如何进行布局
	private int viewFlag = 0;
	// 作为标记，标志对象是否来自于ListView
	private int itemFlag = 0;
	// 屏幕宽和高（适配数值）
	public int screen_width = StaticParams.screen_width;
	/**
	 * These two fields take StaticParams values when the object is built, but the scaling code
	 * below reads StaticParams directly, so changing these fields does not affect layout.
	 */
	public int screen_height = StaticParams.screen_height;
	// 屏幕分辨率
	public int screen_densityDpi = 0;
	// 标记变量
	public boolean flag = true;
	// 缓存原始json数据及容器背景图片
	public JSONObject containerJson;
	/**
	 * Read from the "image" key of containerJson in setProperties, and only for RelativeLayout
	 * views; it holds base64 data, not a path.
	 */
	public String containerImage;
	private byte[] mBitmapArray;

	public BaseViewEntity(Context context) {
		this.context = context;
	}

	/**
	 * Copies values from obj with org.json opt* calls, so missing keys give 0, an empty string or
	 * null instead of throwing. It must run before setProperties, which reads these fields and,
	 * for a RelativeLayout, the containerJson stored here.
	 */
	public void parseProperties(JSONObject obj, boolean isKeepImageCache) {
		this.isKeepImageCache = isKeepImageCache;
		// 缓存json
		this.containerJson = obj;
		// -------------------------------------------透明度------------------------------------------------
		alpha = 0;
		// org.json returns NaN, not null, for a missing or non-numeric alpha. NaN is therefore
		// treated as missing and alpha stays 0.
		Double obj_optDouble = obj.optDouble("alpha");
		if (obj_optDouble != null && !obj_optDouble.isNaN()) {
			alpha = obj_optDouble;
		}
		// -------------------------------------------Action------------------------------------------------
		action = obj.optJSONObject("action");
		// -------------------------------------------Align------------------------------------------------
		align = obj.optInt("align");
		// -------------------------------------------backgroundColor------------------------------------------------
		backgroundColor = obj.optString("backgroundColor");
		// -------------------------------------------cornerRadius------------------------------------------------
		cornerRadius = obj.optInt("cornerRadius");
		// -------------------------------------------hidden------------------------------------------------
		hidden = obj.optString("hidden");
		// -------------------------------------------id------------------------------------------------
		id = 0;
		// A missing id parses as 0, which setProperties still registers because it accepts any id
		// of 0 or more.
		id = obj.optInt("id");
		// -------------------------------------------position------------------------------------------------
		JSONObject jsonObject_position = obj.optJSONObject("position");
		// Unlike alpha, id and anim, position and size are not reset when their objects are
		// absent, so parsing a second object into the same entity keeps the earlier values.
		if (null != jsonObject_position) {
			position_x = jsonObject_position.optInt("x");
			position_y = jsonObject_position.optInt("y");
			LogUtil.d(TAG, "position:" + "x:" + position_x + "--y:" + position_y);
		}
		// -------------------------------------------size------------------------------------------------
		JSONObject jsonObject_size = obj.optJSONObject("size");
		if (null != jsonObject_size) {
			size_height = jsonObject_size.optInt("height");
			size_width = jsonObject_size.optInt("width");
			LogUtil.d(TAG, "获取到的宽度:" + size_width + "-高度:" + size_height);
		}
		// -------------------------------------------anim------------------------------------------------
		anim = null;
		anim = obj.optJSONArray("anim");
		// -------------------------------------------SubViews------------------------------------------------
		subViews = obj.optJSONArray("subViews");

	}

	/**
	 * 设置view的属性按照json中进行设置
	 * 
	 */
	public void setProperties(View view) {
		// Flag 0 means an ordinary child of a RelativeLayout: actions are applied and setSize
		// builds RelativeLayout params.
		setProperties(view, 0);
	}

	/**
	 * A flag of 1 or 2 marks a ListView or GridView item, which skips action binding, gets
	 * AbsListView params in setSize and skips alignment. The order matters: cornerRadius and the
	 * calculated size are scaled first, setSize needs itemFlag stored just before it, and
	 * alignment needs the layoutParams that setSize creates.
	 */
	public void setProperties(View view, int flag) {

		// 进行id存储,如果存在正数说明存在该id，进行存储到相对应的表
		if (id != -1 && id >= 0) {
			// Only one map is filled per call: when ID_VIEW_OPEN_FLAG is set, CALLBACK_OPEN_FLAG
			// is not consulted.
			if (StaticParams.ID_VIEW_OPEN_FLAG) {
				// 存入对应的表
				if (view instanceof Button) {
					LogUtil.d(TAG, "存入对应表");
				} else {
					LogUtil.d(TAG, "不是Button");
				}
				StaticParams.id_view.put(id, view);
			} else if (StaticParams.CALLBACK_OPEN_FLAG) {
				// id作为key，view做为value值
				StaticParams.callback_id_view.put(id, view);
			}
		}
		// --------------------------------------------设置圆角------------------------------------------------
		if (cornerRadius != 0 && cornerRadius > 0) {
			// cornerRadius is overwritten with the screen-scaled pixel value that the image
			// rounding and shape drawables below use. Example: 10 on a 1920-wide screen gives (10
			// + 5) * 1920 / 1280 = 22 after integer division.
			cornerRadius = (cornerRadius + 5) * StaticParams.screen_width / 1280;
			if (cornerRadius > 0) {

				// 进行赋值
				view.setTag(R.string.permlab_downloadManager, cornerRadius);
			}
			LogUtil.d(TAG, "cornerRadius:" + cornerRadius);
		}
		// --------------------------------------------设置大小------------------------------------------------
		if (size_width > 0 && size_height > 0) {
			// Width scales against 1280 and height against 720 with integer division, only when
			// both sizes are positive; otherwise the calculated values keep their old value, 0 on
			// a fresh entity. Example: 400x200 on 1920x1080 gives 600x300.
			size_width_calculate = size_width * StaticParams.screen_width / 1280;
			size_height_calculate = size_height * StaticParams.screen_height / 720;
			view.setTag(R.color.gc_green, size_width_calculate);
			view.setTag(R.style.hfb_app_title_style, size_height_calculate);
			LogUtil.d(TAG, "size_width_calculate:" + size_width_calculate + " size_height_calculate:"
					+ size_height_calculate);
		}
		// --------------------------------------------是否隐藏------------------------------------------------
		if (hidden != null) {
			// Any value other than true, ignoring case, including the empty string optString gives
			// for a missing key, makes the view visible.
			if (hidden.equalsIgnoreCase("true")) {
				// hidden(true)：View不显示，但仍占用layout中的空间；
				view.setVisibility(View.INVISIBLE);
			} else {
				// hidden(false): View出现，占用layout中的空间；
				view.setVisibility(View.VISIBLE);
			}

		} else {
			view.setVisibility(View.GONE);
		}
		// --------------------------------------------处理动画------------------------------------------------
		if (anim != null && anim.length() > 0) {
			LogUtil.d(TAG, "处理动画:" + anim.toString());
			DetailAnim.executer(anim, view, id);
		}
		// --------------------------------------------处理Action------------------------------------------------
		if (flag != 1 && flag != 2) {
			// Actions are bound only outside list and grid items, that is when flag is neither 1
			// nor 2.
			if (null != action && action.length() > 0) {
				BaseAction baseAction = new BaseAction(action);
				BaseActionHelper.applyAction(view, baseAction);
			}
		}

		// --------------------------------------------处理Container的背景图片------------------------------------------------
		if (view instanceof RelativeLayout) {
			// For a RelativeLayout with an "image" value the decoded bitmap becomes the background
			// here. A backgroundColor without corners later replaces it through
			// setBackgroundColor, whereas the rounded cases add a child layer and keep the image.
			containerImage = containerJson.optString("image");
			if (null != containerImage && containerImage.length() > 0) {
				mBitmapArray = Base64.decode(containerImage.toString(), 0);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				mBitmap = BitmapFactory.decodeByteArray(mBitmapArray, 0, mBitmapArray.length, opt);
				if (mBitmap != null) {
					int height = mBitmap.getHeight();
					int width = mBitmap.getWidth();
					// 缩放
					mNewBitmap = Bitmap.createScaledBitmap(mBitmap, StaticParams.screen_width * width / 1280,
							StaticParams.screen_height * height / 720, true);
					// cornerRadius is already in screen pixels here; the bitmap is copied as a
					// mutable ARGB_8888 bitmap before DisplayUtil rounds it.
					if (cornerRadius != 0) {
						mNewBitmap = DisplayUtil.getRoundRectBitmap(mNewBitmap.copy(Bitmap.Config.ARGB_8888, true),
								cornerRadius);
					}
					Drawable drawable = new BitmapDrawable(mNewBitmap);
					if (Build.VERSION.SDK_INT >= 16) {
						view.setBackground(drawable);
					} else {
						view.setBackgroundDrawable(drawable);
					}
				} else {
					LogUtil.d(TAG, "bimap 为空");
				}
			}
		}
		// setSize reads itemFlag, so it must be stored before that call; it is cleared again at
		// the end of this method.
		this.itemFlag = flag;
		// --------------------------------------------设置大小------------------------------------------------
		setSize(view);
		// -------------------------------------------处理backgroundColor和透明度、圆角的显示------------------------------------------------------------------------------------------------------------
		if (null == backgroundColor || "".equals(backgroundColor)) {

			// With no colour but a positive radius, a RelativeLayout gets a new child of the
			// calculated size carrying a stroked rounded outline, while other views take the
			// outline as their own background. Paint.setAlpha changes only the alpha byte, so with
			// alpha 0.5 the transparent colour becomes black at alpha 127.
			if (cornerRadius > 0 && !"".equals(cornerRadius)) {
				/**
				 * 无背景色，有圆角
				 */
				RelativeLayout loginForm = new RelativeLayout(context);
				RelativeLayout.LayoutParams loginFormLayout = new RelativeLayout.LayoutParams(size_width_calculate,
						size_height_calculate);
				loginForm.setLayoutParams(loginFormLayout);
				float[] outerR = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius,
						cornerRadius, cornerRadius, cornerRadius };
				RoundRectShape rr = new RoundRectShape(outerR, null, null);
				ShapeDrawable myShapeDrawable = new ShapeDrawable(rr);
				myShapeDrawable.getPaint().setColor(Color.TRANSPARENT);// 内部色彩为透明
				if (alpha > 0 && !"".equals(alpha)) {
					myShapeDrawable.getPaint().setAlpha((int) (alpha * 255));
				}
				myShapeDrawable.getPaint().setStyle(Paint.Style.STROKE);// 边框style
				if (view instanceof RelativeLayout) {
					loginForm.setBackgroundDrawable(myShapeDrawable);
					ViewGroup viewGroup = (ViewGroup) view;
					viewGroup.addView(loginForm);
				} else {
					view.setBackgroundDrawable(myShapeDrawable);
				}
			} else if (alpha > 0 && !"".equals(alpha)) {
				/**
				 * 无背景色,无圆角 透明度大于0
				 */
				LogUtil.d(TAG, "无背景颜色和圆角,透明度>0,设置透明度:" + alpha);
				view.setAlpha((float) alpha);
			} else {
				/**
				 * 无背景色,无圆角,透明度不大于0
				 */
				LogUtil.d(TAG, "无背景颜色和圆角,设置透明度为0:" + alpha);
				// Alpha 0, which is what a missing alpha key gives, makes the whole view and its
				// children fully transparent.
				view.setAlpha((float) alpha);
			}
		} else {
			// A negative radius passes this test but not the inner one, so no background colour is
			// set at all.
			if (cornerRadius != 0 && !"".equals(cornerRadius)) {
				if (cornerRadius > 0 && !"".equals(cornerRadius)) {
					// 设置圆角
					/**
					 * 有背景色 有圆角 有透明度
					 */
					RelativeLayout loginForm = new RelativeLayout(context);
					RelativeLayout.LayoutParams loginFormLayout = new RelativeLayout.LayoutParams(
							size_width_calculate, size_height_calculate);
					loginForm.setLayoutParams(loginFormLayout);
					float[] outerR = new float[] { cornerRadius, cornerRadius, cornerRadius, cornerRadius,
							cornerRadius, cornerRadius, cornerRadius, cornerRadius };
					RoundRectShape rr = new RoundRectShape(outerR, null, null);
					// 创建ShapeDrawable
					ShapeDrawable myShapeDrawable = new ShapeDrawable(rr);
					// Color.parseColor throws IllegalArgumentException on a value it cannot read;
					// a positive alpha then replaces the colour's own alpha byte.
					myShapeDrawable.getPaint().setColor(Color.parseColor(backgroundColor));
					if (alpha > 0 && !"".equals(alpha)) {
						myShapeDrawable.getPaint().setAlpha((int) (alpha * 255));
					}
					myShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
					if (view instanceof RelativeLayout) {
						loginForm.setBackgroundDrawable(myShapeDrawable);
						ViewGroup viewGroup = (ViewGroup) view;
						viewGroup.addView(loginForm);
					} else {
						view.setBackgroundDrawable(myShapeDrawable);
					}
				}

			} else {
				/**
				 * 有背景色,无圆角
				 */
				if (view instanceof RelativeLayout) {
					// 设置背景颜色
					String colorData = backgroundColor.substring(1);
					// The two-digit hex alpha is put in front of the colour, which therefore must
					// be in #RRGGBB form. Example: alpha 0.5 gives (int) 127.5 = 127, hex 7f, so
					// #ff0000 becomes #7fff0000.
					if (!"".equals(alpha) && alpha > 0) {
						// 透明度按两位十六进制拼接到颜色前
						String alphaData = String.format("%02x", (int) (alpha * 255));
						LogUtil.d(TAG, "colorData:" + colorData + "-alphaData:" + alpha + "--" + alphaData);
						String rative = "#" + alphaData + colorData;
						LogUtil.d(TAG, "rative 为:" + rative);
						view.setBackgroundColor(Color.parseColor(rative));
					} else {
						view.setBackgroundColor(Color.parseColor(backgroundColor));
					}
				} else {
					// 设置背景颜色
					view.setBackgroundColor(Color.parseColor(backgroundColor));
					LogUtil.d(TAG, "设置背景" + backgroundColor);
					// Views other than containers keep an opaque colour and fade through
					// View.setAlpha, which also fades their text and content.
					if (alpha > 0 && !"".equals(alpha)) {
						view.setAlpha((float) alpha);
					}
				}
			}
		}
		// --------------------------------------------处理对齐方式------------------------------------------------
		if (viewFlag == 0) {
			// Alignment rules go onto the layoutParams created in setSize; for list items viewFlag
			// is 1 and this is skipped, because their params are AbsListView params. Other align
			// values, including 0 for a missing key, add no rule.
			LogUtil.d(TAG, "align:" + align);
			if (align == 2) {
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			} else if (align == 1) {
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			} else if (align == 3) {
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			} else if (align == 4) {
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			}
		}
		// 重置标识位
		this.itemFlag = 0;
		// Both flags go back to 0 so the next call starts in the ordinary mode.
		viewFlag = 0;
	}

	/**
	 * 作为一个辅助的方法来设置view对象的大小
	 * 
	 * @param view
	 */
	private void setSize(View view) {
		// 1:listview,2:gridView
		if (itemFlag != 1 && itemFlag != 2) {
			// 设置layout的大小
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			if (layoutParams != null) {
				// Size comes from the calculated values, so an element without a positive width
				// and height gets 0x0 params on a fresh entity.
				layoutParams.height = size_height_calculate;
				layoutParams.width = size_width_calculate;
				// Margins scale like the size. Example: x 640 on a 1920-wide screen gives a left
				// margin of 960.
				layoutParams.leftMargin = position_x * StaticParams.screen_width / 1280;// 设置view的左坐标位置（相对于容器）
				layoutParams.topMargin = position_y * StaticParams.screen_height / 720;// 设置view的上坐标位置（相对于容器）
				LogUtil.d(TAG, "设置相对位置:左:" + position_x * StaticParams.screen_width / 1280 + "--上:" + position_y
						* StaticParams.screen_height / 720);
				// 改变布局
				view.setLayoutParams(layoutParams);
			} else {
				LogUtil.d(TAG, "params为空");
			}
		} else {
			// 如果依附与listview或者GridView进行大小设置
			AbsListView.LayoutParams params_abslist = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);
			// List and grid items use AbsListView params without margins; viewFlag 1 tells
			// setProperties to skip alignment.
			params_abslist.height = size_height_calculate;
			params_abslist.width = size_width_calculate;
			view.setLayoutParams(params_abslist);
			viewFlag = 1;
		}

	}

	/**
	 * Clears the bitmap references only when mBitmap is set, dropping mNewBitmap with it, and then
	 * requests a garbage collection.
	 */
	public void deinit() {
		if (null != mBitmap) {
			mBitmap.isRecycled();
			mBitmap = null;
			if (null != mNewBitmap) {
				mNewBitmap.isRecycled();
				mNewBitmap = null;
			}
			System.gc();
		}
	}
}
