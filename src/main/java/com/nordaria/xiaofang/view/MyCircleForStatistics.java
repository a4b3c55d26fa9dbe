/*
 * Draws the ring on the statistics screen: a full background circle and an arc whose sweep in
 * degrees is the progress field. dodo converts a percentage into degrees and has ObjectAnimator
 * drive the "progress" property by calling setProgress, which invalidates the view. onDraw
 * recomputes the paints, centre and radius from the measured size on every pass.
 */
package com.nordaria.xiaofang.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.nordaria.xiaofang.R;

/**
 * 统计分析界面中的圆弧
 * 
 *
 */
public class MyCircleForStatistics  extends View{

	private Paint paint;
	private float centre_x;
	private float radius;
	private Paint roundPaint;
	private int roundColor;
	private float roundWidth;
	private float centre_y;
	RectF oval;
	protected float progress;
	Scroller scroller;
	public static final String PROGRESS_PROPERTY = "progress";
	
	public MyCircleForStatistics(Context context) {
		this(context,null);
	}

	public MyCircleForStatistics(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public MyCircleForStatistics(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context,attrs,defStyleAttr);
	} 
	
	
	private void initContact()
	{
		//设置外圆环的颜色
		roundColor =  getResources().getColor(R.color.staticstisc_bg);
		//设置外圆环的宽度
		roundWidth = 20;
		centre_x = getMeasuredWidth() / 2;
		centre_y = getMeasuredHeight() / 2;
		// The radius follows the width only, less half the 20px stroke: width 300 gives centre 150
		// and radius 140, so the stroke's outer edge sits at 150.
		radius = centre_x - roundWidth / 2;
		
		roundPaint = new Paint();
		roundPaint.setStyle(Paint.Style.STROKE);
		roundPaint.setStrokeWidth(roundWidth);
		roundPaint.setAntiAlias(true);
		roundPaint.setStrokeCap(Paint.Cap.ROUND);
		// The sweep gradient runs from the background start colour to the theme colour around the
		// centre, rotated 90 degrees by the matrix.
		int gradientColorArray[] =  new int[]{getResources().getColor(R.color.staticstisc_bg_start),getResources().getColor(R.color.app_theme_color_s)};
		SweepGradient sweepGradient =new SweepGradient(centre_x,centre_x,gradientColorArray,null);
		Matrix matrix = new Matrix();
		matrix.setRotate(90,centre_x,centre_x);
		sweepGradient.setLocalMatrix(matrix); 
    	roundPaint.setShader(sweepGradient);
    	paint = new Paint();
		oval = new RectF();
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
		oval.set(centre_x-radius, centre_y-radius,
				centre_x+  radius, centre_y+ radius);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		initContact();
		canvas.drawCircle(centre_x, centre_y, radius, paint);
		// The sweep begins at 100 degrees clockwise from three o'clock; a progress of 360 closes
		// the ring.
		canvas.drawArc(oval, 100, progress, false, roundPaint);
	} 
	
	public float getProgress(){
		return this.progress;
	}

	public void setProgress(float progress)
	{
		this.progress = progress;
		invalidate();
	}
	
	public void dodo(float progress)
	{
		// A percentage is expected: 40 maps to 144 degrees. The animation always runs from 0 to
		// that value over 1500 ms, whatever the current progress is.
		this.progress = 360*progress/100;
		ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(MyCircleForStatistics.this, PROGRESS_PROPERTY,0,this.progress);
		progressAnimation.setDuration(1500);
		progressAnimation.setInterpolator(new LinearInterpolator());
		progressAnimation.start();
	}
}
