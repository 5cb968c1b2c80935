/*
 * Shows the six faces of the skin's left leg as colored cell grids, and tapping a face opens the
 * editor for it. onViewCreated gathers the face ImageViews in the order top, right, front, left,
 * back, bottom, then attaches listeners, then paints each face from
 * PreviewActivity.instance.mySkin using plane numbers 30 to 35. A bitmap list parallel to the
 * views keeps each face's current bitmap. Every repaint recycles the old bitmap before replacing
 * it, and onDestroy recycles all that remain.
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

/**
 * Implementing FragmentCallBack makes loadColorGrid public, so it can be called again to redraw
 * the leg from the skin's current colors.
 */
public class LegLPreviewFragment extends Fragment implements FragmentCallBack {

    private View fragmentView;

    /**
     * Face views at indexes 0 to 5 (top, right, front, left, back, bottom); each index also picks
     * the allBitmap slot and the offset from plane 30.
     */
    private ArrayList<View> allPlane;

    /**
     * Current bitmap per face, kept at the same index as its view in allPlane.
     */
    private ArrayList<Bitmap> allBitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.leg_l_preview_fragment, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before loadColorGrid, which depends on the lists built here.
        init();
        setListeners();
        loadColorGrid();
    }

    private void init() {
        allPlane = new ArrayList<>();
        allBitmap = new ArrayList<>();
        allPlane.add(fragmentView.findViewById(R.id.legL_top));
        allPlane.add(fragmentView.findViewById(R.id.legL_right));
        allPlane.add(fragmentView.findViewById(R.id.legL_front));
        allPlane.add(fragmentView.findViewById(R.id.legL_left));
        allPlane.add(fragmentView.findViewById(R.id.legL_back));
        allPlane.add(fragmentView.findViewById(R.id.legL_bottom));
        // Null entries fix the list size at six, so set works for every face, and the first draw
        // finds nothing to recycle.
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
    }

    private void setListeners() {
        // The extras give EditActivity the face label, a "net" value, and plane_num equal to the
        // plane drawn for this face. Net is 5 for top and bottom and 4 for the four sides, in step
        // with the two face sizes used in loadColorGrid.
        fragmentView.findViewById(R.id.legL_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Leg.L-top");
                mBundle.putString("net", "5");
                mBundle.putString("plane_num", "30");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.legL_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Leg.L-right");
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "31");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.legL_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Leg.L-front");
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "32");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.legL_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Leg.L-left");
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "33");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.legL_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Leg.L-back");
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "34");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.legL_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Leg.L-bottom");
                mBundle.putString("net", "5");
                mBundle.putString("plane_num", "35");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
    }

    @Override
    public void loadColorGrid() {
        for (int i = 0; i < 6; i++) {
            // Face i uses plane 30 + i. Top and bottom are 40 by 40, which gives 4 by 4 cells of
            // 10. The four sides are 40 wide by 120 tall, which gives 4 columns by 12 rows.
            if (i==0) drawColorGrid(30,PxUtil.instance.dp2px(40),PxUtil.instance.dp2px(40),PxUtil.instance.dp2px(10), i);
            else if (i==1) drawColorGrid(31,PxUtil.instance.dp2px(40),PxUtil.instance.dp2px(120),PxUtil.instance.dp2px(10), i);
            else if (i==2) drawColorGrid(32,PxUtil.instance.dp2px(40),PxUtil.instance.dp2px(120),PxUtil.instance.dp2px(10), i);
            else if (i==3) drawColorGrid(33,PxUtil.instance.dp2px(40),PxUtil.instance.dp2px(120),PxUtil.instance.dp2px(10), i);
            else if (i==4) drawColorGrid(34,PxUtil.instance.dp2px(40),PxUtil.instance.dp2px(120),PxUtil.instance.dp2px(10), i);
            else if (i==5) drawColorGrid(35,PxUtil.instance.dp2px(40),PxUtil.instance.dp2px(40),PxUtil.instance.dp2px(10), i);
        }
    }

    /**
     * COL_NUM and ROW_NUM divide converted sizes by a converted cell size: a side face's 40 and
     * 120 over 10 give 4 columns and 12 rows when the conversion scales all three alike.
     */
    private void drawColorGrid(int plane_num, int WIDTH, int HEIGHT, int ITEM_SIZE, int imageViewIndex) {
        int COL_NUM = WIDTH / ITEM_SIZE;
        int ROW_NUM = HEIGHT / ITEM_SIZE;
        //color[row][col]
        Integer[][] all_color = PreviewActivity.instance.mySkin.getPlaneColorByNum(plane_num, 0);
        // Releases the previous bitmap for this face; the first time through, the slot is still
        // the null placed by init.
        if (allBitmap.get(imageViewIndex) != null) {
            allBitmap.get(imageViewIndex).recycle();
        }
        // The bitmap dimensions are run through dp2px once more, matching the converted cell edges
        // drawn below.
        Bitmap bmp = Bitmap.createBitmap(PxUtil.instance.dp2px(WIDTH), PxUtil.instance.dp2px(HEIGHT), Bitmap.Config.ARGB_8888);
        allBitmap.set(imageViewIndex, bmp);
        Canvas canvas = new Canvas(bmp);
        // Columns come from i and rows from j, hence all_color[j][i]. The returned array must
        // cover ROW_NUM rows of COL_NUM colors, such as 12 rows of 4 for a side face, and a null
        // color throws when unboxed.
        for (int i = 0; i < COL_NUM; i++) {
            for (int j = 0; j < ROW_NUM; j++) {
                // Each cell is a rectangle from i to i+1 cell widths across and j to j+1 cell
                // heights down, filled with that cell's color.
                Paint p = new Paint();
                p.setColor(all_color[j][i]);
                canvas.drawRect(PxUtil.instance.dp2px(i * ITEM_SIZE),
                        PxUtil.instance.dp2px(j * ITEM_SIZE),
                        PxUtil.instance.dp2px(i * ITEM_SIZE + ITEM_SIZE),
                        PxUtil.instance.dp2px(j * ITEM_SIZE + ITEM_SIZE),
                        p);
            }
        }
        ((ImageView) allPlane.get(imageViewIndex)).setImageBitmap(bmp);
    }

    /**
     * Recycles each bitmap drawn during the fragment's life and skips the null slots of faces that
     * were never painted.
     */
    public void onDestroy() {
        super.onDestroy();
        for (int i=0; i<allBitmap.size(); i++) {
            if (allBitmap.get(i) != null) {
                allBitmap.get(i).recycle();
            }
        }
    }
}
