/*
 * Draws a plain numbered question grid with no answer state: every cell gets the default
 * background. Each bind tags the item view with its position and question. The adapter's single
 * click handler reads those tags back and passes them to the registered onRecyclerViewItemClick.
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

import java.util.ArrayList;

/**
 * 考题Gridview适配器
 */

public class DialogSubjectQuestionAdapter extends RecyclerView.Adapter<DialogSubjectQuestionAdapter.DialogQuestionViewHolder> implements View.OnClickListener {
    private Context mContext;
    private ArrayList<ExamQuestion> rows;

    public DialogSubjectQuestionAdapter(Context context) {

        this.mContext = context;
    }

    private onRecyclerViewItemClick onRecyclerViewItemClick;

    public void setOnItemClick(onRecyclerViewItemClick listener) {
        this.onRecyclerViewItemClick = listener;
    }

    /**
     * Replaces the whole list and redraws; null gives an empty grid.
     */
    public void addData(ArrayList<ExamQuestion> rows) {

        this.rows = rows;

        notifyDataSetChanged();
    }

    @Override
    public DialogQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All item views share this adapter as their click listener.
        View linearLayout = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_question, null);
        DialogQuestionViewHolder vh = new DialogQuestionViewHolder(linearLayout);
        linearLayout.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(DialogQuestionViewHolder holder, int position) {

        // Numbers start at 1 for position 0.
        holder.tv_item.setText("" + (position + 1));

        // Setting the background on every bind keeps a recycled cell from showing another state.
        holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item);


        // The position and question are stored on the view so onClick can identify the tapped
        // cell.
        holder.itemView.setTag(R.string.recycle_item_tag_position, position);
        holder.itemView.setTag(R.string.recycle_item_tag_data, rows.get(position));


    }


    class DialogQuestionViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_item;


        public DialogQuestionViewHolder(View view) {
            super(view);
            tv_item = (TextView) view.findViewById(R.id.tv_item);
        }
    }


    @Override
    public int getItemCount() {
        // No data yet means zero cells.
        return rows == null ? 0 : rows.size();
    }


    @Override
    public void onClick(View view) {
        int position = (int) view.getTag(R.string.recycle_item_tag_position);
        ExamQuestion data = (ExamQuestion) view.getTag(R.string.recycle_item_tag_data);


        // A click with no listener registered does nothing.
        if (onRecyclerViewItemClick != null) {
            onRecyclerViewItemClick.onItemclick(position, data);
        }
    }
}
