/*
 * Loads the full course list, reorders it according to the stored user type and hands the result
 * to the adapter. loadDatas posts the request and sends the raw response to the handler as message
 * 1, which builds courseLists, scrolls the list to the top and moves focus to tv_rvtotop. The list
 * is fetched in onCreateView, which also shows the progress dialog that either callback cancels,
 * and again on every onResume.
 */
package com.nordaria.xiaofang.fragment.system;

import android.app.Fragment;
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
import com.nordaria.xiaofang.adapter.system.CourseListAdapter;
import com.nordaria.xiaofang.bean.system.CourseList;
import com.nordaria.xiaofang.bean.system.CourseListRes;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

/**
 * 课程
 */

public class CourseFragment extends Fragment{
    private RecyclerView rv_course;
    private CourseListAdapter courseListAdapter;
    private Handler handler;
    private boolean flag =true;
    private TextView tv_rvtotop;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if(!((BaseActivity)getActivity()).isOnline()){
            Toast.makeText(getActivity(),"请连接网络",Toast.LENGTH_LONG).show();
        }
        View view=inflater.inflate(R.layout.fragment_course,container,false);
        initView(view);
        ((BaseActivity)getActivity()).showProgressDialog();
        loadDatas();
        return view;
    }

    private void initView(View view) {
        rv_course = view.findViewById(R.id.rv_course);
        tv_rvtotop = view.findViewById(R.id.tv_rvtotop);

        courseListAdapter=new CourseListAdapter(getActivity());
        rv_course.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv_course.setAdapter(courseListAdapter);
        // Built in initView, which must run before the callback in loadDatas posts message 1;
        // parsing and adapter updates happen on this handler's thread.
        handler=new Handler(){
            @Override
            public void handleMessage(final Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                    String result=msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        CourseListRes courseListRes = GsonUtil.GsonToBean(result, CourseListRes.class);
                        if (courseListRes != null) {
                            // A fresh list is built for each response, so courseLists never
                            // carries entries from an earlier response.
                            courseLists = new ArrayList<CourseList>();
                            // Type 0 reorder: the first pass puts the first course whose title
                            // contains the type-0 keyword at the front, and each later pass
                            // appends the earliest course not yet taken. With data [A, B, C] and
                            // only B matching, the passes add B, then A, then C, giving [B, A, C].
                            if(SPUtil.getType()== 0) {
                                for(int i=0;i<courseListRes.getData().size();i++){
                                    for(int j=0;j<courseListRes.getData().size();j++){
                                        if(i==0){
                                            if (courseListRes.getData().get(j).getTitle().contains("消防工程师"))
                                            {
                                                courseLists.add(courseListRes.getData().get(j));
                                                break;
                                            }
                                        }else{
                                            // The contains check compares against entries taken
                                            // from the same response list, so the course already
                                            // moved to the front is skipped in later passes.
                                            if (!courseLists.contains(courseListRes.getData().get(j)))
                                            {
                                                courseLists.add(courseListRes.getData().get(j));
                                                break;
                                            }
                                        }

                                    }
                                }
                            }
                            // Type 1 uses the same reorder with the type-1 keyword. For any other
                            // type, courseLists reaches the adapter empty.
                            if(SPUtil.getType()==1) {
                                for(int i=0;i<courseListRes.getData().size();i++){
                                    for(int j=0;j<courseListRes.getData().size();j++){
                                        if(i==0){
                                            if (courseListRes.getData().get(j).getTitle().contains("消防员"))
                                            {
                                                courseLists.add(courseListRes.getData().get(j));
                                                break;
                                            }
                                        }else{
                                            if (!courseLists.contains(courseListRes.getData().get(j)))
                                            {
                                                courseLists.add(courseListRes.getData().get(j));
                                                break;
                                            }
                                        }

                                    }
                                }
                            }

                            courseListAdapter.addDatas(courseLists);
                            // Scrolls to position 0 and gives focus to tv_rvtotop after each
                            // reload, so the list shows from its first course.
                            rv_course.scrollToPosition(0);
                            tv_rvtotop.setFocusable(true);
                            tv_rvtotop.setFocusableInTouchMode(true);
                            tv_rvtotop.requestFocus();
                        }
                    } else {
                        Toast.makeText(getActivity(), GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }


    /**
     * Reloads on every resume, and SPUtil.getType is read again when the response is parsed.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadDatas();
    }

    ArrayList<CourseList> courseLists;
    public void loadDatas() {
        HashMap<String, String> params = new HashMap<String, String>();
        String address = "http://app.firetraining.example:1119/api/train/classlist/getAlllist";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Both callbacks cancel the progress dialog, but only while the fragment is still
                // attached. An error posts nothing, so the current list stays in place.
                if (getActivity() == null) return;
                ((BaseActivity)getActivity()).cancleProgressDialog();
            }
            @Override
            public void onResponse(Object response) {
                if (getActivity() == null) return;
                ((BaseActivity)getActivity()).cancleProgressDialog();
                Message msg=new Message();
                msg.what=1;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }


}
