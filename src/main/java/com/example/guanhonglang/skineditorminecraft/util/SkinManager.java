/*
 * Converts a MySkin to and from a 64×64 skin texture and writes a separate preview PNG. Each plane
 * number indexes parallel position tables, colPos/rowPos for layer 0 and colPos2/rowPos2 for layer
 * 1, which give that plane's top-left pixel in the texture. saveSkin draws the planes at those
 * spots, and getMySkinByPng reads them back from the same spots. saveSkin also draws a 74×72
 * display image from 12 planes at double size. All callers share one instance, and bmp, canvas and
 * bmpColor are working state reused by each call.
 */
package com.example.guanhonglang.skineditorminecraft.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.example.guanhonglang.skineditorminecraft.skin.MySkin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SkinManager {
    public static SkinManager instance = new SkinManager();
    private Bitmap bmp;
    private Canvas canvas;
    /**
     * Plane i of layer 0 starts at column colPos[i], row rowPos[i]; plane 0, for example, starts
     * at (8,0).
     */
    private int colPos[] = {8,0,8,16,24,16,20,16,20,28,32,28,44,40,44,48,52,48,36,32,36,40,44,40,4,0,4,8,12,8,20,16,20,24,28,24};
    private int rowPos[] = {0,8,8,8,8,0,16,20,20,20,20,16,16,20,20,20,20,16,48,52,52,52,52,48,16,20,20,20,20,16,48,52,52,52,52,48};
    /**
     * Layer 1 positions, indexed the same way; plane 0 starts at (40,0).
     */
    private int colPos2[] = {40,32,40,48,56,48,20,16,20,28,32,28,44,40,44,48,52,48,52,48,52,56,60,56,4,0,4,8,12,8,4,0,4,8,12,8};
    private int rowPos2[] = {0,8,8,8,8,0,32,36,36,36,36,32,32,36,36,36,36,32,48,52,52,52,52,48,32,36,36,36,36,32,48,52,52,52,52,48};
    /**
     * Preview entry k draws plane index2Plane[k] at (colPosForShow[k], rowPosForShow[k]); entry 0,
     * for example, draws plane 2 at (12,4).
     */
    private int colPosForShow[] = {12,4,12,28,12,20,46,38,46,62,46,54};
    private int rowPosForShow[] = {4,20,20,20,44,44,4,20,20,20,44,44};
    private int index2Plane[] = {2,14,8,20,26,32,4,22,10,16,34,28};
    /**
     * Pixels of the image being loaded, indexed [row][col].
     */
    private int[][] bmpColor = new int[64][64];

    private SkinManager(){}

    public void init(Context context){

    }

    /**
     * dir, such as "/MySkins", is appended to the data folder path, and "Detail/" or "Display/"
     * straight after it, so it starts with '/' and has none at its end.
     */
    public void saveSkin(MySkin thisSkin, String dir){
        bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bmp);
        for(int i=0;i<36;i++){
            drawPlaneByPos(colPos[i],rowPos[i],i,thisSkin,1,0);
        }
        for(int i=0;i<36;i++){
            drawPlaneByPos(colPos2[i],rowPos2[i],i,thisSkin,1,1);
        }
        // One timestamp names both files, so each detail image and its display image share a
        // suffix.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String saveTime = sDateFormat.format(new Date());
        String filename =   dir+ "Detail/MySkin_"+saveTime+ ".png";
        try {
            saveAsBmp(bmp,filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bmp.recycle();

        bmp=Bitmap.createBitmap(74, 72, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bmp);
        for(int i=0;i<12;i++){
            // item_size 2 draws each texel as a 2×2 pixel square.
            drawPlaneByPos(colPosForShow[i],rowPosForShow[i],index2Plane[i],thisSkin,2,0);
        }
        filename =   dir+ "Display/MyShow_"+saveTime+ ".png";
        try {
            saveAsBmp(bmp,filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        bmp.recycle();
    }

    /**
     * Plane size comes from the array getPlaneColorByNum returns. Entry [i][j] is drawn as an
     * item_size square at x = col + j*item_size and y = row + i*item_size, so i is the row and j
     * the column.
     */
    private void drawPlaneByPos(int col,int row,int plane_num,MySkin thisSkin,int item_size, int layer){
        Integer[][] color_grid = thisSkin.getPlaneColorByNum(plane_num,layer);
        for(int i=0;i<color_grid.length;i++){
            for(int j=0;j<color_grid[i].length;j++){
                Paint p = new Paint();
                p.setColor(color_grid[i][j]);
                canvas.drawRect(j*item_size+col,i*item_size+row,j*item_size+col+item_size,i*item_size+row+item_size,p);
            }
        }
    }

    private void saveAsBmp(Bitmap bitmap,String bitName) throws IOException{
        // bitName is appended directly to the data folder path.
        File file = new File( "/data/data/com.gernersis.skineditorformc" + bitName);
        if(file.exists()){
            file.delete();
        }
        try(FileOutputStream out = new FileOutputStream(file)){
            // PNG is lossless, so Android ignores the quality of 90. The stream is flushed only
            // when compress succeeds, and try-with-resources closes it either way.
            if(bitmap.compress(Bitmap.CompressFormat.PNG, 90, out)){
                out.flush();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public MySkin getMySkinByPng(Bitmap targetPng){
        // Cleared first, so a smaller image such as 64×32 leaves no earlier skin's pixels below.
        bmpColor = new int[64][64];
        // getPixel takes (x, y), so each pixel is stored as [row][col].
        for(int r=0;r<targetPng.getHeight();r++){
            for(int c=0;c<targetPng.getWidth();c++){
                bmpColor[r][c]=targetPng.getPixel(c,r);
            }
        }
        MySkin newSkin = new MySkin();
        for(int i=0;i<36;i++){
            loadPlaneByPos(colPos[i],rowPos[i],i,newSkin,0);
        }
        for(int i=0;i<36;i++){
            loadPlaneByPos(colPos2[i],rowPos2[i],i,newSkin,1);
        }
        return newSkin;
    }

    private void loadPlaneByPos(int col, int row, int plane_num, MySkin thisSkin, int layer){
        Integer[][] color_grid = thisSkin.getPlaneColorByNum(plane_num,layer);
        for(int i=0;i<color_grid.length;i++){
            for(int j=0;j<color_grid[i].length;j++){
                // Reads each plane from the same offsets saveSkin draws it at, so saving and
                // loading use one layout.
                color_grid[i][j]=bmpColor[i+row][j+col];
            }
        }
        // Once filled, the grid is handed back to the skin for this plane and layer.
        thisSkin.setPlaneByMatrix(plane_num,color_grid,layer);
    }


}
