/*
 * Lists Category rows by name and, on a tap, checks the local exam table for questions in that
 * category before calling CacheUtil.pumpingTest with the numeric type. setType must be called with
 * a numeric string before any tap, since the click parses it with Integer.parseInt, which throws
 * on null or non-numeric text. When the query finds nothing, a short toast is shown instead.
 */
package com.nordaria.xiaofang.adapter.question;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.bean.question.syndata.Category;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.util.CacheUtil;
import com.nordaria.xiaofang.util.LouSQLite;

import java.util.ArrayList;

public class YaTiAdapter extends RecyclerView.Adapter<YaTiAdapter.YaTiViewHolder> {
    private Context mContext;
    private ArrayList<Category> rows;
    private String type;

    public void addDatas(ArrayList<Category> rows) {
        this.rows=rows;
        notifyDataSetChanged();
    }

    public void setType(String type) {
        this.type = type;
    }

    public YaTiAdapter(Context mContext) {
        this.mContext = mContext;
    }
    @Override
    public YaTiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(mContext).inflate(R.layout.item_yati,parent,false);
        YaTiViewHolder yaTiViewHolder=new YaTiViewHolder(view);
        return yaTiViewHolder;
    }

    @Override
    public void onBindViewHolder(YaTiViewHolder holder, int position) {
        // category is final so that the click listener created on each bind captures this row's
        // Category.
        final Category category = rows.get(position);
        holder.tv_title.setText(category.getName());
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The LIKE pattern needs the id wrapped in commas, so category values are matched
                // as comma-delimited lists: id 12 matches ",3,12,7," but not ",112," or a value
                // without the surrounding commas.
                ArrayList<ExamQuestion> examQuestions = LouSQLite.query("exam",  "select * from exam where category like '%," + category.getId() + ",%'", null);
                String qids="";
                if(examQuestions != null && examQuestions.size()>0){
                    for (ExamQuestion examQuestion : examQuestions) {
                        if (!CacheUtil.isBank(qids)){
                            qids=qids+",";
                        }
                        qids=qids+examQuestion.getId();
                    }
                    // Parsing happens on each tap, so a bad type surfaces only when a row with
                    // questions is clicked.
                    int curr_type=Integer.parseInt(type);
                    CacheUtil.pumpingTest(curr_type, mContext,false,category);
                }else{
                    Toast.makeText(mContext,"当前科目没有题目",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // No rows until addDatas is called.
        return rows==null ? 0 : rows.size();
    }

    class YaTiViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public LinearLayout ll_item;
        public YaTiViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }
}
