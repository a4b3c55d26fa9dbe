/*
 * Shows photo thumbnails for UpdatePhotoActivity; tapping one passes that photo's id to the
 * activity's own updatePhoto method. Binding stores each Photo as its row's tag, and onClick reads
 * the tag back from the tapped view. The adapter also has a private updatePhoto that posts the
 * user's mobile number and the photo id asynchronously through OkHttpClientManager, then forwards
 * the response text to photoHandler as a message with what set to 1.
 */
package com.nordaria.xiaofang.adapter.system;

import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nordaria.xiaofang.R;
import com.nordaria.xiaofang.activity.system.UpdatePhotoActivity;
import com.nordaria.xiaofang.bean.system.Photo;
import com.nordaria.xiaofang.util.MyApplication;
import com.nordaria.xiaofang.util.OkHttpClientManager;
import com.nordaria.xiaofang.util.SPUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Request;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoAdapterViewHoler>
    implements View.OnClickListener{


    private ArrayList<Photo> rows;
    /**
     * Typed as UpdatePhotoActivity rather than Context so that onClick can call the activity's
     * updatePhoto.
     */
    private UpdatePhotoActivity mContext;
    private ImageLoader mImageLoader;
    public PhotoAdapter(UpdatePhotoActivity context){
        this.mContext = context;
        mImageLoader = MyApplication.getImageLoader(mContext);
    }
    public void addDatas(ArrayList<Photo> rows){
        this.rows = rows;
        notifyDataSetChanged();
    }
    @Override
    public PhotoAdapterViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_photo_list, parent, false);
        PhotoAdapterViewHoler photoAdapterViewHoler = new PhotoAdapterViewHoler(view);
        // Every inflated row gets this adapter as its listener; onClick relies on the Photo tag
        // set when the row is bound.
        view.setOnClickListener(this);
        return photoAdapterViewHoler;
    }

    @Override
    public void onBindViewHolder(PhotoAdapterViewHoler holder, int position) {

        Photo photo = rows.get(position);
        mImageLoader.displayImage(photo.getPhoto(),holder.iv_pic,MyApplication.options1);
        // Stored so onClick can recover the tapped photo from the clicked view.
        holder.itemView.setTag(photo);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn before addDatas is called.
        return rows==null?0:rows.size();
    }

    @Override
    public void onClick(View view) {
        Photo photo = (Photo) view.getTag();
        // the hosting activity performs the photo update
        mContext.updatePhoto(photo.getId());
    }

    private void updatePhoto(final String id){
        HashMap<String,String> params = new HashMap<>();
        // The mobile number is taken from the user info that SPUtil holds.
        params.put("mobile",SPUtil.getUserInfo().getMobile());
        params.put("id",id);
        String url = "http://app.example:1119/api/user/upPhoto";
        OkHttpClientManager.postAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }
            @Override
            public void onResponse(Object response) {
                // The response text goes into obj with what set to 1, so the receiving handler can
                // tell this result apart from other messages.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = response.toString();
                photoHandler.sendMessage(msg);
            }
        }, params);
    }
    /**
     * Receives the what-1 messages built in updatePhoto's response callback.
     */
    private Handler  photoHandler;
    static class PhotoAdapterViewHoler extends RecyclerView.ViewHolder {
        public ImageView iv_pic;

        public PhotoAdapterViewHoler(View itemView) {
            super(itemView);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);

        }
    }

}
