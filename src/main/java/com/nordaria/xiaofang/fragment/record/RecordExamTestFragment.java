/*
 * Lists the locally stored exam records of one kind, shows their highest total_score, and starts a
 * new test. The type field picks the record_type: "模拟测试" reads exam_test or exam_test_firemen
 * depending on SPUtil.getType(), and "考前押题" reads exam_before. For "考前押题", the start button posts
 * a category id to a server. The callback passes the reply text to a Handler as message 1, and the
 * Handler checks the status before launching the test chosen by title_type. Clearing deletes
 * records of the same record_type, and tapping a row opens ExamTestRecordActivity with that
 * record's details.
 */
package com.nordaria.xiaofang.fragment.record;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.question.ExamTestRecordActivity;
import com.nordaria.xiaofang.activity.question.SubjectiveQuestionActivity;
import com.nordaria.xiaofang.activity.question.YaTiActivity;
import com.nordaria.xiaofang.adapter.question.ExamTestRecordAdapter;
import com.nordaria.xiaofang.bean.question.syndata.Child;
import com.nordaria.xiaofang.bean.sqlitebean.CateGoryList;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.bean.system.YaTiStatusRes;
import com.nordaria.xiaofang.interfac.onRecyclerViewItemClick;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogForClear;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class RecordExamTestFragment extends Fragment implements View.OnClickListener, onRecyclerViewItemClick {

    private TextView tv_score;
    private TextView tv_goto_test;
    private TextView tv_clear_all_record;
    private RecyclerView recycler_view;
    private ExamTestRecordAdapter examTestRecordAdapter;
    /**
     * Read by setDatas, onClick and the clear dialog, so it must be set before the view is
     * created.
     */
    private String type;

    private static final int JISHU= 0;// 技术
    private static final int ZONGHE=1;// 综合
    private static final int CASE=2;// 案例

    /**
     * "0", "1" and "2" map to category ids 32, 36 and 39, both in the status request and in the
     * test the Handler starts. Other values do nothing.
     */
    private String title_type;

    public void setTitleType(String title_type) {
        this.title_type = title_type;
    }

    public void setRoot_type(String root_type) {
        this.root_type = root_type;
    }

    /**
     * Sent as the "pid" extra for "模拟测试". It is replaced by "20" when blank at click time.
     */
    private String root_type;

    public void setType(String type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record_exam_test,container,false);

        initView(view);

        setListen();

        setDatas();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the record list and best score each time the fragment resumes.
        setDatas();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // Show/hide transactions skip onResume, so the data is reloaded here too.
            setDatas();
        }
    }

    private void setListen() {
        tv_goto_test.setOnClickListener(this);
        tv_clear_all_record.setOnClickListener(this);
    }


    private void initView(View view) {
        tv_score = view.findViewById(R.id.tv_score);
        tv_goto_test = view.findViewById(R.id.tv_goto_test);
        tv_clear_all_record = view.findViewById(R.id.tv_clear_all_record);
        recycler_view = view.findViewById(R.id.recycler_view);

        examTestRecordAdapter = new ExamTestRecordAdapter(getActivity());

        examTestRecordAdapter.setOnItemClick(this);

        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));

        recycler_view.setAdapter(examTestRecordAdapter);

        // Created inside onCreateView, so it is bound to that thread's Looper. The network
        // callback posts here, so the Toasts and activity starts below run on that thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if(msg.what == 1){
                    String res = msg.obj.toString();
                    if(GsonUtil.isSuccess(res)){
                        YaTiStatusRes yres = GsonUtil.GsonToBean(res,YaTiStatusRes.class);
                        if(yres != null){
                            String status = yres.getData();

                            // Only a status of exactly "1" goes on. A blank status shows a fixed
                            // Toast, and any other status string is shown as the Toast text
                            // itself.
                            if(CacheUtil.isBank(status) || !status.equals("1")){
                                Toast.makeText(getActivity(),CacheUtil.isBank(status) ? "考前押题关闭提示":status,Toast.LENGTH_SHORT).show();
                                return;
                            }

                            if(title_type.equals("0")){
                                CacheUtil.pumpingTest(32, getActivity(), true, null);
                            }else if(title_type.equals("1")){
                                CacheUtil.pumpingTest(36, getActivity(), true, null);
                            }else if(title_type.equals("2")){
                                // The content of the category 39 row is a JSON list of Child
                                // objects. The first child's name and id, plus rootTitle "39", are
                                // passed to SubjectiveQuestionActivity.
                                ArrayList<CateGoryList> data = LouSQLite.query("category", "select * from category where category_id = '39'", null);
                                ArrayList<Child> childs = GsonUtil.jsonToList(data.get(0).getContent(),Child.class);
                                if(childs.size() != 0){
                                    Child child = childs.get(0);
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), SubjectiveQuestionActivity.class);
                                    intent.putExtra("fatherName", child.getName());
                                    intent.putExtra("category", child.getId());
                                    intent.putExtra("rootTitle", "39");
                                    getActivity().startActivity(intent);
                                } else {
                                    Toast.makeText(getActivity(), "没有数据！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }else {
                        // On a reply that is not a success, the message extracted by
                        // GsonUtil.getMessage is shown instead.
                        Toast.makeText(getActivity(), GsonUtil.getMessage(res),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    public void setDatas() {

        ArrayList<ExamRecord> data = null;

        if(type.equals("模拟测试")){
            if(SPUtil.getType() == 0){
                String sql = "select * from record where record_type = 'exam_test'";
                data = LouSQLite.query("record",sql,null);
            }else{
                String sql = "select * from record where record_type = 'exam_test_firemen'";
                data = LouSQLite.query("record",sql,null);
            }
        }else if(type.equals("考前押题")){
            String sql = "select * from record where record_type = 'exam_before'";
            data = LouSQLite.query("record",sql,null);
        }

        // Starts at 0, so with no records, or only blank or non-positive scores, the label reads
        // "0.0".
        float most_hight = 0;

        if(data != null){
            examTestRecordAdapter.addDatas(data);

            for (ExamRecord er:
                    data) {
                String total_score = er.getTotal_score();
                // Example: scores "85", "" and "92.5" are read as 85, 0 and 92.5, so most_hight
                // ends at 92.5 and the label shows "92.5".
                if(CacheUtil.isBank(total_score)){
                    total_score = "0";
                }
                if(Float.parseFloat(total_score)>most_hight){
                    most_hight = Float.parseFloat(total_score);
                }
            }

            // Only runs when the query returned a list; otherwise the previous score text stays.
            tv_score.setText(""+most_hight);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_goto_test:
                if(type.equals("模拟测试")){
                    if (CacheUtil.isBank(root_type)) {
                        root_type = "20";
                    }
                    Intent intent = new Intent(getActivity(),YaTiActivity.class);
                    intent.putExtra("pid",""+root_type);
                    intent.putExtra("type","exam_write");
                    getActivity().startActivity(intent);
                }else if(type.equals("考前押题")){
                    ((BaseActivity)getActivity()).showProgressDialog();
                    if(title_type.equals("0")){
                        getTestYaTiStatus("32");
                    }else if(title_type.equals("1")){
                        getTestYaTiStatus("36");
                    }else if(title_type.equals("2")){
                        getTestYaTiStatus("39");
                    }
                }
                break;
            case R.id.tv_clear_all_record:
                new DialogForClear(getActivity()){

                    @Override
                    public void ok() {
                        // Uses the same record_type mapping as setDatas, so only the records
                        // listed here are removed. tv_score is not reset until the next setDatas.
                        String record_type = type.equals("考前押题") ? "exam_before" : SPUtil.getType() == 0 ? "exam_test" : "exam_test_firemen";
                        LouSQLite.delete("record"," record_type = ?",new String[]{record_type});
                        // An empty list clears the adapter at once, without querying again.
                        examTestRecordAdapter.addDatas(new ArrayList<ExamRecord>());
                    }

                    @Override
                    public void setTextViewText(TextView tv_title) {
                        tv_title.setText("全部清空?");
                    }
                }.show();

                break;
        }
    }

    private Handler handler;

    /**
     * The parameter type is a category id sent as "id", not the fragment's type field, which it
     * hides inside this method.
     */
    public void getTestYaTiStatus(final String type) {
        HashMap<String,String> params=new HashMap<>();
        params.put("id",type);
        String url="http://app.example:1119/api/category/getTestYaTiStatus";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A detached fragment returns early, so no dialog call or Handler message happens.
                if (getActivity() == null) return;
                ((BaseActivity)getActivity()).cancleProgressDialog();
            }

            @Override
            public void onResponse(Object response) {
                if (getActivity() == null) return;
                ((BaseActivity)getActivity()).cancleProgressDialog();
                // The reply text is wrapped in message 1, the only what value handleMessage acts
                // on.
                Message message=new Message();
                message.what=1;
                message.obj=response.toString();
                handler.sendMessage(message);
            }
        }, params);
    }

    @Override
    public <T> void onItemclick(int position, T data) {
        Intent intent = new Intent(getActivity(),ExamTestRecordActivity.class);
        // The record's category goes out as "test_id" and its test_name as the screen title.
        intent.putExtra("test_id",((ExamRecord)data).getCategory());
        intent.putExtra("title",((ExamRecord)data).getTest_name());
        startActivity(intent);
    }
}
