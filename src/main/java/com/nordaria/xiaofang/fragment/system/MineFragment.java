/*
 * Shows the stored user's profile card and a menu of account actions. onCreateView finds the
 * views, fills the name line with the stored phone number, builds a Handler, and then makes this
 * fragment the click listener for six rows. Each onResume posts the user's mobile number to the
 * server. The response string goes through the Handler, is parsed, and is used to load the avatar
 * and to replace the phone number with the nickname. A click either starts an activity or opens a
 * dialog; the sync, photo and nickname actions first check connectivity through the host
 * BaseActivity.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.mine.DownloadManagerActivity;
import com.nordaria.xiaofang.activity.mine.MyActiveActivity;
import com.nordaria.xiaofang.activity.mine.SelectQuestionKuActivity;
import com.nordaria.xiaofang.activity.mine.SettingActivity;
import com.nordaria.xiaofang.activity.system.UpdateNickNameActivity;
import com.nordaria.xiaofang.activity.system.UpdatePhotoActivity;
import com.nordaria.xiaofang.bean.info.MineUserInfo;
import com.nordaria.xiaofang.bean.info.MineUserInfoRes;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.MyApplication;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;
import com.nordaria.xiaofang.view.DialogDownloadData;
import com.nordaria.xiaofang.view.DialogForAppUpdate;
import com.nordaria.xiaofang.view.DialogUpdateUserInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;

import okhttp3.Request;

/**
 * One listener serves every menu row, and onClick picks the action from the clicked view's id.
 */
public class MineFragment extends Fragment implements View.OnClickListener {
    private LinearLayout ll_select_question_ku;
    private LinearLayout tv_syn_data;
    private LinearLayout tv_download_manager;
    private LinearLayout tv_my_active;
    private LinearLayout tv_setting;
    private CircleImageView civ_person_photo;
    private TextView tv_phone;
    /**
     * Receives the nickname response from getNickName's callback as message 1, with the body
     * string in obj. It is created in initView, so it exists before onResume first calls
     * getNickName.
     */
    private Handler mineHandler;
    /**
     * Set from the first entry of each successful nickname response and read right away to fill
     * the avatar and the name line.
     */
    private MineUserInfo data;
    private ImageLoader mImageLoader;
    /**
     * The whole profile area; tapping it opens the dialog for changing the avatar or the nickname.
     */
    private LinearLayout ll_mine;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        //初始化控件
        initView(view);
        setListener();
        return view;
    }

    private void setListener() {
        ll_select_question_ku.setOnClickListener(this);
        tv_syn_data.setOnClickListener(this);
        tv_download_manager.setOnClickListener(this);
        tv_my_active.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        ll_mine.setOnClickListener(this);
    }

    private void initView(View view) {
        civ_person_photo = (CircleImageView) view.findViewById(R.id.civ_person_photo);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        ll_select_question_ku = (LinearLayout) view.findViewById(R.id.ll_select_question_ku);
        tv_syn_data = (LinearLayout) view.findViewById(R.id.tv_syn_data);
        tv_download_manager = (LinearLayout) view.findViewById(R.id.tv_download_manager);
        tv_my_active = (LinearLayout) view.findViewById(R.id.tv_my_active);
        tv_setting = (LinearLayout) view.findViewById(R.id.tv_setting);
        civ_person_photo = (CircleImageView) view.findViewById(R.id.civ_person_photo);
        ll_mine = (LinearLayout)view.findViewById(R.id.ll_mine);
        // The stored phone number stays here until a non-empty nickname arrives; if the request
        // fails or returns no nickname, this text remains.
        tv_phone.setText(SPUtil.getStarUserTel());
        mImageLoader = MyApplication.getImageLoader(getActivity());

        // A Handler made with the no-argument constructor binds to the thread that creates it.
        // That is the main thread here, because initView is called from onCreateView, so
        // handleMessage can write to views.
        mineHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        MineUserInfoRes mineUserInfoRes = GsonUtil.GsonToBean(result, MineUserInfoRes.class);
                        if (mineUserInfoRes != null) {
                            // Only the first element of the returned data list is used.
                            data = mineUserInfoRes.getData().get(0);
                            //设置用户头像的图片
                            if (data.getPhoto() != null && !data.getPhoto().equals("")) {
                                // MyApplication.options1 supplies the display options; a missing
                                // or empty photo URL leaves the current image unchanged.
                                mImageLoader.displayImage(data.getPhoto(),
                                        civ_person_photo, MyApplication.options1);
                            }
                            //设置用户昵称
                            if (data.getNickname() != null && !data.getNickname().equals("")) {
                                tv_phone.setText(data.getNickname());
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public void onResume() {
        // The nickname is fetched on every resume, so the card shows the server's current photo
        // and nickname whenever the fragment returns to the foreground, for example after the
        // nickname screen closes.
        super.onResume();
        //关于昵称的请求
        getNickName();
    }

    @Override
    public void onClick(View v) {
        // One Intent is shared by the branches that start an activity; the two dialog branches do
        // not use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_select_question_ku:
                intent.setClass(getActivity(), SelectQuestionKuActivity.class);
                intent.putExtra("isFristInTo", false);
                startActivity(intent);
                break;
            // The cast requires the host activity to be a BaseActivity. When offline, only a toast
            // appears and no dialog opens.
            case R.id.tv_syn_data:
                //判断是否连接网络
                if (!((BaseActivity) getActivity()).isOnline()) {
                    Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_LONG).show();
                    break;
                }
                // Two steps: a confirmation dialog whose beSure opens a progress dialog, and that
                // dialog's setProgressBar hook starts CacheUtil.downloadAllDataWithFile with the
                // dialog itself, its bar and its label.
                new DialogForAppUpdate(getActivity()) {
                    @Override
                    public void setViewText(TextView tv_title) {
                        tv_title.setText("同步最新题库数据？");
                    }

                    @Override
                    public void beSure() {
                        DialogDownloadData dialogForDownDatas = new DialogDownloadData(getActivity()) {
                            @Override
                            public void setProgressBar(final ProgressBar progressBar, final TextView tv_progress) {
                                //同步数据
                                //本地存储在新题库下载到后才删除旧的（见CacheUtil.downloadAllDataWithFile）
                                CacheUtil.downloadAllDataWithFile(this, progressBar, tv_progress, null);
                            }
                        };
                        dialogForDownDatas.show();


                    }
                }.show();

                break;
            case R.id.tv_download_manager:
                intent.setClass(getActivity(), DownloadManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_my_active:
                intent.setClass(getActivity(), MyActiveActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_setting:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_mine:
                //点击用户信息，弹窗设置头像和昵称
                DialogUpdateUserInfo dialogUpdateUserInfo = new DialogUpdateUserInfo(getActivity()) {
                    @Override
                    public void update_img() {
                        // Connectivity is checked when an option is tapped, not when the dialog
                        // opened.
                        if (!((BaseActivity) getActivity()).isOnline()) {
                            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), UpdatePhotoActivity.class);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void update_nickname() {
                        if (!((BaseActivity) getActivity()).isOnline()) {
                            Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_LONG).show();
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(getActivity(), UpdateNickNameActivity.class);
                            // Passes the current text of the name line, which is still the stored
                            // phone number if no non-empty nickname has been loaded yet.
                            intent.putExtra("nickname", tv_phone.getText());
                            startActivity(intent);
                        }
                    }
                };
                dialogUpdateUserInfo.show();
                break;
        }
    }




    /**
     * Posts the stored user's mobile number. On a response, the raw body goes to mineHandler as
     * message 1; on error nothing happens, so the card keeps what it already shows.
     */
    private void getNickName() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", SPUtil.getUserInfo().getMobile());
        String address = "http://api.service.example:1119/api/user/getnickname";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Object response) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = response.toString();
                mineHandler.sendMessage(msg);
            }
        }, params);
    }
}
