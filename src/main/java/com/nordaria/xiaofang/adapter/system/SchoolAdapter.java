/*
 * Lists schools, each row showing a round image and the school's title, and opens
 * SchoolDetailsActivity with the school's url when a row is tapped. Binding stores each School as
 * its row's tag, and onClick reads that tag back from the tapped view, so the two must stay in
 * step for recycled rows.
 */
package com.nordaria.xiaofang.adapter.system;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.system.SchoolDetailsActivity;
import com.nordaria.xiaofang.bean.system.School;
import com.nordaria.xiaofang.util.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SchoolAdapter extends RecyclerView.Adapter<SchoolAdapter.SchoolAdapterViewHoler>
    implements View.OnClickListener{

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * Static, so one value is shared by every SchoolAdapter instance; getHeaderView returns it.
     */
    private static View mHeaderView;

    public View getHeaderView() {
        return mHeaderView;
    }

    private ArrayList<School> rows;
    private Context mContext;
    private ImageLoader mImageLoader;
    public SchoolAdapter(Context context){
        this.mContext = context;
        mImageLoader = MyApplication.getImageLoader(mContext);
    }
    public void addDatas(ArrayList<School> rows){
        // Keeps a reference to the caller's list and redraws all rows.
        this.rows = rows;
        notifyDataSetChanged();
    }


    @Override
    public SchoolAdapterViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_school_list, parent, false);
        SchoolAdapterViewHoler schoolAdapterViewHoler = new SchoolAdapterViewHoler(view);
        view.setOnClickListener(this);
        return schoolAdapterViewHoler;
    }

    @Override
    public void onBindViewHolder(SchoolAdapterViewHoler holder, int position) {
        // Positions map one to one onto rows; no header offset is applied here.
        School school = rows.get(position);
        mImageLoader.displayImage(school.getImage(),holder.iv_pic,MyApplication.options1);
        // The school's title is shown in the row layout's tv_teacher_name view.
        holder.tv_teacher_name.setText(school.getTitle());

        holder.itemView.setTag(school);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn before addDatas is called.
        return rows==null?0:rows.size();
    }

    @Override
    public void onClick(View view) {
        // Each inflated row has this adapter as its listener, and the tag set in onBindViewHolder
        // identifies the tapped school.
        School school = (School) view.getTag();
        Intent intent = new Intent(mContext,SchoolDetailsActivity.class);
        intent.putExtra("url",school.getUrl());
        mContext.startActivity(intent);
    }

    static class SchoolAdapterViewHoler extends RecyclerView.ViewHolder {
        public CircleImageView iv_pic;
        public TextView tv_teacher_name;

        public SchoolAdapterViewHoler(View itemView) {
            super(itemView);
            iv_pic = (CircleImageView) itemView.findViewById(R.id.iv_pic);
            tv_teacher_name = (TextView) itemView.findViewById(R.id.tv_teacher_name);

        }
    }

}
