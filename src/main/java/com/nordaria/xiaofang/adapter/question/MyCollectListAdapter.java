/*
 * Lists collected ExamQuestion rows by title and forwards taps to an onRecyclerViewItemClick
 * listener with the row's position and question. Bind writes both values as view tags, and the
 * single shared onClick reads them back. Taps do nothing while no listener is set. getRows exposes
 * the same list passed to addDatas.
 */
package com.nordaria.xiaofang.adapter.question;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.interfac.onRecyclerViewItemClick;
import com.nordaria.xiaofang.util.SPUtil;

import java.util.ArrayList;

public class MyCollectListAdapter extends RecyclerView.Adapter<MyCollectListAdapter.MyCollectListViewHolder> implements View.OnClickListener {
    private Context mContext;

    private onRecyclerViewItemClick onRecyclerViewItemClick;

    private ArrayList<ExamQuestion> rows;

    /**
     * Returns the stored reference, so callers that change it must notify the adapter themselves.
     */
    public ArrayList<ExamQuestion> getRows() {
        return rows;
    }

    public void addDatas(ArrayList<ExamQuestion> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }


    public void setOnItemClick(onRecyclerViewItemClick onRecyclerViewItemClick) {
        this.onRecyclerViewItemClick = onRecyclerViewItemClick;
    }

    public MyCollectListAdapter(Context mContext) {
        this.mContext = mContext;
    }
    @Override
    public MyCollectListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_collect,parent,false);
        view.setOnClickListener(this);
        MyCollectListViewHolder item_collect=new MyCollectListViewHolder(view);
        return item_collect;
    }

    @Override
    public void onBindViewHolder(MyCollectListViewHolder holder, int position) {
        // Rows whose type is "3" do not show their raw title: it is cut from the index
        // SPUtil.getChineseIndex returns, and the rest is passed through SPUtil.getChinese. All
        // other types show the title unchanged, and a null type throws NullPointerException here.
        if (!rows.get(position).getType().equals("3")){
            holder.tv_title.setText(rows.get(position).getTitle());
        }else {
            String title=rows.get(position).getTitle();
            String chineseTitle=title.substring(SPUtil.getChineseIndex(title));
            holder.tv_title.setText(SPUtil.getChinese(chineseTitle));
        }

        // Position and data are re-tagged on each bind because recycled views change rows.
        holder.itemView.setTag(R.string.recycle_item_tag_position,position);
        holder.itemView.setTag(R.string.recycle_item_tag_data,rows.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return rows==null ? 0 : rows.size();
    }

    @Override
    public void onClick(View view) {
        int position= (int) view.getTag(R.string.recycle_item_tag_position);
        ExamQuestion data= (ExamQuestion) view.getTag(R.string.recycle_item_tag_data);
        if (onRecyclerViewItemClick != null) {
            onRecyclerViewItemClick.onItemclick(position,data);
        }
    }

    class MyCollectListViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;

        public MyCollectListViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);

        }
    }
}
