/*
 * Extends the base element with button text, text colour, size and alignment plus two image
 * sources, and applies them to a Button. setProperties first runs the base setup, so cornerRadius
 * is already scaled and size, visibility and actions are set, then casts the view to Button and
 * styles its text. An image containing "sdk" is fetched with AsyncImageLoader; any other image is
 * shown from ImagePoolFactory's cache if present and also loaded by an AssetImageLoaderTask on the
 * shared thread pool. backgroundImage loads separately, so the callback finishing last decides the
 * background. Only setProperties(View) is overridden, so a call with a flag gets just the base
 * behaviour.
 */
package com.lanveria.model.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.lanveria.constant.StaticParams;
import com.lanveria.netwrok.AsyncImageLoader;
import com.lanveria.netwrok.factory.ImagePoolFactory;
import com.lanveria.netwrok.factory.ThreadPoolFactory;
import com.lanveria.netwrok.task.AssetImageLoaderTask;
import com.lanveria.presenter.callback.DrawableCallBack;
import com.lanveria.sdkutil.DisplayUtil;
import com.lanveria.sdkutil.LogUtil;

import org.json.JSONObject;

/**
 * 按钮entity对象
 * 
 * 
 */
public class ButtonEntity extends BaseViewEntity {

	/**
	 * Either a path containing "sdk", which is prefixed with StaticParams.Center_Image_Address and
	 * loaded through AsyncImageLoader, or a name handed to AssetImageLoaderTask.
	 */
	public String image;
	public String textColor;
	public String title;
	public String backgroundImage;
	public int textSize;
	public int textAligment;
	private Context mContext;
	/**
	 * These fields are separate from the private bitmaps of BaseViewEntity; the image callbacks
	 * write them and this class's deinit clears them.
	 */
	private Bitmap mBitmap;
	private Bitmap mNewBitmap;
	private final String TAG = "ButtonEntity";

	public ButtonEntity(Context context) {
		super(context);
		mContext = context;

	}

	/**
	 * 按钮属性描述的解析
	 * 
	 * @param obj
	 *            按钮json对象值
	 */
	@Override
	public void parseProperties(JSONObject obj, boolean isKeepImageCache) {
		// 获取基本属性信息，保存到baseEntity对象，方便获取属性
		super.parseProperties(obj, isKeepImageCache);

		// --------------------------------------------属性信息------------------------------------------------
		image = obj.optString("image");
		textColor = obj.optString("textColor");
		title = obj.optString("title");
		backgroundImage = obj.optString("backgroundImage");
		textSize = obj.optInt("textSize");
		textAligment = obj.optInt("textAlignment");
	}

	/**
	 * 动态设定按钮属性，在描述属性集合进行处理
	 * 
	 * @param view
	 *            view对象
	 */
	@Override
	@SuppressLint("NewApi")
	public void setProperties(View view) {
		// 设置父类属性
		super.setProperties(view);
		// 强转向下子类对象
		Button button = (Button) view;
		// --------------------------------------------设置padding------------------------------------------------
		button.setPadding(0, 0, 0, 0);
		// --------------------------------------------设置字体颜色------------------------------------------------
		if (null != textColor && !"".equals(textColor)) {
			// Color.parseColor throws IllegalArgumentException for a colour string it cannot read.
			button.setTextColor(Color.parseColor(textColor));
		}
		// -------------------------------------------设置字体大小------------------------------------------------
		if (textSize != 0) {
			button.setTextSize(DisplayUtil.adaptTextSize(mContext, textSize));
		}
		// --------------------------------------------设置字体内容------------------------------------------------
		button.setText(title);
		// --------------------------------------------设置Button的对其方式------------------------------------------------
		button.setGravity(Gravity.CENTER);// 按钮是居中样式
		// setTextAlignment exists from API 17; below that only the centre gravity set above
		// applies.
		if (Build.VERSION.SDK_INT >= 17) {
			// 标识Text Align的值，1:左对齐，2：居中，3：右对齐，其他值居中
			if (textAligment == 1) {
				button.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);// 开头对齐
			} else if (textAligment == 2) {
				button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);// 居中
			} else if (textAligment == 3) {
				button.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);// 结尾对齐
			} else {
				button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);// 居中
			}
		}
		// --------------------------------------------设置背景------------------------------------------------
		if (null != image && image.length() > 0) {
			// The prefix is written into the field itself, so image holds the full address
			// afterwards.
			if (image.contains("sdk")) {
				if (StaticParams.Center_Image_Address != null) {
					image = StaticParams.Center_Image_Address + image;
					LogUtil.d(TAG, "Button访问地址为:" + image.toString());
				}
				AsyncImageLoader loader2 = new AsyncImageLoader();
				// This load always passes true for caching, unlike the backgroundImage load, which
				// passes isKeepImageCache.
				loader2.loadDrawable(image, true, new DrawableCallBack() {

					@Override
					public void loadedSuccess(Drawable imageDrawable) {
						if (imageDrawable != null) {
							// The drawable is cast to BitmapDrawable and scaled from the 1280x720
							// grid, for example a 200x100 image becomes 300x150 on a 1920x1080
							// screen.
							mBitmap = ((BitmapDrawable) imageDrawable).getBitmap();
							if (mBitmap != null) {
								int height = mBitmap.getHeight();
								int width = mBitmap.getWidth();
								// 缩放
								mNewBitmap = Bitmap.createScaledBitmap(mBitmap, StaticParams.screen_width * width
										/ 1280, StaticParams.screen_height * height / 720, true);
								// cornerRadius was already converted to screen pixels by the base
								// setProperties; the copy here is a mutable ARGB_4444 bitmap.
								if (cornerRadius != 0) {
									mNewBitmap = DisplayUtil.getRoundRectBitmap(
											mNewBitmap.copy(Bitmap.Config.ARGB_4444, true), cornerRadius);
								}
								Drawable drawable = new BitmapDrawable(mNewBitmap);
								if (Build.VERSION.SDK_INT >= 16) {
									button.setBackground(drawable);
								} else {
									button.setBackgroundDrawable(drawable);
								}
							}
						} else {
							// A null drawable and a failed load both fall back to the
							// StaticParams.Base64_ErrorImage data through DisplayUtil.parseBase64.
							DisplayUtil.parseBase64(button, 5, StaticParams.Base64_ErrorImage);
						}

					}

					@Override
					public void loadedFailed(String result) {
						LogUtil.d(TAG, "load imageView failed");
						DisplayUtil.parseBase64(button, 5, StaticParams.Base64_ErrorImage);
					}
				});

			} else {
				// A cached drawable is applied at once, but the asset task below still runs, and
				// its result replaces the cached one when it succeeds.
				if (ImagePoolFactory.getInstance().getView(image) != null) {
					LogUtil.d(TAG, "hashMap中缓存有背景图片对象");
					Drawable drawable = ImagePoolFactory.getInstance().getView(image);
					if (drawable != null) {
						LogUtil.d(TAG, "hashMap缓存返回对象:" + image);
						if (Build.VERSION.SDK_INT >= 16) {
							button.setBackground(drawable);
						} else {
							button.setBackgroundDrawable(drawable);
						}
					}
				}
				AssetImageLoaderTask imageLoaderTask = null;
				// 设置背景，如存在圆角指定圆角
				if (this.cornerRadius != 0) {
					imageLoaderTask = new AssetImageLoaderTask(mContext, image, this.cornerRadius, isKeepImageCache,
							new DrawableCallBack() {
								@Override
								public void loadedSuccess(Drawable drawable) {
									if (drawable != null) {
										if (Build.VERSION.SDK_INT >= 16) {
											button.setBackground(drawable);
										} else {
											button.setBackgroundDrawable(drawable);
										}
									}
								}

								@Override
								public void loadedFailed(String result) {
									// 异常情况时给个默认色值
									button.setBackgroundColor(0xffffffff);
								}
							});
				} else {
					imageLoaderTask = new AssetImageLoaderTask(mContext, image, isKeepImageCache, new DrawableCallBack() {
						@Override
						public void loadedSuccess(Drawable drawable) {
							if (drawable != null) {
								if (Build.VERSION.SDK_INT >= 16) {
									button.setBackground(drawable);
								} else {
									button.setBackgroundDrawable(drawable);
								}
							}
						}

						@Override
						public void loadedFailed(String result) {
							// 异常情况时给个默认色值
							button.setBackgroundColor(0xffffffff);
						}
					});
				}
				// 资源获取放入线程池进行
				ThreadPoolFactory.getThreadPool().execute(imageLoaderTask);
			}
		}
		// -----------------------------------------------------------------------------------------------------------------------------------
		if (null != backgroundImage && backgroundImage.length() > 0 && !"".equals(backgroundImage)) {
			// Runs after the image logic and in parallel with it, so whichever load completes
			// later sets the button background; this image is scaled but never rounded.
			AsyncImageLoader loader = new AsyncImageLoader();
			loader.loadDrawable(backgroundImage, isKeepImageCache, new DrawableCallBack() {

				@Override
				public void loadedSuccess(Drawable imageDrawable) {
					if (imageDrawable != null) {
						mBitmap = ((BitmapDrawable) imageDrawable).getBitmap();
						if (mBitmap != null) {
							int height = mBitmap.getHeight();
							int width = mBitmap.getWidth();
							LogUtil.d(TAG, "拉伸之后:--高:" + mBitmap.getHeight() * StaticParams.screen_height / 720 + "--宽:"
									+ mBitmap.getWidth() * StaticParams.screen_width / 1280);
							// 缩放
							mNewBitmap = Bitmap.createScaledBitmap(mBitmap, StaticParams.screen_width * width / 1280,
									StaticParams.screen_height * height / 720, true);
							Drawable drawable = new BitmapDrawable(mNewBitmap);
							if (Build.VERSION.SDK_INT >= 16) {
								button.setBackground(drawable);
							} else {
								button.setBackgroundDrawable(drawable);
							}
						}
					} else {
						DisplayUtil.parseBase64(button, 5, StaticParams.Base64_ErrorImage);
					}
				}

				@Override
				public void loadedFailed(String result) {
					LogUtil.d(TAG, "load imageView failed");
					DisplayUtil.parseBase64(button, 5, StaticParams.Base64_ErrorImage);
				}
			});
		}
	}

	@Override
	public void deinit() {
		// Also drops the context; as in the base class the bitmaps are cleared only when mBitmap
		// is set.
		mContext = null;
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
