/*
 * Keeps an editable grid of ARGB cell colors, draws it into a bitmap on an ImageView, and applies
 * pencil, eraser, picker and flood-fill tools from touches. startEditing must come first: it sizes
 * and copies the grid, draws it, stores the tool and color, and attaches the touch listener. A
 * touch is turned from pixels into a cell through PxUtil dp2px, then doFunction dispatches by tool
 * id, and grid edits redraw the whole bitmap. Grid snapshots pushed on colorLog before edits are
 * popped by doUndo, while getRGB, getHSV and HSV2Color pass values through the shared RGB and HSV
 * arrays for doNoise.
 */
package com.example.guanhonglang.skineditorminecraft.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.example.guanhonglang.skineditorminecraft.EditActivity;
import com.lightcone.common.res.PxUtil;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;

public class ToolManager {
    /**
     * Undo history of full grid copies, pushed on ACTION_DOWN for tools 0, 1 and 3 and by doNoise,
     * popped by doUndo.
     */
    private Stack<Integer[][]> colorLog = new Stack<>();

    private int ITEM_SIZE;
    private int COL_NUM;
    private int ROW_NUM;
    private int WIDTH;
    private int HEIGHT;

    /**
     * Scratch values written by getHSV and read by HSV2Color: hue 0-360, saturation and value 0-1.
     */
    private double[] HSV = new double[]{0,0,1};
    private int[] RGB = new int[]{0,0,0};

    /**
     * Tool ids as dispatched in doFunction: 0 pencil, 1 eraser, 2 picker, 3 fill.
     */
    private int TOOL;
    private int COLOR;

    private ImageView target_image;
    /**
     * Bitmap currently shown, recycled when drawColorGrid replaces it or by clearBmp.
     */
    private Bitmap only_one_bmp;
    private Integer[][] all_color;

    public void startEditing(ImageView target, int width, int height, int item_size, int tool_id,
                             int color, Integer[][] color_grid){
        target_image = target;
        WIDTH = width;
        HEIGHT = height;
        ITEM_SIZE = item_size;
        // Integer division drops leftover space, e.g. width 130 and item size 8 give 16 columns
        // with 2 units unused; color_grid must have at least ROW_NUM rows of COL_NUM entries.
        COL_NUM = WIDTH / ITEM_SIZE;
        ROW_NUM = HEIGHT / ITEM_SIZE;
        // Values are copied into a new array, so later edits do not write into the caller's
        // color_grid.
        all_color = new Integer[ROW_NUM][COL_NUM];
        for(int r=0; r<ROW_NUM; ++r){
            for(int c=0; c<COL_NUM; ++c){
                all_color[r][c] = color_grid[r][c];
            }
        }
        drawColorGrid();
        TOOL = tool_id;
        COLOR = color;
        target_image.setOnTouchListener(new targetImageViewOnTouchEvent());
    }

    /**
     * Ids other than 0 to 3 do nothing.
     */
    private void doFunction(int col, int row, int tool_id){
        if(tool_id == 0){ // pencil
            doPencil(col, row);
        }
        else if(tool_id == 1){ // eraser
            doEraser(col, row);
        }
        else if(tool_id == 2){ // picker
            doPicker(col, row);
        }
        else if(tool_id == 3){ // fill
            doFill(col, row);
        }
    }

    private void doPencil(int col, int row){
        all_color[row][col] = COLOR;
        drawColorGrid();
    }

    private void doEraser(int col, int row){
        all_color[row][col] = Color.TRANSPARENT;
        drawColorGrid();
    }

    /**
     * Transparent cells are ignored; the picked color goes to EditActivity and is not drawn here,
     * so no redraw or snapshot is needed.
     */
    private void doPicker(int col, int row){
        if(all_color[row][col] != Color.TRANSPARENT) {
            EditActivity.instance.color = all_color[row][col];
            EditActivity.instance.addNewColor();
        }
    }

    /**
     * Breadth-first, 4-neighbour fill of the region sharing the touched cell's color. Cells are
     * keyed as COL_NUM*row+col, e.g. with 64 columns row 2 col 5 is 133, decoded as 133%64=5 and
     * (133-5)/64=2. Filling with the same color would change nothing, so it returns before any
     * traversal or redraw.
     */
    private void doFill(int col, int row){
        int old_color = all_color[row][col];
        if(COLOR == old_color) return ;
        Set<Integer> have_filled_grid = new HashSet<>();
        // Cells are marked when queued rather than when taken, so each cell enters the queue at
        // most once.
        have_filled_grid.add(COL_NUM*row+col);
        Queue<Integer> not_fill_grid = new LinkedList<>();
        not_fill_grid.add(COL_NUM*row+col);
        while(not_fill_grid.size() != 0) {
            int temp_grid = not_fill_grid.peek();
            not_fill_grid.poll();
            int temp_col = temp_grid%COL_NUM;
            int temp_row = (temp_grid-temp_col)/COL_NUM;
            all_color[temp_row][temp_col] = COLOR;
            int new_col, new_row;
            new_col = temp_col;
            new_row = temp_row-1;
            if(if_valid_grid(new_col,new_row) && !have_filled_grid.contains(COL_NUM*new_row+new_col)
                    && all_color[new_row][new_col] == old_color){
                have_filled_grid.add(COL_NUM*new_row+new_col);
                not_fill_grid.add(COL_NUM*new_row+new_col);
            }
            new_col = temp_col;
            new_row = temp_row+1;
            if(if_valid_grid(new_col,new_row) && !have_filled_grid.contains(COL_NUM*new_row+new_col)
                    && all_color[new_row][new_col] == old_color){
                have_filled_grid.add(COL_NUM*new_row+new_col);
                not_fill_grid.add(COL_NUM*new_row+new_col);
            }
            new_col = temp_col-1;
            new_row = temp_row;
            if(if_valid_grid(new_col,new_row) && !have_filled_grid.contains(COL_NUM*new_row+new_col)
                    && all_color[new_row][new_col] == old_color){
                have_filled_grid.add(COL_NUM*new_row+new_col);
                not_fill_grid.add(COL_NUM*new_row+new_col);
            }
            new_col = temp_col+1;
            new_row = temp_row;
            if(if_valid_grid(new_col,new_row) && !have_filled_grid.contains(COL_NUM*new_row+new_col)
                    && all_color[new_row][new_col] == old_color){
                have_filled_grid.add(COL_NUM*new_row+new_col);
                not_fill_grid.add(COL_NUM*new_row+new_col);
            }
        }
        drawColorGrid();
    }

    /**
     * Pushes a snapshot, then for each non-transparent cell draws a random brightness and keeps it
     * only if within 0.1 of the current value. With value 0.5, a draw of 0.57 replaces it and 0.8
     * leaves the cell unchanged, so brightness moves by at most 0.1.
     */
    public void doNoise(){
        Integer[][] old_color = new Integer[ROW_NUM][COL_NUM];
        for(int r=0; r<ROW_NUM; ++r){
            for(int c=0; c<COL_NUM; ++c){
                old_color[r][c] = all_color[r][c];
            }
        }
        colorLog.add(old_color);
        for(int r=0; r<ROW_NUM; ++r){
            for(int c=0; c<COL_NUM; ++c){
                if(all_color[r][c] == Color.TRANSPARENT) continue;
                getRGB(all_color[r][c]);
                getHSV();
                double old_value = HSV[2];
                double random_value = Math.random();
                Log.v("ddd",String.valueOf(random_value));
                if(Math.abs(random_value-old_value)<=0.1) {
                    HSV[2] = random_value;
                    // HSV2Color always sets alpha to 0xff, so a changed cell becomes fully opaque.
                    all_color[r][c] = HSV2Color();
                }
            }
        }
        drawColorGrid();
    }

    /**
     * The popped snapshot becomes the live grid itself; with an empty history nothing happens.
     */
    public void doUndo(){
        if(colorLog.size() == 0) return ;
        all_color = colorLog.peek();
        colorLog.pop();
        drawColorGrid();
    }

    /**
     * Builds a new bitmap of dp2px(WIDTH) by dp2px(HEIGHT) and fills one rectangle per cell,
     * scaling dp coordinates to pixels; space past the last whole cell stays transparent.
     */
    public void drawColorGrid() {
        final Bitmap bmp = Bitmap.createBitmap(PxUtil.instance.dp2px(WIDTH),PxUtil.instance.dp2px(HEIGHT),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for(int i = 0; i < COL_NUM; ++i)
        {
            for(int j = 0; j < ROW_NUM; ++j)
            {
                Paint p = new Paint();
                p.setColor(all_color[j][i]);
                canvas.drawRect(new Rect(
                                PxUtil.instance.dp2px(ITEM_SIZE*i),  //left
                                PxUtil.instance.dp2px(ITEM_SIZE*j),  //top
                                PxUtil.instance.dp2px(ITEM_SIZE*i + ITEM_SIZE), //right
                                PxUtil.instance.dp2px(ITEM_SIZE*j + ITEM_SIZE)), //bottom
                        p);
            }
        }
        target_image.setImageBitmap(bmp);

        // The old bitmap is recycled only after the view has been given the new one, so the view
        // is never left showing a recycled bitmap.
        if(only_one_bmp != null) only_one_bmp.recycle();
        only_one_bmp = bmp;
    }

    private boolean if_valid_grid(int col, int row){
        return col>=0 && col<COL_NUM && row>=0 && row<ROW_NUM;
    }


    public void setColor(int c){
        COLOR = c;
    }

    /**
     * Parses comma-separated decimal ints in row-major order at index r*columns+c; with 2 columns,
     * "1,2,3,4" gives rows [1,2] and [3,4]. Opaque colors are negative, e.g. -16777216 for black.
     * It does not redraw, and too few values throw ArrayIndexOutOfBoundsException.
     */
    public void setColorGrid(String color){
        String[] afterSplit = color.split(",");
        for(int r=0; r<all_color.length; ++r) {
            for(int c=0; c<all_color[r].length; ++c) {
                all_color[r][c] = Integer.valueOf(afterSplit[r*all_color[r].length + c]);
            }
        }
    }

    public void setTool(int t){
        TOOL = t;
    }

    private class targetImageViewOnTouchEvent implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event){
            float x = event.getX();
            float y = event.getY();
            // Masking strips the pointer index so multi-touch actions match the cases below.
            switch(event.getAction()&MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN:
                    // One snapshot per press, so a single undo reverts a whole pencil or eraser
                    // stroke; the picker changes no cells and takes none.
                    if(TOOL == 0 || TOOL == 1 || TOOL == 3) {
                        Integer[][] old_color = new Integer[ROW_NUM][COL_NUM];
                        for (int r = 0; r < ROW_NUM; ++r) {
                            for (int c = 0; c < COL_NUM; ++c) {
                                old_color[r][c] = all_color[r][c];
                            }
                        }
                        colorLog.add(old_color);
                    }
                    // Touches outside the grid, leftover width included, are clamped to the edge
                    // cells so the row and column stay inside it.
                    if(x<0) x =0;
                    if(y<0) y=0;
                    // Clamping to COL_NUM*ITEM_SIZE-1 dp keeps x inside the last column: with item
                    // size 8 and 64 columns at density 1, x becomes 511 and maps to column 63.
                    if(x>=PxUtil.instance.dp2px(COL_NUM*ITEM_SIZE)) x=PxUtil.instance.dp2px(COL_NUM*ITEM_SIZE-1);
                    if(y>=PxUtil.instance.dp2px(ROW_NUM*ITEM_SIZE)) y=PxUtil.instance.dp2px(ROW_NUM*ITEM_SIZE-1);
                    // Pixel position divided by the cell size in pixels, e.g. x=100 at density 2
                    // (cell 16 px) gives column 6.
                    int col = (int) (x / PxUtil.instance.dp2px(ITEM_SIZE));
                    int row = (int) (y / PxUtil.instance.dp2px(ITEM_SIZE));
                    Log.v("dnf",String.valueOf(col)+" "+String.valueOf(row));
                    doFunction(col, row, TOOL);
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                // Reuses col and row declared in the ACTION_DOWN case, since the cases share one
                // switch scope.
                case MotionEvent.ACTION_MOVE:
                    if(x<0) x =0;
                    if(y<0) y=0;
                    if(x>=PxUtil.instance.dp2px(COL_NUM*ITEM_SIZE)) x=PxUtil.instance.dp2px(COL_NUM*ITEM_SIZE-1);
                    if(y>=PxUtil.instance.dp2px(ROW_NUM*ITEM_SIZE)) y=PxUtil.instance.dp2px(ROW_NUM*ITEM_SIZE-1);
                    col = (int) (x / PxUtil.instance.dp2px(ITEM_SIZE));
                    row = (int) (y / PxUtil.instance.dp2px(ITEM_SIZE));
                    Log.v("dnf",String.valueOf(col)+" "+String.valueOf(row));
                    // Picker and fill act once per press; only pencil and eraser paint each cell
                    // dragged over.
                    if(TOOL == 2 || TOOL == 3) return true;
                    doFunction(col, row, TOOL);
                    break;
                // Other actions are reported as unconsumed.
                default:
                    return false;
            }
            // Consuming ACTION_DOWN keeps the later move events of the gesture coming to this
            // listener.
            return true;
        }
    }

    /**
     * Alpha is ignored; 0xff3366cc gives 51, 102, 204.
     */
    private void getRGB(int color){
        int r = color & 0x00ff0000;  //取23~16位
        RGB[0] = r>>16;
        int g = color & 0x0000ff00;  //取15~8位
        RGB[1] = g>>8;
        int b = color & 0x000000ff;  //取7~0位
        RGB[2] = b;
    }

    // H: 0-360  S: 0-1  V: 0-1
    private void getHSV(){
        // For (51,102,204), max 204 and min 51 give value 0.8, saturation 0.75, and the blue
        // branch gives hue 240-20=220. On ties the later branch wins.
        int max=Math.max(Math.max(RGB[0],RGB[1]),Math.max(RGB[1],RGB[2]));
        int min=Math.min(Math.min(RGB[0],RGB[1]),Math.min(RGB[1],RGB[2]));
        HSV[2]=max/255.0;
        HSV[1]=max==0 ? 0 : (max-min)*1.0/max;

        // For grays max equals min and hue becomes NaN, but saturation is 0 then, so HSV2Color
        // never reads the hue.
        if (RGB[0] == max){
            HSV[0]=(RGB[1]-RGB[2])*1.0/(max-min)*60;
        }
        if (RGB[1] == max){
            HSV[0]=120+(RGB[2]-RGB[0])*1.0/(max-min)*60;
        }
        if (RGB[2] == max){
            HSV[0]=240+(RGB[0]-RGB[1])*1.0/(max-min)*60;
        }
        // Only the red branch can go negative, e.g. (255,0,51) gives -12, wrapped to 348.
        if(HSV[0]<0){
            HSV[0]+=360;
        }
    }

    /**
     * Picks the 60-degree sector i and its fraction f, then builds the three channel levels a, b,
     * c. For hue 220, saturation 0.75, value 0.8: i=3, f≈0.667, a=51, b=102 and blue 204,
     * returning (51,102,204) as above.
     */
    private int HSV2Color(){
        int R = 0;
        int G = 0;
        int B = 0;
        if (HSV[1] == 0){
            R = G = B = (int)(HSV[2]*255);
        }
        else{
            int i=(int)HSV[0] / 60;
            double f = HSV[0]/60.0 - i;
            int a = (int)(HSV[2] * 255 * (1 - HSV[1]));
            int b = (int)(HSV[2] * 255 * (1 - HSV[1]*f));
            int c = (int)(HSV[2] * 255 * (1 - HSV[1]*(1-f)));
            if (i == 0){
                R = (int)(HSV[2]*255);
                G = c ;
                B = a ;
            }
            else if (i==1){
                R = b ;
                G = (int)(HSV[2]*255);
                B = a ;
            }
            else if (i==2){
                R = a ;
                G = (int)(HSV[2]*255);
                B = c ;
            }
            else if (i==3){
                R = a ;
                G = b ;
                B = (int)(HSV[2]*255);
            }
            else if (i==4){
                R = c ;
                G = a ;
                B = (int)(HSV[2]*255);
            }
            else if (i==5){
                R = (int)(HSV[2]*255);
                G = a ;
                B = b ;
            }
        }
        // The channel fields do not overlap, so adding them equals OR-ing them; alpha is fixed at
        // 0xff.
        return 0xff000000+(R<<16)+(G<<8)+B;
    }

    /**
     * Returns the live array, so changes by the caller alter the edited grid.
     */
    public Integer[][] getAllColor(){
        return all_color;
    }

    /**
     * Frees the pixels of the last drawn bitmap while the ImageView still refers to it.
     */
    public void clearBmp(){
        if(only_one_bmp != null) only_one_bmp.recycle();
    }
}
