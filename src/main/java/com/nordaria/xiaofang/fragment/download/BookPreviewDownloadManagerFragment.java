/*
 * Shows a vertical list of PDF entries for one type, fetched from the server. The type is given
 * through addType before the view is created. onCreateView then builds the list and, unless the
 * type is still -1, posts the type as the ids parameter. The network callback forwards the raw
 * response to a Handler as a what=1 message. The Handler parses the response and passes the
 * entries to the adapter, or shows the server's message as a toast when the response is not a
 * success.
 */
package com.nordaria.xiaofang.fragment.download;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.adapter.download.BookPreviewDownloadManagerAdapter;
import com.nordaria.xiaofang.bean.download.PDFLoad;
import com.nordaria.xiaofang.bean.download.PDFLoadRes;
import com.nordaria.xiaofang.util.GsonUtil;
import com.nordaria.xiaofang.util.OkHttpClientManager;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class BookPreviewDownloadManagerFragment extends Fragment {
    private RecyclerView rv;
    /**
     * -1 means no type has been given, so onCreateView loads nothing.
     */
    private int type = -1;
    private ArrayList<PDFLoad> data;
    private BookPreviewDownloadManagerAdapter bookPreviewDownloadManagerAdapter;
    private Handler handler;

    /**
     * Must be called before onCreateView for the list to load automatically; it does not start a
     * request by itself.
     */
    public void addType(int type) {
        this.type = type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_preview_download_manager, container, false);
        initView(view);
        if (type != -1) {
            loadPDF(type);
        }
        return view;
    }

    private void initView(View view) {
        rv = (RecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        bookPreviewDownloadManagerAdapter = new BookPreviewDownloadManagerAdapter(getActivity());
        rv.setAdapter(bookPreviewDownloadManagerAdapter);
        // Created here on the thread running onCreateView, so parsing and adapter updates happen
        // on that thread. loadPDF sends to this field, so it needs initView to have run first.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only what=1 messages, which loadPDF's callback sends, are handled.
                if (msg.what == 1) {
                    String result = msg.obj.toString();
                    if (GsonUtil.isSuccess(result)) {
                        PDFLoadRes pdfLoadRes = GsonUtil.GsonToBean(result, PDFLoadRes.class);
                        // A null parse result or a null data list leaves the adapter untouched;
                        // otherwise the list is kept in data and handed to the adapter.
                        if (pdfLoadRes != null) {
                            if (pdfLoadRes.getData() != null) {
                                data = pdfLoadRes.getData();
                                bookPreviewDownloadManagerAdapter.addDatas(data);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), GsonUtil.getMessage(result), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };
    }

    public void loadPDF(int type) {
        HashMap<String, String> params = new HashMap<>();
        params.put("ids", "" + type);
        String address = "http://app.example:1119/api/pdfile/pdfilelist/getList";
        OkHttpClientManager.postAsyn(address, new OkHttpClientManager.ResultCallback() {
            // A failure sends no message, so the list stays as it was and no toast is shown.
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Object response) {
                // The response is turned into text and handed to the Handler instead of touching
                // views from the callback.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = response.toString();
                handler.sendMessage(msg);
            }
        }, params);
    }
}
