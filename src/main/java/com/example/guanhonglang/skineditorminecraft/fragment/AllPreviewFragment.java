/*
 * Shows the whole skin as six colour grids, for the head, the body, both arms and both legs. Each
 * grid is drawn from one plane of PreviewActivity's skin into its own bitmap. onViewCreated fills
 * the parallel view and bitmap lists, wires the part clicks, and then draws. Tapping a part asks
 * PreviewActivity to switch to that part's fragment. loadColorGrid can be called again through
 * FragmentCallBack; each redraw recycles the bitmap it replaces, and onDestroy recycles the last
 * set.
 */
package com.example.guanhonglang.skineditorminecraft.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.guanhonglang.skineditorminecraft.PreviewActivity;
import com.example.guanhonglang.skineditorminecraft.R;
import com.lightcone.common.res.PxUtil;

import java.util.ArrayList;

public class AllPreviewFragment extends Fragment implements FragmentCallBack{
    /**
     * The list order is the plane_index used by loadColorGrid: 0 head, 1 right arm, 2 body, 3 left
     * arm, 4 right leg, 5 left leg.
     */
    private ArrayList<View> allPlane;
    /**
     * The bitmap shown in the view at the same index of allPlane, or null before the first draw.
     */
    private ArrayList<Bitmap> allBitmap;
    private View fragmentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        fragmentView = inflater.inflate(R.layout.all_preview_fragment, container, false);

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

        allPlane.add(fragmentView.findViewById(R.id.head));
        allPlane.add(fragmentView.findViewById(R.id.arm_right));
        allPlane.add(fragmentView.findViewById(R.id.body));
        allPlane.add(fragmentView.findViewById(R.id.arm_left));
        allPlane.add(fragmentView.findViewById(R.id.leg_right));
        allPlane.add(fragmentView.findViewById(R.id.leg_left));

        // Six null slots let drawColorGrid call set by index and skip recycling on the first draw.
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
    }

    private void setListeners() {
        fragmentView.findViewById(R.id.head).setOnClickListener(new View.OnClickListener() {
            // setFragment numbers are head 1, body 2, right arm 3, left arm 4, right leg 5, left
            // leg 6, which differs from the order of allPlane.
            @Override
            public void onClick(View v) {
                ((PreviewActivity)getActivity()).setFragment(1);
            }
        });

        fragmentView.findViewById(R.id.body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PreviewActivity)getActivity()).setFragment(2);
            }
        });

        fragmentView.findViewById(R.id.arm_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PreviewActivity)getActivity()).setFragment(3);
            }
        });

        fragmentView.findViewById(R.id.arm_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PreviewActivity)getActivity()).setFragment(4);
            }
        });

        fragmentView.findViewById(R.id.leg_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PreviewActivity)getActivity()).setFragment(5);
            }
        });

        fragmentView.findViewById(R.id.leg_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PreviewActivity)getActivity()).setFragment(6);
            }
        });
    }

    @Override
    public void loadColorGrid() {
        // Each index pairs a view with a plane number and size: the head is 80x80 dp, the body
        // 80x120, and each limb 40x120, all in 10 dp cells.
        for(int plane_index = 0; plane_index < 6; plane_index ++) {
            if(plane_index==0) {
                // Plane 2, 80x80 dp: with 10 dp cells this gives an 8x8 grid.
                drawColorGrid(2, PxUtil.instance.dp2px(80.0F), PxUtil.instance.dp2px(80.0F), PxUtil.instance.dp2px(10.0F), plane_index);
            }
            else if(plane_index==1) {
                drawColorGrid(14, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), plane_index);
            }
            else if(plane_index==2) {
                // Plane 8, 80 dp wide and 120 dp tall: 8 columns by 12 rows.
                drawColorGrid(8, PxUtil.instance.dp2px(80.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), plane_index);
            }
            else if(plane_index==3) {
                // Plane 20 is the same plane the left-arm fragment draws as its front face.
                drawColorGrid(20, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), plane_index);
            }
            else if(plane_index==4) {
                drawColorGrid(26, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), plane_index);
            }
            else if(plane_index==5) {
                drawColorGrid(32, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), plane_index);
            }
        }
    }

    /**
     * The sizes arrive already converted by dp2px, so the counts come from integer division of
     * pixel sizes. For example, 40 and 120 over 10 give 4 columns and 12 rows. all_color is read
     * as [row][column], so the plane must supply at least ROW_NUM rows of COL_NUM colours.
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
