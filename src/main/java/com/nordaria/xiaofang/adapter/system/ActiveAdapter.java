/*
 * Shows a list of activity cards, optionally preceded by a header view; each card shows an image,
 * title, online or offline mode, description, sign-up count and deadline. When a header is set,
 * position 0 is the header and every later position p maps to rows[p-1]; getItemViewType,
 * onBindViewHolder, getItemCount and the view holder all follow that offset. Binding stores each
 * Active as its card's tag, and tapping a card reads that tag back to open WebSchemeActivity with
 * the activity's url, id and sign-up value.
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
import com.nordaria.xiaofang.activity.system.WebSchemeActivity;
import com.nordaria.xiaofang.bean.system.Active;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ActiveAdapter extends RecyclerView.Adapter<ActiveAdapter.ActiveAdapterViewHoler>
    implements View.OnClickListener{

    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * Optional header view; once set it takes position 0 and is wrapped directly as a view holder
     * instead of inflating a card layout.
     */
    private View mHeaderView;


    private ArrayList<Active> rows;
    private Context mContext;
    private ImageLoader mImageLoader;
    public ActiveAdapter(Context context){
        this.mContext = context;
        mImageLoader = MyApplication.getImageLoader(mContext);
    }
    public void addDatas(ArrayList<Active> rows){
        // Keeps a reference to the caller's list rather than copying or appending to it, then
        // redraws every row.
        this.rows = rows;
        notifyDataSetChanged();
    }
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Reports one item added at position 0, so the cards already shown move down by one.
        notifyItemInserted(0);
    }
    public View getHeaderView() {
        return mHeaderView;
    }
    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) return TYPE_NORMAL;
        if (position == 0) return TYPE_HEADER;
        return TYPE_NORMAL;
    }

    @Override
    public ActiveAdapterViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {

        // The header is wrapped as is and gets no click listener, so taps on it never reach
        // onClick; every other view type inflates a card with this adapter as its listener.
        if (mHeaderView != null && viewType == TYPE_HEADER)
            return new ActiveAdapterViewHoler(mHeaderView);
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_active_list, parent, false);
        ActiveAdapterViewHoler holer = new ActiveAdapterViewHoler(view);
        view.setOnClickListener(this);
        return holer;
    }

    @Override
    public void onBindViewHolder(ActiveAdapterViewHoler holder, int position) {
        // The header position has no Active, so binding stops here; its holder fields are null
        // anyway.
        if (getItemViewType(position) == TYPE_HEADER) return;
        Active active;
        // Undo the header offset, e.g. with a header set, position 3 binds rows.get(2).
        if (mHeaderView == null){
            active = rows.get(position);
        }else
            active = rows.get(position-1);
        mImageLoader.displayImage(active.getImage(), holder.iv_pic, MyApplication.options1);
        holder.tv_title.setText(active.getTitle());
        String online = active.getOnline();
        // Mode code "0" is shown as online (线上) and "1" as offline (线下); any other code is shown
        // as received.
        if (online.equals("0")){
            online = "线上";
        }else if (online.equals("1")){
            online = "线下";
        }
        holder.tv_is_online.setText(online);
        holder.tv_active_desc.setText(active.getDescribe());
        holder.tv_num.setText("已报名"+active.getUsernum()+"人");
        //时间格式化
        long seconds = Long.parseLong(active.getTime());
        // The time is in seconds. A null or non-numeric time makes parseLong throw
        // NumberFormatException before this point.
        String time = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // SimpleDateFormat.format takes milliseconds, so the seconds value is multiplied by 1000
        // (e.g. 86400 becomes 86400000); the date uses the device's default time zone.
        time = format.format(seconds * 1000L);
        // If CacheUtil.isBank flags the formatted text, the raw time string is shown instead.
        if (CacheUtil.isBank(time))
            time = active.getTime();
        holder.tv_create_time.setText("报名截止时间:"+time);
        // onClick reads this tag back, so it must be set on every bind for a recycled card to open
        // the right activity.
        holder.itemView.setTag(active);

    }

    @Override
    public int getItemCount() {
        // A null list gives 0 even when a header is set, so the header appears only after addDatas
        // supplies a list; with a header and 3 rows the count is 4.
        return rows==null?0:(mHeaderView == null ? rows.size() : rows.size() + 1);
    }

    @Override
    public void onClick(View view) {
        Active active = (Active) view.getTag();
        Intent intent = new Intent(mContext,WebSchemeActivity.class);
        intent.putExtra("url",active.getUrl());
        intent.putExtra("aid",active.getId());
        intent.putExtra("signup",active.getSignup());
        mContext.startActivity(intent);
    }

    class ActiveAdapterViewHoler extends RecyclerView.ViewHolder {
        public ImageView iv_is_online;
        public TextView tv_title,tv_is_online,tv_active_desc,tv_num,tv_create_time;
        public RoundedImageView iv_pic;
        public ActiveAdapterViewHoler(View itemView) {
            super(itemView);

            // The header view has none of the card's child views, so the lookups are skipped and
            // the fields stay null.
            if (itemView == mHeaderView) return;
            iv_pic = (RoundedImageView) itemView.findViewById(R.id.iv_pic);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            iv_is_online = (ImageView) itemView.findViewById(R.id.iv_is_online);
            tv_is_online = (TextView) itemView.findViewById(R.id.tv_is_online);
            tv_active_desc = (TextView) itemView.findViewById(R.id.tv_active_desc);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            tv_create_time = (TextView) itemView.findViewById(R.id.tv_create_time);

        }
    }

}
