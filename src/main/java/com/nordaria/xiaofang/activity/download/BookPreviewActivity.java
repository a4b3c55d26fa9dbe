/*
 * Shows a list of PDF entries for one category, chosen by the "type" extra, and lets the user
 * download all of them or a picked subset through BookPreviewAdapter. loadPDF reads the list
 * cached in SPUtil under the type, but it asks the server instead when that cache is blank or
 * isOnline() is true. The server reply is forwarded as message 1 to the handler, which parses it,
 * fills the adapter, keeps it in data and writes it back to the cache. The right title button
 * switches to a selection mode in which the bottom button downloads only the chosen items, and
 * tv_right switches back and restores the confirm-then-download-all action. The three download
 * helpers do nothing while data is null or empty.
 */
package com.nordaria.xiaofang.activity.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.adapter.download.BookPreviewAdapter;
import com.nordaria.xiaofang.bean.download.PDFLoad;
import com.nordaria.xiaofang.bean.download.PDFLoadRes;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogForAllDownLoad;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/**
 * Handles taps on the back, right-area and cancel title controls; the bottom button gets its own
 * anonymous listeners, which are swapped as the mode changes.
 */
public class BookPreviewActivity extends BaseActivity implements View.OnClickListener {

    //标题栏控件
    private LinearLayout ll_back,ll_right;
    private TextView tv_head,tv_right;

    //数据数组
    private ArrayList<PDFLoad> data;

    //接口请求类型
    private int type;

    //存储跟新数据需要的handler
    private Handler handler;
    //教材预览列表
    public RecyclerView recyclerView;
    //PDF适配器
    private BookPreviewAdapter bookPreviewAdapter;

    //控件说明
    private TextView tv_click_look,tv_all_download;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_preview);
        // initView must run before setListener and loadPDF, since both use the views, adapter and
        // handler it creates.
        initView();
        setListener();
        loadPDF();
    }

    //设置监听
    private void setListener() {
        ll_back.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        tv_right.setOnClickListener(this);

        // The first bottom-button listener asks for confirmation before downloading everything;
        // the tv_right branch of onClick installs an identical one when leaving selection mode.
        tv_all_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogForAllDownLoad(BookPreviewActivity.this){
                    @Override
                    public void ok() {
                        loadAllPDF();
                    }
                    @Override
                    public void setTextViewText(TextView tv_title) {
                        tv_title.setText("确认全部下载?");
                    }
                }.show();
            }
        });

    }

    //初始化控件
    private void initView() {

        // getExtras() is dereferenced directly, so the launching Intent must carry extras; a
        // missing "type" key falls back to CacheUtil.BOOK_PREVIEW. The type also serves as the
        // cache key and as the request's ids value.
        type = getIntent().getExtras().getInt("type", CacheUtil.BOOK_PREVIEW);
        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setVisibility(View.VISIBLE);
        // PRIMAREY_OPERATION and MID_OPERATION share one title; any unrecognised type gets the
        // same title as BOOK_PREVIEW.
        switch (type){
            case CacheUtil.PRIMAREY_OPERATION:
                tv_head.setText("实操重难点");
                break;
            case CacheUtil.BOOK_PREVIEW:
                tv_head.setText("教材预览");
                break;
            case CacheUtil.TYPICAL_CASE:
                tv_head.setText("典型案例");
                break;
            case CacheUtil.MID_OPERATION:
                tv_head.setText("实操重难点");
                break;
            default:
                tv_head.setText("教材预览");
                break;
        }

        //初始化标题栏控件
        ll_right = (LinearLayout) findViewById(R.id.ll_right);
        tv_right = (TextView) findViewById(R.id.tv_right);
        ll_right.setVisibility(View.VISIBLE);
        // The cancel label stays hidden until selection mode is entered through ll_right.
        tv_right.setVisibility(View.GONE);
        tv_right.setTextColor(getResources().getColor(R.color.white));
        tv_right.setTextSize(15);
        tv_right.setText("取消");

        //初始化数据显示控件
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        tv_click_look = (TextView) findViewById(R.id.tv_click_look);
        tv_all_download = (TextView) findViewById(R.id.tv_all_download);

        //recyclerView设置线性布局管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //创建适配器
        bookPreviewAdapter = new BookPreviewAdapter(this);

        //设置适配器
        recyclerView.setAdapter(bookPreviewAdapter);

        //用来处理请求回来的数据进行数据更新UI的handler
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what == 1 is handled; loadPDF sends each list response with that code as a
                // String.
                if(msg.what == 1){
                    String result = msg.obj.toString();
                    if(GsonUtil.isSuccess(result)){
                        //提取各项数据
                        PDFLoadRes pdfLoadRes = GsonUtil.GsonToBean(result,PDFLoadRes.class);
                        // A successful reply that does not parse, or that has no data list, leaves
                        // the adapter, data and cache untouched.
                        if(null==pdfLoadRes||null==pdfLoadRes.getData()){
                            return;
                        }
                        data = pdfLoadRes.getData();
                        // The list goes to the adapter and is cached as JSON under the type's
                        // string form, e.g. key "3" for type 3, which is the key loadPDF reads on
                        // the next visit.
                        bookPreviewAdapter.addDatas(data);
                        SPUtil.setPDFList(type+"",GsonUtil.GsonString(data));
                    }
                    else{
                        // Failure replies show the server's message instead of changing the list.
                        Toast.makeText(BookPreviewActivity.this, GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

    }

    //加载PDF
    public void loadPDF() {
        String pdfList = SPUtil.getPDFList(type+"");
        // Because the condition is an OR, the cached copy is used only when a cached list exists
        // and isOnline() returns false; in every other case the list is fetched again.
        if(CacheUtil.isBank(pdfList)||isOnline()){
            //显示进度条
            showProgressDialog();

            //网络请求
            HashMap<String, String> params = new HashMap<>();
            params.put("ids",type+"");
            String address = "http://app.host.example:1119/api/pdfile/pdfilelist/getList";
            OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    // Errors only close the progress dialog; the list stays as it was and no
                    // message is shown.
                    cancleProgressDialog();
                }
                @Override
                public void onResponse(Object response) {
                    cancleProgressDialog();
                    // The reply is passed to the handler, which was created on the main thread in
                    // onCreate, so parsing and adapter updates run there.
                    Message message = new Message();
                    message.what = 1;
                    message.obj = response.toString();
                    handler.sendMessage(message);
                }
            }, params);
        }
        else{
            // jsonToList may return null, in which case data stays null and the download actions
            // do nothing.
            data = GsonUtil.jsonToList(pdfList,PDFLoad.class);
            if(null!=data){
                bookPreviewAdapter.addDatas(data);
            }
        }

    }

    //下载全部
    public void loadAllPDF(){
        // All three download helpers return early until a list has been loaded, so taps before
        // loading finishes are ignored.
        if(data==null||data.size()<=0){
            return;
        }
        if(bookPreviewAdapter!=null){
            bookPreviewAdapter.loadAllPDF();
        }
    }

    //选择是否加载指定Item
    public void loadLotPDF(boolean visibility){
        // visibility is passed straight to the adapter: onClick passes true when entering
        // selection mode and false when leaving it.
        if(data==null||data.size()<=0){
            return;
        }
        if(bookPreviewAdapter!=null){
            bookPreviewAdapter.loadLotPDF(visibility);
        }
    }

    //下载指定Item
    public void downloadLotPDF(){
        if(data==null||data.size()<=0){
            return;
        }
        if(bookPreviewAdapter!=null){
            bookPreviewAdapter.downloadLotPDF();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                onBackPressed();
                break;
            case R.id.ll_right:
                // Selection mode is entered only when isOnline() is true; otherwise the tap has no
                // effect.
                if(isOnline()){
                    ll_right.setVisibility(View.GONE);
                    tv_right.setVisibility(View.VISIBLE);
                    tv_click_look.setVisibility(View.INVISIBLE);
                    loadLotPDF(true);
                    tv_all_download.setText("下载");
                    // In selection mode the bottom button downloads the chosen items and then
                    // simulates a cancel tap, which runs the tv_right branch to restore normal
                    // mode.
                    tv_all_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            downloadLotPDF();
                            tv_right.callOnClick();
                        }
                    });
                }
                break;
            case R.id.tv_right:
                // Reverses each view change made by the ll_right branch and turns selection off in
                // the adapter.
                ll_right.setVisibility(View.VISIBLE);
                tv_right.setVisibility(View.GONE);
                tv_click_look.setVisibility(View.VISIBLE);
                loadLotPDF(false);
                tv_all_download.setText("全部下载");
                // Puts back the same confirm-then-download-all listener that setListener installed
                // at start.
                tv_all_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new DialogForAllDownLoad(BookPreviewActivity.this){
                            @Override
                            public void ok() {
                                loadAllPDF();
                            }
                            @Override
                            public void setTextViewText(TextView tv_title) {
                                tv_title.setText("确认全部下载?");
                            }
                        }.show();
                    }
                });
                break;
        }
    }
}
