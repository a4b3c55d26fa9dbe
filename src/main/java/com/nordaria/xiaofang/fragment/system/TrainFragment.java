/*
 * Shows a training list of video and live courses fetched by a POST request and refreshed by
 * pull-down, and pops up a one-time banner dialog. Both requests hand their response text to a
 * Handler created during onCreateView, as message 1 for the course list or 2 for the banner. The
 * Handler checks that the fragment is still attached before it touches the UI. The flag field lets
 * the banner request run at most once per instance, from whichever of onResume or
 * onHiddenChanged(false) comes first.
 */
package com.nordaria.xiaofang.fragment.system;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.system.WebSchemeActivity;
import com.nordaria.xiaofang.adapter.system.TrainListAdapter;
import com.nordaria.xiaofang.bean.system.Banner;
import com.nordaria.xiaofang.bean.system.BannerRes;
import com.nordaria.xiaofang.bean.system.Live;
import com.nordaria.xiaofang.bean.system.TrainListBean;
import com.nordaria.xiaofang.bean.system.TrainListRes;
import com.nordaria.xiaofang.bean.system.Video;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.MyApplication;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.view.DialogIntoWindow;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class TrainFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {

    private PullLoadMoreRecyclerView rv_train;
    private TrainListAdapter trainListAdapter;
    private Handler handler;
    /**
     * Starts true and is only ever set to false, so the banner is requested at most once; a failed
     * banner request is not retried.
     */
    private boolean flag=true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //未联网时提示
        if (!((BaseActivity)getActivity()).isOnline()){
            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_LONG).show();
        }
        View view = inflater.inflate(R.layout.fragment_train, container, false);
        initView(view);
        ((BaseActivity) getActivity()).showProgressDialog();
        loadDatas();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (flag){
            flag=false;
            loadIntoWindowBannerDatas();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden&&flag){
            flag=false;
            loadIntoWindowBannerDatas();
        }
    }

    private void initView(View view) {
        rv_train = (PullLoadMoreRecyclerView) view.findViewById(R.id.rv_train);

        //      设置显示模式
        rv_train.setLinearLayout();
        //      设置是否可以下拉刷新
        rv_train.setPullRefreshEnable(true);
        //      设置是否可以上拉刷新
        rv_train.setPushRefreshEnable(false);
        //      设置下拉刷新监听
        rv_train.setOnPullLoadMoreListener(this);
        //      下拉刷新控件颜色的设置
        rv_train.setColorSchemeResources(R.color.app_theme_color_s);

        trainListAdapter = new TrainListAdapter(getActivity());
        rv_train.setAdapter(trainListAdapter);
        // onCreateView runs on the main thread, so the request results are applied to the views
        // from the main message loop.
        handler= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Messages can arrive after the fragment is detached. Without an activity the
                // toast, dialog and image loader have no context, so the message is dropped.
                if (getActivity() == null) return;
                if (msg.what==1){   //视频直播内容
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)){
                        TrainListRes trainListRes = GsonUtil.GsonToBean(result, TrainListRes.class);
                        if (trainListRes!=null){
                            TrainListBean data = trainListRes.getData();
                            setDatas(data);
                        }
                    }else{
                        Toast.makeText(getActivity(), GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                } else if (msg.what==2){  //弹出窗
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)){
                        flag=false;
                        BannerRes bannerRes = GsonUtil.GsonToBean(result, BannerRes.class);
                        final ArrayList<Banner> bannerData = bannerRes.getData();
                        new DialogIntoWindow(getActivity()){
                            @Override
                            public void setPic(ImageView iv_pic) {
                                // With an empty banner list the dialog still opens, but no image
                                // or click handler is set here.
                                if (bannerData.size()>0){
                                    final Banner banner = bannerData.get(0);
                                    MyApplication.getImageLoader(getActivity()).displayImage(banner.getImages(), iv_pic, MyApplication.options1);
                                    iv_pic.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Tapping the picture opens the banner's url in
                                            // WebSchemeActivity and then closes the dialog.
                                            Intent intent = new Intent(getContext(), WebSchemeActivity.class);
                                            intent.putExtra("url",banner.getUrl());
                                            getActivity().startActivity(intent);
                                            dismiss();
                                        }
                                    });
                                }
                            }
                        }.show();
                    }

                }
            }
        };
    }

    /**
     * Flattens both lists into one Object list with a text header before each group, videos first.
     * For example, 2 videos and 1 live course give 5 rows: header, video, video, header, live.
     */
    public void setDatas(TrainListBean data) {
        ArrayList<Live> live= data.getLive();
        ArrayList<Video> video= data.getVideo();
        ArrayList<Object> rows = new ArrayList<>();
        rows.add("视频课程");
        rows.addAll(video);
        rows.add("直播课程");
        rows.addAll(live);
        trainListAdapter.addDatas(rows);
    }


    /**
     * Sends the request with no parameters, and a failure shows no message. Both outcomes close
     * the progress dialog and the refresh spinner unless the fragment is already detached.
     */
    public void loadDatas() {
        HashMap<String, String> params = new HashMap<>();
        String address = "http://server.example:1119/api/train/video/getVideoLive";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (getActivity() == null) return;
                ((BaseActivity) getActivity()).cancleProgressDialog();
                rv_train.setPullLoadMoreCompleted();
            }

            @Override
            public void onResponse(Object response) {
                if (getActivity() == null) return;
                ((BaseActivity) getActivity()).cancleProgressDialog();
                rv_train.setPullLoadMoreCompleted();
                Message msg= new Message();
                msg.what =1 ;
                msg.obj=response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }

    /**
     * Asks for the pop-up banner with type 1 and page 2 and ignores errors. The success response
     * is passed on as message 2 without an attachment check; the handler makes that check instead.
     */
    public void loadIntoWindowBannerDatas() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type","1");
        params.put("page","2");
        String address = "http://server.example:1119/api/ad/getTypeAdList";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Object response) {
                Message msg= new Message();
                msg.what =2 ;
                msg.obj=response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }


    @Override
    public void onRefresh() {
        loadDatas();
    }

    @Override
    public void onLoadMore() {

    }
}
