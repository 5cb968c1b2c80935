/*
 * Shows the six faces of the body as colour grids and opens the editor for whichever face is
 * tapped. After the view exists, init pairs each face ImageView with an empty bitmap slot,
 * setListeners gives every face a launcher, and loadColorGrid paints each face from the colour
 * table in PreviewActivity.instance.mySkin. The same index joins a face view, its bitmap and its
 * plane: index 0 is the top with plane 6, and index 5 is the bottom with plane 11. Stored bitmaps
 * are recycled when a face is redrawn and when the fragment is destroyed.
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

public class BodyPreviewFragment extends Fragment implements FragmentCallBack {

    /**
     * Holds the current bitmap of each face at its allPlane index; null means that face has not
     * been drawn yet.
     */
    private ArrayList<Bitmap> allBitmap;
    /**
     * Ordered top, right, front, left, back, bottom, which matches the index used by loadColorGrid
     * and drawColorGrid.
     */
    private ArrayList<View> allPlane;
    private View fragmentView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Stored so that init and setListeners can find the face views by id after onCreateView
        // returns.
        fragmentView = inflater.inflate(R.layout.body_preview_fragment,container,false);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The lists must exist before loadColorGrid runs, so init comes first.
        init();
        setListeners();
        loadColorGrid();
    }

    private void init() {

        allPlane = new ArrayList<>();
        allBitmap = new ArrayList<>();

        allPlane.add(fragmentView.findViewById(R.id.body_top));
        allPlane.add(fragmentView.findViewById(R.id.body_right));
        allPlane.add(fragmentView.findViewById(R.id.body_front));
        allPlane.add(fragmentView.findViewById(R.id.body_left));
        allPlane.add(fragmentView.findViewById(R.id.body_back));
        allPlane.add(fragmentView.findViewById(R.id.body_bottom));

        // Pre-filling six nulls lets set and get work on indexes 0 to 5 and makes the first
        // recycle check a no-op.
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
        allBitmap.add(null);
    }

    private void setListeners() {

        // Tapping a face opens EditActivity with part, net and plane_num as string extras, where
        // plane_num is the plane drawn on that face (6 for the top). Net is 3 for top and bottom,
        // 4 for right and left, and 1 for front and back.
        fragmentView.findViewById(R.id.body_top).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part","Body-top");
                mBundle.putString("net","3");
                mBundle.putString("plane_num","6");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.body_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part","Body-right");
                mBundle.putString("net","4");
                mBundle.putString("plane_num","7");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.body_front).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part","Body-front");
                mBundle.putString("net","1");
                mBundle.putString("plane_num","8");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.body_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part","Body-left");
                mBundle.putString("net","4");
                mBundle.putString("plane_num","9");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.body_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part","Body-back");
                mBundle.putString("net","1");
                mBundle.putString("plane_num","10");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });

        fragmentView.findViewById(R.id.body_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                mBundle.putString("part","Body-bottom");
                mBundle.putString("net","3");
                mBundle.putString("plane_num","11");
                Intent editIntent = new Intent(getActivity(), EditActivity.class);
                editIntent.putExtras(mBundle);
                startActivity(editIntent);
            }
        });
    }

    @Override
    public void loadColorGrid() {

        // The plane is 6 + i. Front, back, top and bottom are 80 dp wide and the sides 40, while
        // top and bottom are 40 dp high and the rest 120, all with 10 dp cells, so the front
        // becomes 8 columns by 12 rows and the top 8 by 4.
        for (int i=0;i<6;i++) {
            if (i == 0) {
                drawColorGrid(6, PxUtil.instance.dp2px(80.0F), PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(10.0F), i);
            } else if (i == 1) {
                drawColorGrid(7, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), i);
            } else if (i == 2) {
                drawColorGrid(8, PxUtil.instance.dp2px(80.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), i);
            } else if (i == 3) {
                drawColorGrid(9, PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), i);
            } else if (i == 4) {
                drawColorGrid(10, PxUtil.instance.dp2px(80.0F), PxUtil.instance.dp2px(120.0F), PxUtil.instance.dp2px(10.0F), i);
            } else if (i == 5) {
                drawColorGrid(11, PxUtil.instance.dp2px(80.0F), PxUtil.instance.dp2px(40.0F), PxUtil.instance.dp2px(10.0F), i);
            }
        }
    }

    private void drawColorGrid(int plane_num, int WIDTH, int HEIGHT, int ITEM_SIZE,int imageViewIndex) {

        // The caller already converted all three values, so the counts come from their ratio; for
        // example 80 dp over 10 dp gives 8 columns if the conversion scales both alike.
        int COL_NUM = WIDTH / ITEM_SIZE;
        int ROW_NUM = HEIGHT / ITEM_SIZE;

        // Indexed [row][column] below, so the returned table needs at least ROW_NUM rows of
        // COL_NUM colours; PreviewActivity.instance must be non-null here.
        Integer[][] all_color = PreviewActivity.instance.mySkin.getPlaneColorByNum(plane_num, 0);

        // A redraw of the same face drops the previous bitmap's pixels before its slot is
        // overwritten.
        if (allBitmap.get(imageViewIndex) != null) {
            allBitmap.get(imageViewIndex).recycle();
        }
        Bitmap bmp = Bitmap.createBitmap(PxUtil.instance.dp2px(WIDTH),
                PxUtil.instance.dp2px(HEIGHT), Bitmap.Config.ARGB_8888);

        allBitmap.set(imageViewIndex,bmp);
        Canvas canvas = new Canvas(bmp);

        // Column i and row j fill the square from i*ITEM_SIZE to (i+1)*ITEM_SIZE across and
        // j*ITEM_SIZE to (j+1)*ITEM_SIZE down, each passed through dp2px like the bitmap size.
        for (int i = 0; i < COL_NUM; i++) {
            for (int j = 0; j < ROW_NUM; j++) {
                // A new Paint is made per cell, carrying that cell's colour.
                Paint p = new Paint();
                p.setColor(all_color[j][i]);

                canvas.drawRect(PxUtil.instance.dp2px(i * ITEM_SIZE),
                        PxUtil.instance.dp2px(j * ITEM_SIZE),
                        PxUtil.instance.dp2px(i * ITEM_SIZE + ITEM_SIZE),
                        PxUtil.instance.dp2px(j * ITEM_SIZE + ITEM_SIZE),
                        p);
            }
        }
        ((ImageView)allPlane.get(imageViewIndex)).setImageBitmap(bmp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Faces never drawn leave null slots, which are skipped.
        for(int i=0;i<allBitmap.size();i++){
            if(allBitmap.get(i)!=null) {
                allBitmap.get(i).recycle();
            }
        }
    }
}
