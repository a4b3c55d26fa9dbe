/*
 * Main screen with five bottom tabs and a shared head title; each tab is backed by a fragment
 * created on first use in one container. initView starts on the questions tab. onClick and
 * onNewIntent each open one FragmentTransaction and hide every fragment created so far. They then
 * add the chosen fragment on first use or show it otherwise, mark its tab selected, set the title
 * and commit. hideAllFragment only checks the fragment fields, so a tab fragment added without
 * being stored in its field would never be hidden. The back key needs two presses within two
 * seconds to close the screen.
 */
package com.nordaria.xiaofang.activity.system;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.fragment.system.ActiveFragment;
import com.nordaria.xiaofang.fragment.system.CourseFragment;
import com.nordaria.xiaofang.fragment.system.FindFragment;
import com.nordaria.xiaofang.fragment.system.MineFragment;
import com.nordaria.xiaofang.fragment.system.TestquestionsFragment;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.SPUtil;

public class SystemActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_find;
    public TextView tv_active;
    public TextView tv_testquestions;
    private TextView tv_train;
    private TextView tv_mine;
    private ActiveFragment activeFragment;
    private TestquestionsFragment testquestionsFragment;
    private CourseFragment courseFragment;
    private MineFragment mineFragment;

    private FindFragment findFragment;
    private boolean flag=true;
    public  TextView tv_head;

    /**
     * True for two seconds after the first back press; a second press in that time finishes the
     * activity.
     */
    private boolean mIsExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments live in the fields below and are made anew in initView, so the ones the
        // system would restore after a recreation (e.g. a rotation) are not restored.
        super.onCreate(null);
        setContentView(R.layout.activity_system);
        initView();

        // Listeners are set after initView, which fills the view fields they use.
        setListen();

    }

    private void setListen() {
        tv_find.setOnClickListener(this);
        tv_active.setOnClickListener(this);
        tv_testquestions.setOnClickListener(this);
        tv_train.setOnClickListener(this);
        tv_mine.setOnClickListener(this);
    }

    private void initView() {

        tv_find=(TextView)findViewById(R.id.tv_find);
        tv_active=(TextView)findViewById(R.id.tv_active);
        tv_testquestions=(TextView)findViewById(R.id.tv_testquestions);
        tv_train=(TextView)findViewById(R.id.tv_train);
        tv_mine=(TextView)findViewById(R.id.tv_mine);
        tv_head=(TextView)findViewById(R.id.tv_head);

        // The questions tab is the start tab; the field is null on a new instance, so this adds
        // the fragment.
        reSetSelect(tv_testquestions);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if(testquestionsFragment==null){
            testquestionsFragment=new TestquestionsFragment();
            transaction.add(R.id.fragment_container,testquestionsFragment);
        }else{
            transaction.show(testquestionsFragment);
        }

        // The title follows SPUtil.getType(): 0 and 1 each have their own string, and any other
        // value leaves the head text as the layout set it.
        if(SPUtil.getType()==0){
            tv_head.setText(R.string.head_text_question_type_0);
        }else if(SPUtil.getType()==1){
            tv_head.setText(R.string.head_text_question_type_1);
        }
        transaction.commit();
    }


    /**
     * Computes the space left for the question area: window height minus the bottom bar, head and
     * status bar, for example 1920 - 150 - 120 - 72 = 1578. The result goes to the questions
     * fragment if it exists. getHeight returns 0 before layout, so an early call gives a larger
     * value.
     */
    public void getHight(){
        int statusBarHeight = CacheUtil.getStatusBarHight(this);
        int windowHeight = CacheUtil.getWindowHight();
        int headHeight = findViewById(R.id.head).getHeight();
        int bottomHeight = findViewById(R.id.ll_bottom).getHeight();
        int height=windowHeight-bottomHeight-headHeight-statusBarHeight;
        if(testquestionsFragment!=null){
            testquestionsFragment.setQuewstionHight(height);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(flag){
            flag=false;
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if(intent!=null){
            // When exit is true the activity finishes; finish does not return, so the hasType step
            // below still runs.
            boolean isExit = intent.getBooleanExtra("exit", false);
            if (isExit) {
                finish();
            }
            String hasType=intent.getStringExtra("hasType");
            // A non-blank hasType switches back to the questions tab, whichever tab was open, and
            // sets the title for the current type.
            if(!CacheUtil.isBank(hasType)){
                reSetSelect(tv_testquestions);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                hideAllFragment(transaction);
                if (testquestionsFragment == null) {
                    testquestionsFragment = new TestquestionsFragment();
                    transaction.add(R.id.fragment_container, testquestionsFragment);
                } else {
                    transaction.show(testquestionsFragment);
                    // Hide and show in one transaction give no onHiddenChanged, so the tabs follow the new type here.
                    testquestionsFragment.initInfo(true);
                }
                if(SPUtil.getType()==0){
                    tv_head.setText(R.string.head_text_question_type_0);
                }else if(SPUtil.getType()==1){
                    tv_head.setText(R.string.head_text_question_type_1);
                }
                transaction.commit();

            }
        }
    }

    private void reSetSelect(TextView tv){
        tv_find.setSelected(false);
        tv_active.setSelected(false);
        tv_testquestions.setSelected(false);
        tv_train.setSelected(false);
        tv_mine.setSelected(false);
        // Clears all five tab views before selecting one, so exactly one tab appears selected.
        tv.setSelected(true);
    }
    /**
     * 隐藏Fragment
     * @param fragmentTransaction
     */
    public void hideAllFragment(FragmentTransaction fragmentTransaction){
        if(findFragment!=null)
            fragmentTransaction.hide(findFragment);
        if (activeFragment!=null)
            fragmentTransaction.hide(activeFragment);
        if (testquestionsFragment!=null)
            fragmentTransaction.hide(testquestionsFragment);
        if (courseFragment!=null)
            fragmentTransaction.hide(courseFragment);
        if (mineFragment!=null)
            fragmentTransaction.hide(mineFragment);

    }

    @Override
    public void onClick(View view) {
        // One transaction per tap hides all fragments and shows the chosen one, so tapping the
        // open tab still leaves only that tab visible.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        hideAllFragment(transaction);
        switch (view.getId()){
            case R.id.tv_active:
                reSetSelect(tv_active);
                if(activeFragment==null){
                    activeFragment=new ActiveFragment();
                    transaction.add(R.id.fragment_container,activeFragment);
                }else{
                    transaction.show(activeFragment);
                }
                tv_head.setText(R.string.head_text_active);
                break;
            case R.id.tv_testquestions:
                reSetSelect(tv_testquestions);
                if (testquestionsFragment == null) {
                    testquestionsFragment = new TestquestionsFragment();
                    transaction.add(R.id.fragment_container, testquestionsFragment);
                } else {
                    transaction.show(testquestionsFragment);
                }
                // Same type-based title rule as in initView.
                if(SPUtil.getType()==0){
                    tv_head.setText(R.string.head_text_question_type_0);
                }else if(SPUtil.getType()==1){
                    tv_head.setText(R.string.head_text_question_type_1);
                }
                break;
            case R.id.tv_train:
                reSetSelect(tv_train);
                if (courseFragment == null) {
                    courseFragment = new CourseFragment();
                    transaction.add(R.id.fragment_container, courseFragment);
                } else {
                    transaction.show(courseFragment);
                }
                tv_head.setText(R.string.head_text_train);
                break;
            case R.id.tv_find:
                reSetSelect(tv_find);
                if (findFragment == null) {
                    findFragment = new FindFragment();
                    transaction.add(R.id.fragment_container, findFragment);
                } else {
                    transaction.show(findFragment);
                }
                tv_head.setText(R.string.head_text_find);
                break;
            case R.id.tv_mine:
                reSetSelect(tv_mine);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    transaction.add(R.id.fragment_container, mineFragment);
                } else {
                    transaction.show(mineFragment);
                }
                tv_head.setText(R.string.head_text_mine);
                break;
        }
        transaction.commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always reported as handled, so the default back action never runs; other keys go
        // to the superclass.
        boolean handled=true;
        if (keyCode== KeyEvent.KEYCODE_BACK){
            if(mIsExit){
                finish();
            }else{
                // The first press warns and sets mIsExit, and a Runnable posted 2000 ms later
                // clears it. Presses further apart than that each just show the toast again.
                Toast.makeText(this,"再按一次退出",Toast.LENGTH_SHORT).show();
                mIsExit = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIsExit=false;
                    }
                },2000);
            }
        }else{
            handled=super.onKeyDown(keyCode,event);
        }
        return handled;
    }
}
