/*
 * Shows the question-bank choices, the number of rows in the local exam table and the current
 * year, and opens SystemActivity for whichever bank is tapped. Before opening it, onClick records
 * the choice in two places: the static TestquestionsFragment.type (0 to 4, one per bank) and
 * SPUtil.setType (0 for the first three banks, 1 for the last two). It also adds a "hasType"
 * string extra. The boolean extra "isFristInTo", read in initView, decides whether the user may
 * leave: when it is true, the back row is hidden and onKeyDown consumes key presses, so a bank
 * must be picked.
 */
package com.nordaria.xiaofang.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.system.SystemActivity;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.fragment.system.TestquestionsFragment;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SelectQuestionKuActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_head;
    private LinearLayout ll_back;
    private LinearLayout ll_jishu;
    private LinearLayout ll_zonghe;
    private LinearLayout ll_case;
    private LinearLayout tv_chuji;
    private LinearLayout tv_mid;
    private TextView tv_year;
    private TextView tv_question_num;
    //如果是刚开始就进入这个类
    private boolean isFristInTo  ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_question_ku);
        initView();
        setListener();
    }

    private void setListener() {
        ll_jishu.setOnClickListener(this);
        ll_zonghe.setOnClickListener(this);
        ll_case.setOnClickListener(this);
        tv_chuji.setOnClickListener(this);
        tv_mid.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // When the screen is opened with isFristInTo set, every key press, not only back, is
        // reported as handled, so none of them reaches the default handling.
        if(isFristInTo){
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }
    private void initView() {
        // A missing extra defaults to false, so callers that don't pass it get a normal screen
        // with a visible back row.
        isFristInTo = getIntent().getBooleanExtra("isFristInTo",false);
        tv_head = (TextView) findViewById(R.id.tv_head);
        tv_head.setText("题库选择");
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        if(isFristInTo){
            // INVISIBLE rather than GONE hides the row but keeps its space in the header layout.
            ll_back.setVisibility(View.INVISIBLE);
        }else{
            ll_back.setVisibility(View.VISIBLE);
        }
        ll_jishu = (LinearLayout) findViewById(R.id.ll_jishu);
        ll_zonghe = (LinearLayout) findViewById(R.id.ll_zonghe);
        ll_case = (LinearLayout) findViewById(R.id.ll_case);
        tv_chuji = (LinearLayout) findViewById(R.id.tv_chuji);
        tv_mid = (LinearLayout) findViewById(R.id.tv_mid);
        tv_year = (TextView) findViewById(R.id.tv_year);
        tv_question_num = (TextView) findViewById(R.id.tv_question_num);

        // Both labels are filled once here and are not refreshed when the user returns to this
        // screen.
        getExamNum();
        setYear();
    }

    private void setYear() {
        // The "yyyy" pattern yields the four-digit year of the device clock in the default time
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat ("yyyy");
//创建一个Date对象，获取当前时间
        Date date = new Date(System.currentTimeMillis());
//调用SimpleDateFormat对象的format()方法将date转换为出入的格式的字符串
        String year = formatter.format(date);
        tv_year.setText(year);
    }
    //获取题库数量
    public void getExamNum(){
        //获取题库数量
        String sql = "select * from exam";
        // Every row is loaded only to be counted; a null or empty result leaves num at 0, while
        // 1200 rows would show "1200".
        ArrayList<ExamQuestion> infos = LouSQLite.query("exam",sql,null);
        int num = 0;
        if ((infos != null) && (infos.size() > 0)) {
            num = infos.size();
        }
        // Concatenating with "" passes a String, because an int passed to setText would be read as
        // a string resource id.
        tv_question_num.setText(num+"");
    }

    @Override
    public void onClick(View v) {
        // Any tap, including the back row, marks the user as no longer new.
        SPUtil.setIsNewUser(false);
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_jishu:
                intent.setClass(SelectQuestionKuActivity.this,SystemActivity.class);
                TestquestionsFragment.type = 0;
                SPUtil.setType(0);
                intent.putExtra("hasType", "jishu");
                startActivity(intent);
                break;
            case R.id.ll_zonghe:
                intent.setClass(SelectQuestionKuActivity.this,SystemActivity.class);
                TestquestionsFragment.type = 1;
                SPUtil.setType(0);
                intent.putExtra("hasType", "zonghe");
                startActivity(intent);
                break;
            case R.id.ll_case:
                intent.setClass(SelectQuestionKuActivity.this,SystemActivity.class);
                // For example, tapping ll_case sets type 2, stores SPUtil type 0 and sends hasType
                // "case"; this activity is not finished and stays behind SystemActivity.
                TestquestionsFragment.type = 2;
                SPUtil.setType(0);
                intent.putExtra("hasType", "case");
                startActivity(intent);
                break;
            case R.id.tv_chuji:
                intent.setClass(SelectQuestionKuActivity.this,SystemActivity.class);
                TestquestionsFragment.type = 3;
                SPUtil.setType(1);
                intent.putExtra("hasType", "chuji");
                startActivity(intent);
                break;
            case R.id.tv_mid:
                intent.setClass(SelectQuestionKuActivity.this,SystemActivity.class);
                TestquestionsFragment.type = 4;
                SPUtil.setType(1);
                intent.putExtra("hasType", "mid");
                startActivity(intent);
                break;

            // With isFristInTo set this row is invisible, so this path only runs after a normal
            // entry.
            case R.id.ll_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
