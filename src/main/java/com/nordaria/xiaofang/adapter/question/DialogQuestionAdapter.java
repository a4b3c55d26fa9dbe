/*
 * Draws the numbered answer sheet for practice questions and colours each cell by whether the
 * stored answer equals the question's correct answer. Stored answers come from the "record" table
 * and load in one of two ways. The first addData reads a single record for the category of the
 * first question. The second reads a root category's JSON from the "category" table and merges the
 * records of all its child categories. Both fill qids and myAnswers as parallel, index-aligned
 * lists, which onBindViewHolder uses to look up the answer for each question id.
 */
package com.nordaria.xiaofang.adapter.question;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.bean.question.syndata.Category;
import com.nordaria.xiaofang.bean.sqlitebean.CateGoryList;
import com.nordaria.xiaofang.bean.sqlitebean.ExamQuestion;
import com.nordaria.xiaofang.bean.sqlitebean.ExamRecord;
import com.nordaria.xiaofang.interfac.onRecyclerViewItemClick;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.LouSQLite;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 做题界面的Gridview适配器
 */

public class DialogQuestionAdapter extends RecyclerView.Adapter<DialogQuestionAdapter.DialogQuestionViewHolder> implements View.OnClickListener {
    private Context mContext;
    private ArrayList<ExamQuestion> rows;
    /**
     * Index i of this list and index i of myAnswers describe the same question.
     */
    private ArrayList<String> qids;//所答题的qids集合
    private ArrayList<String> myAnswers;//所做题目的答案集合

    public DialogQuestionAdapter(Context context) {
        this.mContext = context;
    }

    private onRecyclerViewItemClick onRecyclerViewItemClick;

    public void setOnItemClick(onRecyclerViewItemClick listener) {
        this.onRecyclerViewItemClick = listener;
    }

    /**
     * Records are reloaded only for lists of more than one question; for a null or one-item list
     * the previous qids and myAnswers stay. The record is looked up by the first question's
     * category, and anything other than exactly one match clears both lists so every cell shows
     * the default colour.
     */
    public void addData(ArrayList<ExamQuestion> rows) {
        if (rows != null&&rows.size()>1) {
            ArrayList<ExamRecord> examRecords = LouSQLite.query("record", "select * from record where category = ?", new String[]{String.valueOf(rows.get(0).getCategory())});
            if (examRecords!=null&&examRecords.size()==1){
                ExamRecord examRecord = examRecords.get(0);
                String qids = examRecord.getQids();
                this.qids = new ArrayList<String>(Arrays.asList(qids.split(",")));

                String answers = examRecord.getAnswers();
                // The -1 limit keeps empty trailing entries, so an unanswered last question still
                // has a slot: "A,,B^C," splits into "A", "", "B^C", "".
                ArrayList<String> answersArr = new ArrayList<String>(Arrays.asList(answers.split(",", -1)));
                myAnswers=new ArrayList<>();
                for (String answer:answersArr){
                    // Every "^" becomes a comma, so "B^C" is stored as "B,C" and compared against
                    // getAnswer in that form.
                    myAnswers.add(answer.replaceAll("\\^", ","));
                }

            }else{
                this.qids=null;
                this.myAnswers=null;
            }
        }
        this.rows = rows;

        notifyDataSetChanged();
    }

    /**
     * Builds fresh lists, then for each child category of the root in JSON order appends that
     * child's qids and answers one after the other. The two lists stay aligned as long as each
     * record holds as many answers as ids.
     */
    public void addData(ArrayList<ExamQuestion> rows,String rootTitle) {
        if (rows != null&&rows.size()>1) {
            qids=new ArrayList<>();
            myAnswers=new ArrayList<>();
            // get(0) requires at least one category row for rootTitle.
            CateGoryList cateGoryList = (CateGoryList) LouSQLite.query("category", "select * from category where category_id = ?", new String[]{String.valueOf(rootTitle)}).get(0);
            ArrayList<Category> categories = GsonUtil.jsonToList(cateGoryList.getContent(), Category.class);
            for (int i=0;i<categories.size();i++){
               for (int j=0;j<categories.get(i).getChild().size();j++){
                   // 汇总每个子分类的答题记录
                   ArrayList<ExamRecord> examRecords = LouSQLite.query("record", "select * from record where category = ?", new String[]{String.valueOf(categories.get(i).getChild().get(j).getCategory())});
                   if (examRecords!=null&&examRecords.size()==1) {
                       ExamRecord examRecord = examRecords.get(0);
                       String qids = examRecord.getQids();
                       ArrayList<String> strings = new ArrayList<String>(Arrays.asList(qids.split(",")));

                       String answers = examRecord.getAnswers();
                       ArrayList<String> answersArr = new ArrayList<String>(Arrays.asList(answers.split(",", -1)));
                       // This local list shadows the field; it collects one record's answers
                       // before they are appended to the field.
                       ArrayList<String> myAnswers = new ArrayList<>();
                       for (String answer:answersArr){
                           myAnswers.add(answer.replaceAll("\\^", ","));
                       }
                       this.qids.addAll(strings);
                       this.myAnswers.addAll(myAnswers);
                   }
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

        if (qids!=null&&myAnswers!=null) {
            if (qids.contains(examQuestion.getId())) {
           // indexOf finds the first occurrence of the id, and myAnswers must have an entry at
           // that index. With qids [q1, q2] and answers [A, B,C], question q2 whose answer is
           // "B,C" gets the true background.
           boolean isTrue =     myAnswers.get(qids.indexOf(examQuestion.getId())).equals(examQuestion.getAnswer());

           if (isTrue){
            holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item_true);
           }else {
               holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item_err);
           }

            }else{
                // 默认颜色
                holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item);
            }
        }else{
            // 默认颜色
            holder.tv_item.setBackgroundResource(R.drawable.shape_dialog_question_item);
        }


        // These tags are what onClick reads back to report the tapped position and question.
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
        // Both tags were set during bind, so the cast and lookup match the tapped cell.
        int position = (int) view.getTag(R.string.recycle_item_tag_position);
        ExamQuestion data = (ExamQuestion) view.getTag(R.string.recycle_item_tag_data);


        if (onRecyclerViewItemClick != null) {
            onRecyclerViewItemClick.onItemclick(position, data);
        }
    }
}
