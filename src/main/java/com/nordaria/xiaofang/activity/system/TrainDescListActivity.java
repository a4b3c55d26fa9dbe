/*
 * Paged list of training courses, either videos or live sessions depending on the title extra.
 * selectLoadData picks the endpoint from the title, and the request posts the current page. The
 * response string goes through a Handler to handleMessage, which parses it into the matching bean,
 * appends its rows to rows and passes that list to the adapter. page and rows are shared state:
 * pull-to-refresh resets both to the first page, push-to-load advances page, and a failed request
 * steps page back.
 */
package com.nordaria.xiaofang.activity.system;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.adapter.system.TrainListAdapter;
import com.nordaria.xiaofang.bean.system.LiveList;
import com.nordaria.xiaofang.bean.system.LiveListRes;
import com.nordaria.xiaofang.bean.system.VideoList;
import com.nordaria.xiaofang.bean.system.VideoListRes;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class TrainDescListActivity extends BaseActivity implements View.OnClickListener ,PullLoadMoreRecyclerView.PullLoadMoreListener{

    private LinearLayout ll_back;
    private TextView tv_head;
    private PullLoadMoreRecyclerView pull_rlv;
    private String title;
    private TrainListAdapter trainListAdapter;
    private Handler handler;
    /**
     * All rows loaded so far, typed as Object because it holds either video or live rows; created
     * on the first successful response.
     */
    private ArrayList<Object> rows;
    /**
     * Page number last requested; starts at 1.
     */
    private int page=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_desc_list);
        initView();

        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
    }

    private void initView() {
        title = getIntent().getStringExtra("title");
        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        ll_back.setVisibility(View.VISIBLE);
        tv_head.setText(title);
        pull_rlv = (PullLoadMoreRecyclerView) findViewById(R.id.pull_rlv);
        pull_rlv.setLinearLayout();
        pull_rlv.setPullRefreshEnable(true);
        pull_rlv.setPushRefreshEnable(true);
        pull_rlv.setOnPullLoadMoreListener(this);
        // Both pull and push are enabled; this activity handles onRefresh and onLoadMore.
        pull_rlv.setColorSchemeResources(R.color.app_theme_color_s);
        //添加适配器
        trainListAdapter = new TrainListAdapter(this);
        pull_rlv.setAdapter(trainListAdapter);

        // Built in initView on the main thread, so handleMessage runs there and may touch views.
        // msg.what 1 carries a video response and 2 a live one, both as strings.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){//视频
                    VideoListRes videoListRes;
                    String result = msg.obj.toString();
                    // On a failed status the message from GsonUtil.getMessage is shown; a parse
                    // that returns null is dropped without notice.
                    if(GsonUtil.isSuccess(result)){
                        videoListRes = GsonUtil.GsonToBean(result, VideoListRes.class);
                        if(videoListRes!=null){
                            VideoList data = videoListRes.getData();
                            if(rows==null)rows=new ArrayList<>();
                            if(data.getRows()!=null) {
                                // Appends the new page to rows, then passes the whole accumulated
                                // list to the adapter.
                                rows.addAll(data.getRows());
                                trainListAdapter.addDatas(rows);
                            }
                        }
                    }else{
                        Toast.makeText(TrainDescListActivity.this,GsonUtil.getMessage(result),Toast.LENGTH_SHORT).show();
                    }
                }else if(msg.what==2){//直播
                    LiveListRes liveListRes;
                    String result = msg.obj.toString();
                    if(GsonUtil.isSuccess(result)){
                        liveListRes = GsonUtil.GsonToBean(result, LiveListRes.class);
                        if(liveListRes!=null){
                            LiveList data = liveListRes.getData();
                            if(rows==null)rows=new ArrayList<>();
                            if(data.getRows()!=null) {
                                rows.addAll(data.getRows());
                                trainListAdapter.addDatas(rows);
                            }
                        }
                    }else{
                        Toast.makeText(TrainDescListActivity.this,GsonUtil.getMessage(result),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };


        // The dialog opened here is closed by the first response or error callback.
        showProgressDialog();
        selectLoadData();

    }

    public void selectLoadData(){
        // Only these two titles send a request; any other title leaves the list empty.
        if(title.equals("视频课程")){
            loadVideoDatas();
        }else if(title.equals("直播课程")){
            loadliveDatas();
        }
    }
    public void loadVideoDatas(){
        HashMap<String,String> params= new HashMap<>();
        // The page number is sent as a string form field, for example page=2 after one push.
        params.put("page",""+page);
        String address = "http://app.training.example:1119/api/train/video/index";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Both error and response close the progress dialog and end the pull or
                        // push indicator before anything else happens. A failed page is not
                        // counted, so the next push asks for it again.
                        cancleProgressDialog();
                        pull_rlv.setPullLoadMoreCompleted();
                        // onError also runs after a refresh, turning page 1 into 0, so the next
                        // push asks for page 1 again.
                        page--;
                    }
                    @Override
                    public void onResponse(Object response) {
                        cancleProgressDialog();
                        pull_rlv.setPullLoadMoreCompleted();
                        Message msg = new Message();
                        msg.what=1;
                        // The response is passed on as text; parsing happens in handleMessage.
                        msg.obj=response.toString();
                        handler.sendMessage(msg);
                    }
                }, params
        );
    }
    public void loadliveDatas(){
        HashMap<String,String> params= new HashMap<>();
        params.put("page",""+page);
        String address = "http://app.training.example:1119/api/train/live/index";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        cancleProgressDialog();
                        pull_rlv.setPullLoadMoreCompleted();
                        // Same step back as in the video request.
                        page--;
                    }
                    @Override
                    public void onResponse(Object response) {
                        cancleProgressDialog();
                        pull_rlv.setPullLoadMoreCompleted();
                        Message msg = new Message();
                        msg.what=2;
                        msg.obj=response.toString();
                        handler.sendMessage(msg);
                    }
                }, params
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Refresh restarts at the first page and clears rows first, so the response replaces the
        // list instead of extending it.
        page=1;
        if(rows!=null) {
            rows.clear();
        }
        selectLoadData();
    }

    @Override
    public void onLoadMore() {
        // page is incremented before the request is sent, and taken back if it fails.
        page++;
        selectLoadData();
    }
}
