/*
 * Shows a PDF that a download task has already saved. The task is found through DownloadManager by
 * the id extra, and the title extra becomes the heading. initView builds the File from the task's
 * path and name and hands it to PDFView. The activity itself listens for page changes, load
 * completion and drawing: page changes briefly show a page counter, and load completion shows a
 * toast with the page count.
 */
package com.nordaria.xiaofang.activity.system;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.BaseActivity;
import com.yuan.library.dmanager.download.DownloadManager;
import com.yuan.library.dmanager.download.DownloadTask;

import java.io.File;

public class LookPdfFileActivity extends BaseActivity implements View.OnClickListener, OnPageChangeListener, OnLoadCompleteListener, OnDrawListener {


    private LinearLayout ll_back;
    private TextView tv_head;
    private PDFView pdfView;
    private DownloadManager downloadManager;
    private TextView tv_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_pdf);
        initView();
        setListener();
    }

    private void setListener() {
        ll_back.setOnClickListener(this);
    }

    private void initView() {
        String title = getIntent().getStringExtra("title");
        String id = getIntent().getStringExtra("id");
        downloadManager = DownloadManager.getInstance();
        tv_head = (TextView) findViewById(R.id.tv_head);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        ll_back.setVisibility(View.VISIBLE);
        tv_head.setText(title);
        pdfView = (PDFView) this.findViewById(R.id.pdfview);
        tv_page = (TextView)findViewById(R.id.tv_page);
        // When no task has this id, nothing is loaded and the viewer stays blank.
        DownloadTask task = downloadManager.getTask(id);
        if(task!=null){
              String filePath=task.getTaskEntity().getFilePath();
              String fileName=task.getTaskEntity().getFileName();
                 // The file is the task's file name inside its file path directory, as the
                 // File(parent, child) constructor combines them.
                 displayFromFile(new File(filePath,fileName));
        }


    }

    private void displayFromFile(File file) {
        // Opens at the first page with swiping on; this activity receives the page, load and draw
        // callbacks.
        pdfView.fromFile(file)
                .defaultPage(0)
                .onPageChange(this)
                .onLoad(this)
                .onDraw(this)
                .enableSwipe(true)
                .spacing(10)
                .load();

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
         tv_page.setVisibility(View.VISIBLE);
        // page arrives zero-based, so page 0 of 12 shows 1/12.
        tv_page.setText(page+1+"/"+pageCount);
        // The counter is hidden again 2000 ms later through a Handler created on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_page.setVisibility(View.GONE);
            }
        },2000);
    }

    @Override
    public void loadComplete(int nbPages) {
        // The toast says loading is complete and gives nbPages as the total page count.
        Toast.makeText(this,"加载完成,共"+nbPages+"页",Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {

    }
}
