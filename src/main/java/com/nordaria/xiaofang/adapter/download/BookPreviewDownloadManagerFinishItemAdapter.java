/*
 * Lists the files whose download task in the shared DownloadManager has finished and marks each
 * one as current or outdated. setData rebuilds loadFinishs by scanning every PDFList in rows and
 * reports the count to the parent Handler as what 1. During bind, the version after the caret in
 * the task's file name is compared with the file's updatetime. A match opens LookPdfFileActivity;
 * a mismatch offers an update that cancels the old task and queues a new one. setAllUpDate sets a
 * one-shot flag that makes each outdated row click itself as it binds.
 */
package com.nordaria.xiaofang.adapter.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.system.LookPdfFileActivity;
import com.nordaria.xiaofang.bean.download.PDFList;
import com.nordaria.xiaofang.bean.download.PDFLoad;
import com.yuan.library.dmanager.download.DownloadManager;
import com.yuan.library.dmanager.download.DownloadTask;
import com.yuan.library.dmanager.download.DownloadTaskListener;
import com.yuan.library.dmanager.download.TaskEntity;
import com.yuan.library.dmanager.download.TaskStatus;

import java.util.ArrayList;

public class BookPreviewDownloadManagerFinishItemAdapter extends RecyclerView.Adapter<BookPreviewDownloadManagerFinishItemAdapter.BookPreviewDownloadManagerFinishItemViewHolder> {
    private Context mContext;
    private ArrayList<PDFLoad> rows;
    /**
     * Derived list rebuilt whole by setData; bind positions and the item count index into it, not
     * into rows.
     */
    private ArrayList<PDFList> loadFinishs;
    private Handler handler;
    private DownloadManager mDownloadManager;
    /**
     * One-shot request, cleared when the last position binds.
     */
    private boolean isAllUpDate=false;
    public BookPreviewDownloadManagerFinishItemAdapter(Context mContext,Handler handler){
        this.mContext=mContext;
        this.handler=handler;
        // Task registry shared with the loading adapter and with the parent's getUpdateNum.
        mDownloadManager= DownloadManager.getInstance();
    }

    /**
     * rows and every group's file list must be non-null, because setData iterates them without
     * checks.
     */
    public void addDatas(ArrayList<PDFLoad> rows){
        this.rows=rows;
        setData();
    }

    /**
     * what 1 with the count boxed as an Integer; the parent compares its toString against "0".
     */
    public void sendMessage(int count) {
        Message message = new Message();
        message.what = 1;
        message.obj = count;
        handler.sendMessage(message);
    }

    /**
     * The rebuild rebinds every row, and each outdated row then clicks its own update action.
     */
    public void setAllUpDate(){
        isAllUpDate=true;
        setData();
    }

    /**
     * Each listener is replaced before cancelTask, so the task's callbacks no longer reach any
     * earlier listener. After the clear, what 3 recounts the updates and the count sent is 0. The
     * progress dialog is closed even when the guard skips the loop.
     */
    public void deleteTaskAndFile() {
        if (loadFinishs != null && mDownloadManager != null) {
            for (int i = 0; i < loadFinishs.size(); i++) {
                String taskId = loadFinishs.get(i).getId();
                DownloadTask itemTask = mDownloadManager.getTask(taskId);
                if(itemTask!=null){
                    setTaskListenNull(itemTask);
                    mDownloadManager.cancelTask(itemTask);
                }
            }
            loadFinishs.clear();
            notifyDataSetChanged();
            handler.sendEmptyMessage(3);
            sendMessage(loadFinishs.size());
        }
        ((BaseActivity)mContext).cancleProgressDialog();
    }

    /**
     * Example: two groups with three and two files, four of them with tasks and three of those
     * FINISH, give a list of three and send the count 3.
     */
    public void setData(){
        loadFinishs=new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            ArrayList<PDFList> pdfilelist = rows.get(i).getPdfilelist();
            for (int j = 0; j < pdfilelist.size(); j++) {
                PDFList pdfList = pdfilelist.get(j);
                String taskId = pdfList.getId();
                DownloadTask itemTask = mDownloadManager.getTask(taskId);
                if(itemTask!=null){
                    TaskEntity taskEntity = itemTask.getTaskEntity();
                    // status 8: download finished
                    if (taskEntity.getTaskStatus() == TaskStatus.FINISH) {
                        loadFinishs.add(pdfList);
                    }
                }
            }
        }
        sendMessage(loadFinishs.size());
        notifyDataSetChanged();
    }

    @Override
    public BookPreviewDownloadManagerFinishItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_book_preview_download_manager_finish_item, parent, false);
        BookPreviewDownloadManagerFinishItemViewHolder bookPreviewViewHolder=new BookPreviewDownloadManagerFinishItemViewHolder(view);
        return bookPreviewViewHolder;
    }

    /**
     * Swaps in a listener whose callbacks all do nothing, detaching the task from whatever
     * listener it had before.
     */
    public void setTaskListenNull(DownloadTask downloadTask) {
        downloadTask.setListener(new DownloadTaskListener() {
            @Override
            public void onQueue(DownloadTask downloadTask) {

            }

            @Override
            public void onConnecting(DownloadTask downloadTask) {

            }

            @Override
            public void onStart(DownloadTask downloadTask) {

            }

            @Override
            public void onPause(DownloadTask downloadTask) {

            }

            @Override
            public void onCancel(DownloadTask downloadTask) {

            }

            @Override
            public void onFinish(DownloadTask downloadTask) {

            }

            @Override
            public void onError(DownloadTask downloadTask, int errorCode) {

            }
        });
    }

    @Override
    public void onBindViewHolder(BookPreviewDownloadManagerFinishItemViewHolder holder, int position) {
            final PDFList pdfList = loadFinishs.get(position);
            holder.tv_down.setText(pdfList.getName());
            String taskId = pdfList.getId();
            final DownloadTask itemTask = mDownloadManager.getTask(taskId);
            if(itemTask!=null){
                setTaskListenNull(itemTask);
                TaskEntity taskEntity = itemTask.getTaskEntity();
                // The file name is built as name^updatetime when a task is queued here, so the
                // second part records the version that was downloaded.
                String[] split = taskEntity.getFileName().split("\\^");
                if(split.length==2&&split[1].equals(pdfList.getUpdatetime())){
                    holder.tv_second.setText(R.string.download_complete);
                    holder.tv_second.setTextColor(mContext.getResources().getColor(R.color.app_theme_color_s));
                    holder.tv_second.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(mContext, LookPdfFileActivity.class);
                            intent.putExtra("title",pdfList.getName());
                            intent.putExtra("id",pdfList.getId());
                            mContext.startActivity(intent);
                        }
                    });
                }else if(split.length==2&&!split[1].equals(pdfList.getUpdatetime())){
                    // Each time an outdated row binds, the parent recounts its pending-update
                    // label.
                    handler.sendEmptyMessage(3);
                    holder.tv_second.setText(R.string.updata_pdf);
                    holder.tv_second.setTextColor(mContext.getResources().getColor(R.color.update_pdf));
                    holder.tv_second.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The old task is detached and cancelled before a new one with the
                            // same id is queued. The new task is named with the current
                            // updatetime, so later comparisons match. Then what 2 rebuilds both
                            // parent sections, what 3 recounts and what 1 resends the count.
                            setTaskListenNull(itemTask);
                            mDownloadManager.cancelTask(itemTask);
                            DownloadTask downloadTask = new DownloadTask(new TaskEntity.Builder()
                                    .url(pdfList.getUrl())
                                    .downloadId(pdfList.getId())
                                    .fileName(pdfList.getName()+"^"+pdfList.getUpdatetime())
                                    .build());
                            setTaskListenNull(downloadTask);
                            mDownloadManager.addTask(downloadTask);
                            handler.sendEmptyMessage(2);
                            handler.sendEmptyMessage(3);
                            sendMessage(loadFinishs.size());
                        }
                    });
                    // Updates this row during bind when setAllUpDate asked for it.
                    if(isAllUpDate){
                        holder.tv_second.callOnClick();
                    }
                }
            }
            // With three finished files the flag is cleared when position 2 binds, after the
            // earlier rows have used it.
            if(position==loadFinishs.size()-1){
                isAllUpDate=false;
            }
    }

    @Override
    public int getItemCount() {
        return loadFinishs==null?0:loadFinishs.size();
    }

    static class BookPreviewDownloadManagerFinishItemViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_down;
        public TextView tv_second;
        public BookPreviewDownloadManagerFinishItemViewHolder(View view) {
            super(view);
            tv_down = (TextView) view.findViewById(R.id.tv_down);
            tv_second = (TextView) view.findViewById(R.id.tv_second);
        }
    }
}
