/*
 * Backs a GridView with a list of Data items given through reloadData. getView shows each item's
 * small_prev in the shared grid cell. While data.preview is still null, it also starts loading
 * big_prev, and the finished bitmap is stored back into that same Data object.
 */
package com.example.guanhonglang.skineditorminecraft.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One image cell per skin of the website. The cell shows the small preview; the preview is loaded
 * into data.preview, which a tap saves.
 */
public class ImageAdapter extends BaseAdapter {
    private Context context;
    private List<Data> dataList = new ArrayList<>();

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void reloadData(List<Data> list) {
        // The caller's list is kept itself, not copied, so later changes to it change the grid's
        // data too.
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = GridViewAdapter.cellView(context, convertView);
        final Data data = dataList.get(position);
        ImageLoader.getInstance().displayImage(data.small_prev, imageView);
        // A cell drawn again before the load ends starts another load; whichever finishes last
        // sets preview.
        if (data.preview == null) {
            ImageLoader.getInstance().loadImage(data.big_prev, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    data.preview = loadedImage;
                }
            });
        }
        return imageView;
    }
}
