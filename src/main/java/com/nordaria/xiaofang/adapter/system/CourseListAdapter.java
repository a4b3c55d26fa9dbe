/*
 * Shows course sections, each as a heading above a nested RecyclerView of its child courses. For
 * each section, onBindViewHolder sets the title, uses a one-column linear list when the section
 * has exactly one course and a two-column grid otherwise, then gives the nested list a new
 * CourseChildAdapter filled with that section's courses.
 */
package com.nordaria.xiaofang.adapter.system;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.system.WebSchemeActivity;
import com.nordaria.xiaofang.bean.system.CourseList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CourseListAdapter extends RecyclerView.Adapter<CourseListAdapter.CourseHeadAdapterViewHoler>
        implements View.OnClickListener{

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    private ArrayList<CourseList> rows;
    private Context mContext;
    private ImageLoader mImageLoader;
    public CourseListAdapter(Context context){
        this.mContext = context;
    }
    public void addDatas(ArrayList<CourseList> rows){
        // Replaces the section list with the caller's list and redraws every section.
        this.rows = rows;
        notifyDataSetChanged();
    }


    @Override
    public CourseHeadAdapterViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same section layout, so viewType is not consulted.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_course_head, parent, false);
        CourseHeadAdapterViewHoler courseHeadAdapterViewHoler = new CourseHeadAdapterViewHoler(view);

        return courseHeadAdapterViewHoler;
    }


    @Override
    public void onBindViewHolder(CourseHeadAdapterViewHoler holder, int position) {
        CourseList courselist = rows.get(position);
        holder.tv_head.setText(courselist.getTitle());
        // A single course takes the full width in a linear list; CourseChildAdapter checks the
        // same size to bound that tile's image height.
        if (courselist.getChild().size()==1){
            holder.rv_course_item.setLayoutManager(new LinearLayoutManager(mContext));
        }else {
            holder.rv_course_item.setLayoutManager(new GridLayoutManager(mContext,2));
        }
        // A new child adapter is built on each bind, so a recycled holder drops the courses of
        // whichever section it showed before.
        CourseChildAdapter courseChildAdapter = new CourseChildAdapter(mContext);
        courseChildAdapter.addDatas(courselist.getChild());
        holder.rv_course_item.setAdapter(courseChildAdapter);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn before addDatas is called.
        return rows==null?0:rows.size();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, WebSchemeActivity.class);
        intent.putExtra("title","视频课程");
        mContext.startActivity(intent);
    }

    class CourseHeadAdapterViewHoler extends RecyclerView.ViewHolder {
        public TextView tv_head;
        public RecyclerView rv_course_item;

        public CourseHeadAdapterViewHoler(View view) {
            super(view);
            tv_head = (TextView) view.findViewById(R.id.tv_head);
            rv_course_item = (RecyclerView) view.findViewById(R.id.rv_course_item);


        }
    }

}
