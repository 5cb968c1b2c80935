/*
 * Shows the six faces of the skin's head as grids of colored squares and opens the editor for
 * whichever face is tapped. After inflation, onViewCreated collects the face ImageViews in a fixed
 * order (top, right, front, left, back, bottom), gives each face a click listener, and paints
 * every face from the colors in PreviewActivity.instance.mySkin. Each face has a slot in a
 * parallel bitmap list. Every repaint recycles the old bitmap in that slot before storing the new
 * one, and onDestroy recycles whatever is left.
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
 * Through FragmentCallBack, loadColorGrid is public, so it can be called again to repaint every
 * face from the skin's current colors.
 */
public class HeadPreviewFragment extends Fragment implements FragmentCallBack {

    private View fragmentView;

    /**
     * Face views indexed 0 to 5 in the order top, right, front, left, back, bottom; the same index
     * selects the slot in allBitmap and is passed as imageViewIndex.
     */
    private ArrayList<View> allPlane;

    /**
     * Bitmap currently shown by each face, at the same index as in allPlane.
     */
    private ArrayList<Bitmap> allBitmap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.head_preview_fragment, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init has to come before loadColorGrid, which reads and writes the two lists that init
        // creates.
        init();
        setListeners();
        loadColorGrid();
    }

    private void init() {
        allPlane = new ArrayList<>();
        allBitmap = new ArrayList<>();
        allPlane.add(fragmentView.findViewById(R.id.head_top));
        allPlane.add(fragmentView.findViewById(R.id.head_right));
        allPlane.add(fragmentView.findViewById(R.id.head_front));
        allPlane.add(fragmentView.findViewById(R.id.head_left));
        allPlane.add(fragmentView.findViewById(R.id.head_back));
        allPlane.add(fragmentView.findViewById(R.id.head_bottom));
        // Six null placeholders make the list six long, so drawColorGrid can call set at any face
        // index, and its null check skips recycling on the first draw.
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
    }

    private void setListeners() {
        // Starts EditActivity with three string extras: the face label, a "net" value of 2 (the
        // same for every head face), and plane_num, which matches the plane number loadColorGrid
        // draws for that face.
        fragmentView.findViewById(R.id.head_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Head-top");
                mBundle.putString("net", "2");
                mBundle.putString("plane_num", "0");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.head_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Head-right");
                mBundle.putString("net", "2");
                mBundle.putString("plane_num", "1");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.head_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Head-front");
                mBundle.putString("net", "2");
                mBundle.putString("plane_num", "2");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.head_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Head-left");
                mBundle.putString("net", "2");
                mBundle.putString("plane_num", "3");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Head-back");
                mBundle.putString("net", "2");
                mBundle.putString("plane_num", "4");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
        fragmentView.findViewById(R.id.head_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Head-bottom");
                mBundle.putString("net", "2");
                mBundle.putString("plane_num", "5");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
    }

    @Override
    public void loadColorGrid() {
        // Face i is drawn from plane i as an 80 by 80 area split into cells of 10, with all sizes
        // converted by dp2px before the call; the branches differ only in the plane number.
        for (int i = 0; i < 6; i++) {
            if (i==0) drawColorGrid(0,PxUtil.instance.dp2px(80),PxUtil.instance.dp2px(80),PxUtil.instance.dp2px(10), i);
            else if (i==1) drawColorGrid(1,PxUtil.instance.dp2px(80),PxUtil.instance.dp2px(80),PxUtil.instance.dp2px(10), i);
            else if (i==2) drawColorGrid(2,PxUtil.instance.dp2px(80),PxUtil.instance.dp2px(80),PxUtil.instance.dp2px(10), i);
            else if (i==3) drawColorGrid(3,PxUtil.instance.dp2px(80),PxUtil.instance.dp2px(80),PxUtil.instance.dp2px(10), i);
            else if (i==4) drawColorGrid(4,PxUtil.instance.dp2px(80),PxUtil.instance.dp2px(80),PxUtil.instance.dp2px(10), i);
            else if (i==5) drawColorGrid(5,PxUtil.instance.dp2px(80),PxUtil.instance.dp2px(80),PxUtil.instance.dp2px(10), i);
        }
    }

    /**
     * The sizes arrive already converted, so COL_NUM and ROW_NUM are ratios of converted values:
     * 80 over 10 gives 8 columns and 8 rows when both scale alike.
     */
    private void drawColorGrid(int plane_num, int WIDTH, int HEIGHT, int ITEM_SIZE, int imageViewIndex) {
        int COL_NUM = WIDTH / ITEM_SIZE;
        int ROW_NUM = HEIGHT / ITEM_SIZE;
        //color[row][col]
        Integer[][] all_color = PreviewActivity.instance.mySkin.getPlaneColorByNum(plane_num, 0);
        // Frees this face's bitmap from an earlier call before it is replaced; on the first call
        // the slot still holds null from init.
        if (allBitmap.get(imageViewIndex) != null) {
            allBitmap.get(imageViewIndex).recycle();
        }
        // Width and height go through dp2px a second time, and the cell edges below are converted
        // the same way, so the cells and the bitmap share one scale.
        Bitmap bmp = Bitmap.createBitmap(PxUtil.instance.dp2px(WIDTH), PxUtil.instance.dp2px(HEIGHT), Bitmap.Config.ARGB_8888);
        allBitmap.set(imageViewIndex, bmp);
        Canvas canvas = new Canvas(bmp);
        // i walks columns and j walks rows, so the color is read as all_color[j][i] to fit its
        // row-then-column layout. The array must have at least ROW_NUM rows of COL_NUM entries,
        // and a null entry fails when it is unboxed to int.
        for (int i = 0; i < COL_NUM; i++) {
            for (int j = 0; j < ROW_NUM; j++) {
                // Each cell gets its own Paint; column i spans from i to i+1 cell widths, and row
                // j spans from j to j+1 cell heights.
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
     * Recycles every bitmap still held and skips slots that were never drawn.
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
