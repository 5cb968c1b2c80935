/*
 * Renders six face previews of the Leg.R part as color grids taken from layer 0 of the skin held
 * by PreviewActivity.instance (planes 24 through 29), and opens EditActivity for a face when it is
 * tapped. onViewCreated runs init, setListeners and loadColorGrid in that order. init must come
 * first because drawColorGrid reads allPlane and writes allBitmap by index. Face index i matches
 * plane 24 + i, both in the drawing loop and in the plane_num extra sent on tap, and bitmaps are
 * recycled when replaced and again in onDestroy.
 */
package com.example.guanhonglang.skineditorminecraft.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.guanhonglang.skineditorminecraft.EditActivity;
import com.example.guanhonglang.skineditorminecraft.PreviewActivity;
import com.example.guanhonglang.skineditorminecraft.R;
import com.lightcone.common.res.PxUtil;

import java.util.ArrayList;

public class LegRPreviewFragment extends Fragment implements FragmentCallBack {
    private View fragmentView;
    /**
     * ImageViews in the fixed order top, right, front, left, back, bottom; the position is the
     * imageViewIndex that drawColorGrid draws into.
     */
    private ArrayList<View> allPlane;
    /**
     * One slot per face, parallel to allPlane, holding the last bitmap drawn for that face so it
     * can be recycled later.
     */
    private ArrayList<Bitmap> allBitmap;//存放Bitmap的ArrayList


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.leg_r_preview_fragment, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
        setListeners();
        loadColorGrid();
    }

    private void init() {
        allPlane = new ArrayList<>();
        allBitmap = new ArrayList<>();

        allPlane.add(fragmentView.findViewById(R.id.legR_top));
        allPlane.add(fragmentView.findViewById(R.id.legR_right));
        allPlane.add(fragmentView.findViewById(R.id.legR_front));
        allPlane.add(fragmentView.findViewById(R.id.legR_left));
        allPlane.add(fragmentView.findViewById(R.id.legR_back));
        allPlane.add(fragmentView.findViewById(R.id.legR_bottom));

        // Pre-fill six null slots so drawColorGrid can call set(index), which throws
        // IndexOutOfBoundsException on an empty ArrayList; a null slot means there is nothing to
        // recycle yet.
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
    }

    private void setListeners() {
        fragmentView.findViewById(R.id.legR_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EditActivity receives the part label, the net value and the plane number as
                // strings; plane_num 24 is the same plane loadColorGrid draws into this top view.
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Leg.R-top");
                mBundle.putString("net", "5");
                mBundle.putString("plane_num", "24");

                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.legR_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Leg.R-right");
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "25");

                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.legR_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Leg.R-front");
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "26");

                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.legR_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Leg.R-left");
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "27");

                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.legR_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Leg.R-back");
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "28");

                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.legR_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Bottom sends net 5 like top, while the four side faces send 4; plane 29 matches
                // index 5 in loadColorGrid.
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Leg.R-bottom");
                mBundle.putString("net", "5");
                mBundle.putString("plane_num", "29");

                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
    }

    /**
     * Public FragmentCallBack override, so it can redraw all six faces after the skin changes.
     * Face i draws plane 24 + i; top and bottom are 40 by 40 dp, the sides 40 by 120 dp, all with
     * 10 dp cells.
     */
    @Override
    public void loadColorGrid() {
        for (int i = 0 ; i < 6 ; i++){
            if (i == 0)
                drawColorGrid(24, PxUtil.instance.dp2px(40), PxUtil.instance.dp2px(40), PxUtil.instance.dp2px(10), i);
            else if (i == 1)
                drawColorGrid(25, PxUtil.instance.dp2px(40), PxUtil.instance.dp2px(120), PxUtil.instance.dp2px(10), i);
            else if (i == 2)
                drawColorGrid(26, PxUtil.instance.dp2px(40), PxUtil.instance.dp2px(120), PxUtil.instance.dp2px(10), i);
            else if (i == 3)
                drawColorGrid(27, PxUtil.instance.dp2px(40), PxUtil.instance.dp2px(120), PxUtil.instance.dp2px(10), i);
            else if (i == 4)
                drawColorGrid(28, PxUtil.instance.dp2px(40), PxUtil.instance.dp2px(120), PxUtil.instance.dp2px(10), i);
            else if (i == 5)
                drawColorGrid(29, PxUtil.instance.dp2px(40), PxUtil.instance.dp2px(40), PxUtil.instance.dp2px(10), i);

        }
    }

    /**
     * Builds a fresh bitmap for one face and shows it in allPlane.get(imageViewIndex); WIDTH,
     * HEIGHT and ITEM_SIZE arrive already passed through dp2px.
     */
    private void drawColorGrid(int plane_num, int WIDTH, int HEIGHT, int ITEM_SIZE, int imageViewIndex) {
        // Cell counts come from the size ratio: a side face of 40 by 120 with cell 10 gives 4
        // columns and 12 rows, matching the 12 by 4 array MySkin keeps for planes 25 to 28.
        int COL_NUM  = WIDTH/ITEM_SIZE;
        int ROW_NUM  = HEIGHT/ITEM_SIZE;

        // This is the skin's own array, indexed [row][column], so the loops read all_color[j][i]
        // with j as the row.
        Integer[][] all_color = PreviewActivity.instance.mySkin.getPlaneColorByNum(plane_num, 0);

        // Recycle the bitmap from a previous call for this face before replacing it, so repeated
        // loadColorGrid calls do not keep old pixel buffers alive.
        if (allBitmap.get(imageViewIndex) != null){
            allBitmap.get(imageViewIndex).recycle();
        }

        Bitmap bmp = Bitmap.createBitmap(PxUtil.instance.dp2px(WIDTH), PxUtil.instance.dp2px(HEIGHT), Bitmap.Config.ARGB_8888);
        allBitmap.set(imageViewIndex, bmp);

        Canvas canvas = new Canvas(bmp);

        for (int i = 0 ; i < COL_NUM ; i ++) {
            for (int j = 0 ; j < ROW_NUM ; j ++) {
                Paint p = new Paint();
                p.setColor(all_color[j][i]);

                // Cell (i, j) covers column i and row j; for example, i = 1 and j = 2 with an
                // ITEM_SIZE of s span s to 2s across and 2s to 3s down, each edge then passed
                // through dp2px.
                canvas.drawRect(PxUtil.instance.dp2px(i*ITEM_SIZE), PxUtil.instance.dp2px(j*ITEM_SIZE), PxUtil.instance.dp2px(i*ITEM_SIZE+ITEM_SIZE), PxUtil.instance.dp2px(j*ITEM_SIZE+ITEM_SIZE), p);
            }
        }

        ((ImageView)allPlane.get(imageViewIndex)).setImageBitmap(bmp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放Bitmap内存，避免内存泄漏
        for (int i = 0 ; i < allBitmap.size() ; i ++){
            // Null slots are faces that were never drawn, so they are skipped.
            if (allBitmap.get(i) != null)
                allBitmap.get(i).recycle();
        }
    }
}
