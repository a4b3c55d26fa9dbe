/*
 * Counts the exam questions flagged in the local collecterrors table by question type, and opens
 * CollectAndErrorsActivity with the matching question ids. The type string, set through setType
 * before the view is created, decides which errors values are read and which header views are
 * shown. setDatas rebuilds the counts and the comma-joined id strings on create, on resume and
 * when the fragment is shown again, and onClick hands those strings on as the "qids" extra.
 * Clearing rewrites or deletes collecterrors rows and then calls setDatas again so the rows match
 * the table.
 */
package com.nordaria.xiaofang.fragment.record;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.question.CollectAndErrorsActivity;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogForClear;

import java.util.ArrayList;

//考试错题
public class ErrorExamFragment extends Fragment implements View.OnClickListener {

    private TextView tv_clear_all_record;
    private TextView tv_desc,tv_all_record;
    private LinearLayout ll_radio;
    private TextView tv_radio_num;
    private LinearLayout ll_checkbox;
    private TextView tv_check_num;
    private LinearLayout ll_judge;
    private TextView tv_judge_num;

    /**
     * Per-type counts: radio for exam type "0", checkbox for "1" and judge for "2". All three are
     * reset to 0 at the start of every setDatas.
     */
    private int radio_num,checkbox_num,judge_num;

    /**
     * Must be set before onCreateView, because initView, setDatas and onClick all call type.equals
     * on it. Only "全部错题" and "知错能改" choose a behaviour; any other value runs no query and hides
     * all three rows.
     */
    private String type;

    public void setType(String type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_err_exam,container,false);

        // initView must run before setListen and setDatas, since both use the views it looks up.
        initView(view);

        setListen();

        setDatas();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes on every resume, so the counts follow changes made to collecterrors while this
        // fragment was not in front.
        setDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show/hide fragment transactions call onHiddenChanged without calling onResume, so the
        // data is reloaded here as well.
        if(!hidden){
            setDatas();
        }
    }

    /**
     * Comma-joined exam ids for each type, kept from the last setDatas so onClick can pass them
     * without querying again.
     */
    private String radio_ids = "",checkbox_ids = "",judge_ids = "";

    private void setDatas() {
        radio_num = 0;
        checkbox_num = 0;
        judge_num = 0;

        radio_ids = "";
        checkbox_ids = "";
        judge_ids = "";

        // Stays null when type matches neither literal, which skips all counting below.
        ArrayList<CollectAndErrors> data = null;

        if(type.equals("全部错题")){
            String sql = "select * from collecterrors where errors = '1' or errors = '3'";
            data = LouSQLite.query("collecterrors", sql, null);
        }else if(type.equals("知错能改")){
            String sql = "select * from collecterrors where errors = '2' or errors = '3'";
            data = LouSQLite.query("collecterrors", sql, null);
        }

        if(data != null){
            String qids = "";
            for (CollectAndErrors cae:
                    data) {
                // Comma-joins the qid values, adding a separator only when CacheUtil.isBank(qids)
                // is false.
                if(!CacheUtil.isBank(qids)){
                    qids += ",";
                }
                qids += cae.getQid();
            }

            ArrayList<ExamQuestion> examQuestions = null;

            // When no row was found, the exam query is skipped and examQuestions stays null.
            if(!CacheUtil.isBank(qids)){
                String sql = "select * from exam where id in ("+qids+")";

                examQuestions = LouSQLite.query("exam",sql,null);
            }

            // Example: questions with types "0", "0" and "2" and ids 4, 7 and 9 give radio_num 2
            // with radio_ids "4,7", and judge_num 1 with judge_ids "9". Types other than "0", "1"
            // and "2" are not counted.
            if(examQuestions != null && examQuestions.size() > 0){
                for (ExamQuestion eq:
                        examQuestions) {
                    String eqType = eq.getType();

                    if(eqType.equals("0")){
                        radio_num++;

                        if(!CacheUtil.isBank(radio_ids)){
                            radio_ids += ",";
                        }
                        radio_ids += eq.getId();
                    }else if(eqType.equals("1")){
                        checkbox_num++;

                        if(!CacheUtil.isBank(checkbox_ids)){
                            checkbox_ids += ",";
                        }
                        checkbox_ids += eq.getId();
                    }else if(eqType.equals("2")){
                        judge_num++;

                        if(!CacheUtil.isBank(judge_ids)){
                            judge_ids += ",";
                        }
                        judge_ids += eq.getId();
                    }
                }
            }
        }

        // A zero count hides its row, so the rows that can still be clicked carry at least one id.
        if(radio_num == 0){
            ll_radio.setVisibility(View.GONE);
        }else {
            ll_radio.setVisibility(View.VISIBLE);
            tv_radio_num.setText(""+radio_num);
        }

        if(checkbox_num == 0){
            ll_checkbox.setVisibility(View.GONE);
        }else {
            ll_checkbox.setVisibility(View.VISIBLE);
            tv_check_num.setText(""+checkbox_num);
        }

        if(judge_num == 0){
            ll_judge.setVisibility(View.GONE);
        }else {
            ll_judge.setVisibility(View.VISIBLE);
            tv_judge_num.setText(""+judge_num);
        }
    }


    private void setListen() {
        tv_clear_all_record.setOnClickListener(this);
        ll_radio.setOnClickListener(this);
        ll_checkbox.setOnClickListener(this);
        ll_judge.setOnClickListener(this);
    }


    private void initView(View view) {
        tv_clear_all_record = view.findViewById(R.id.tv_clear_all_record);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_all_record = view.findViewById(R.id.tv_all_record);

        ll_radio = view.findViewById(R.id.ll_radio);
        tv_radio_num = view.findViewById(R.id.tv_radio_num);

        ll_checkbox = view.findViewById(R.id.ll_checkbox);
        tv_check_num = view.findViewById(R.id.tv_check_num);

        ll_judge = view.findViewById(R.id.ll_judge);
        tv_judge_num = view.findViewById(R.id.tv_judge_num);

        // Only the "全部错题" view offers the clear-all button.
        if(type.equals("全部错题")){
            tv_clear_all_record.setVisibility(View.VISIBLE);
            tv_desc.setVisibility(View.GONE);
            tv_all_record.setVisibility(View.VISIBLE);
        }else if(type.equals("知错能改")){
            tv_clear_all_record.setVisibility(View.GONE);
            tv_desc.setVisibility(View.VISIBLE);
            tv_all_record.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(getActivity(), CollectAndErrorsActivity.class);

        // The activity title mirrors type; any other type leaves out the extra.
        if(type.equals("全部错题")){
            intent.putExtra("title","全部错题");
        }else if(type.equals("知错能改")){
            intent.putExtra("title","知错能改");
        }

        switch (v.getId()){
            case R.id.tv_clear_all_record://清空
                // The anonymous subclass supplies ok(), which runs clearAllRecord, and the dialog
                // title text.
                new DialogForClear(getActivity()) {
                    @Override
                    public void ok() {
                        clearAllRecord();
                    }

                    @Override
                    public void setTextViewText(TextView tv_title) {
                        tv_title.setText("全部清空?");
                    }
                }.show();

                break;
            case R.id.ll_radio://单选
                intent.putExtra("qids",radio_ids);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_checkbox://多选
                intent.putExtra("qids",checkbox_ids);
                getActivity().startActivity(intent);
                break;
            case R.id.ll_judge://判断
                intent.putExtra("qids",judge_ids);
                getActivity().startActivity(intent);
                break;
        }
    }

    //清空错题
    private void clearAllRecord() {
        // Reads every row, not only the ones that match the current type.
        ArrayList<CollectAndErrors> data = LouSQLite.query("collecterrors","select * from collecterrors",null);
        if(data != null && data.size() > 0){
            for (CollectAndErrors cae:
                    data) {
                String errors = cae.getErrors();
                String isCollect = cae.getCollect();

                // A row with errors "1" and a blank collect value is deleted outright.
                if(errors.equals("1") && CacheUtil.isBank(isCollect)){
                    LouSQLite.delete("collecterrors"," qid = '"+cae.getQid()+"'",null);
                }else if(errors.equals("1") && !CacheUtil.isBank(isCollect)){
                    // A row with errors "1" that is also collected is kept, with errors blanked
                    // and the current SPUtil.getType() stored.
                    cae = new CollectAndErrors(
                            cae.getQid(),
                            "",
                            isCollect,
                            ""+SPUtil.getType());
                    LouSQLite.replace("collecterrors",cae);
                }else if(errors.equals("3")){
                    cae = new CollectAndErrors(
                            cae.getQid(),
                            "2",
                            isCollect,
                            ""+SPUtil.getType());
                    LouSQLite.replace("collecterrors",cae);
                }
            }
        }

        setDatas();
    }
}
