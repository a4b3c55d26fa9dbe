/*
 * Shows a list of Banner images inside a FrameLayout inflated from R.layout.bannerimg.
 * setImageUris picks one of three states: with no banners only the default ImageView shows, one
 * banner is loaded into that view, and two or more fill a ViewPager with an endlessly repeating
 * adapter plus one indicator dot per banner. In the multi-banner state, mRunnable reposts itself
 * on mhandler every 2000 ms. When no page change has happened in that time, it bumps currentItem
 * and asks handler to move the pager. onPageSelected keeps currentItem, the dots and lastTime in
 * step, and owners call onDestroy to stop the repeating runnable.
 */
package com.nordaria.xiaofang.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.system.WebSchemeActivity;
import com.nordaria.xiaofang.bean.system.Banner;
import com.nordaria.xiaofang.util.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class BannerImg extends FrameLayout {
	private ArrayList<Banner> picUrlList;
	private ViewPager mViewPager;
	private LinearLayout mLinearLayout;
	private ImageView iv_default;//默认banner
	private int currentItem = 0;
	/**
	 * Drives the auto-scroll loop, and is bound to the looper of the thread that creates the view.
	 */
	private Handler mhandler = new Handler();// 轮播界面图片
	private ImageLoader imageLoader;
	/**
	 * mRunnable compares this with the clock, so a manual swipe postpones the next automatic move.
	 */
	private long lastTime;//最后一次切换页面的时间

  public BannerImg(Context context) {
      this(context,null);
  }

  public BannerImg(Context context, AttributeSet attrs){
      this(context,attrs,0);
  }

  public BannerImg(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      initUI(context);
      if (picUrlList!=null&&picUrlList.size()>0) {
    	  setImageUris(picUrlList);
      }
  }

  private void initUI(Context context) {
      // Inflating with attachToRoot set to true makes the layout's views children of this
      // FrameLayout, so the findViewById calls below find them.
      LayoutInflater.from(context).inflate(R.layout.bannerimg,this,true);
      mLinearLayout = (LinearLayout) findViewById(R.id.dotsImg);
      mViewPager = (ViewPager) findViewById(R.id.imagePager);
      iv_default = (ImageView)findViewById(R.id.iv_default);
      imageLoader=MyApplication.getImageLoader(context);
  }

  //设置图片Urls
  public void setImageUris(ArrayList<Banner> picUrlList) {
  	// Null or empty input falls through to the final else, which leaves only the default image
  	// showing.
  	if (picUrlList!=null&&picUrlList.size()>0) {
  		mViewPager.setVisibility(VISIBLE);
      	mLinearLayout.setVisibility(VISIBLE);
  		iv_default.setVisibility(GONE);
  	if (picUrlList!=null&&picUrlList.size()==1) {
  		mViewPager.setVisibility(GONE);
      	mLinearLayout.setVisibility(GONE);
  		iv_default.setVisibility(VISIBLE);
  		
  		// Declared final so that the click listener below can capture this banner.
  		final Banner banner=picUrlList.get(0);
  		imageLoader.displayImage(banner.getImages(), iv_default,MyApplication.options1);
  		iv_default.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A non-empty url wins; otherwise a non-empty content value is sent under the same
				// "url" extra. When both are null or empty, the click does nothing.
				if (banner.getUrl()!=null&&!"".equals(banner.getUrl())) {
				    Intent intent = new Intent(getContext(), WebSchemeActivity.class);  
				    intent.putExtra("url", banner.getUrl());  
	                getContext().startActivity(intent);
				}else if (banner.getContent()!=null&&!"".equals(banner.getContent())) {
					Intent intent = new Intent(getContext(), WebSchemeActivity.class);  
				    intent.putExtra("url", banner.getContent());  
	                getContext().startActivity(intent);
				}
			}
		});

  	} else {
  		 // Only this branch stores the list in the field, which the adapter, the page listener and
  		 // the dots all read.
  		 this.picUrlList = picUrlList;
         // Old dots are removed first, so repeated calls keep exactly one dot per banner.
         mLinearLayout.removeAllViews();
         for (int i =0; i< picUrlList.size();i++){
             ImageView viewDot = new ImageView(getContext());
             viewDot.setBackgroundResource(R.mipmap.dot_unselected);
             LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
             // Margins are in pixels: 20 on the right and 35 below each dot.
             params.setMargins(0, 0, 20, 35);
             viewDot.setLayoutParams(params);
             mLinearLayout.addView(viewDot);
         }
          // The adapter reports Integer.MAX_VALUE pages, and the pager is then placed at size*100
          // so that swiping backwards also works for a long way. With 3 banners it starts at page
          // 300, and 300 % 3 = 0 shows the first banner.
          mViewPager.setAdapter(new MyPagerAdapter());
          //跟viewPage做精细控制
          mViewPager.setOnPageChangeListener(new MyPageChangeListener());
          //循环播放
          mViewPager.setCurrentItem(picUrlList.size()*100);
          // The first automatic tick comes 2000 ms after this call, and mRunnable reschedules
          // itself from then on.
          mhandler.postDelayed(mRunnable, 2000);
          
  	}
  	}else {
  		mViewPager.setVisibility(GONE);
      	mLinearLayout.setVisibility(GONE);
  		iv_default.setVisibility(VISIBLE);
  	}
  }

  private class MyPageChangeListener implements ViewPager.OnPageChangeListener{
      @Override
      public void onPageScrollStateChanged(int state) {

      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int pos) {
          currentItem = pos;
          // Maps the virtual page to a banner; e.g. with 3 banners, page 301 lights dot 1.
          int dotIndex=pos%picUrlList.size();//正在播放第几个
          setImageBackground(dotIndex);
          // Recording the time here makes mRunnable skip its next move after a manual swipe.
          lastTime = System.currentTimeMillis();
      }
  }

  private class MyPagerAdapter extends PagerAdapter{
      @Override
      public int getCount() {
          // The page count is effectively endless; instantiateItem wraps each position back into
          // the list.
          return Integer.MAX_VALUE;
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
          return view==object;
      }

      @Override
      public int getItemPosition(Object object) {
          return super.getItemPosition(object);
      }

      @Override
      public Object instantiateItem(View container, final int position) {
          final int index = position%picUrlList.size(); //防止角标越界
          ImageView imageView = new ImageView(getContext());
          imageView.setScaleType(ImageView.ScaleType.FIT_XY);
          // A new ImageView is built for each page and removed again in destroyItem, so page views
          // are not reused.
          imageLoader.displayImage(picUrlList.get(index).getImages(), imageView,MyApplication.options1);
          imageView.setOnClickListener(new OnClickListener() {
			
        	  
			@Override
			public void onClick(View v) {
				Banner banner=picUrlList.get(index);
				if (banner.getUrl()!=null&&!"".equals(banner.getUrl())) {
					Intent intent = new Intent(getContext(), WebSchemeActivity.class);  
				    intent.putExtra("url", banner.getUrl());  
		            getContext().startActivity(intent);
				}else if(banner.getContent()!=null&&!"".equals(banner.getContent())){
					Intent intent = new Intent(getContext(), WebSchemeActivity.class);  
				    intent.putExtra("url", banner.getContent());  
		            getContext().startActivity(intent);
				}
				
			}
		});
          
          ((ViewPager) container).addView(imageView);
          return imageView;
      }
      @Override
      public void destroyItem(View container, int position,
                              Object object) {
          ((ViewPager) container).removeView((View) object);
      }
  }

  //修改图标的背景
  private void setImageBackground(int selectItems) {
      // Walks every dot so that only the one at selectItems gets dot_selected; an index outside
      // the child range leaves all dots unselected.
      for(int i =0;i<mLinearLayout.getChildCount();i++){
          ImageView dot = (ImageView) mLinearLayout.getChildAt(i);
          if (i==selectItems){
              dot.setBackgroundResource(R.mipmap.dot_selected);
          }else {
              dot.setBackgroundResource(R.mipmap.dot_unselected);
          }
      }
  }

  private Runnable mRunnable = new Runnable() {
      @Override
      public void run() {
          // Moves only when more than 2000 ms have passed since the last page change. E.g. a swipe
          // 500 ms before a tick makes that tick skip, and the tick after it advances.
          if((System.currentTimeMillis()-lastTime)>2000){
              currentItem++;
              // The message carries currentItem as its what value, but handleMessage reads the
              // field instead.
              handler.sendEmptyMessage(currentItem);
              lastTime = System.currentTimeMillis();
          }
          // Reposted every time it runs, so the loop continues until onDestroy removes it.
          mhandler.postDelayed(mRunnable, 2000);
      }
  };
  
   private Handler handler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
          super.handleMessage(msg);
          mViewPager.setCurrentItem(currentItem);
      }
  };
  
  public void onDestroy(){
      // Removes only pending mRunnable posts; a message already queued on handler still moves the
      // pager once.
      mhandler.removeCallbacks(mRunnable);
  }
}
