/*
 * Shows the six faces of the right arm as colour grids and opens the editor for whichever face is
 * tapped. After the view exists, init pairs each face ImageView with an empty bitmap slot,
 * setListeners attaches an editor launcher to each face, and loadColorGrid paints every face from
 * the colour table held by PreviewActivity.instance.mySkin. One list index ties these together:
 * index 0 is the top face with plane 12, running up to index 5, the bottom face with plane 17. The
 * bitmaps are kept so that a later redraw and onDestroy can recycle them.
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

public class ArmRPreviewFragment extends Fragment implements FragmentCallBack {

    /**
     * One bitmap per face, at the same index as its view in allPlane; a slot stays null until that
     * face is first drawn.
     */
    private ArrayList<Bitmap> allBitmap;
    /**
     * Face views in the fixed order top, right, front, left, back, bottom, which is the index
     * order loadColorGrid draws into.
     */
    private ArrayList<View> allPlane;
    private View fragmentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Kept in a field because init and setListeners look up the face views through it after
        // this method returns.
        fragmentView = inflater.inflate(R.layout.arm_r_preview_fragment, container, false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init has to run before loadColorGrid, which reads and writes the two lists that init
        // creates and fills.
        init();
        setListeners();
        loadColorGrid();
    }

    private void init() {
        allPlane = new ArrayList<>();
        allBitmap = new ArrayList<>();

        allPlane.add(fragmentView.findViewById(R.id.armR_top));
        allPlane.add(fragmentView.findViewById(R.id.armR_right));
        allPlane.add(fragmentView.findViewById(R.id.armR_front));
        allPlane.add(fragmentView.findViewById(R.id.armR_left));
        allPlane.add(fragmentView.findViewById(R.id.armR_back));
        allPlane.add(fragmentView.findViewById(R.id.armR_bottom));

        // Six null slots let drawColorGrid call get and set by index 0 to 5, and on the first pass
        // there is no old bitmap to recycle.
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
    }

    private void setListeners() {
        // Each face starts EditActivity with three string extras; plane_num is the same plane this
        // fragment paints on that face, so tapping the top opens plane 12, and net is 5 for top
        // and bottom and 4 for the four sides.
        fragmentView.findViewById(R.id.armR_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Arm.R-top");
                mBundle.putString("net", "5");
                mBundle.putString("plane_num", "12");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.armR_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Arm.R-right");
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "13");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.armR_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Arm.R-front");
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "14");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.armR_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Arm.R-left");
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "15");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.armR_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Arm.R-back");
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "16");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.armR_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Arm.R-bottom");
                mBundle.putString("net", "5");
                mBundle.putString("plane_num", "17");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
    }

    @Override
    public void loadColorGrid() {
        // Index i picks both the face view and its plane, which is 12 + i. Top and bottom use a 40
        // by 40 dp area and the sides use 40 by 120, all with 10 dp cells, so with a linear
        // conversion the caps get 4 by 4 cells and the sides get 4 columns by 12 rows.
        for (int i = 0; i < 6; i++) {
            if (i == 0) {
                drawColorGrid(12, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(10.0F), i);
            } else if (i == 1) {
                drawColorGrid(13, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), i);
            } else if (i == 2) {
                drawColorGrid(14, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), i);
            } else if (i == 3) {
                drawColorGrid(15, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), i);
            } else if (i == 4) {
                drawColorGrid(16, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), i);
            } else if (i == 5) {
                drawColorGrid(17, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(10.0F), i);
            }
        }
    }

    private void drawColorGrid(int plane_num, int WIDTH, int HEIGHT, int ITEM_SIZE, int imageViewIndex) {

        // WIDTH, HEIGHT and ITEM_SIZE arrive already converted by the caller, so only their ratio
        // matters: a 40 dp width over 10 dp cells gives 4 columns when both scale alike.
        int COL_NUM = WIDTH / ITEM_SIZE;
        int ROW_NUM = HEIGHT / ITEM_SIZE;

        // The table is read as [row][column], so it must hold at least ROW_NUM rows of COL_NUM
        // entries or the loop below throws; PreviewActivity.instance must also be set before any
        // draw.
        Integer[][] all_color = PreviewActivity.instance.mySkin.getPlaneColorByNum(plane_num, 0);

        // A repeat call through FragmentCallBack replaces this face's bitmap, so the old one is
        // recycled first to free its pixels.
        if (allBitmap.get(imageViewIndex) != null) {
            allBitmap.get(imageViewIndex).recycle();
        }
        Bitmap bmp = Bitmap.createBitmap(PxUtil.instance.dp2px(WIDTH),
                PxUtil.instance.dp2px(HEIGHT), Bitmap.Config.ARGB_8888);

        allBitmap.set(imageViewIndex, bmp);
        Canvas canvas = new Canvas(bmp);

        // The outer loop walks columns (x) and the inner loop walks rows (y), so cell (i, j) takes
        // all_color[j][i]; its corners get the same dp2px conversion as the bitmap size.
        for (int i = 0; i < COL_NUM; i++) {
            for (int j = 0; j < ROW_NUM; j++) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Slots for faces that were never drawn are still null, hence the check.
        for (int i = 0; i < allBitmap.size(); i++) {
            if (allBitmap.get(i) != null) {
                allBitmap.get(i).recycle();
            }
        }
    }
}
