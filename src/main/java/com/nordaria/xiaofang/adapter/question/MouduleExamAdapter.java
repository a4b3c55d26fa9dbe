/*
 * Shows a list of Category rows, each a header with its name and question count that expands or
 * collapses a nested list of its children. Expansion state lives in each Category's flag: a header
 * tap flips it and rebinds everything, and the bind step maps the flag to the arrow's selected
 * state and to the nested list's visibility. The setters for jump bean, page categories and root
 * title must be called before binding, since every bind hands their current values to a new
 * MouduleExamChildAdapter. MoveToPosition is a standalone scroll helper.
 */
package com.nordaria.xiaofang.adapter.question;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.question.ModuleClassifyExamActivity;
import com.nordaria.xiaofang.activity.question.MouduleExamActivity;
import com.nordaria.xiaofang.bean.question.jumpexam.JumpExamBean;
import com.nordaria.xiaofang.bean.question.syndata.Category;
import com.nordaria.xiaofang.util.CacheUtil;

import java.util.ArrayList;

public class MouduleExamAdapter extends RecyclerView.Adapter<MouduleExamAdapter.MouduleExamViewHolder> {
    private Context mContext;

    private ArrayList<Category> rows;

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

    public void addDatas(ArrayList<Category> rows) {
        this.rows=rows;
        notifyDataSetChanged();
    }

    public MouduleExamAdapter(Context mContext) {
        this.mContext = mContext;
    }
    @Override
    public MouduleExamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_moudule_exam,parent,false);
        MouduleExamViewHolder mouduleExamViewHolder=new MouduleExamViewHolder(view);
        return mouduleExamViewHolder;
    }

    @Override
    public void onBindViewHolder(final MouduleExamViewHolder holder, final int position) {
        Category category = rows.get(position);
        holder.tv_title.setText(category.getName());
        // The Context must be the hosting activity: a class name containing "Classify" is cast to
        // ModuleClassifyExamActivity, any other to MouduleExamActivity, and a different context
        // type throws ClassCastException. The count text is set only when CacheUtil.getRootTitle
        // for that activity's pid differs from the title literal.
        if (mContext.getClass().getName().contains("Classify")){
            if (!CacheUtil.getRootTitle(((ModuleClassifyExamActivity)mContext).pid).equals("历年真题")){
                holder.tv_num.setText(category.getQuenum()+"题");
            }
        }else {
            if (!CacheUtil.getRootTitle(((MouduleExamActivity)mContext).pid).equals("历年真题")){
                holder.tv_num.setText(category.getQuenum()+"题");
            }
        }
        if (category.isFlag()){
            holder.iv_download_title.setSelected(true);
            holder.rv_item.setVisibility(View.VISIBLE);
        }else {
            holder.iv_download_title.setSelected(false);
            holder.rv_item.setVisibility(View.GONE);
        }
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow's selected state mirrors the flag from the last bind, so a tap on a
                // collapsed header (flag false) sets the flag to true and the rebind shows the
                // nested list with the arrow selected.
                if (holder.iv_download_title.isSelected()){
                    rows.get(position).setFlag(false);
                }else {
                    rows.get(position).setFlag(true);
                }
                // A full refresh rebinds every row, which also rebuilds each nested adapter and
                // layout manager.
                notifyDataSetChanged();
            }
        });
        // A fresh layout manager and child adapter are created on each bind. The child gets only
        // the first four characters of the category name (all of a shorter name) as its father
        // name.
        holder.rv_item.setLayoutManager(new LinearLayoutManager(mContext));
        MouduleExamChildAdapter mouduleExamChildAdapter=new MouduleExamChildAdapter(mContext);
        mouduleExamChildAdapter.addDatas(category.getChild());
        mouduleExamChildAdapter.setFatherName(category.getName().substring(0,Math.min(4,category.getName().length())));
        mouduleExamChildAdapter.setRootTitle(rootTitle);
        mouduleExamChildAdapter.setCategorysForPage(categorysForPage);
        mouduleExamChildAdapter.setJumpExamBean(jumpExamBean);
        holder.rv_item.setAdapter(mouduleExamChildAdapter);
    }
    /**
     * 滑动到指定位置
     *
     * @param mLinearLayoutManager
     * @param mRecyclerView
     * @param n
     */
    public void MoveToPosition(LinearLayoutManager mLinearLayoutManager, RecyclerView mRecyclerView, int n) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        // Targets at or above the first visible item, and those past the last visible one, are
        // left to scrollToPosition; only an on-screen target gets the offset scroll.
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            // Child views are indexed from the first visible item, so n - firstItem picks the
            // on-screen view; for example firstItem 3, n 5 and a top of 650 px give scrollBy(0,
            // 250), leaving that item's top 400 px below the list's top.
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top-400);
        } else {
            mRecyclerView.scrollToPosition(n);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until addDatas supplies a list.
        return rows==null ? 0 : rows.size();
    }

    class MouduleExamViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_num;
        public ImageView iv_download_title;
        public RecyclerView rv_item;
        public LinearLayout ll_item;

        public MouduleExamViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_download_title = (ImageView) view.findViewById(R.id.iv_download_title);
            rv_item = (RecyclerView) view.findViewById(R.id.rv_item);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            tv_num = (TextView) view.findViewById(R.id.tv_num);
        }
    }
}
