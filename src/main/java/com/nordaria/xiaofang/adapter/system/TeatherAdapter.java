/*
 * Lists teachers, each row showing a round portrait and a name, and opens TeacherDetailsActivity
 * for the tapped teacher. Binding stores each Teather as its row's tag; onClick reads that tag and
 * passes the teacher's url, name and image on as intent extras.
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
import com.nordaria.xiaofang.activity.system.TeacherDetailsActivity;
import com.nordaria.xiaofang.bean.system.Teather;
import com.nordaria.xiaofang.util.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class TeatherAdapter extends RecyclerView.Adapter<TeatherAdapter.TeacherAdapterViewHoler>
    implements View.OnClickListener{

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * Static, so one value is shared by every TeatherAdapter instance; getHeaderView returns it.
     */
    private static View mHeaderView;

    public View getHeaderView() {
        return mHeaderView;
    }

    private ArrayList<Teather> rows;
    private Context mContext;
    private ImageLoader mImageLoader;
    public TeatherAdapter(Context context){
        this.mContext = context;
        mImageLoader = MyApplication.getImageLoader(mContext);
    }
    public void addDatas(ArrayList<Teather> rows){
        // Keeps a reference to the caller's list and redraws all rows.
        this.rows = rows;
        notifyDataSetChanged();
    }


    @Override
    public TeacherAdapterViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_teather_list, parent, false);
        TeacherAdapterViewHoler teacherAdapterViewHoler = new TeacherAdapterViewHoler(view);
        view.setOnClickListener(this);
        return teacherAdapterViewHoler;
    }

    @Override
    public void onBindViewHolder(TeacherAdapterViewHoler holder, int position) {

        // Positions map one to one onto rows; no header offset is applied here.
        Teather teather = rows.get(position);
        mImageLoader.displayImage(teather.getImage(),holder.iv_pic,MyApplication.options1);
        holder.tv_teacher_name.setText(teather.getName());

        // Stored so onClick can recover the tapped teacher from the view alone.
        holder.itemView.setTag(teather);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn before addDatas is called.
        return rows==null?0:rows.size();
    }

    @Override
    public void onClick(View view) {
        Teather teather = (Teather) view.getTag();
        Intent intent = new Intent(mContext,TeacherDetailsActivity.class);
        // All three extras come from the same tagged Teather, so the details screen gets the name
        // and image the row showed.
        intent.putExtra("url",teather.getUrl());
        intent.putExtra("name",teather.getName());
        intent.putExtra("image",teather.getImage());
        mContext.startActivity(intent);
    }

    static class TeacherAdapterViewHoler extends RecyclerView.ViewHolder {
        public CircleImageView iv_pic;
        public TextView tv_teacher_name;

        public TeacherAdapterViewHoler(View itemView) {
            super(itemView);
            iv_pic = (CircleImageView) itemView.findViewById(R.id.iv_pic);
            tv_teacher_name = (TextView) itemView.findViewById(R.id.tv_teacher_name);

        }
    }

}
