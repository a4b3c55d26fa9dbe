/*
 * Shows the courses of one section as tiles with a title, an image and a study count, and opens
 * WebSchemeActivity with the course's url when a tile is tapped. CourseListAdapter creates one
 * instance per section and chooses the layout manager; when a section has only one course, this
 * adapter also bounds that tile's image height.
 */
package com.nordaria.xiaofang.adapter.system;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.system.WebSchemeActivity;
import com.nordaria.xiaofang.bean.system.Course;
import com.nordaria.xiaofang.util.MyApplication;
import com.nordaria.xiaofang.util.SPUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CourseChildAdapter extends RecyclerView.Adapter<CourseChildAdapter.CourseChildViewHolder>
    implements View.OnClickListener{

    private ArrayList<Course> rows;
    private Context mContext;
    private ImageLoader mImageLoader;
    public CourseChildAdapter(Context context){
        this.mContext = context;
        mImageLoader = MyApplication.getImageLoader(mContext);
    }
    public void addDatas(ArrayList<Course> rows){
        // Keeps a reference to the caller's list and redraws all tiles.
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public CourseChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(mContext).inflate(R.layout.item_course_item, parent, false);
        CourseChildViewHolder courseChildViewHolder = new CourseChildViewHolder(view);
        view.setOnClickListener(this);
        return courseChildViewHolder;
    }

    @Override
    public void onBindViewHolder(CourseChildViewHolder holder, int position) {

        Course course = rows.get(position);
        holder.tv_title.setText(course.getTitle());
        mImageLoader.displayImage(course.getImage(),holder.iv_pic,MyApplication.options1);
        // A lone course fills the width in CourseListAdapter's linear layout, so its image is held
        // between 110 and 130 pixels high.
        if (rows.size()==1){
            holder.iv_pic.setMaxHeight(130);
            holder.iv_pic.setMinimumHeight(110);
        }
        // The count shown is requested from SPUtil.getRandomNum(1100, 3999) on each bind, not read
        // from the Course.
        holder.tv_study_num.setText(""+SPUtil.getRandomNum(1100,3999));
        // Stored so onClick can recover the tapped course from the view alone.
        holder.itemView.setTag(course);

    }

    @Override
    public int getItemCount() {
        return rows==null?0:rows.size();
    }

    @Override
    public void onClick(View view) {
        // The tag set in onBindViewHolder identifies the tapped course.
        Course course = (Course) view.getTag();
        Intent intent = new Intent();
        intent.setClass(mContext, WebSchemeActivity.class);
        intent.putExtra("url",course.getUrl());
        mContext.startActivity(intent);
    }

    class CourseChildViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title,tv_study_num;
        public ImageView iv_pic;

        public CourseChildViewHolder(View itemView) {
            super(itemView);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_study_num = (TextView) itemView.findViewById(R.id.tv_study_num);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);

        }
    }

}
