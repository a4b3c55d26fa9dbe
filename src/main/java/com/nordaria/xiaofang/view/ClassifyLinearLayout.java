/*
 * A card-like LinearLayout that inflates a merged layout holding a category name and a question
 * count, with setters for both texts. On every draw it strokes a rounded border over its children,
 * in a color taken from CacheUtil.getRandomColor().
 */
package com.nordaria.xiaofang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.util.CacheUtil;

import java.util.Random;

public class ClassifyLinearLayout extends LinearLayout{
	/**
	 * A single Paint is kept and reconfigured in myCanvasDraw on each draw, so drawing allocates
	 * no new Paint.
	 */
	private Paint paint=new Paint();
	private TextView tv_classify,tv_num_ques;
	public void setText_classify(String title) {
		tv_classify.setText(title);
	}
	public void setText_num_ques(String title) {
		tv_num_ques.setText(title);
	}
	
	private Color paintColor;
    
    public ClassifyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.item_classify_exam_item_merge,this,true);
        tv_classify = (TextView) view.findViewById(R.id.tv_classify_name);
        tv_num_ques = (TextView) view.findViewById(R.id.tv_classify_questions_num);
    }
    
    @Override 
    protected void dispatchDraw(Canvas canvas) { 
    	// The border is drawn after super.dispatchDraw, so it sits on top of the children.
    	super.dispatchDraw(canvas);
    	myCanvasDraw(paint,canvas);
    }
    
	private void myCanvasDraw(Paint paint,Canvas canvas){
		// 设置画笔颜色
		paint.setColor(CacheUtil.getRandomColor());
		paint.setAntiAlias(true);// 设置画笔抗锯齿
		paint.setStrokeWidth(3.00f);
		paint.setStyle(Paint.Style.STROKE);//只描边
		// The rectangle is inset 1 px at left and top and 2 px at right and bottom to keep the 3
		// px stroke near the view edges; the corner radii are 20 by 15.
		canvas.drawRoundRect(new RectF(1.00f, 1.00f,getWidth()-2,getHeight()-2), 20, 15, paint);
	}
	
    public static int getRandColorCode(){
        Random random = new Random();
        
        // nextInt(150) % 101 folds 0..149 into 0..100, so red and green land in 50..150; e.g. a
        // draw of 120 gives 19, then 69.
        int r=(random.nextInt(150) % 101)+50;
        int g=(random.nextInt(150) % 101)+50;
        int b=(random.nextInt(256) % 207)+50;
        
         return Color.rgb(r, g, b);
    }
}
