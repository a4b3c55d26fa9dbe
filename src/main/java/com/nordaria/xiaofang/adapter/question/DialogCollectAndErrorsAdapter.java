/*
 * Draws a numbered grid with one cell per question and colours each cell from the collect/error
 * records. A question whose record id matches gets the true or error background, and a question
 * with no matching record gets the default one. Each bind tags the item view with its position and
 * question. One click handler on the adapter reads those tags back and forwards them to the
 * registered onRecyclerViewItemClick.
 */
package com.nordaria.xiaofang.adapter.question;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.bean.question.syndata.CollectAndErrorsBean;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.interfac.onRecyclerViewItemClick;

import java.util.ArrayList;

/**
 * 收藏/错题/考试记录的Gridview适配器
 */

public class DialogCollectAndErrorsAdapter extends RecyclerView.Adapter<DialogCollectAndErrorsAdapter.DialogQuestionViewHolder> implements View.OnClickListener {
    private Context mContext;
    private ArrayList<ExamQuestion> rows;
    /**
     * Records whose ids are matched against the question ids; is_ture picks the colour.
     */
    private ArrayList<CollectAndErrorsBean> examQuestionList;// 错误记录


    public DialogCollectAndErrorsAdapter(Context context) {

        this.mContext = context;
    }

    private com.nordaria.xiaofang.interfac.onRecyclerViewItemClick onRecyclerViewItemClick;

    public void setOnItemClick(onRecyclerViewItemClick listener) {
        this.onRecyclerViewItemClick = listener;
    }

    /**
     * Both lists are replaced together so the colouring always reflects the pair given last.
     */
    public void addData(ArrayList<ExamQuestion> rows, ArrayList<CollectAndErrorsBean> examQuestionList) {

        this.rows = rows;
        this.examQuestionList = examQuestionList;

        notifyDataSetChanged();
    }

    @Override
    public DialogQuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The adapter itself is the click listener of every item view; the tags set in
        // onBindViewHolder tell the clicks apart.
        View linearLayout = LayoutInflater.from(mContext).inflate(R.layout.item_dialog_question, null);
        DialogQuestionViewHolder vh = new DialogQuestionViewHolder(linearLayout);
        linearLayout.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(DialogQuestionViewHolder holder, int position) {

        // Labels are 1-based: position 0 shows "1".
        holder.tv_item.setText("" + (position + 1));

        ExamQuestion examQuestion = rows.get(position);

        // When the record list is null or empty, no background is set in this bind.
        if (examQuestionList != null && examQuestionList.size() > 0) {
            boolean isHas = false;
            // The loop does not stop at a match, so if two records share an id the later one
            // decides: [A true, A false] gives the error background.
            for (CollectAndErrorsBean collectAndErrorsBean : examQuestionList) {
                String id = collectAndErrorsBean.getId();
                boolean is_ture = collectAndErrorsBean.is_ture();


                if (id.equals(examQuestion.getId())) {
                    isHas = true;
                    if (is_ture) {// 如果为true
                        holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item_true);
                    } else {// 如果为false
                        holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item_err);
                    }
                }


            }

            if (!isHas) {
                // 默认颜色
                holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item);

            }


        }


        // Tags are stored under string resource ids used as keys, so onClick can recover the row
        // without holding the view holder.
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
        // The tag is set on every bind, so the unboxing cast always finds an Integer on a bound
        // item.
        int position = (int) view.getTag(R.string.recycle_item_tag_position);
        ExamQuestion data = (ExamQuestion) view.getTag(R.string.recycle_item_tag_data);


        // Without a registered listener, clicks are ignored.
        if (onRecyclerViewItemClick != null) {
            onRecyclerViewItemClick.onItemclick(position, data);
        }
    }
}
