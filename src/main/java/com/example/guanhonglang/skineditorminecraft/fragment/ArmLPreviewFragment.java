/*
 * Shows the six faces of the skin's left arm as colour grids and opens EditActivity for a face
 * when it is tapped. onViewCreated fills the parallel view and bitmap lists, wires a click per
 * face, then draws each face from planes 18 to 23 of PreviewActivity's skin. The top and bottom
 * are 40x40 dp and the four sides are 40x120 dp, all in 10 dp cells. loadColorGrid can be called
 * again through FragmentCallBack; each redraw recycles the bitmap it replaces, and onDestroy
 * recycles the last set.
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

public class ArmLPreviewFragment extends Fragment implements FragmentCallBack {
    /**
     * The list order is the plane_index used by loadColorGrid: 0 top, 1 right, 2 front, 3 left, 4
     * back, 5 bottom.
     */
    private ArrayList<View> allPlane;
    /**
     * The bitmap currently shown in the view at the same index, or null before the first draw.
     */
    private ArrayList<Bitmap> allBitmap;
    private View fragmentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.arm_l_preview_fragment, container, false);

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

        allPlane.add(fragmentView.findViewById(R.id.armL_top));
        allPlane.add(fragmentView.findViewById(R.id.armL_right));
        allPlane.add(fragmentView.findViewById(R.id.armL_front));
        allPlane.add(fragmentView.findViewById(R.id.armL_left));
        allPlane.add(fragmentView.findViewById(R.id.armL_back));
        allPlane.add(fragmentView.findViewById(R.id.armL_bottom));

        // Six null slots let drawColorGrid call set by index and skip recycling on the first draw.
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
    }

    private void setListeners() {
        fragmentView.findViewById(R.id.armL_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every face passes three string extras: a part label, a "net" value and the plane
                // number. The plane number is the same one loadColorGrid draws for that face, so
                // the editor opens the plane shown here.
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Arm.L-top");
                // The top and bottom faces pass net "5"; the four side faces pass "4".
                mBundle.putString("net", "5");
                mBundle.putString("plane_num", "18");

                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                // Starts a new EditActivity on top and leaves this fragment in place.
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.armL_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Arm.L-right");
                // The right face is plane 19.
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "19");

                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.armL_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Arm.L-front");
                // The front face is plane 20.
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "20");

                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.armL_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Arm.L-left");
                // The left face is plane 21.
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "21");

                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.armL_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Arm.L-back");
                // The back face is plane 22.
                mBundle.putString("net", "4");
                mBundle.putString("plane_num", "22");

                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.armL_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part", "Arm.L-bottom");
                // The bottom face is plane 23.
                mBundle.putString("net", "5");
                mBundle.putString("plane_num", "23");

                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
    }

    @Override
    public void loadColorGrid() {
        // Each face is drawn from its own plane: the top and bottom as square 40x40 dp grids, and
        // the sides as 40x120 dp grids.
        for(int plane_index = 0; plane_index < 6; plane_index ++) {
            if(plane_index==0) {
                // Top, plane 18, 40x40 dp: with 10 dp cells this gives a 4x4 grid.
                drawColorGrid(18, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(10.0F), plane_index);
            }
            else if(plane_index==1) {
                // Right, plane 19: 4 columns by 12 rows.
                drawColorGrid(19, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), plane_index);
            }
            else if(plane_index==2) {
                drawColorGrid(20, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), plane_index);
            }
            else if(plane_index==3) {
                drawColorGrid(21, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), plane_index);
            }
            else if(plane_index==4) {
                drawColorGrid(22, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), plane_index);
            }
            else if(plane_index==5) {
                // Bottom, plane 23, the same 4x4 grid as the top.
                drawColorGrid(23, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(10.0F), plane_index);
            }
        }
    }

    /**
     * Column and row counts are the integer quotients of the already-converted sizes, so 40 by 120
     * over 10 gives 4 columns and 12 rows. all_color is read as [row][column], so the plane must
     * supply at least that many rows and columns.
     */
    private void drawColorGrid(int plane_num, int WIDTH, int HEIGHT, int ITEM_SIZE, int imageViewIndex) {
        int COL_NUM = WIDTH / ITEM_SIZE;
        int ROW_NUM = HEIGHT / ITEM_SIZE;

        Integer[][] all_color = PreviewActivity.instance.mySkin.getPlaneColorByNum(plane_num, 0);

        // Frees the bitmap from an earlier draw before it is replaced.
        if (allBitmap.get(imageViewIndex) != null) {
            allBitmap.get(imageViewIndex).recycle();
        }
        Bitmap bmp = Bitmap.createBitmap(PxUtil.instance.dp2px(WIDTH), PxUtil.instance.dp2px(HEIGHT), Bitmap.Config.ARGB_8888);
        allBitmap.set(imageViewIndex, bmp);
        Canvas canvas = new Canvas(bmp);

        for (int i = 0; i < COL_NUM; i++) {
            for (int j = 0; j < ROW_NUM; j++) {
                Paint p = new Paint();
                p.setColor(all_color[j][i]);

                // Cell (i, j) fills the square from i*ITEM_SIZE to (i+1)*ITEM_SIZE across and from
                // j*ITEM_SIZE to (j+1)*ITEM_SIZE down, each coordinate passed through dp2px.
                canvas.drawRect(PxUtil.instance.dp2px(i*ITEM_SIZE),
                        PxUtil.instance.dp2px(j*ITEM_SIZE),
                        PxUtil.instance.dp2px(i*ITEM_SIZE + ITEM_SIZE),
                        PxUtil.instance.dp2px(j*ITEM_SIZE + ITEM_SIZE),
                        p);
            }
        }

        ((ImageView)allPlane.get(imageViewIndex)).setImageBitmap(bmp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Recycles the bitmaps from the last draw; slots that were never drawn are still null and
        // are skipped.
        for(int i = 0; i < allBitmap.size(); i ++) {
            if (allBitmap.get(i) != null) {
                allBitmap.get(i).recycle();
            }
        }
    }
}
