/*
 * Pausable exam countdown that ticks through a Handler bound to the looper of the thread that
 * constructs it. start schedules the first MSG_RUN one interval out. Each MSG_RUN subtracts one
 * interval from mRemainTime, calls onTick to update the label and the minute/second fields, and
 * reschedules itself until the time runs out; onFinish then tells the SimulationTestActivity to
 * finish the test. pause drops queued MSG_RUN messages and can show the pause dialog, whose OK
 * calls resume to restart the chain.
 */
package com.nordaria.xiaofang.view;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.question.SimulationTestActivity;
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;
import com.nordaria.xiaofang.util.LouSQLite;

import java.util.ArrayList;

public class MyCountDownTimerForExamTest {

    /** 总时间*/
    private long mTotalTime;
	/** 时间间隔*/
    private final long mCountdownInterval;
    /** 剩余时间*/
    private long mRemainTime;
    
    /**
     * Set only by onTick and read by getUseTime, so the reported used time can lag by up to one
     * interval.
     */
    private long currMillisUntilFinished;
	private TextView tv;
	private Context mContext;
	private int totalExamNum;
	private String test_id;
	private ImageView iv_pause;
	private ImageView iv_pause_dialog;
	/**
	 * Minutes and seconds from the latest onTick, shown by the pause dialog.
	 */
	private int mMin;
	private int mSecond;

    /**
     * @param millisInFuture The number of millis in the future from the call
     *   to {@link #start()} until the countdown is done and {@link #onFinish()}
     *   is called.
     * @param countDownInterval The interval along the way to receive
     *   {@link #onTick(long)} callbacks.
     */
    public MyCountDownTimerForExamTest(long millisInFuture, long countDownInterval,
			TextView tv, Context context, int totalExamNum, String test_id, ImageView iv_pause, ImageView iv_pause_dialog) {
        mTotalTime = millisInFuture;
        mCountdownInterval = countDownInterval;
        mRemainTime = millisInFuture;
		this.tv = tv;
		this.mContext = context;
		this.totalExamNum = totalExamNum;
		this.test_id = test_id;
		this.iv_pause = iv_pause;
		this.iv_pause_dialog = iv_pause_dialog;
    }

    /**
     * Skip to somewhere of specified ratio of the full time.
     * 
     * @param ratio The ratio of full/total time
     */
    public final void seek(int ratio) {
        synchronized (MyCountDownTimerForExamTest.this) {
			// Only the remaining time changes; a pending tick keeps its schedule. Ratio 25 with a
			// total of 60000 gives 45000.
			mRemainTime = (100 - ratio) * mTotalTime / 100;
		}
    }
    
    /**
     * Cancel the countdown.
     */
    public final void cancel()
    {
        mHandler.removeMessages(MSG_RUN);
        mHandler.removeMessages(MSG_PAUSE);
    }
    
    /**
     * Resume the countdown.
     */
    public final void resume()
    {
    	mHandler.removeMessages(MyCountDownTimerForExamTest.MSG_PAUSE);
		// Posting MSG_RUN at the front of the queue handles it right away, so resuming subtracts
		// one interval immediately.
		mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(MSG_RUN));
		
		this.iv_pause.setSelected(false);
		iv_pause_dialog.setSelected(false);
    }
    
    public final void pause(boolean isCommit)
    {
    	mHandler.removeMessages(MSG_RUN);
        // MSG_PAUSE does nothing when handled; the countdown stops because the queued MSG_RUN is
        // removed.
        mHandler.sendMessageAtFrontOfQueue(mHandler.obtainMessage(MSG_PAUSE));
        
        this.iv_pause.setSelected(true);
        iv_pause_dialog.setSelected(true);
        
        if(!isCommit)
        {
			// mContext must be a BaseActivity here, and a SimulationTestActivity for onFinish.
			new DialogTestPause((BaseActivity) mContext)
			{
				
				@Override
				public void ok()
				{
					resume();
				}
				
				@Override
				public void setTextViewText(TextView tv_min, TextView tv_second, TextView tv_complete_exam_num,
						TextView tv_total_exam_num)
				{
					tv_min.setText(mMin+"");
					tv_second.setText(mSecond+"");
					// Counts the testexam rows stored for this test_id; a null result is shown as
					// 0.
					ArrayList<TestExam> testExams = LouSQLite.query("testexam", "select * from testexam where test_id = "+DatabaseUtils.sqlEscapeString(String.valueOf(test_id)), null);
					if(testExams!=null)
						tv_complete_exam_num.setText(testExams.size()+"");
					else
						tv_complete_exam_num.setText("0");
					
					tv_total_exam_num.setText(totalExamNum+"");
				}
			}.show();
        }
    }
    
    /**
     * Start the countdown.
     */
    public synchronized final MyCountDownTimerForExamTest start() {
        if (mRemainTime <= 0) {
            onFinish();
        } else {
            // When no time remains, onFinish runs at once instead of a tick being scheduled.
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RUN), mCountdownInterval);
        }
        return this;
    }

    private static final int MSG_RUN = 1;
    private static final int MSG_PAUSE = 2;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (MyCountDownTimerForExamTest.this)
            {
                if (msg.what == MSG_RUN)
                {
                    mRemainTime -= mCountdownInterval;
                    if (mRemainTime <= 0)
					{
                        onFinish();
                    }
                    else if (mRemainTime < mCountdownInterval)
					{
                        // With less than one interval left, this waits only the remainder and
                        // skips onTick; the next run goes to zero or below and finishes. For
                        // interval 1000 and 1500 remaining: a tick leaves 500, the handler waits
                        // 500, then finishes.
                        sendMessageDelayed(obtainMessage(MSG_RUN), mRemainTime);
                    } 
                    else
					{
                        onTick(mRemainTime);
                        sendMessageDelayed(obtainMessage(MSG_RUN), mCountdownInterval);
                    }
                } 
                else if (msg.what == MSG_PAUSE)
				{
                    
                }
            }
        }
    };

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
     public void onTick(long millisUntilFinished)
     {
    	 currMillisUntilFinished = millisUntilFinished;
    	 // The long is cast to int before dividing: 125000 ms gives 125 s, shown as 倒计时2:5 with
    	 // unpadded seconds.
    	 int second = (int) millisUntilFinished/1000;
    	 mMin = second/60;
    	 mSecond = second%60;
 		 tv.setText("倒计时"+mMin+":"+mSecond);
     }

    /**
     * Callback fired when the time is up.
     */
     public void onFinish()
     {
    	((SimulationTestActivity) mContext).testFinish();
     }
     
     public String getUseTime()
     {
    	 // A total of 5400000 ms with the last tick at 3600000 gives 1800 s, returned as 30:0.
    	 long useTime = mTotalTime - currMillisUntilFinished;
    	 int  useSecond= (int) useTime/1000;
    	 int  min = useSecond/60;
    	 int  second = useSecond%60;
    	 return min+":"+second;
     }
}
