/*
 * Draws the scanner overlay above the camera preview, reading the framing rectangle from
 * CameraManager on every draw. A translucent mask surrounds the frame, an optional centre bitmap
 * is stretched to fill it, and a scan-line bitmap moves down the frame on a 15 ms redraw loop.
 * Once drawResultBitmap supplies a bitmap, that bitmap is shown and the loop stops until
 * drawViewfinder clears it.
 */
package com.iflytek.utils.zxing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.google.zxing.ResultPoint;
import com.iflytek.utils.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.HashSet;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the scanning line
 * animation.
 * 
 */
public final class ViewfinderView extends View {

	private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192,
			128, 64 };
    private static final long ANIMATION_DELAY = 15L;
    private static final int OPAQUE = 0xFF;

    private static final int RECT_PADDING = 20;

    /**
     * Step unit for the scan line; onDraw advances the line by 0.4 of it, 8 pixels per frame.
     */
    private final int        FREE_SCANNING_LING = 20;
    private final int        maskColor;
    
    /* 扫描线条**/
    private  Bitmap mScanningLine;
    private  float  mScanningLeft;

    /**扫描框中心图标**/
    private Bitmap   centerRectBitmap;
    private Paint    mCenterPaint;


	/**画笔**/
    private Paint paint;

    /** 获取扫描结果位图*/
    private Bitmap resultBitmap;
    private int scannerAlpha;
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossibleResultPoints;
    private boolean isFrame;
    
    /**
     * The value -1 marks that no draw has yet found a frame; onDraw uses it to build the mask
     * rectangles once.
     */
    private float mScanningY = -1;

    /**
     * Mask pieces above, below, left and right of the frame, each reaching RECT_PADDING pixels
     * into it.
     */
    private Rect     mRect1;
    private Rect     mRect2;
    private Rect     mRect3;
    private Rect     mRect4;
    
    private ViewFinderListener mViewFinderListener;

    public interface ViewFinderListener {
    	public void frame(Rect rect);
    }
    
    // This constructor is used when the class is built from an xml resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
     
        paint = new Paint();
        getResources();
        // Black at alpha 0xB3, giving a dark translucent mask.
        maskColor = Color.parseColor("#B3000000");
        scannerAlpha = 0;
        possibleResultPoints = new HashSet<ResultPoint>(5);

        paint = new Paint();
        paint.setColor(maskColor);
        
        mCenterPaint = new Paint();
    }
    
    /**
     * onDraw may replace this bitmap with a scaled copy and recycle it, so the caller should not
     * reuse it.
     */
    public void setCenterRectBitmap(Bitmap bm) {
    	centerRectBitmap = bm;
    	invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        
        Rect frame = CameraManager.get().getFramingRect();
        // Nothing is drawn and no redraw is scheduled until the camera provides a framing
        // rectangle.
        if (frame == null) {
            return;
        }

        // 添加扫描中央图标
        if (centerRectBitmap != null) {
        	float right = frame.right - frame.left;
        	float bottom = frame.bottom - frame.top;
        	// Scaling runs once, because later draws find the copy already matching the frame; a
        	// 200x200 bitmap in a 500x400 frame gets factors 2.5 and 2.
        	if (centerRectBitmap.getHeight() != bottom || centerRectBitmap.getWidth() != right) {
        		/** 缩放图片 **/
                Matrix matrix = new Matrix();
                matrix.postScale(right / centerRectBitmap.getWidth(), bottom / centerRectBitmap.getHeight());
        		
        		Bitmap bm = centerRectBitmap;
        		centerRectBitmap = Bitmap.createBitmap(centerRectBitmap, 0, 0,
        				centerRectBitmap.getWidth(), centerRectBitmap.getHeight(), matrix, true);
        		bm.recycle();
        	}
        }
        
        if (mViewFinderListener != null)  {
        	// The listener receives the frame only on the first draw after it is set, since
        	// nothing in this class clears isFrame.
        	if (!isFrame) {
        		mViewFinderListener.frame(frame);
        		isFrame = true;
        	}
        }
        
        // These rectangles use the canvas and frame size of this first draw and are not rebuilt
        // later. With frame top 100 and bottom 500, the top mask spans y 0 to 120 and the bottom
        // mask starts at 480.
        if (mScanningY == -1) {
            mScanningY = frame.top;
            
            int cw = canvas.getWidth();
            int ch = canvas.getHeight();

            mRect1 = new Rect(0, 0, cw, frame.top + RECT_PADDING);
            mRect2 = new Rect(0, frame.bottom - RECT_PADDING, cw, ch);

            mRect3 = new Rect(0, frame.top + RECT_PADDING, frame.left + RECT_PADDING, frame.bottom
                    - RECT_PADDING);
            mRect4 = new Rect(frame.right - RECT_PADDING, frame.top + RECT_PADDING, cw,
                    frame.bottom - RECT_PADDING);
        }

        canvas.drawRect(mRect1, paint);
        canvas.drawRect(mRect2, paint);
        canvas.drawRect(mRect3, paint);
        canvas.drawRect(mRect4, paint);
        
        //画中心图标背景
        if (centerRectBitmap != null) {
        	canvas.drawBitmap(centerRectBitmap, frame.left, frame.top, mCenterPaint);
        }
        

        // While a result bitmap is set, no further redraw is posted, so the scan-line animation
        // halts.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
        	//画扫描线
            if (mScanningLine != null) {
                canvas.drawBitmap(mScanningLine, mScanningLeft, mScanningY, paint);
                mScanningY += FREE_SCANNING_LING * 0.4f;
                // Wraps to the top before the padded bottom; for a frame from 100 to 500 the line
                // steps 100, 108, and so on, resetting once past 460.
                if (mScanningY > frame.bottom - 2 * RECT_PADDING) {
                    mScanningY = frame.top;
                }
            }
            // Schedules the next frame about 15 ms later, which drives the animation.
            postInvalidateDelayed(ANIMATION_DELAY);
        }
        	
    }

    /**
     * Clears the result so the next draw shows the scan line again and restarts the redraw loop.
     */
    public void drawViewfinder() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * 获取扫描结果
     * 
     * @param barcode
     */
    public void drawResultBitmap(Bitmap barcode) {
        resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
    }
    
    /**
     * 设置扫描线
     * @param context activity
     * @param scanLine 扫描线
     */
    public void setScanningLine(Context context, final int width, Bitmap scanLine){
        final float density = context.getResources().getDisplayMetrics().density;
        WindowManager wm = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        // Centres the line horizontally: with a 1080-pixel display, width 600 and density 2, the
        // line is 560 wide and starts at x 260.
        mScanningLeft = (wm.getDefaultDisplay().getWidth() - (width - RECT_PADDING * density)) / 2;
        
        // One factor for both axes keeps the aspect ratio; a 280-pixel source scaled to 560 gives
        // 2.
        final float scale = (width - RECT_PADDING * density) / scanLine.getWidth();
        /** 缩放图片 **/
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        
        mScanningLine = Bitmap.createBitmap(scanLine, 0, 0,
        		scanLine.getWidth(), scanLine.getHeight(), matrix, false);
        // The passed bitmap is recycled after copying, so the caller must not draw it again.
        scanLine.recycle();
    }
    
    public void setListener(ViewFinderListener listener) {
    	mViewFinderListener = listener;
    }
}
