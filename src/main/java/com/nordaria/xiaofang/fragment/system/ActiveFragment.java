/*
 * Drives an activity feed: a pull-to-refresh, load-more list whose header holds a banner carousel
 * and one featured top activity, plus a popup banner dialog. Each of the four load methods posts
 * an asynchronous request and forwards the raw response text to the shared handler, tagged by
 * what: 1 for a list page, 2 for header banners, 3 for the popup banner and 4 for the top
 * activity. Parsing and view updates therefore happen in handleMessage. The page counter, the
 * accumulated rows and flag are shared across these paths, and onCreateView must run first because
 * initView builds the handler and the views that the callbacks touch.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.system.WebSchemeActivity;
import com.nordaria.xiaofang.adapter.system.ActiveAdapter;
import com.nordaria.xiaofang.bean.system.Active;
import com.nordaria.xiaofang.bean.system.ActiveList;
import com.nordaria.xiaofang.bean.system.ActiveListRes;
import com.nordaria.xiaofang.bean.system.ActiveTopDataRes;
import com.nordaria.xiaofang.bean.system.Banner;
import com.nordaria.xiaofang.bean.system.BannerRes;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.MyApplication;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.BannerImg;
import com.nordaria.xiaofang.view.DialogIntoWindow;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class ActiveFragment extends Fragment implements PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView rv_active;
    private ActiveAdapter activeAdapter;
    /**
     * Created in initView on the thread that runs onCreateView, so handleMessage runs on that
     * thread's looper, and parsed response data reaches the views only through it.
     */
    private Handler handler;


    private TextView tv_head_title;
    private TextView tv_head_user_num;
    private TextView tv_head_time;
    private TextView tv_is_online;
    private RelativeLayout rl_head;
    /**
     * Page number sent to the list endpoint: onRefresh resets it to 1, onLoadMore increments it,
     * and a failed list request decrements it again.
     */
    private int page;
    /**
     * Starts true and is only ever set false, so onResume or onHiddenChanged requests the popup
     * banner at most once per fragment instance. A successful header-banner response also clears
     * it, which suppresses the popup if that response arrives first.
     */
    private boolean flag = true;
    /**
     * Holds all list items loaded since the last refresh. It stays null until the first successful
     * page, onRefresh clears it, and the whole list is passed to the adapter after each page.
     */
    private ArrayList<Active> rows;
    private BannerImg bannerImg;

    /**
     * Warns when offline but still builds the view and starts the header banner and top-activity
     * loads. The progress dialog shown here is cancelled only by the list request's callbacks, not
     * by these two loads.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if(!((BaseActivity)getActivity()).isOnline()){
            Toast.makeText(getActivity(),"请连接网络",Toast.LENGTH_LONG).show();
        }
        View view=inflater.inflate(R.layout.fragment_active,container,false);
        initView(view);
        ((BaseActivity)getActivity()).showProgressDialog();
        loadBannerDatas();
        loadActiveTopDatas();
        return view;
    }
    private void initView(View view) {
        rv_active = view.findViewById(R.id.rv_active);
        rv_active.setLinearLayout();
        rv_active.setPullRefreshEnable(true);
        rv_active.setPushRefreshEnable(true);
        rv_active.setOnPullLoadMoreListener(this);
        rv_active.setColorSchemeResources(R.color.app_theme_color_s);
        activeAdapter = new ActiveAdapter(getActivity());
        // The header view holds the banner and top-activity widgets that message 2 and setTopData
        // fill in. It is handed to the adapter instead of being added to the fragment layout.
        View headview = LayoutInflater.from(getActivity()).inflate(R.layout.head_view_active, rv_active,false);
        tv_head_title = headview.findViewById(R.id.tv_head_title);
        tv_head_user_num = headview.findViewById(R.id.tv_head_user_num);
        tv_head_time = headview.findViewById(R.id.tv_head_time);
        tv_is_online = headview.findViewById(R.id.tv_is_online);
        bannerImg = headview.findViewById(R.id.banner_head);
        rl_head = headview.findViewById(R.id.rl_head);
        activeAdapter.setHeaderView(headview);
        rv_active.setAdapter(activeAdapter);

        handler = new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                // Responses can arrive after the fragment is detached; with no activity there is
                // nothing to toast or start, so the message is dropped.
                if (getActivity() == null) return;
                if (msg.what == 1) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        ActiveListRes activeListRes = GsonUtil.GsonToBean(result, ActiveListRes.class);
                        if (activeListRes != null) {
                            ActiveList data = activeListRes.getData();
                            // Rows accumulate across pages. After a refresh, page 1 with 10 items
                            // leaves rows at 10; a load-more page 2 with 10 more brings it to 20,
                            // and all 20 are handed to addDatas.
                            if (rows == null) {
                                rows = new ArrayList<Active>();
                            }
                            rows.addAll(data.getRows());
                            activeAdapter.addDatas(rows);
                        }
                    } else {
                        Toast.makeText(getActivity(), GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }  else if (msg.what == 2) {
                    //banner
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        flag = false;
                        BannerRes bannerRes = GsonUtil.GsonToBean(result, BannerRes.class);
                        if (bannerRes != null) {
                            ArrayList<Banner> data = bannerRes.getData();
                            if (bannerImg != null) {
                                bannerImg.setImageUris(data);
                            }
                        }
                    }
                } else if (msg.what == 3) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        BannerRes bannerRes = GsonUtil.GsonToBean(result, BannerRes.class);
                        if (bannerRes != null) {
                            final ArrayList<Banner> bannerData = bannerRes.getData();
                            // Only the first banner of the response is used for the popup. With an
                            // empty list, setPic leaves the image untouched and sets no click
                            // listener.
                            DialogIntoWindow dialogIntoWindow = new DialogIntoWindow(getActivity()) {
                                @Override
                                public void setPic(ImageView iv_pic) {
                                    if (bannerData.size() > 0) {
                                        final Banner banner = bannerData.get(0);
                                        MyApplication.getImageLoader(getActivity()).displayImage(
                                                banner.getImages(), iv_pic, MyApplication.options1);
                                        iv_pic.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent=new Intent(getContext(), WebSchemeActivity.class);
                                                intent.putExtra("url",banner.getUrl());
                                                getActivity().startActivity(intent);
                                                // Closes the popup once the web page has been
                                                // started.
                                                dismiss();
                                            }
                                        });

                                    }
                                }
                            };
                            dialogIntoWindow.show();
                        }

                    }
                } else if (msg.what == 4) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        ActiveTopDataRes activeTopDataRes = GsonUtil.GsonToBean(result, ActiveTopDataRes.class);
                        if (activeTopDataRes != null) {
                            // Only the first top activity is shown; an empty or missing list
                            // leaves the header text unchanged.
                            if(activeTopDataRes.getData()!=null && activeTopDataRes.getData().size()>0) {
                                Active data = activeTopDataRes.getData().get(0);
                                setTopData(data);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    /**
     * Fills the header from one activity and binds the header click to open its page, passing the
     * url, aid and signup extras to WebSchemeActivity. Each successful top-activity response calls
     * this again, replacing the earlier listener.
     */
    private void setTopData(final Active data) {
        tv_head_title.setText(data.getTitle());
        tv_head_user_num.setText(data.getUsernum());
        // The time field holds epoch seconds as text, so it is multiplied by 1000 to give
        // milliseconds before formatting as yyyy-MM-dd. A non-numeric value throws
        // NumberFormatException here.
        long seconds = Long.parseLong(data.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(seconds*1000L);
        // If the formatted date comes out blank, the raw time string is shown instead.
        if(CacheUtil.isBank(date)) {
            date=data.getTime();
        }
        tv_head_time.setText(date);
        String online= data.getOnline();
        // Online codes 0 and 1 map to two fixed labels; any other value is shown as received.
        if(online.equals("0")){
            online="线上";
        }else if (online.equals("1")){
            online="线下";
        }
        tv_is_online.setText(online);
        rl_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),WebSchemeActivity.class);
                intent.putExtra("url",data.getUrl());
                intent.putExtra("aid",data.getId());
                intent.putExtra("signup",data.getSignup());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Every resume refreshes the list, the header banners and the top activity. The popup banner
     * is requested only while flag is still true.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(flag){
            flag=false;
            loadIntoWindowBannerDatas();
        }
        onRefresh();
    }

    /**
     * Becoming visible triggers the popup load and a refresh only while flag is still true. Once
     * onResume or a banner response has cleared it, showing the fragment does nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            if(flag){
                flag=false;
                loadIntoWindowBannerDatas();
                onRefresh();
            }
        }
    }

    /**
     * Requests ad type 1, page 1, for the popup dialog (message 3). Errors are ignored, so no
     * popup appears on failure.
     */
    public void loadIntoWindowBannerDatas() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "1");
        params.put("page", "1");
        String address = "http://app.firetraining.example:1119/api/ad/getTypeAdList";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }
            @Override
            public void onResponse(Object response) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }

    public void loadDatas() {
        HashMap<String, String> params = new HashMap<String, String>();
        // Sends the current page and the logged-in user's id, both as strings.
        params.put("page", page+"");
        params.put("uid", SPUtil.getUserInfo().getId()+"");
        String address = "http://app.firetraining.example:1119/api/activity/index";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (getActivity() == null) return;
                ((BaseActivity)getActivity()).cancleProgressDialog();
                rv_active.setPullLoadMoreCompleted();
                // Undoes the increment from onLoadMore so the next load-more asks for the same
                // page. For example, a failure on page 2 puts page back to 1, and the next
                // load-more requests page 2 again.
                page--;
            }
            @Override
            public void onResponse(Object response) {
                if (getActivity() == null) return;
                ((BaseActivity)getActivity()).cancleProgressDialog();
                // Stops the pull indicator and the progress dialog before the body is handed to
                // the handler for parsing.
                rv_active.setPullLoadMoreCompleted();
                Message msg = new Message();
                msg.what = 1;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }

    public void loadActiveTopDatas() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", SPUtil.getUserInfo().getId()+"");
        String address = "http://app.firetraining.example:1119/api/activity/getTopActive";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Stops the pull indicator on failure. Success only posts message 4 and leaves the
                // indicator to the list request.
                rv_active.setPullLoadMoreCompleted();
            }
            @Override
            public void onResponse(Object response) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }

    /**
     * Requests ad type 0, page 0, for the header carousel. Failures are ignored and setImageUris
     * is not called.
     */
    public void loadBannerDatas() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "0");
        params.put("page", "0");
        String address = "http://app.firetraining.example:1119/api/ad/getTypeAdList";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Object response) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }

    /**
     * Restarts from page 1 and empties rows so the accumulated list begins again from the first
     * page, then reloads the header banner and the top activity as well.
     */
    @Override
    public void onRefresh() {
        page=1;
        if(rows!=null){
            rows.clear();
        }
        loadDatas();
        loadBannerDatas();
        loadActiveTopDatas();
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page before loading; the error path in loadDatas steps it back.
        page++;
        loadDatas();
    }

}
