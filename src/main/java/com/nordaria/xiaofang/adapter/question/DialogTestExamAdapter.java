/*
 * Draws the numbered grid for a test paper and marks a question as selected when the "testexam"
 * table holds a row with that question's id and the current test_id. The lookup is a database
 * query run each time a cell is bound, so scrolling re-queries. setTest_id must be called before
 * binding: a null test_id is passed to the query as the string "null" and matches nothing real.
 * Clicks go through tags to the registered callback, as in the other grids.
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
import com.nordaria.xiaofang.bean.sqlitebean.TestExam;
import com.nordaria.xiaofang.interfac.onRecyclerViewItemClick;
import com.nordaria.xiaofang.util.LouSQLite;

import java.util.ArrayList;

/**
 * 试卷考题Gridview的适配器
 */

public class DialogTestExamAdapter extends RecyclerView.Adapter<DialogTestExamAdapter.DialogTestExamViewHolder> implements View.OnClickListener {
    private Context mContext;
    private ArrayList<ExamQuestion> rows;
    /**
     * Test paper id used to filter the "testexam" rows at bind time.
     */
    private String test_id;

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public DialogTestExamAdapter(Context context) {

        this.mContext = context;
    }

    private onRecyclerViewItemClick onRecyclerViewItemClick;

    public void setOnItemClick(onRecyclerViewItemClick listener) {
        this.onRecyclerViewItemClick = listener;
    }

    /**
     * Replaces the list; cell states are not cached, since each bind queries them afresh.
     */
    public void addData(ArrayList<ExamQuestion> rows) {

        this.rows = rows;

        notifyDataSetChanged();
    }

    @Override
    public DialogTestExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View linearLayout = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_question, null);
        DialogTestExamViewHolder vh = new DialogTestExamViewHolder(linearLayout);
        linearLayout.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(DialogTestExamViewHolder holder, int position) {

        holder.tv_item.setText("" + (position + 1));


        ExamQuestion examQuestion = rows.get(position);
        // String.valueOf turns the ids into query arguments; a null id becomes the text "null".
        ArrayList<TestExam> query = LouSQLite.query("testexam", "select * from testexam where id = ? and test_id = ?", new String[]{String.valueOf(examQuestion.getId()), String.valueOf(test_id)});

        // Exactly one matching row means selected; no rows or duplicate rows both fall back to the
        // default background.
        if (query != null && query.size() == 1) {
            holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item_select);
        } else {
            holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item);

        }

        // These tags carry the position and question to onClick.
        holder.itemView.setTag(R.string.recycle_item_tag_position, position);
        holder.itemView.setTag(R.string.recycle_item_tag_data, rows.get(position));


    }


    class DialogTestExamViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_item;


        public DialogTestExamViewHolder(View view) {
            super(view);
            tv_item = (TextView) view.findViewById(R.id.tv_item);
        }
    }


    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size();
    }


    @Override
    public void onClick(View view) {
        int position = (int) view.getTag(R.string.recycle_item_tag_position);
        ExamQuestion data = (ExamQuestion) view.getTag(R.string.recycle_item_tag_data);


        // Without a registered listener, the click is dropped.
        if (onRecyclerViewItemClick != null) {
            onRecyclerViewItemClick.onItemclick(position, data);
        }
    }
}
