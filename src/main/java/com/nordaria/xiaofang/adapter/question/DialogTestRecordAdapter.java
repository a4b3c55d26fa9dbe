/*
 * Draws the numbered result grid for a test paper and colours each question from the "testexam"
 * table's is_true text. addData reads every row for test_id once, keeps the rows in query and
 * collects their ids in completeIds. onBindViewHolder then finds the row for each question: "true"
 * gives the true background, "false" the error background, and a value CacheUtil.isBank accepts
 * gives the default one. Clicks are reported through tags to the registered callback.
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
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.LouSQLite;

import java.util.ArrayList;

/**
 * 用来记录试卷的做题情况
 */

public class DialogTestRecordAdapter extends RecyclerView.Adapter<DialogTestRecordAdapter.DialogQuestionViewHolder> implements View.OnClickListener {
    private Context mContext;
    private ArrayList<ExamQuestion> rows;
    /**
     * Created once and only appended to, so ids from earlier addData calls remain in it.
     */
    private ArrayList<String> completeIds;
    private String test_id;
    /**
     * Rows from the last load, scanned during binding to read is_true.
     */
    private ArrayList<TestExam> query;

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public DialogTestRecordAdapter(Context context) {

        this.mContext = context;
    }

    private onRecyclerViewItemClick onRecyclerViewItemClick;

    public void setOnItemClick(onRecyclerViewItemClick listener) {
        this.onRecyclerViewItemClick = listener;
    }

    /**
     * Loads rows only for a list of more than one question, and test_id must be set first to
     * select the right paper.
     */
    public void addData(ArrayList<ExamQuestion> rows) {
        if (rows != null && rows.size() > 1) {
            query = LouSQLite.query("testexam", "select * from testexam where test_id = ?", new String[]{String.valueOf(test_id)});
            if (completeIds == null) {
                completeIds = new ArrayList<>();
            }
            if (query != null) {
                for (TestExam testExam : query) {
                    completeIds.add(testExam.getId());
                }
            }

        }
        this.rows = rows;

        notifyDataSetChanged();
    }

    @Override
    public DialogQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View linearLayout = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_question, null);
        DialogQuestionViewHolder vh = new DialogQuestionViewHolder(linearLayout);
        linearLayout.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(DialogQuestionViewHolder holder, int position) {

        holder.tv_item.setText("" + (position + 1));


        ExamQuestion examQuestion = rows.get(position);

        // If no load has run, this bind sets no background.
        if (query != null && completeIds != null) {
            if (completeIds.contains(examQuestion.getId())) {

                // Every row is scanned with no early exit, so when ids repeat the last matching
                // row decides.
                for (TestExam testExam : query) {
                    if (testExam.getId().equals(examQuestion.getId())) {
                        if (testExam.getIs_true().equals("true")) {
                            holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item_true);
                        } else if (testExam.getIs_true().equals("false")) {
                            holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item_err);
                        } else {
                            // Any other value sets the default background only when
                            // CacheUtil.isBank accepts it; otherwise the background is left as it
                            // was.
                            if (CacheUtil.isBank(testExam.getIs_true())) {
                                holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item);
                            }
                        }
                    }
                }

            } else {

                // A question with no row for this paper gets the default background.
                holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item);

            }
        }

        // Tags let the shared onClick report which cell was tapped.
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
        return rows == null ? 0 : rows.size();
    }


    @Override
    public void onClick(View view) {
        // The tag was set in bind, so the cast unboxes a stored Integer.
        int position = (int) view.getTag(R.string.recycle_item_tag_position);
        ExamQuestion data = (ExamQuestion) view.getTag(R.string.recycle_item_tag_data);


        if (onRecyclerViewItemClick != null) {
            onRecyclerViewItemClick.onItemclick(position, data);
        }
    }
}
