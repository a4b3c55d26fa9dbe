/*
 * Shows the downloadable PDFs as expandable groups: each PDFLoad row has a title, an expand toggle
 * and a nested RecyclerView whose BookPreviewItemAdapter lists that group's PDFList files. Every
 * bind builds a fresh child adapter and a Handler, pushes the group's files and the current batch
 * mode into it, and receives selection and completion reports back through that Handler. In batch
 * mode a group check box selects or clears all children, and the group box is selected only when
 * every child is. loadAllPDF and downloadLotPDF expand all groups and set a one-shot flag, so each
 * bind forwards the request to its child adapter.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.bean.download.PDFList;
import com.nordaria.xiaofang.bean.download.PDFLoad;

import java.util.ArrayList;

public class BookPreviewAdapter extends RecyclerView.Adapter<BookPreviewAdapter.BookPreviewViewHolder> {
    private Context mContext;
    /**
     * Held by reference from addDatas, so setShow and setShowLot change the caller's PDFLoad
     * objects; the load and download methods iterate it, so addDatas must come first.
     */
    private ArrayList<PDFLoad> rows;
    /**
     * isDownloadAll and isDownloadLot are one-shot requests. They are set by a public method and cleared
     * only when the last position is bound.
     */
    private boolean isDownloadAll=false;
    /**
     * Persistent batch-selection mode, unlike the two one-shot request flags; it decides on every
     * bind whether the select box or the download icons are shown.
     */
    private boolean isShowLot=false;
    private boolean isDownloadLot=false;
    public BookPreviewAdapter(Context mContext){
        this.mContext=mContext;
    }

    public void addDatas(ArrayList<PDFLoad> rows){
        this.rows=rows;
        notifyDataSetChanged();
    }

    /**
     * Expanding every group makes rv_item visible, and the full refresh rebinds each row so the
     * flag below reaches every child adapter.
     */
    public void loadAllPDF(){
        for(PDFLoad pdfLoad:rows){
            pdfLoad.setShow(true);
        }
        isDownloadAll=true;
        notifyDataSetChanged();
    }

    /**
     * The rebind swaps the icons for the select box and passes the mode on to each child adapter
     * through loadLotPDF.
     */
    public void loadLotPDF(boolean isShowLot){
        this.isShowLot=isShowLot;
        notifyDataSetChanged();
    }

    public void downloadLotPDF(){
        for(PDFLoad pdfLoad:rows){
            pdfLoad.setShow(true);
        }
        this.isDownloadLot=true;
        notifyDataSetChanged();
    }

    @Override
    public BookPreviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_book_preview, parent, false);
        BookPreviewViewHolder bookPreviewViewHolder=new BookPreviewViewHolder(view);
        return bookPreviewViewHolder;
    }

    /**
     * Stops at the first file not marked; an empty list returns true, so a group with no files
     * counts as fully selected.
     */
    public boolean getAllSelectOrNot(ArrayList<PDFList> pdfilelist){
        boolean allSelect=true;
        for(PDFList p: pdfilelist){
            if(!p.isShowLot()){
                allSelect=false;
                break;
            }
        }

        return allSelect;
    }

    /**
     * Same rule for finished downloads: three files with one unfinished gives false, and an empty
     * list gives true.
     */
    public boolean getAllSelectComplete(ArrayList<PDFList> pdfilelist){
        boolean allComplete=true;
        for(PDFList p: pdfilelist){
            if(!p.isDownloadCompleteForLot()){
                allComplete=false;
                break;
            }
        }

        return allComplete;
    }

    @Override
    public void onBindViewHolder(final BookPreviewViewHolder holder, final int position) {
        final PDFLoad pdfLoad=rows.get(position);
        // Created on the main thread during bind, so the child adapter's messages are handled
        // there; what 1 reports a selection change and what 2 reports a completion change.
        Handler handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The group box follows its children: it is selected only when all are selected,
                // and the result is stored on the row so later binds keep it.
                if(msg.what==1){
                    boolean allSelectOrNot =getAllSelectOrNot(pdfLoad.getPdfilelist());
                    holder.select_download_lot.setSelected(allSelectOrNot);
                    rows.get(position).setShowLot(allSelectOrNot);
                }else if(msg.what==2){
                    boolean allSelectComplete =getAllSelectComplete(pdfLoad.getPdfilelist());
                   // Once every file has finished, the box is locked as selected and disabled so
                   // the group cannot be cleared.
                   if( allSelectComplete){
                       holder.select_download_lot.setEnabled(false);
                       holder.select_download_lot.setSelected(true);
                       rows.get(position).setShowLot(true);
                   }else{
                       holder.select_download_lot.setEnabled(true);
                   }
                }
            }
        };
        final BookPreviewItemAdapter bookPreviewItemAdapter=new BookPreviewItemAdapter(mContext,handler);
        holder.tv_title.setText(pdfLoad.getName());
        if(isShowLot){
            holder.iv_download_title.setVisibility(View.GONE);
            holder.iv_pic.setVisibility(View.GONE);
            holder.select_download_lot.setVisibility(View.VISIBLE);
            holder.select_download_lot.setSelected(pdfLoad.isShowLot());
            holder.select_download_lot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click toggles the group state, saves it on the row, then pushes the same
                    // state to every child through allSelect.
                    if(holder.select_download_lot.isSelected()){
                        holder.select_download_lot.setSelected(false);
                        rows.get(position).setShowLot(false);
                        if(bookPreviewItemAdapter!=null){
                            bookPreviewItemAdapter .allSelect(false);
                        }
                    }else{
                        holder.select_download_lot.setSelected(true);
                        rows.get(position).setShowLot(true);
                        if(bookPreviewItemAdapter!=null){
                            bookPreviewItemAdapter.allSelect(true);
                        }
                    }
                }
            });
        }else{
            holder.iv_download_title.setVisibility(View.VISIBLE);
            holder.iv_pic.setVisibility(View.VISIBLE);
            holder.select_download_lot.setVisibility(View.GONE);
        }


        // isShow drives expansion, and the selected state of iv_download_title mirrors it; the
        // ll_item click reads that state to decide which way to toggle.
        if(pdfLoad.isShow()){
            holder.iv_download_title.setSelected(true);
            holder.rv_item.setVisibility(View.VISIBLE);
        }else{
            holder.iv_download_title.setSelected(false);
            holder.rv_item.setVisibility(View.GONE);
        }
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( holder.iv_download_title.isSelected()){
                    rows.get(position).setShow(false);
                }else{
                    rows.get(position).setShow(true);
                }
               // The whole list is refreshed, not one item, so the row is rebuilt with a new child
               // adapter.
               notifyDataSetChanged();
            }
        });

        holder.rv_item.setLayoutManager(new LinearLayoutManager(mContext));
        bookPreviewItemAdapter.addDatas(pdfLoad.getPdfilelist());
        bookPreviewItemAdapter.loadLotPDF(isShowLot);
        // The flag is cleared only when the last position binds; with five rows it stays set until
        // position 4 has forwarded the request.
        if(isDownloadAll){
            bookPreviewItemAdapter.loadAllPDF();
            if(position==rows.size()-1){
                isDownloadAll=false;
            }
        }

        if(isDownloadLot){
            bookPreviewItemAdapter.downloadLotPDF();
            if(position==rows.size()-1) {
                isDownloadLot = false;
            }
        }
        holder.rv_item.setAdapter(bookPreviewItemAdapter);
    }

    /**
     * Scrolls the list so position n can be seen: when n is at or above the first visible item, or
     * past the last, it uses scrollToPosition.
     */
    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();
        if (n <= firstItem ){
            mRecyclerView.scrollToPosition(n);
        }else if ( n <= lastItem ){
            int top = mRecyclerView.getChildAt(n - firstItem).getTop();
            mRecyclerView.scrollBy(0, top-400);
        }else{
            mRecyclerView.scrollToPosition(n);
        }
    }


    @Override
    public int getItemCount() {
        return rows==null ? 0 : rows.size();
    }

    static class BookPreviewViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public  ImageView iv_download_title;
        public  RecyclerView rv_item;
        public LinearLayout ll_item;
        private ImageView iv_pic;
        private ImageView select_download_lot;
        public BookPreviewViewHolder(View view) {
            super(view);
            tv_title = (TextView) view.findViewById(R.id.tv_title);
            iv_download_title = (ImageView) view.findViewById(R.id.iv_download_title);
            rv_item = (RecyclerView) view.findViewById(R.id.rv_item);
            ll_item = (LinearLayout) view.findViewById(R.id.ll_item);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
            select_download_lot = (ImageView) view.findViewById(R.id.select_download_lot);
        }
    }
}
