/*
 * Draws a row of thirteen rounded bars and, while rolling, a taller three-bar highlight that a
 * runnable on a Handler slides back and forth every 120 ms. startRolling posts the runnable, which
 * moves baseStep one step and invalidates the view. onDraw recomputes the bar geometry from the
 * current view size on every frame. stopRolling cancels the runnable and sets baseStep to -1, so
 * no highlight is drawn.
 */
package com.iflytek.tvgamesdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

public class IflyRollingView extends View {

	/**
	 * When true the highlight moves left; it is flipped at the two ends of the 0..10 range.
	 */
	private boolean isReverse;
	// 控制开关
	private boolean rollingStart;
	/**
	 * Index of the last bar: onDraw draws StepCount + 1 = 13 bars, and at baseStep 10 the
	 * highlight's third bar lands on index 12.
	 */
	private static final int StepCount = 12;
	// 滑动颜色块到的位置
	private int baseStep;
	// 绘图矩阵
	private RectF baseRectF;
	// 画笔
	private Paint paint;
	private int height, width;
	// 条形的宽度
	private float lineWidth;
	// 间隔大小
	private float divideWidth;
	// 定时移动高亮块
	private Runnable rollingRunnable = new Runnable() {
		public void run() {
			// From -1 the first run moves to 0, then up to 10 and back down to 0; flipping
			// direction before stepping keeps the three-bar window inside the thirteen bars.
			if (rollingStart) {
				if (baseStep >= 10) {
					isReverse = true;
				} else if (baseStep <= 0) {
					isReverse = false;
				}
				if (isReverse) {
					baseStep--;
				} else {
					baseStep++;
				}
				invalidate();
				handler.postDelayed(this, 120);
			}
		}
	};
	private Handler handler;
	private Context context;

	public IflyRollingView(Context context) {
		super(context);
		rollingStart = false;
		baseStep = -1;
		baseRectF = new RectF();
		this.context = context;
		isReverse = false;
		init();
	}

	public IflyRollingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rollingStart = false;
		baseStep = -1;
		baseRectF = new RectF();
		this.context = context;
		isReverse = false;
		init();
	}

	public IflyRollingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rollingStart = false;
		baseStep = -1;
		baseRectF = new RectF();
		this.context = context;
		isReverse = false;
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.RED);
		// 否则onDraw方法不会执行
		setWillNotDraw(false);
	}

	private void calcParam() {
		// Thirteen bars and twelve gaps of 1.5 line widths take 31 line widths, which fits inside
		// 31.5; e.g. width 315 gives bars 10 wide and gaps 15, with the last bar ending at 310.
		lineWidth = (float) width / 31.5f;
		divideWidth = lineWidth * 1.5f;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void startRolling() {
		// A Handler is created only when none was set, so setHandler must be called before this to
		// take effect.
		if (rollingStart == false) {
			if (handler == null) {
				handler = new Handler();
			}
			rollingStart = true;
			handler.postDelayed(rollingRunnable, 0);
		}
	}

	public void stopRolling() {
		rollingStart = false;
		if (handler != null) {
			handler.removeCallbacks(rollingRunnable);
		}
		baseStep = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		width = getWidth();
		height = getHeight();
		// 先把背景填充
		paint.setColor(Color.TRANSPARENT);
		canvas.drawRect(0, 0, width, height, paint);

		// 计算参数
		calcParam();

		paint.setColor(Color.parseColor("#bfffca"));
		for (int i = 0; i < StepCount + 1; i++) {
			baseRectF.top = height * 1.0f / 4;
			baseRectF.left = i * (divideWidth + lineWidth);
			baseRectF.bottom = height * 3.0f / 4;
			baseRectF.right = baseRectF.left + lineWidth;
			canvas.drawRoundRect(baseRectF, lineWidth / 2, lineWidth / 2, paint);
		}
		if (baseStep >= 0) {
			for (int i = 0; i < 3; i++) {
				baseRectF.top = i == 1 ? 0 : height * 1.0f / 8;
				// The middle bar spans the full height and the outer two stop one eighth from each
				// edge, drawn in the base color over the quarter-height base bars.
				baseRectF.left = (baseStep + i) * (divideWidth + lineWidth);
				baseRectF.bottom = i == 1 ? height : height - height / 8.0f;
				baseRectF.right = baseRectF.left + lineWidth;
				canvas.drawRoundRect(baseRectF, lineWidth / 2, lineWidth / 2, paint);
			}
		}
	}
}
