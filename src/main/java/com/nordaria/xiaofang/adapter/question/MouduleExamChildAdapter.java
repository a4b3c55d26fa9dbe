/*
 * Shows the children of one category as tappable rows with name and question count, and opens a
 * question screen for the tapped child. The parent adapter fills it through addDatas and the
 * setters. onBindViewHolder stores each Child as the row's tag, and onClick reads it back to build
 * the Intent. Which activity opens, and which extras it gets, depends on the hosting activity's
 * pid.
 */
package com.nordaria.xiaofang.adapter.question;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.question.ExamQuestionActivity;
import com.nordaria.xiaofang.activity.question.ModuleClassifyExamActivity;
import com.nordaria.xiaofang.activity.question.MouduleExamActivity;
import com.nordaria.xiaofang.activity.question.SubjectiveQuestionActivity;
import com.nordaria.xiaofang.bean.question.jumpexam.JumpExamBean;
import com.nordaria.xiaofang.bean.question.syndata.Child;
import com.nordaria.xiaofang.util.CacheUtil;

import java.util.ArrayList;

public class MouduleExamChildAdapter extends RecyclerView.Adapter<MouduleExamChildAdapter.MouduleExamChildViewHolder> implements View.OnClickListener {

    private Context mContext;

    private ArrayList<Child> rows;

    private String fatherName;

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

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public MouduleExamChildAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void addDatas(ArrayList<Child> rows) {
        this.rows = rows;
        notifyDataSetChanged();
    }

    @Override
    public MouduleExamChildViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_moudule_exam_item, parent, false);
        MouduleExamChildViewHolder mouduleExamChildViewHolder = new MouduleExamChildViewHolder(view);
        // One shared listener serves every row, so the tapped child is taken from the view tag
        // rather than from a captured variable.
        view.setOnClickListener(this);
        return mouduleExamChildViewHolder;
    }

    @Override
    public void onBindViewHolder(MouduleExamChildViewHolder holder, int position) {
        Child child = rows.get(position);
        // Same host check as the parent adapter: the Context is cast to ModuleClassifyExamActivity
        // or MouduleExamActivity by class name, and the count is written only when the root title
        // for pid differs from the title literal.
        if (mContext.getClass().getName().contains("Classify")){
            if (!CacheUtil.getRootTitle(((ModuleClassifyExamActivity)mContext).pid).equals("历年真题")){
                holder.tv_num.setText(child.getQuenum()+"题");
            }
        }else {
            if (!CacheUtil.getRootTitle(((MouduleExamActivity)mContext).pid).equals("历年真题")){
                holder.tv_num.setText(child.getQuenum()+"题");
            }
        }
        holder.tv_title.setText(child.getName());
        // onClick casts this tag back to Child, so nothing else may be stored under the plain tag.
        holder.itemView.setTag(child);
    }

    @Override
    public int getItemCount() {
        // Zero rows while no list has been supplied.
        return rows == null ? 0 : rows.size();
    }

    @Override
    public void onClick(View view) {
        Child child = (Child) view.getTag();
        Intent intent = new Intent();
        // Both branches build the same Intent and differ only in which activity type is cast to
        // read pid.
        if (mContext.getClass().getName().contains("Classify")){
            // A pid of "40" opens SubjectiveQuestionActivity without the categorysForPage and
            // jumpExamBean extras; any other pid opens ExamQuestionActivity with both.
            if (((ModuleClassifyExamActivity)mContext).pid.equals("40")){
                intent.setClass(mContext, SubjectiveQuestionActivity.class);
            }else {
                intent.setClass(mContext, ExamQuestionActivity.class);
                intent.putStringArrayListExtra("categorysForPage", categorysForPage);
                intent.putExtra("jumpExamBean", jumpExamBean);
            }
            // The title extra joins the truncated parent name and the child name with a space, so
            // father "ABCD" and child "EF" give "ABCD EF"; a fatherName never set yields "null
            // EF".
            intent.putExtra("fatherName", fatherName + " " + child.getName());
            intent.putExtra("category", child.getCategory());
            intent.putExtra("rootTitle",rootTitle);
            mContext.startActivity(intent);
        }else {
            if (((MouduleExamActivity)mContext).pid.equals("40")){
                intent.setClass(mContext, SubjectiveQuestionActivity.class);
            }else {
                intent.setClass(mContext, ExamQuestionActivity.class);
                intent.putStringArrayListExtra("categorysForPage", categorysForPage);
                intent.putExtra("jumpExamBean", jumpExamBean);
            }
            intent.putExtra("fatherName", fatherName + " " + child.getName());
            intent.putExtra("category", child.getCategory());
            intent.putExtra("rootTitle",rootTitle);
            mContext.startActivity(intent);
        }
    }

    class MouduleExamChildViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_num;

        public MouduleExamChildViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
        }
    }
}
