/*
 * A RecyclerView adapter that shows the PDF downloads still in progress and lets the user pause or
 * resume each one. setData walks every PDFLoad group's file list and keeps each file whose
 * DownloadManager task exists and is not FINISH, REQUEST_ERROR or STORAGE_ERROR. It then posts the
 * kept count to the handler as message what=1 and refreshes the list. onBindViewHolder draws each
 * row from its task's status, attaches a task listener that updates that row, and wires the icon
 * to a pause or resume toggle. The listener and the bind both post what=2 when a task has
 * finished.
 */
package com.nordaria.xiaofang.adapter.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.bean.download.PDFList;
import com.nordaria.xiaofang.bean.download.PDFLoad;
import com.yuan.library.dmanager.download.DownloadManager;
import com.yuan.library.dmanager.download.DownloadTask;
import com.yuan.library.dmanager.download.DownloadTaskListener;
import com.yuan.library.dmanager.download.TaskEntity;
import com.yuan.library.dmanager.download.TaskStatus;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class BookPreviewDownloadManagerLoadingItemAdapter extends RecyclerView.Adapter<BookPreviewDownloadManagerLoadingItemAdapter.BookPreviewDownloadManagerLoadingItemViewHolder> {
    private Context mContext;
    /**
     * Source groups given by addDatas; setData reads it without a null check, so addDatas must run
     * before setData or setStartAllTask.
     */
    private ArrayList<PDFLoad> rows;
    private DownloadManager mDownloadManager;
    private Handler handler;
    /**
     * Filtered list that backs the adapter, rebuilt from scratch by setData and emptied by
     * deleteTaskAndFile; it stays null until the first setData.
     */
    private ArrayList<PDFList> loadings;
    /**
     * Read while rows bind and reset once the last position binds, so a start-all request lasts
     * for one bind pass.
     */
    private boolean isStartAllTask=false;
    /**
     * The handler receives what=1 with the row count and what=2 when a task finishes; the context
     * inflates rows and is cast to BaseActivity in deleteTaskAndFile.
     */
    public BookPreviewDownloadManagerLoadingItemAdapter(Context context, Handler handler) {
      this.mContext = context;
        this.handler=handler;
        mDownloadManager = DownloadManager.getInstance();
    }

    /**
     * Stores the caller's list itself, not a copy, then rebuilds the visible rows from it.
     */
    public void addDatas(ArrayList<PDFLoad> rows) {
        this.rows = rows;
        setData();
    }

    /**
     * Raises the flag before rebuilding, so the bind pass that notifyDataSetChanged triggers
     * resumes each bound, unfinished task.
     */
    public void setStartAllTask(){
        isStartAllTask=true;
        setData();
    }


    /**
     * obj carries the count boxed as an Integer under what=1.
     */
    public void sendMessage(int size){
        Message message=new Message();
        message.what=1;
        message.obj=size;
        handler.sendMessage(message);
    }
    /**
     * Files with no registered task are skipped. For example, with groups of 3 and 2 files where 4
     * have tasks and one of those is FINISH, 3 rows remain and the message carries 3.
     */
    public void setData() {
        //正在下载
        loadings= new ArrayList<>();
        for (int i=0;i<rows.size();i++){
            ArrayList<PDFList> pdfilelist = rows.get(i).getPdfilelist();
            for (int j=0;j<pdfilelist.size();j++){
                PDFList pdfList = pdfilelist.get(j);
                String taskId = pdfList.getId();
                DownloadTask itemTask = mDownloadManager.getTask(taskId);
                if (itemTask != null) {
                    TaskEntity taskEntity = itemTask.getTaskEntity();
                    int status = taskEntity.getTaskStatus();
                    if (status!=TaskStatus.FINISH&&status!=TaskStatus.REQUEST_ERROR&&status!=TaskStatus.STORAGE_ERROR){
                        loadings.add(pdfList);
                    }
                }
            }
        }
        // The count goes out before the refresh, so the receiver sees the new size even if no rows
        // bind.
        sendMessage(loadings.size());
        notifyDataSetChanged();
    }

    /**
     * Cancels the task of every listed file, then empties the list and reports 0. The dialog is
     * dismissed even when the list was never built, which requires mContext to be a BaseActivity.
     */
    public void deleteTaskAndFile(){
        if (loadings!=null&&mDownloadManager!=null){
            for (int i=0;i<loadings.size();i++){
                String taskId = loadings.get(i).getId();
                DownloadTask task = mDownloadManager.getTask(taskId);
                if (task!=null){
                    mDownloadManager.cancelTask(task);
                }
            }
            // Cleared only after the loop, because the loop reads ids by index from this same
            // list.
            loadings.clear();
            notifyDataSetChanged();
            sendMessage(loadings.size());
        }
        ((BaseActivity)mContext).cancleProgressDialog();

    }
    @Override
    public BookPreviewDownloadManagerLoadingItemAdapter.BookPreviewDownloadManagerLoadingItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the layout its params while leaving attachment to the
        // RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_book_preview_download_manager_loading_item, parent, false);
        BookPreviewDownloadManagerLoadingItemViewHolder bookPreviewViewHolder = new BookPreviewDownloadManagerLoadingItemViewHolder(view);
        return bookPreviewViewHolder;
    }


    /**
     * 进度百分比
     *
     */
    private String getPercent(long progress, long max) {
        // When max is zero or negative, the result stays "0%", which avoids dividing by zero.
        String result = "0%";
        if (max > 0) {
            double percent = (double) progress / max * 100.0;
            // The "0" pattern drops decimals, so progress 1 of max 3 gives 33.33 and shows "33%".
            DecimalFormat df = new DecimalFormat("0");
            result = df.format(percent) + "%";
        }
        return result;
    }

    /**
     * 关联下载任务的监听器
     *
     */
    private void responseUIListener(@NonNull DownloadTask downloadTask, BookPreviewDownloadManagerLoadingItemViewHolder holder, int position) {
        // The entity is captured once, and later callbacks read its sizes to compute the live
        // percent.
        final TaskEntity taskEntity = downloadTask.getTaskEntity();
        downloadTask.setListener(new DownloadTaskListener() {
            @Override
            public void onQueue(DownloadTask downloadTask) {
                // Holders are recycled and their tag holds the URL of the file last bound, so
                // callbacks from a task whose row now shows another file change nothing.
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    holder.ll_pic.setVisibility(View.GONE);
                    holder.tv_second_progress.setText(R.string.download_wait);
                }
            }

            @Override
            public void onConnecting(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    holder.ll_pic.setVisibility(View.GONE);
                    holder.tv_second_progress.setText(R.string.download_connecting);

                }
            }

            @Override
            public void onStart(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    holder.ll_pic.setVisibility(View.VISIBLE);
                    holder.iv_pic.setImageResource(R.mipmap.pause);
                    // The percent shown comes from completed over total size at the moment the
                    // download starts.
                    holder.tv_second_progress.setText(getPercent(taskEntity.getCompletedSize(), taskEntity.getTotalSize()));
                }
            }

            @Override
            public void onPause(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    holder.ll_pic.setVisibility(View.VISIBLE);
                    holder.iv_pic.setImageResource(R.mipmap.start);
                }
            }

            @Override
            public void onCancel(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {

                }
            }

            @Override
            public void onFinish(DownloadTask downloadTask) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                   // Signals a finish to the handler, then resends the count of the list as last
                   // built, since loadings is not rebuilt here.
                   handler.sendEmptyMessage(2);
                   sendMessage(loadings.size());
                }
            }

            @Override
            public void onError(DownloadTask downloadTask, int errorCode) {
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {

                }
            }
        });
    }

    @Override
    public void onBindViewHolder(BookPreviewDownloadManagerLoadingItemAdapter.BookPreviewDownloadManagerLoadingItemViewHolder holder, int position) {
        // position indexes the filtered list, which matches getItemCount.
        final PDFList pdfList = loadings.get(position);
        holder.tv_down.setText(pdfList.getName());
        // The URL tag is what every listener callback compares against.
        holder.itemView.setTag(pdfList.getUrl());

        String taskId = pdfList.getId();
        DownloadTask itemTask = mDownloadManager.getTask(taskId);
        if (itemTask != null) {
            TaskEntity taskEntity = itemTask.getTaskEntity();
            //给ItemView关联监听器，响应异步。
            responseUIListener(itemTask, holder, position);
            String downloadProgress = getPercent(taskEntity.getCompletedSize(), taskEntity.getTotalSize());
            int status = taskEntity.getTaskStatus();

            switch (status) {
                // For status 0, the manager's own finish and pause queries choose the display: a
                // finished task only posts what=2, a paused one shows the start icon, and any
                // other shows the pause icon with the percent.
                case 0:
                    boolean isPause = mDownloadManager.isPauseTask(taskEntity.getTaskId());
                    boolean isFinish = mDownloadManager.isFinishTask(taskEntity.getTaskId());
                    if (isFinish) {
                        handler.sendEmptyMessage(2);
                    } else if (isPause) {
                        holder.ll_pic.setVisibility(View.VISIBLE);
                        holder.iv_pic.setImageResource(R.mipmap.start);
                        holder.tv_second_progress.setText(downloadProgress);
                    }else if (!isPause)   {
                        holder.ll_pic.setVisibility(View.VISIBLE);
                        holder.iv_pic.setImageResource(R.mipmap.pause);
                        holder.tv_second_progress.setText(downloadProgress);
                    }
                    break;

                case TaskStatus.QUEUE:
                    holder.ll_pic.setVisibility(View.GONE);
                    holder.tv_second_progress.setText(R.string.download_wait);
                    break;
                case TaskStatus.CONNECTING:
                    holder.ll_pic.setVisibility(View.GONE);
                    holder.tv_second_progress.setText(R.string.download_connecting);
                    break;
                case TaskStatus.DOWNLOADING:
                    //开始下载，显示暂停
                    holder.ll_pic.setVisibility(View.VISIBLE);
                    holder.iv_pic.setImageResource(R.mipmap.pause);
                    holder.tv_second_progress.setText(downloadProgress);
                    break;
                case TaskStatus.PAUSE:
                    //暂停下载，显示开始
                    holder.ll_pic.setVisibility(View.VISIBLE);
                    holder.iv_pic.setImageResource(R.mipmap.start);
                    holder.tv_second_progress.setText(downloadProgress);
                    break;
                // A finished task only notifies the handler and leaves the row's views as they
                // were last set.
                case TaskStatus.FINISH:
                    handler.sendEmptyMessage(2);
                    break;
                default:
                    break;
            }
            //全部开始
            if (isStartAllTask) {
                if (status!=TaskStatus.FINISH){
                    mDownloadManager.resumeTask(itemTask);
                }
            }
        }
        // The flag is cleared when the last position binds, which ends the start-all pass.
        if (position==loadings.size()-1){
            isStartAllTask= false;
        }
        // The task is fetched again by id at click time, so the action follows its current status
        // and not the status seen at bind.
        holder.ll_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String taskId = pdfList.getId();
                DownloadTask itemTask = mDownloadManager.getTask(taskId);
                if (itemTask != null) {
                    //给ItemView关联监听器，响应异步。
                    responseUIListener(itemTask, holder, position);
                    TaskEntity taskEntity = itemTask.getTaskEntity();
                    int status = taskEntity.getTaskStatus();
                    // Queued, connecting and downloading tasks are paused, and a paused task is
                    // resumed. Status 0, cancelled and errored tasks are re-added, while a
                    // finished task is cancelled.
                    switch (status) {
                        case 0:
                            mDownloadManager.addTask(itemTask);

                            break;
                        case TaskStatus.QUEUE:
                            //还在等待下载
                            mDownloadManager.pauseTask(itemTask);
                            break;
                        case TaskStatus.CONNECTING:
                            //还在连接中
                            mDownloadManager.pauseTask(itemTask);
                            break;
                        case TaskStatus.DOWNLOADING:
                            mDownloadManager.pauseTask(itemTask);
                            break;
                        case TaskStatus.CANCEL:
                            mDownloadManager.addTask(itemTask);
                            break;
                        case TaskStatus.PAUSE:
                            mDownloadManager.resumeTask(itemTask);
                            break;
                        case TaskStatus.REQUEST_ERROR:
                            mDownloadManager.addTask(itemTask);
                            break;
                        case TaskStatus.STORAGE_ERROR:
                            mDownloadManager.addTask(itemTask);
                            break;
                        case TaskStatus.FINISH:
                            mDownloadManager.cancelTask(itemTask);
                            break;
                        default:
                            break;
                    }
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports no rows until setData has built the list.
        return loadings == null ? 0 : loadings.size();
    }

    /**
     * Caches the name text, the progress text, the icon container that takes clicks, and the
     * pause/start icon.
     */
    static class BookPreviewDownloadManagerLoadingItemViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_down;
        public TextView tv_second_progress;
        public LinearLayout ll_pic;
        public ImageView iv_pic;
        public BookPreviewDownloadManagerLoadingItemViewHolder(View view) {
            super(view);
            this.tv_down = view.findViewById(R.id.tv_down);
            this.tv_second_progress = view.findViewById(R.id.tv_second_progress);
            this.ll_pic = view.findViewById(R.id.ll_pic);
            this.iv_pic = view.findViewById(R.id.iv_pic);
        }
    }
}
