/*
 * Shows the download manager as exactly two sections: position 0 lists files still downloading
 * through BookPreviewDownloadManagerLoadingItemAdapter, and position 1 lists finished files
 * through BookPreviewDownloadManagerFinishItemAdapter. Both child adapters get the same rows. Each
 * section hands its child a Handler: what 1 carries a count for the header, what 2 refreshes this
 * outer list, which rebuilds both sections, and what 3, in the finished section only, recounts
 * outdated files with getUpdateNum. Tapping ll_point opens a bottom dialog with two bulk actions
 * for that section.
 */
package com.nordaria.xiaofang.adapter.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.bean.download.PDFList;
import com.nordaria.xiaofang.bean.download.PDFLoad;
import com.nordaria.xiaofang.view.DialogBottomShow;
import com.yuan.library.dmanager.download.DownloadManager;
import com.yuan.library.dmanager.download.DownloadTask;
import com.yuan.library.dmanager.download.TaskEntity;
import com.yuan.library.dmanager.download.TaskStatus;

import java.util.ArrayList;

public class BookPreviewDownloadManagerAdapter extends RecyclerView.Adapter<BookPreviewDownloadManagerAdapter.BookPreviewDownloadManagerViewHolder> {
    private Context mContext;
    /**
     * Kept by reference and passed unchanged to both child adapters, so they scan the same groups.
     */
    private ArrayList<PDFLoad> rows;
    public BookPreviewDownloadManagerAdapter(Context mContext){
        this.mContext=mContext;
    }

    public void addDatas(ArrayList<PDFLoad> rows){
        this.rows=rows;
        notifyDataSetChanged();
    }

    @Override
    public BookPreviewDownloadManagerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_book_preview_download_manager, parent, false);
        BookPreviewDownloadManagerViewHolder bookPreviewViewHolder=new BookPreviewDownloadManagerViewHolder(view);
        return bookPreviewViewHolder;
    }
    /**
     * Each is replaced whenever its section binds; the dialog callbacks read the field at click
     * time, so they act on the latest child adapter.
     */
    private BookPreviewDownloadManagerLoadingItemAdapter bookPreviewDownloadManagerLoadingItemAdapter;
    private BookPreviewDownloadManagerFinishItemAdapter bookPreviewDownloadManagerFinishItemAdapter;
    @Override
    public void onBindViewHolder(final BookPreviewDownloadManagerViewHolder holder, int position) {
        if(position==0){
            holder.tv_down.setText("正在下载");
            holder.rv_item.setLayoutManager(new LinearLayoutManager(mContext));
            holder.tv_update_num.setVisibility(View.INVISIBLE);
            // Messages arrive on the main thread: what 1 updates the header count and what 2
            // rebuilds both sections, so a change shown in one list also reaches the other.
            Handler handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(msg.what==1){
                        // The child boxes the count as an Integer, so toString gives "0" for zero;
                        // zero shows the bare title, and 3 shows the title followed by "(3)".
                        if(!msg.obj.toString().equals("0")){
                            holder.tv_down.setText("正在下载("+msg.obj.toString()+")");
                        }else{
                            holder.tv_down.setText("正在下载");
                        }
                    }else if(msg.what==2){
                        notifyDataSetChanged();
                    }
                }
            };
            bookPreviewDownloadManagerLoadingItemAdapter=new BookPreviewDownloadManagerLoadingItemAdapter(mContext,handler);
            bookPreviewDownloadManagerLoadingItemAdapter.addDatas(rows);
            holder.rv_item.setAdapter(bookPreviewDownloadManagerLoadingItemAdapter);
            holder.ll_point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires mContext to be a BaseActivity. The delete action opens a
                    // progress dialog first; the child's deleteTaskAndFile is expected to close
                    // it.
                    new DialogBottomShow((BaseActivity) mContext){
                        @Override
                        public void topOnClick() {
                          bookPreviewDownloadManagerLoadingItemAdapter.setStartAllTask();
                        }

                        @Override
                        public void bottomOnClick() {
                            ((BaseActivity) mContext).showProgressDialog();
                            bookPreviewDownloadManagerLoadingItemAdapter.deleteTaskAndFile();
                        }

                        @Override
                        public void setTopAndBottomText(TextView tv_top, TextView tv_bottom) {
                            tv_top.setText("全部开始");
                            tv_bottom.setText("请空队列");
                        }
                    }.show();
                }
            });
        }else if(position==1){
            holder.tv_down.setText("已下载");
            holder.rv_item.setLayoutManager(new LinearLayoutManager(mContext));
            holder.tv_update_num.setVisibility(View.INVISIBLE);
            Handler handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(msg.what==1) {
                        if(!msg.obj.toString().equals("0")){
                            holder.tv_down.setText("已下载("+msg.obj.toString()+")");
                        }else{
                            holder.tv_down.setText("已下载");
                        }
                    }else if(msg.what==2) {
                        notifyDataSetChanged();
                    }else if(msg.what==3) {
                        // Zero hides the label; for example, two outdated files show the label
                        // with the number 2.
                        int updateNum=   getUpdateNum();
                        if(updateNum!=0){
                            holder.tv_update_num.setVisibility(View.VISIBLE);
                            holder.tv_update_num.setText("待更新("+updateNum+")");
                        }else{
                            holder.tv_update_num.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            };
            bookPreviewDownloadManagerFinishItemAdapter=new BookPreviewDownloadManagerFinishItemAdapter(mContext,handler);
            bookPreviewDownloadManagerFinishItemAdapter.addDatas(rows);
            holder.rv_item.setAdapter(bookPreviewDownloadManagerFinishItemAdapter);
            holder.ll_point.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DialogBottomShow((BaseActivity) mContext){
                        @Override
                        public void topOnClick() {
                            bookPreviewDownloadManagerFinishItemAdapter.setAllUpDate();
                        }

                        @Override
                        public void bottomOnClick() {
                            ((BaseActivity) mContext).showProgressDialog();
                            bookPreviewDownloadManagerFinishItemAdapter.deleteTaskAndFile();
                        }

                        @Override
                        public void setTopAndBottomText(TextView tv_top, TextView tv_bottom) {
                            tv_top.setText("全部更新");
                            tv_bottom.setText("全部删除");
                        }
                    }.show();
                }
            });

        }
    }

    /**
     * Counts finished files whose version no longer matches: the task file name is stored as
     * name^updatetime, so "a^5" against an updatetime of "6" counts. Files with no task are
     * skipped, and so are names that do not split into exactly two parts, such as a name that
     * contains its own caret. The caret is escaped because split takes a regex.
     */
    private int getUpdateNum() {
        int updateNum=0;
        if(rows!=null) {
            for (int i = 0; i < rows.size(); i++) {
                ArrayList<PDFList> pdfilelist = rows.get(i).getPdfilelist();
                if (pdfilelist != null) {
                    for (int j = 0; j < pdfilelist.size(); j++) {
                        PDFList pdfList = pdfilelist.get(j);
                        String taskId = pdfList.getId();
                        DownloadTask downloadTask=  DownloadManager.getInstance().getTask(taskId);
                        if(downloadTask!=null){
                            TaskEntity taskEntity = downloadTask.getTaskEntity();
                            String[] split = taskEntity.getFileName().split("\\^");
                            // status 8: download finished
                            if (taskEntity.getTaskStatus() == TaskStatus.FINISH) {
                                if(split.length==2){
                                    if(!split[1].equals(pdfList.getUpdatetime())){
                                        updateNum++;
                                    }
                                }
                            }
                        }

                    }
                }
            }

        }
        return updateNum;
    }

    @Override
    public int getItemCount() {
        // The value is 2 whenever rows is set, even when it is empty, so both headers still
        // appear.
        return rows==null ? 0 : 2;
    }

    static class BookPreviewDownloadManagerViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_down;
        public  RecyclerView rv_item;
        public LinearLayout ll_point;
        private TextView tv_update_num;
        public BookPreviewDownloadManagerViewHolder(View view) {
            super(view);
            tv_down = (TextView) view.findViewById(R.id.tv_down);
            rv_item = (RecyclerView) view.findViewById(R.id.rv_item);
            ll_point = (LinearLayout) view.findViewById(R.id.ll_point);
            tv_update_num = (TextView) view.findViewById(R.id.tv_update_num);
        }
    }
}
