/*
 * Backs a GridView with bitmaps read from a list of file paths. The constructor decodes every path
 * in order, so position i shows the file at index i of the list. getView fills the cell from
 * cellView with that bitmap, and ImageAdapter uses the same cellView so both grids share one cell
 * style.
 */
package com.example.guanhonglang.skineditorminecraft.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lightcone.common.res.PxUtil;

import java.util.ArrayList;

/**
 * One image cell per file path. The bitmaps are decoded from the files once, here, and kept until
 * releaseBitmaps recycles them.
 */
public class GridViewAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();

    public GridViewAdapter(Context context, ArrayList<String> skinList) {
        this.context = context;
        for (String path : skinList) {
            // decodeFile gives null for a file it cannot read; the null is still added so
            // positions keep matching the paths, and releaseBitmaps skips it.
            bitmaps.add(BitmapFactory.decodeFile(path));
        }
    }

    @Override
    public int getCount() {
        return bitmaps.size();
    }

    @Override
    public Object getItem(int position) {
        return bitmaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = cellView(context, convertView);
        imageView.setImageBitmap(bitmaps.get(position));
        return imageView;
    }

    /**
     * The grid cell to fill: the recycled one, or a new 100dp high image cell.
     */
    static ImageView cellView(Context context, View convertView) {
        ImageView imageView = (ImageView) convertView;
        // convertView is null when the grid has no cell to reuse, and only then is a new one built
        // and styled.
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, PxUtil.instance.dp2px(100)));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        return imageView;
    }

    public void releaseBitmaps() {
        // Once this runs, the adapter must not be drawn again, because its bitmaps are recycled
        // while the list still holds them.
        for (Bitmap bitmap : bitmaps) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }
}
