/*
 * Shows the second-level exam categories as rows, each with its name and question count, and opens
 * ExamQuestionActivity for the row the user taps. A row whose question count is zero shows a toast
 * instead of opening anything. The setters store the page context (jump bean, category list for
 * the page, root title) that goes into that intent. The click listener reads those fields only
 * when a row is tapped, so they must be set before the user taps, though they may be set after
 * binding. MoveToPosition is a separate helper that scrolls a given row near the top of the list.
 */
package com.nordaria.xiaofang.adapter.question;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.question.ExamQuestionActivity;
import com.nordaria.xiaofang.bean.question.jumpexam.JumpExamBean;
import com.nordaria.xiaofang.bean.question.syndata.ClassifyType;
import com.nordaria.xiaofang.view.ClassifyLinearLayout;

import java.util.ArrayList;

/**
 * 考题分类二级界面适配器
 */

public class ClassifyExamAdapter extends RecyclerView.Adapter<ClassifyExamAdapter.ClassifyExamViewHolder> {
    private Context mContext;
    private ArrayList<ClassifyType.Ttchild> rows;
    /**
     * Passed unchanged to ExamQuestionActivity as the "typetype" extra.
     */
    private int typetype;
    private JumpExamBean jumpExamBean;
    private ArrayList<String> categorysForPage;
    private String rootTitle;
    public void setJumpExamBean(JumpExamBean jumpExamBean) {
        this.jumpExamBean = jumpExamBean;
    }

    public void setCategorysForPage(ArrayList<String> categorysForPage) {
        this.categorysForPage = categorysForPage;
    }

    public void setRootTitle(String rootTitle) {
        this.rootTitle = rootTitle;
    }

    /**
     * Replaces the list reference rather than appending, then redraws every row; passing null
     * empties the list through getItemCount.
     */
    public void addDatas(ArrayList<ClassifyType.Ttchild> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    public ClassifyExamAdapter(Context context, int typetype) {
        this.mContext = context;
        this.typetype = typetype;
    }

    @Override
    public ClassifyExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row's layout params resolve
        // against the RecyclerView.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_classify_exam_item, parent, false);
        ClassifyExamViewHolder classifyExamViewHolder = new ClassifyExamViewHolder(inflate);
        return classifyExamViewHolder;
    }

    @Override
    public void onBindViewHolder(ClassifyExamViewHolder holder, int position) {
        // The child is captured by the click listener, so each row's click acts on the row it was
        // bound to.
        ClassifyType.Ttchild child = rows.get(position);
        holder.classifyLinearLayout.setText_classify(child.getName());
        holder.classifyLinearLayout.setText_num_ques("" + child.getQuenum());
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A zero count means the category has nothing to practise, so the user gets a
                // toast and no activity starts.
                if (child.getQuenum() != 0) {
                    Intent intent = new Intent(mContext, ExamQuestionActivity.class);
                    intent.putExtra("fatherName", child.getName());
                    // The id is turned into a string by concatenation, so the activity receives it
                    // as a String extra.
                    intent.putExtra("classifytype", "" + child.getId());
                    intent.putExtra("rootTitle", rootTitle);
                    intent.putExtra("typetype", typetype);
                    intent.putExtra("isclassify", true);
                    intent.putStringArrayListExtra("categorysForPage", categorysForPage);
                    intent.putExtra("jumpExamBean", jumpExamBean);
                    mContext.startActivity(intent);
                } else {
                    Toast.makeText(mContext, "当前科目分类下没有" + child.getName(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    class ClassifyExamViewHolder extends RecyclerView.ViewHolder {
        public ClassifyLinearLayout classifyLinearLayout;
        public LinearLayout ll_item;

        public ClassifyExamViewHolder(View itemView) {
            super(itemView);
            classifyLinearLayout = (ClassifyLinearLayout) itemView.findViewById(R.id.ct_text);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item_classify);
        }
    }


    /**
     * 置顶某一项
     */
    public void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int position) {
        // Three cases: a target at or before the first visible row, or after the last, is brought
        // into view with scrollToPosition. A target already on screen is scrolled by its top
        // offset minus 400 pixels. For example, with rows 5 to 12 visible and position 8, child 3
        // is measured; if its top is 600 the list scrolls by 200, leaving the row 400 pixels below
        // the top edge.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            mRecyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int top = mRecyclerView.getChildAt(position - firstItem).getTop();
            mRecyclerView.scrollBy(0, top - 400);
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            mRecyclerView.scrollToPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        // A list not yet supplied through addDatas counts as zero rows.
        return rows == null ? 0 : rows.size();
    }
}
