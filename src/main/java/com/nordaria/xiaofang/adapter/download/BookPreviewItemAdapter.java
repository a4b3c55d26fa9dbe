/*
 * Binds a list of PDF entries to RecyclerView rows, and ties each row's download control to a task
 * in the shared DownloadManager singleton, looked up by the entry's id. onBindViewHolder resets
 * the recycled row and may switch it into batch-selection mode. It then either creates and queues
 * a task, when a download-all or batch request flag is pending, or draws the existing task's
 * status and attaches a fresh listener through responseUIListener. Listener callbacks touch a row
 * only while its view tag still equals the task URL. Callers supply data with addDatas, then call
 * loadAllPDF, loadLotPDF or downloadLotPDF, which set flags and rebind every row; binding later
 * clears those flags. A click on the download area checks connectivity through the hosting
 * BaseActivity, asks for confirmation when not on wifi, and then pauses, resumes, re-queues or
 * cancels the task according to its status at the moment of the click.
 */
package com.nordaria.xiaofang.adapter.download;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.nordaria.xiaofang.activity.system.LookPdfFileActivity;
import com.nordaria.xiaofang.bean.download.PDFList;
import com.nordaria.xiaofang.view.DialogForAppUpdate;
import com.yuan.library.dmanager.download.DownloadManager;
import com.yuan.library.dmanager.download.DownloadTask;
import com.yuan.library.dmanager.download.DownloadTaskListener;
import com.yuan.library.dmanager.download.TaskEntity;
import com.yuan.library.dmanager.download.TaskStatus;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 二级显示适配器
 */
public class BookPreviewItemAdapter extends RecyclerView.Adapter<BookPreviewItemAdapter.BookPreviewItemViewHolder> {

    /**
     * Must be a BaseActivity, because the download click handler casts it to call isOnline and
     * isWifiConn. It is also used to inflate rows and to start LookPdfFileActivity.
     */
    private Context mContext;
    /**
     * Stays null until addDatas is called, and getItemCount reports 0 while it is null. The list
     * passed in is stored as is, so the setShowLot and setDownloadCompleteForLot calls below
     * change the caller's PDFList objects.
     */
    private ArrayList<PDFList> rows;
    /**
     * Lookups by pdfList id work because every task created here gets that same id as its
     * downloadId.
     */
    private DownloadManager mDownloadManager;
    /**
     * Pending download-all request: set by loadAllPDF and cleared inside onBindViewHolder when the
     * last position is bound.
     */
    private boolean isDownloadAll = false;
    /**
     * Pending batch-download request: set by downloadLotPDF and cleared the same way as
     * isDownloadAll.
     */
    private boolean isDownloadLot = false;
    /**
     * Receives empty messages 1 and 2 in batch mode. The checkbox click handler checks it for null
     * before sending.
     */
    private Handler handler;

    /**
     * When true, rows show the selection checkbox instead of the picture, progress text and
     * download button.
     */
    private boolean isShowLot;//是否显示批量下载的按钮

    public BookPreviewItemAdapter(Context mContext,Handler handler) {
        this.handler = handler;
        this.mContext = mContext;
        mDownloadManager =DownloadManager.getInstance();
    }

    /**
     * Replaces the whole data set and rebinds all rows. Pending flags are not reset here.
     */
    public void addDatas(ArrayList<PDFList> rows){
        this.rows = rows;
        notifyDataSetChanged();
    }

    /**
     * Only sets the flag. The actual queuing or resuming happens as each row is bound after
     * notifyDataSetChanged, so only rows that get bound are affected.
     */
    public void loadAllPDF(){
        isDownloadAll = true;
        notifyDataSetChanged();
    }

    /**
     * Switches the layout between normal and selection mode. Each row's selection state (isShowLot
     * on the PDFList) is kept, not cleared.
     */
    public void loadLotPDF(boolean isShowLot){
        this.isShowLot = isShowLot;
        notifyDataSetChanged();
    }

    /**
     * Like loadAllPDF, but binding queues or resumes only rows whose isShowLot is true.
     */
    public void downloadLotPDF(){
        isDownloadLot = true;
        notifyDataSetChanged();
    }

    /**
     * Marks or unmarks every row and rebinds them, and does nothing while rows is null. In
     * selection mode, rows whose task is FINISH are marked selected again on their next bind,
     * whatever is passed here.
     */
    public void allSelect(boolean isSelect) {
        if (rows != null) {
            for (int i = 0; i < rows.size(); i++) {
                rows.get(i).setShowLot(isSelect);
            }
            notifyDataSetChanged();
        }
    }


    @Override
    public BookPreviewItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_book_preview_item, parent, false);
        BookPreviewItemViewHolder bookPreviewViewHolder = new BookPreviewItemViewHolder(view);
        return bookPreviewViewHolder;
    }

    /**
     * 下载百分比
     * @param progress 已下载大小
     * @param max 总大小
     * @return 百分比文字,总大小未知时为"0%"
     */
    private String getPercent(long progress,long max){
        // Returns "0%" when the total size is 0 or negative, so a task with an unknown size never
        // divides by zero. Example: progress 512 and max 2048 give 25.0, which formats as "25%".
        String result = "0%";
        if(max > 0){
            // The cast makes this a floating-point division. Long division would give 0 for every
            // progress below max, and 100 only at completion.
            double percent = (progress / (double) max) * 100;
            // Pattern "0" keeps no decimals and rounds with DecimalFormat's default HALF_EVEN
            // mode, so 33.33 becomes "33" and 2.5 becomes "2".
            DecimalFormat df = new DecimalFormat("0");
            result = df.format(percent) + "%";
        }

        return result;
    }


    /**
     * 监听
     *
     * @param itemTask 下载任务
     * @param holder 对应的item
     * @param pdfList 对应的数据
     */
    private void responseUIListener(@NonNull  DownloadTask itemTask, BookPreviewItemViewHolder holder,final PDFList pdfList) {

        //获取TaskEntity实体类
        final TaskEntity taskEntity = itemTask.getTaskEntity();
        // The listener captures this holder and pdfList and stays on the task after binding ends.
        // Because holders are recycled, each callback first compares the holder's tag with this
        // task's URL before changing any view.
        itemTask.setListener(new DownloadTaskListener() {
            @Override
            public void onQueue(DownloadTask downloadTask) {
                //排队中
                //避免快速滑动导致的问题,判断url是否相同
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    holder.ll_download.setVisibility(View.GONE);
                    holder.tv_second_progress.setText(R.string.download_wait);
                }
            }

            @Override
            public void onConnecting(DownloadTask downloadTask) {
                //正在连接.
                //避免快速滑动导致的问题,判断url是否相同
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    holder.ll_download.setVisibility(View.GONE);
                    holder.tv_second_progress.setText(R.string.download_connecting);
                }
            }

            @Override
            public void onStart(DownloadTask downloadTask) {
                //正在下载
                //避免快速滑动导致的问题,判断url是否相同

                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    holder.ll_download.setVisibility(View.VISIBLE);
                    holder.iv_download.setImageResource(R.mipmap.pause);
                    // Progress is read from the entity at the moment the start callback fires,
                    // using the same getPercent formatting as binding.
                    holder.tv_second_progress.setText(getPercent(taskEntity.getCompletedSize(),taskEntity.getTotalSize()));
                }
            }

            @Override
            public void onPause(DownloadTask downloadTask) {
                //暂停下载。
                //避免快速滑动导致的问题,判断url是否相同
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    holder.ll_download.setVisibility(View.VISIBLE);
                    // Only the icon changes to the start image, so the progress text keeps the
                    // last percentage that was shown.
                    holder.iv_download.setImageResource(R.mipmap.start);

                }
            }

            @Override
            public void onCancel(DownloadTask downloadTask) {
                //已取消下载
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {

                }
            }

            @Override
            public void onFinish(DownloadTask downloadTask) {
                //下载完成
                //避免快速滑动导致的问题,判断url是否相同

                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {
                    holder.ll_download.setVisibility(View.GONE);
                    holder.tv_second_progress.setText(R.string.download_complete);
                    // Once the download finishes, tapping anywhere on the row opens the viewer
                    // with the entry's name and id, the same extras the bind-time FINISH branch
                    // uses.
                    holder.ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext,LookPdfFileActivity.class);
                            intent.putExtra("title",pdfList.getName());
                            intent.putExtra("id",pdfList.getId());
                            mContext.startActivity(intent);
                        }
                    });
                }
            }

            @Override
            public void onError(DownloadTask downloadTask, int codeError) {
                //下载异常
                if (holder.itemView.getTag().equals(taskEntity.getUrl())) {

                }

            }
        });
    }


    @Override
    public void onBindViewHolder(BookPreviewItemViewHolder holder, int position) {
        // rows is non-null here, because getItemCount returns 0 while it is null, so no position
        // is bound then.
        final PDFList pdfList = rows.get(position);
        holder.tv_second_title.setText(pdfList.getName());
        // Holders are recycled, so every view is reset to its default visibility, text, icon and
        // click before the batch and status branches change it.
        holder.iv_pic.setVisibility(View.VISIBLE);
        holder.tv_second_progress.setVisibility(View.VISIBLE);
        holder.ll_download.setVisibility(View.VISIBLE);
        holder.iv_download.setVisibility(View.VISIBLE);
        holder.tv_second_download_complete.setVisibility(View.GONE);
        holder.tv_second_progress.setText("");
        holder.iv_download.setImageResource(R.mipmap.download_before);
        holder.ll_item.setOnClickListener(null);

        if(isShowLot){  //批量下载时
            holder.iv_pic.setVisibility(View.GONE);
            holder.tv_second_progress.setVisibility(View.GONE);
            holder.ll_download.setVisibility(View.GONE);
            holder.iv_download.setVisibility(View.GONE);
            holder.select_download_lot.setVisibility(View.VISIBLE);
            // The checkbox state comes from the model, so selections survive recycling and
            // rebinds.
            holder.select_download_lot.setSelected(pdfList.isShowLot());
            holder.select_download_lot.setEnabled(true);

            //判断该项是否已下载完成
            DownloadTask task = mDownloadManager.getTask(pdfList.getId());
            // A finished entry is forced selected and disabled, flagged as complete in the model,
            // and reported with message 2. This runs on every bind of such a row, so the message
            // can be sent many times.
            if(task != null && task.getTaskEntity().getTaskStatus() == TaskStatus.FINISH){
                holder.select_download_lot.setSelected(true);
                holder.select_download_lot.setEnabled(false);
                holder.tv_second_download_complete.setVisibility(View.VISIBLE);
                rows.get(position).setDownloadCompleteForLot(true);
                rows.get(position).setShowLot(true);
                handler.sendEmptyMessage(2);
            }

            //点击
            holder.select_download_lot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(holder.select_download_lot.isSelected()){

                        holder.select_download_lot.setSelected(false);
                        rows.get(position).setShowLot(false);

                        if(handler != null)
                            handler.sendEmptyMessage(1);
                    }else{
                        holder.select_download_lot.setSelected(true);
                        rows.get(position).setShowLot(true);
                        if(handler != null)
                            handler.sendEmptyMessage(1);
                    }
                }
            });
        }else{
            // Undoes selection-mode hiding. The reset at the top already does the same for
            // everything except the checkbox.
            holder.iv_pic.setVisibility(View.VISIBLE);
            holder.tv_second_progress.setVisibility(View.VISIBLE);
            holder.ll_download.setVisibility(View.VISIBLE);
            holder.iv_download.setVisibility(View.VISIBLE);
            holder.select_download_lot.setVisibility(View.GONE);
        }

        // The tag must be set before responseUIListener runs, because every callback compares
        // against it.
        holder.itemView.setTag(pdfList.getUrl());//利用view的tag与对应的entity绑定
        String taskId = pdfList.getId();
        // A null result means the manager has no task for this id, so nothing has ever been queued
        // for this entry.
        DownloadTask itemTask = mDownloadManager.getTask(taskId);

        if (itemTask == null) {//未添加到DownloadManager或者不在执行队列中
            if(isDownloadAll){   //是否下载全部
                // The file name joins the entry name and its update time with "^", so a changed
                // update time produces a different file name.
                itemTask = new DownloadTask(new TaskEntity.Builder()
                        .url(pdfList.getUrl())
                        .downloadId(pdfList.getId())
                        .fileName(pdfList.getName()+"^"+pdfList.getUpdatetime())
                        .build());
                mDownloadManager.addTask(itemTask);//加入到下载队列中
                // The listener is attached after addTask, so callbacks fired between the two calls
                // do not reach this row.
                responseUIListener(itemTask,holder,pdfList);

                // isDownloadAll is a one-shot request. It stays set while rows are bound and is cleared
                // only when the last position is bound, so every row bound in between gets a task
                // queued.
                if(position == rows.size()-1){
                    isDownloadAll = false;
                }
            }else if(isDownloadLot){    //是否批量下载

                // Only entries the user ticked (isShowLot true) are queued. Unticked rows still
                // count toward clearing the flag on the last position.
                if(pdfList.isShowLot()){
                    itemTask = new DownloadTask(new TaskEntity.Builder()
                            .url(pdfList.getUrl())
                            .downloadId(pdfList.getId())
                            .fileName(pdfList.getName()+"^"+pdfList.getUpdatetime())
                            .build());
                    mDownloadManager.addTask(itemTask);//加入到下载队列中
                    responseUIListener(itemTask,holder,pdfList);
                }

                // isDownloadLot follows the same rule as isDownloadAll. It is cleared only when the last
                // position is bound, and only rows whose isShowLot is true are queued in the
                // meantime.
                if(position == rows.size()-1){
                    isDownloadLot = false;
                }
            }else{
                // No task and no pending request: the row shows the not-yet-downloaded icon with
                // empty progress text from the reset above.
                holder.iv_download.setImageResource(R.mipmap.download_before);
            }
        } else {//itemTask可能已加入到下载队列或者执行队列
            //响应监听事件，此步骤尽量放在前面，避免下面状态变更为下载中，此时监听还没注册上，就下载完成了，这样做可以避免这种情况
            // 保持监听，在已经添加到下载队列的item项，也能正常响应
            final TaskEntity taskEntity = itemTask.getTaskEntity();
            responseUIListener(itemTask, holder,pdfList);

            // Computed once and reused by the DOWNLOADING, PAUSE and status-0 branches.
            String progress = getPercent(taskEntity.getCompletedSize(),taskEntity.getTotalSize());
            final int status = taskEntity.getTaskStatus();

            // Statuses not listed here, such as CANCEL and the error states, fall into default and
            // keep the reset state: empty text and the download_before icon.
            switch (status) {
                case TaskStatus.QUEUE: {   //排队中
                    holder.ll_download.setVisibility(View.GONE);
                    holder.tv_second_progress.setText(R.string.download_wait);
                    break;
                }
                case TaskStatus.CONNECTING: {   //正在连接
                    holder.ll_download.setVisibility(View.GONE);
                    holder.tv_second_progress.setText(R.string.download_connecting);

                    break;
                }
                case TaskStatus.FINISH: {   //下载完成
                    holder.ll_download.setVisibility(View.GONE);
                    holder.tv_second_progress.setText(R.string.download_complete);
                    // Same viewer launch as in onFinish, so a row bound after its download
                    // completed can still be opened.
                    holder.ll_item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(mContext,LookPdfFileActivity.class);
                            intent.putExtra("title",pdfList.getName());
                            intent.putExtra("id",pdfList.getId());
                            mContext.startActivity(intent);
                        }
                    });
                    break;
                }
                case TaskStatus.DOWNLOADING: {   //正在下载
                    holder.ll_download.setVisibility(View.VISIBLE);
                    holder.iv_download.setImageResource(R.mipmap.pause);
                    holder.tv_second_progress.setText(progress);

                    break;
                }
                case TaskStatus.PAUSE: {   //已暂停
                    holder.ll_download.setVisibility(View.VISIBLE);
                    holder.iv_download.setImageResource(R.mipmap.start);
                    holder.tv_second_progress.setText(progress);
                    break;
                }
                // For status 0 the manager decides: finished wins over paused, and any other case
                // is drawn as downloading with the pause icon.
                case 0: {   //由下载管理器判断是否暂停或完成
                    boolean isPause = mDownloadManager.isPauseTask(taskEntity.getTaskId());
                    boolean isFinish = mDownloadManager.isFinishTask(taskEntity.getTaskId());
                    if (isFinish) {
                        holder.ll_download.setVisibility(View.GONE);
                        holder.tv_second_progress.setText(R.string.download_complete);
                        holder.ll_item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext,LookPdfFileActivity.class);
                                intent.putExtra("title",pdfList.getName());
                                intent.putExtra("id",pdfList.getId());
                                mContext.startActivity(intent);
                            }
                        });
                    } else if (isPause) {
                        holder.ll_download.setVisibility(View.VISIBLE);
                        holder.iv_download.setImageResource(R.mipmap.start);
                        holder.tv_second_progress.setText(progress);
                    } else if (!isPause) {
                        holder.ll_download.setVisibility(View.VISIBLE);
                        holder.iv_download.setImageResource(R.mipmap.pause);
                        holder.tv_second_progress.setText(progress);
                    }
                    break;
                }
                default:
                    break;
            }

            if(isDownloadAll){   //是否下载全部
                // Completed tasks are not resumed. All others, whatever their status, are resumed
                // while isDownloadAll is set.
                if(status != TaskStatus.FINISH)
                    mDownloadManager.resumeTask(itemTask);  //开始

                // Same one-shot rule as above: isDownloadAll is cleared only on the last position.
                if(position == rows.size()-1)
                    isDownloadAll = false;

            }else if(isDownloadLot){    //是否批量下载
                // Batch resume needs both the user's tick and a status other than FINISH. Unticked
                // or finished rows are left as they are.
                if(pdfList.isShowLot() && status != TaskStatus.FINISH)
                    mDownloadManager.resumeTask(itemTask);  //开始

                if(position == rows.size()-1){
                    isDownloadLot = false;
                }
            }
        }

        // The click reads the task from the manager again at click time, so the action follows the
        // current status, not the status seen during binding.
        holder.ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offline: only a toast is shown, and no task is touched.
                if(!((BaseActivity)mContext).isOnline()){
                    Toast.makeText(mContext,"无网络,请检查网络设置",Toast.LENGTH_SHORT).show();
                }else if (!((BaseActivity)mContext).isWifiConn()) {
                    // On a non-wifi connection the task action runs only after the user confirms
                    // in beSure. Dismissing the dialog leaves the task unchanged.
                    new DialogForAppUpdate((BaseActivity)mContext){
                        @Override
                        public void beSure() {
                            String taskId = pdfList.getId();
                            DownloadTask itemTask = mDownloadManager.getTask(taskId);

                            if (itemTask == null) {//未添加到DownloadManager或者不在执行队列中
                                // Same construction as the bind-time path, so the id and file name
                                // match whichever path created the task.
                                itemTask = new DownloadTask(new TaskEntity.Builder()
                                        .url(pdfList.getUrl())
                                        .downloadId(pdfList.getId())
                                        .fileName(pdfList.getName()+"^"+pdfList.getUpdatetime())
                                        .build());
                                mDownloadManager.addTask(itemTask);//加入到下载队列中
                                responseUIListener(itemTask,holder,pdfList);
                            } else {//itemTask可能已加入到下载队列或者执行队列
                                //响应监听事件，此步骤尽量放在前面，避免下面状态变更为下载中，此时监听还没注册上，就下载完成了，这样做可以避免这种情况
                                // 保持监听，在已经添加到下载队列的item项，也能正常响应
                                final TaskEntity taskEntity = itemTask.getTaskEntity();
                                responseUIListener(itemTask,holder,pdfList);
                                final int taskStatus = taskEntity.getTaskStatus();
                                // Status 0, CANCEL and both error states re-add the task. QUEUE,
                                // CONNECTING and DOWNLOADING pause it. PAUSE resumes it. FINISH
                                // cancels it.
                                switch (taskStatus) {
                                    case 0: {
                                        mDownloadManager.addTask(itemTask);//加入到下载队列中
                                        break;
                                    }
                                    case TaskStatus.QUEUE: {
                                        mDownloadManager.pauseTask(itemTask);//暂停
                                        break;
                                    }
                                    case TaskStatus.CONNECTING: {
                                        mDownloadManager.pauseTask(itemTask);//暂停
                                        break;
                                    }
                                    case TaskStatus.DOWNLOADING: {
                                        mDownloadManager.pauseTask(itemTask);//暂停
                                        break;
                                    }
                                    case TaskStatus.CANCEL: {
                                        mDownloadManager.addTask(itemTask);//加入到下载队列中
                                        break;
                                    }
                                    case TaskStatus.PAUSE: {

                                        mDownloadManager.resumeTask(itemTask);//开始
                                        break;
                                    }
                                    case TaskStatus.REQUEST_ERROR: {
                                        mDownloadManager.addTask(itemTask);//加入到下载队列中
                                        break;
                                    }
                                    case TaskStatus.STORAGE_ERROR: {
                                        mDownloadManager.addTask(itemTask);//加入到下载队列中
                                        break;
                                    }
                                    case TaskStatus.FINISH: {
                                        mDownloadManager.cancelTask(itemTask);//完成就取消掉
                                        break;
                                    }
                                    default:
                                        break;
                                }
                            }
                        }

                        @Override
                        public void setViewText(TextView tv_title) {
                            // Text shown as the confirmation dialog's title.
                            tv_title.setText("您当前网络不为wifi,继续吗?");
                        }
                    }.show();
                } else {
                    // Wifi path: the same create-or-toggle logic as beSure, without a confirmation
                    // step.
                    String taskId = pdfList.getId();
                    DownloadTask itemTask = mDownloadManager.getTask(taskId);

                    if (itemTask == null) {//未添加到DownloadManager或者不在执行队列中
                        itemTask = new DownloadTask(new TaskEntity.Builder()
                                .url(pdfList.getUrl())
                                .downloadId(pdfList.getId())
                                .fileName(pdfList.getName()+"^"+pdfList.getUpdatetime())
                                .build());
                        mDownloadManager.addTask(itemTask);//加入到下载队列中
                        responseUIListener(itemTask,holder,pdfList);
                    } else {//itemTask可能已加入到下载队列或者执行队列
                        //响应监听事件，此步骤尽量放在前面，避免下面状态变更为下载中，此时监听还没注册上，就下载完成了，这样做可以避免这种情况
                        // 保持监听，在已经添加到下载队列的item项，也能正常响应
                        final TaskEntity taskEntity = itemTask.getTaskEntity();
                        responseUIListener(itemTask,holder,pdfList);
                        final int taskStatus = taskEntity.getTaskStatus();
                        // Same status-to-action mapping as the beSure switch. A change to one
                        // switch must be made in the other too.
                        switch (taskStatus) {
                            case 0: {
                                mDownloadManager.addTask(itemTask);//加入到下载队列中
                                break;
                            }
                            case TaskStatus.QUEUE: {
                                mDownloadManager.pauseTask(itemTask);//暂停
                                break;
                            }
                            case TaskStatus.CONNECTING: {
                                mDownloadManager.pauseTask(itemTask);//暂停
                                break;
                            }
                            case TaskStatus.DOWNLOADING: {
                                mDownloadManager.pauseTask(itemTask);//暂停
                                break;
                            }
                            case TaskStatus.CANCEL: {
                                mDownloadManager.addTask(itemTask);//加入到下载队列中
                                break;
                            }
                            case TaskStatus.PAUSE: {

                                mDownloadManager.resumeTask(itemTask);//开始
                                break;
                            }
                            case TaskStatus.REQUEST_ERROR: {
                                mDownloadManager.addTask(itemTask);//加入到下载队列中
                                break;
                            }
                            case TaskStatus.STORAGE_ERROR: {
                                mDownloadManager.addTask(itemTask);//加入到下载队列中
                                break;
                            }
                            case TaskStatus.FINISH: {
                                mDownloadManager.cancelTask(itemTask);//完成就取消掉
                                break;
                            }
                            default:
                                break;
                        }
                    }
                }

            }
        });

    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView binds nothing until addDatas has been
        // called.
        return rows == null ? 0 : rows.size();
    }

    /**
     * Caches the row's views once per inflated layout. The adapter reads even the private fields
     * directly, which Java allows from the enclosing class.
     */
    static class BookPreviewItemViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_second_title;
        public ImageView iv_download;
        private TextView tv_second_progress;
        private LinearLayout ll_download;//下载按钮容器
        private ImageView iv_pic;
        private ImageView select_download_lot;
        private TextView tv_second_download_complete;
        private LinearLayout ll_item;

       /**
        * All lookups happen here, so onBindViewHolder never calls findViewById. Each id must exist
        * in item_book_preview_item, or the field stays null.
        */
       public BookPreviewItemViewHolder(View view) {
            super(view);
            tv_second_title = (TextView) view.findViewById(R.id.tv_second_title);
            iv_download = (ImageView) view.findViewById(R.id.iv_download);
            tv_second_progress = (TextView) view.findViewById(R.id.tv_second_progress);
            ll_download = (LinearLayout) view.findViewById(R.id.ll_download);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
           select_download_lot = (ImageView) view.findViewById(R.id.select_download_lot);
           tv_second_download_complete = (TextView) view.findViewById(R.id.tv_second_download_complete);
           ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
        }
   }
}
