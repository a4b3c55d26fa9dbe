/*
 * Draws a circular progress ring for the simulated-exam page: a full circle in the background
 * colour and, over it, an arc whose sweep in degrees is the progress field. dodo turns a
 * percentage into degrees and animates progress from 0 to that value through ObjectAnimator, which
 * calls setProgress on each frame. setProgress invalidates the view, and onDraw rebuilds the
 * paints and geometry from the measured size before drawing.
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
 * 模拟考试页面的圆形进度条 
 *
 */
public class MyCircle  extends View{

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
	

	public MyCircle(Context context) {
		this(context,null);
	}

	public MyCircle(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}

	public MyCircle(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context,attrs,defStyleAttr);
	} 
	
	
	private void initContact(){
		//设置外圆环的颜色
		roundColor = getResources().getColor(R.color.staticstisc_bg_start);
		//设置外圆环的宽度
		roundWidth = 40;
		centre_x = getMeasuredWidth()/2;
		centre_y = getMeasuredHeight()/2;
		// The radius comes from the width alone, pulled in by half the stroke so the 40px stroke
		// stays inside the view: width 400 gives centre 200 and radius 180, and the stroke's outer
		// edge then reaches 200.
		radius = centre_x-roundWidth / 2;
		
		roundPaint = new Paint();
		roundPaint.setStyle(Paint.Style.STROKE);
		roundPaint.setStrokeWidth(roundWidth);
		roundPaint.setAntiAlias(true);
		roundPaint.setStrokeCap(Paint.Cap.ROUND);
		// Both gradient stops use the same colour, so the arc paints as one solid colour.
		int gradientColorArray[] =  new int[]{getResources().getColor(R.color.app_theme_color_s),getResources().getColor(R.color.app_theme_color_s)};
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
		// The arc starts at 100 degrees, measured clockwise from three o'clock, and sweeps
		// progress degrees.
		canvas.drawArc(oval, 100, progress, false, roundPaint);
	} 
	
	public float getProgress(){
		return this.progress;
	}

	public void setProgress(float progress){
		this.progress = progress;
		invalidate();
	}
	
	public void dodo(float progress){
		// The argument is a percentage: 75 becomes 360*75/100 = 270 degrees, which is then
		// animated linearly from 0 over 1500 ms.
		this.progress = 360*progress/100;
		ObjectAnimator progressAnimation = ObjectAnimator.ofFloat(MyCircle.this,
			PROGRESS_PROPERTY,0,this.progress);
		progressAnimation.setDuration(1500);
		progressAnimation.setInterpolator(new LinearInterpolator());
		progressAnimation.start();
	}
}
