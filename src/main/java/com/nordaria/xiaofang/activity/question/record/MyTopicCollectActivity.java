/*
 * Lists the questions marked as collected, lets the user open one in the question viewer, and
 * clears every collect mark after a confirmation dialog. setDatas does all the loading. It reads
 * the collecterrors rows with collect '1' and joins their qids into the comma list ids. It then
 * fetches the matching exam rows into the adapter and switches between the empty hint and the
 * clear button. The same ids string goes to CollectAndErrorsActivity on an item click, and
 * onResume and clearAllCollect both reload through setDatas.
 */
package com.nordaria.xiaofang.activity.question.record;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.question.CollectAndErrorsActivity;
import com.nordaria.xiaofang.adapter.question.MyCollectListAdapter;
import com.nordaria.xiaofang.bean.sqlitebean.CollectAndErrors;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.interfac.onRecyclerViewItemClick;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogForClear;

import java.util.ArrayList;

public class MyTopicCollectActivity extends BaseActivity implements View.OnClickListener ,onRecyclerViewItemClick {

    private LinearLayout ll_back;
    private TextView tv_head;
    private MyCollectListAdapter myCollectListAdapter;
    private RecyclerView rv_collect;
    /**
     * Result of the last collect query; setDatas clears and refills it on each run.
     */
    private ArrayList<CollectAndErrors> query=null;
    /**
     * Comma list of the collected qids built in setDatas, for example "3,7". It is used both in
     * the SQL IN clause and as the qids extra.
     */
    private String ids="";
    private TextView tv_clear;
    private TextView tv_collect_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_topic_collect);
        initView();

        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
        tv_clear.setOnClickListener(this);
    }

    private void initView() {
        tv_head = (TextView)findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        rv_collect=(RecyclerView)findViewById(R.id.rv_collect);
        tv_clear=(TextView)findViewById(R.id.tv_clear);
        tv_collect_hint=(TextView)findViewById(R.id.tv_collect_hint);

        ll_back.setVisibility(View.VISIBLE);
        tv_head.setText("我的收藏");

        myCollectListAdapter=new MyCollectListAdapter(this);

        myCollectListAdapter.setOnItemClick(this);

        rv_collect.setLayoutManager(new LinearLayoutManager(this));

        rv_collect.setAdapter(myCollectListAdapter);
        setDatas();


    }

    @Override
    protected void onResume() {
        super.onResume();
        if(query!=null){
            query.clear();
        }
        ids="";
        // Reloads on every return to the screen, so changes made while another screen was on top
        // show up here.
        setDatas();
    }

    private void setDatas() {
        if(query!=null){
            query.clear();
        }
        ids="";
        query = LouSQLite.query("collecterrors", "select * from collecterrors where collect = '1'", null);
        if(query!=null&&query.size()>0){

            for (CollectAndErrors collectAndErrors : query) {
                // CacheUtil.isBank decides whether ids already holds an id, and a comma goes
                // before each id after the first, so qids 3 and 7 give "3,7".
                if(!CacheUtil.isBank(ids)){
                    ids +=",";
                }
                ids+=collectAndErrors.getQid();
            }
            // Reached only when there is at least one collect row, so ids holds one id or more and
            // the IN list is never empty.
            ArrayList<ExamQuestion> exams=LouSQLite.query("exam","select * from exam where id in ("+ids+")",null);
            if(exams!=null&&exams.size()>0){
                myCollectListAdapter.addDatas(exams);
            }
        }else{
            // Reached when the query returns null or no rows.
            myCollectListAdapter.addDatas(null);
        }
        // The hint and the clear button follow the adapter's item count rather than query, so both
        // branches above end here.
        if( myCollectListAdapter.getItemCount()<=0){
            tv_collect_hint.setVisibility(View.VISIBLE);
            tv_clear.setVisibility(View.GONE);
        }else{
            tv_clear.setVisibility(View.VISIBLE);
            tv_collect_hint.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.tv_clear:
               // Opens the confirm dialog; clearAllCollect runs only from its ok callback.
               new DialogForClear(this) {
                   @Override
                   public void ok() {
                       clearAllCollect();
                   }

                   @Override
                   public void setTextViewText(TextView tv_title) {
                         tv_title.setText("确定清空全部收藏记录吗?");
                   }
               }.show();

                break;
        }
    }

    private void clearAllCollect() {
        // Reads every collecterrors row, not just the collected ones, and decides for each row
        // from its collect and errors fields.
        ArrayList<CollectAndErrors> query = LouSQLite.query("collecterrors", "select * from collecterrors", null);
        if(query!=null&&query.size()>0){
            for (CollectAndErrors collectAndErrors : query) {
                String collect = collectAndErrors.getCollect();
                String errors = collectAndErrors.getErrors();
                if(collect.equals("1")&& CacheUtil.isBank(errors)){
                    //只有收藏没有错题时删除该条记录
                    LouSQLite.delete("collecterrors"," qid = '"+collectAndErrors.getQid()+"'",null);
                }else if(collect.equals("1")&&!CacheUtil.isBank(errors)){
                    // A row that is both collected and has errors is kept. It is rewritten with
                    // the same qid and errors, an empty collect value, and the current
                    // SPUtil.getType() value.
                    LouSQLite.replace("collecterrors",new CollectAndErrors(collectAndErrors.getQid(),errors,"",SPUtil.getType()+""));
                }
            }
        }
        // Reloads so the list, the hint and the clear button reflect the changed rows.
        setDatas();
    }
    @Override
    public <T> void onItemclick(int position, T data) {
        // Opens the viewer with the whole ids list and the tapped position as index; when ids
        // holds nothing, a tap does nothing.
        if (!CacheUtil.isBank(ids)) {
            Intent intent = new Intent(this, CollectAndErrorsActivity.class);
            intent.putExtra("qids", ids);
            intent.putExtra("index", position);
            intent.putExtra("title", "我的收藏");
            startActivity(intent);
        }

    }


}
