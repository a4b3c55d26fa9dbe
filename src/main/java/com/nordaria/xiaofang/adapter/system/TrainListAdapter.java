/*
 * Shows one RecyclerView list that mixes section header strings, Video items and Live items, all
 * held in a single list of Object supplied by addDatas. getItemViewType picks the row kind from
 * each element's runtime class. onCreateViewHolder inflates the matching layout and holder, and
 * onBindViewHolder fills it and stores the row's position and element as view tags. onClick reads
 * those tags back to open WebSchemeActivity with an item's url, or TrainDescListActivity with a
 * header's title, so every method works on the same rows list.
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

import com.makeramen.roundedimageview.RoundedImageView;
import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.system.TrainDescListActivity;
import com.nordaria.xiaofang.activity.system.WebSchemeActivity;
import com.nordaria.xiaofang.bean.system.Live;
import com.nordaria.xiaofang.bean.system.Video;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The adapter is registered as the click listener on every row view, so this one onClick serves
 * all three row kinds.
 */
public class TrainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener{

    private Context mContext;
    /**
     * May contain only String, Video or Live elements. It stays null until addDatas runs, and the
     * list passed in is kept itself, not copied.
     */
    private ArrayList<Object> rows;
    /**
     * Taken from MyApplication when the adapter is built; displayImage loads each video or live
     * image into its iv_pic using MyApplication.options1.
     */
    private ImageLoader mImageLoader;

    /**
     * These three ids are the view types shared by getItemViewType, onCreateViewHolder,
     * onBindViewHolder and onClick.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_LIVE = 2;


    /**
     * Any element that is neither Video nor Live counts as a header. Later code casts headers to
     * String, so any other type in rows throws ClassCastException when it is bound or clicked.
     */
    @Override
    public int getItemViewType(int position) {
        if (rows.get(position) instanceof Video){
            return TYPE_VIDEO;
        }else if (rows.get(position) instanceof Live){
            return TYPE_LIVE;
        }
        return TYPE_HEADER;
    }

    public TrainListAdapter(Context context) {
        this.mContext = context;
        this.mImageLoader = MyApplication.getImageLoader(context);
    }

    /**
     * Replaces the whole row list and redraws every row. Changes made later to the same list
     * object show only after another notify call.
     */
    public void addDatas(ArrayList<Object> datas) {
        this.rows = datas;
        notifyDataSetChanged();
    }



    /**
     * viewType only takes the three values that getItemViewType returns. Each layout is inflated
     * without being attached to parent, because RecyclerView attaches the view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View convertView = null;
        switch (viewType){
            case TYPE_HEADER:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_train_head, parent, false);
                viewHolder = new TrainHeadAdapterViewHoler(convertView);
                convertView.setOnClickListener(this);
                break;
            case TYPE_VIDEO:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_train_video, parent, false);
                viewHolder = new VideoAdapterViewHoler(convertView);
                convertView.setOnClickListener(this);
                break;
            case TYPE_LIVE:
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_train_live, parent, false);
                viewHolder = new LiveAdapterViewHoler(convertView);
                convertView.setOnClickListener(this);
                break;
        }
        return viewHolder;
    }

    /**
     * The click listener is set once, when the view is created, and the view is then reused for
     * other rows. Storing the position and element as tags on every bind keeps onClick pointed at
     * the row the view currently shows.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        holder.itemView.setTag(R.string.recycle_item_tag_position, position);
        holder.itemView.setTag(R.string.recycle_item_tag_data,rows.get(position));
        switch (getItemViewType(position)){
            case TYPE_HEADER:
                String headTitle = (String)rows.get(position);
                ((TrainHeadAdapterViewHoler)holder).tv_head.setText(headTitle);
                break;
            case TYPE_VIDEO:
                // The flag picks the corner badge: "top", "news" and "sales" each set their own
                // image, and any other value sets none.
                Video videos = (Video) rows.get(position);
                mImageLoader.displayImage(videos.getImage(), ((VideoAdapterViewHoler)holder).iv_pic, MyApplication.options1);
                ((VideoAdapterViewHoler)holder).tv_desc.setText(videos.getTitle());
                //有端口文件传标签
                if (videos.getFlag().equals("top")){
                    ((VideoAdapterViewHoler)holder).iv_tags.setImageResource(R.mipmap.hot_bottom_right);
                }else if (videos.getFlag().equals("news")){
                    ((VideoAdapterViewHoler)holder).iv_tags.setImageResource(R.mipmap.new_bottom_right);
                }else if (videos.getFlag().equals("sales")){
                    ((VideoAdapterViewHoler)holder).iv_tags.setImageResource(R.mipmap.cheap_bottom_right);
                }

                // Tags hold one or two comma-separated labels. "A" shows A in tv_teacher and hides
                // tv_details, and "A,B" shows A in tv_teacher and B in tv_details. When
                // CacheUtil.isBank returns true for the tags, both views are hidden.
                if (CacheUtil.isBank(videos.getTags())){
                    ((VideoAdapterViewHoler)holder).tv_teacher.setVisibility(View.GONE);
                    ((VideoAdapterViewHoler)holder).tv_details.setVisibility(View.GONE);
                }else {
                    //直接根据数据在字符串中的个数判断，是单个文字还是两段文字
                    String[] split = videos.getTags().split(",");
                    if (split.length ==1){
                        //1个 数据源没有细节
                        ((VideoAdapterViewHoler)holder).tv_teacher.setVisibility(View.VISIBLE);
                        ((VideoAdapterViewHoler)holder).tv_details.setVisibility(View.GONE);
                        ((VideoAdapterViewHoler)holder).tv_teacher.setText(split[0]);
                    }else if (split.length==2){
                        //两个 数据原有细节
                        ((VideoAdapterViewHoler)holder).tv_teacher.setVisibility(View.VISIBLE);
                        ((VideoAdapterViewHoler)holder).tv_details.setVisibility(View.VISIBLE);
                        ((VideoAdapterViewHoler)holder).tv_teacher.setText(split[0]);
                        ((VideoAdapterViewHoler)holder).tv_details.setText(split[1]);
                    }
                }
                break;

            case TYPE_LIVE:
                Live lives = (Live) rows.get(position);
                mImageLoader.displayImage(lives.getImage(), ((LiveAdapterViewHoler)holder).iv_pic, MyApplication.options1);
                ((LiveAdapterViewHoler)holder).tv_desc.setText(lives.getTitle());

                // Live rows follow the same tag rule as video rows.
                if (CacheUtil.isBank(lives.getTags())){
                    ((LiveAdapterViewHoler)holder).tv_teacher.setVisibility(View.GONE);
                    ((LiveAdapterViewHoler)holder).tv_details.setVisibility(View.GONE);
                }else {
                    //直接根据数据在字符串中的个数判断，是单个文字还是两段文字
                    String[] split = lives.getTags().split(",");
                    if (split.length ==1){
                        //1个 数据源没有细节
                        ((LiveAdapterViewHoler)holder).tv_teacher.setVisibility(View.VISIBLE);
                        ((LiveAdapterViewHoler)holder).tv_details.setVisibility(View.GONE);
                        ((LiveAdapterViewHoler)holder).tv_teacher.setText(split[0]);
                    }else if (split.length==2){
                        //两个 数据原有细节
                        ((LiveAdapterViewHoler)holder).tv_teacher.setVisibility(View.VISIBLE);
                        ((LiveAdapterViewHoler)holder).tv_details.setVisibility(View.VISIBLE);
                        ((LiveAdapterViewHoler)holder).tv_teacher.setText(split[0]);
                        ((LiveAdapterViewHoler)holder).tv_details.setText(split[1]);
                    }
                }



                // getTime holds seconds since the epoch as text and is scaled to milliseconds
                // before formatting; for example, "1500000000" becomes 1500000000000 ms, shown as
                // yyyy-MM-dd in the default time zone. A non-numeric value throws
                // NumberFormatException here. The formatted result goes to tv_date, and getDate
                // goes to tv_time unchanged.
                long seconds = Long.parseLong(lives.getTime());
                SimpleDateFormat formatter   =   new SimpleDateFormat("yyyy-MM-dd");
                String dateTime = formatter.format(seconds*1000L);
                if (CacheUtil.isBank(dateTime)){
                    dateTime = lives.getTime();
                }
                ((LiveAdapterViewHoler)holder).tv_date.setText(dateTime);
                ((LiveAdapterViewHoler)holder).tv_time.setText(lives.getDate());
                break;
        }

    }

    /**
     * Returns 0 while rows is null, so nothing is created or bound before addDatas runs.
     */
    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }

    /**
     * The position tag set at bind time decides the row kind, and the data tag gives the element
     * itself, so the casts below match what onBindViewHolder stored.
     */
    @Override
    public void onClick(View view) {
        int position = (int) view.getTag(R.string.recycle_item_tag_position);
        Intent intent = new Intent();

        switch (getItemViewType(position)){
            // Video and live rows both open WebSchemeActivity and pass the item's url under the
            // "url" extra.
            case TYPE_VIDEO:
                Video videos = (Video)view.getTag(R.string.recycle_item_tag_data);
                intent.setClass(mContext, WebSchemeActivity.class);
                intent.putExtra("url",videos.getUrl());
                mContext.startActivity(intent);
                break;
            case TYPE_LIVE:
                Live lives = (Live)view.getTag(R.string.recycle_item_tag_data);
                intent.setClass(mContext, WebSchemeActivity.class);
                intent.putExtra("url",lives.getUrl());
                mContext.startActivity(intent);
                break;
            // Only the two header texts checked below open TrainDescListActivity, each passing its
            // own text as "title"; any other header click does nothing.
            case TYPE_HEADER:
                String heads = (String) view.getTag(R.string.recycle_item_tag_data);
                if (heads.equals("视频课程")){
                    intent.setClass(mContext,TrainDescListActivity.class);
                    intent.putExtra("title","视频课程");
                    mContext.startActivity(intent);
                }else if (heads.equals("直播课程")){
                    intent.setClass(mContext,TrainDescListActivity.class);
                    intent.putExtra("title","直播课程");
                    mContext.startActivity(intent);
                }
                break;

        }

    }

    /**
     * Finds the video row's child views once, when the holder is created, so binding only sets
     * values.
     */
    static class VideoAdapterViewHoler extends RecyclerView.ViewHolder{
        public RoundedImageView iv_pic;
        public TextView tv_desc;
        public TextView tv_teacher;
        public TextView tv_details;
        public ImageView iv_tags;

        public VideoAdapterViewHoler(View itemView) {
            super(itemView);
            iv_pic = (RoundedImageView) itemView.findViewById(R.id.iv_pic);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_teacher = (TextView) itemView.findViewById(R.id.tv_teacher);
            tv_details = (TextView) itemView.findViewById(R.id.tv_details);
            iv_tags = (ImageView)itemView.findViewById(R.id.iv_tags);
        }
    }

    /**
     * Holds the same views as the video holder, plus tv_date and tv_time for the live row's two
     * time texts.
     */
    static class LiveAdapterViewHoler extends RecyclerView.ViewHolder{
        public RoundedImageView iv_pic;
        public TextView tv_desc;
        public TextView tv_teacher;
        public TextView tv_details;
        public TextView tv_date;
        public TextView tv_time;

        public LiveAdapterViewHoler(View itemView) {
            super(itemView);
            iv_pic = (RoundedImageView) itemView.findViewById(R.id.iv_pic);
            tv_desc = (TextView) itemView.findViewById(R.id.tv_desc);
            tv_teacher = (TextView) itemView.findViewById(R.id.tv_teacher);
            tv_details = (TextView) itemView.findViewById(R.id.tv_details);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Holds the single title view of a header row.
     */
    static class TrainHeadAdapterViewHoler extends RecyclerView.ViewHolder{

        public TextView tv_head;

        public TrainHeadAdapterViewHoler(View itemView) {
            super(itemView);
            tv_head = (TextView) itemView.findViewById(R.id.tv_head);
        }
    }
}
