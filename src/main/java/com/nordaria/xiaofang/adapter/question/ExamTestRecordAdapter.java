/*
 * Shows a list of ExamRecord rows with test name, time used, score and formatted creation time,
 * and reports taps to an onRecyclerViewItemClick listener. addDatas swaps in the list and
 * refreshes the view. onBindViewHolder stores each row's position and record as view tags, and
 * onClick, which is installed once per created view, reads those tags back and forwards them. Taps
 * made before setOnItemClick is called are ignored.
 */
package com.nordaria.xiaofang.adapter.question;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.interfac.onRecyclerViewItemClick;
import com.nordaria.xiaofang.util.CacheUtil;

import java.util.ArrayList;

public class ExamTestRecordAdapter extends RecyclerView.Adapter<ExamTestRecordAdapter.ExamTestRecordViewHolder> implements View.OnClickListener {
    private Context mContext;

    private onRecyclerViewItemClick onRecyclerViewItemClick;

    private ArrayList<ExamRecord> rows;

    public ExamTestRecordAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later edits to that list appear only after
     * another notify call.
     */
    public void addDatas(ArrayList<ExamRecord> rows) {
        this.rows=rows;
        notifyDataSetChanged();
    }


    public void setOnItemClick(onRecyclerViewItemClick onRecyclerViewItemClick) {
        this.onRecyclerViewItemClick = onRecyclerViewItemClick;
    }
    @Override
    public ExamTestRecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_exam_test_record,parent,false);
        // The adapter itself is the listener for every row, so per-row data must come from the
        // tags set in onBindViewHolder rather than from captured variables.
        view.setOnClickListener(this);
        ExamTestRecordViewHolder examTestRecordViewHolder=new ExamTestRecordViewHolder(view);
        return examTestRecordViewHolder;
    }

    @Override
    public void onBindViewHolder(ExamTestRecordViewHolder holder, int position) {
        ExamRecord examRecord = rows.get(position);
        holder.tv_name.setText(examRecord.getTest_name());
        holder.tv_use_time.setText(examRecord.getUse_time());
        holder.tv_score.setText(examRecord.getTotal_score());
        holder.tv_create_time.setText(CacheUtil.getStringDate(examRecord.getCreate_time()));
        // Tags are rewritten on every bind because a recycled view may now show a different row;
        // onClick reads both keys back and casts them to int and ExamRecord.
        holder.itemView.setTag(R.string.recycle_item_tag_position,position);
        holder.itemView.setTag(R.string.recycle_item_tag_data,rows.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list, before addDatas is called, counts as zero rows, so binding never runs
        // against it.
        return rows==null ? 0 : rows.size();
    }

    @Override
    public void onClick(View view) {
        int position= (int) view.getTag(R.string.recycle_item_tag_position);
        ExamRecord data= (ExamRecord) view.getTag(R.string.recycle_item_tag_data);
        if (onRecyclerViewItemClick != null) {
            onRecyclerViewItemClick.onItemclick(position,data);
        }
    }

    class ExamTestRecordViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public TextView tv_use_time;
        public TextView tv_score;
        public TextView tv_create_time;

        public ExamTestRecordViewHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_use_time = (TextView) view.findViewById(R.id.tv_use_time);
            tv_score = (TextView) view.findViewById(R.id.tv_score);
            tv_create_time = (TextView) view.findViewById(R.id.tv_create_time);
        }
    }
}
