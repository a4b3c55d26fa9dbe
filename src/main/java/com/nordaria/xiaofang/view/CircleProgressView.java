/*
 * Draws a ring sized to the shorter side of the view: a full background circle, a foreground arc
 * covering progress percent of it from the top, and the value with a percent sign in the middle.
 * setProgress stores the value and calls invalidate so that onDraw runs again.
 */
package com.nordaria.xiaofang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.nordaria.xiaofang.R;

/**
 * 错误率圆环：按百分比画弧，中间写数字
 */
public class CircleProgressView extends View {
	private double progress;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(double progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float stroke = size / 10;
		// Insetting the oval by half the stroke keeps the thick line inside the view; e.g. size
		// 200 gives stroke 20 and an oval from 10 to 190.
		oval.set(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(getResources().getColor(R.color.staticstisc_bg));
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(getResources().getColor(R.color.app_theme_color_s));
		// -90 degrees starts the arc at twelve o'clock and the sweep runs clockwise; progress 25
		// sweeps 90 degrees.
		canvas.drawArc(oval, -90, (float) (360 * progress / 100), false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(size / 5);
		paint.setTextAlign(Paint.Align.CENTER);
		// Offsetting by half of descent plus ascent puts the text's vertical middle on the centre;
		// the double prints with a decimal, e.g. "25.0%".
		canvas.drawText(progress + "%", size / 2, size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
