/*
 * Drives a color picker made of a hue-saturation grid, a value bar and a preview swatch with hex
 * text, keeping one current color in step with an HSV triple. setColor must run first. It stores
 * the views, splits the starting color into RGB and then HSV, places both cursors, paints the grid
 * and installs the two touch listeners. Touching the grid sets hue and saturation from the touched
 * cell. Dragging the value bar sets value and repaints the grid at that brightness. Each path
 * rebuilds the color from HSV and refreshes the preview, and the HSV, RGB and color_bar arrays are
 * shared state that all these steps read and write.
 */
package com.example.guanhonglang.skineditorminecraft.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lightcone.common.res.PxUtil;

public class ColorManager {
    /**
     * Current picked color as an ARGB int, returned by getColor.
     */
    private int color;
    /**
     * Gradient stops for the value bar. The left entry is replaced by the current color and the
     * right stays opaque black, so the bar runs from bright on the left to dark on the right.
     */
    private int[] color_bar = {0xffff0000,0xff000000};
    /**
     * Hue in degrees from 0 up to 360, saturation and value from 0 to 1.
     */
    private double[] HSV = {0.0,0.0,1.0};
    private int[] RGB = {0,0,0};
    private LinearLayout Hue_Saturation_bar;
    private LinearLayout Value_bar;
    private GradientDrawable mDrawable;
    private ImageView Hue_Saturation_cursor;
    private ImageView Value_cursor;
    private ImageView Color_grid;
    private ImageView Temp_color;
    private TextView Temp_code;
    /**
     * The last grid bitmap, kept so it can be recycled when a new one replaces it.
     */
    private Bitmap only_one_bmp;

    public void setColor(LinearLayout hue_saturation_bar, LinearLayout value_bar, ImageView hue_saturation_cursor, ImageView value_cursor,int target_color,ImageView color_grid,ImageView temp_color,TextView temp_code) {
        this.Hue_Saturation_bar = hue_saturation_bar;
        this.Value_bar = value_bar;
        this.Hue_Saturation_cursor = hue_saturation_cursor;
        this.Value_cursor = value_cursor;
        this.color = target_color;
        this.Color_grid = color_grid;
        this.Temp_color = temp_color;
        this.Temp_code = temp_code;
        // Order matters: getHSV reads the RGB that getRGB fills, and loadPosition and
        // loadColorGrid both read HSV.
        getRGB(color);
        getHSV();
        loadPosition();
        loadColorGrid();
        color_bar[0]=color;
        mDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color_bar);
        Value_bar.setBackgroundDrawable(mDrawable);
        Temp_color.setBackgroundColor(color);
        // For an opaque color, toHexString gives eight digits led by the ff alpha, so substring(2)
        // keeps the six RGB digits; for example 0xff3a7bd5 becomes "#3a7bd5".
        Temp_code.setText("#"+ Integer.toHexString(color).substring(2));
        Hue_Saturation_bar.setOnTouchListener(new HueSaturationCursorOnTouchEvent());
        Value_bar.setOnTouchListener(new ValueCursorOnTouchEvent());
    }

    private void loadPosition(){
        int col,row,value_offset;
        // Hue maps onto 23 columns and saturation onto 31 rows, e.g. H=180 gives column 11 and S=1
        // gives row 0. S=0, which no cell holds, takes the last row.
        col = (int)(HSV[0] * 23 / 360);
        row = (int)((1-HSV[1])/(1.0/31));
        if(row>30)
            row = 30;
        // The offset is (1-V) times 240dp, so V=0.5 gives 120dp. It is capped at 228dp, one 12dp
        // cursor width short of 240, so V=0 keeps the cursor inside the bar.
        value_offset = (int)((1.0-HSV[2])*PxUtil.instance.dp2px(240));
        if(value_offset>PxUtil.instance.dp2px(228))
            value_offset = PxUtil.instance.dp2px(228);
        Log.v("aaa",String.valueOf(value_offset));
        LinearLayout.LayoutParams P = new LinearLayout.LayoutParams(PxUtil.instance.dp2px(12), PxUtil.instance.dp2px(12));
        P.leftMargin = PxUtil.instance.dp2px(12)*col;
        P.topMargin = PxUtil.instance.dp2px(12)*row;
        Hue_Saturation_cursor.setLayoutParams(P);

        LinearLayout.LayoutParams P1 = new LinearLayout.LayoutParams(PxUtil.instance.dp2px(12), PxUtil.instance.dp2px(20));
        P1.leftMargin=value_offset;
        Value_cursor.setLayoutParams(P1);
    }

    private void loadColorGrid(){
        // The bitmap is 276dp by 372dp, which fits exactly 23 columns and 31 rows of 12dp cells.
        Bitmap bmp = Bitmap.createBitmap(PxUtil.instance.dp2px(240+12*3), PxUtil.instance.dp2px(360+12), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        for (int i = 0; i < 23; i++) {
            for (int j = 0; j < 31; j++) {
                // 15.652173913043478 is 360/23, so column 22 gets a hue of about 344.3 and no
                // column reaches 360.
                double H = i * 15.652173913043478;
                double S = 1 -  (1.0/31) * j;
                // Every cell uses the current value HSV[2], so the grid has to be redrawn whenever
                // value changes.
                int color = HSV2Color2(H, S, HSV[2]);
                Paint p = new Paint();
                p.setColor(color);
                canvas.drawRect(PxUtil.instance.dp2px(i*12), PxUtil.instance.dp2px(j*12), PxUtil.instance.dp2px(i*12+12), PxUtil.instance.dp2px(j*12+12), p);
            }
        }
        // The new bitmap is set on the view before the old one is recycled, so the view never
        // shows a recycled bitmap.
        Color_grid.setImageBitmap(bmp);
        if(only_one_bmp!=null){
            only_one_bmp.recycle();
        }
        only_one_bmp = bmp;
    }

    /**
     * Mask, then shift: 0xff3a7bd5 gives 0x3a, 0x7b and 0xd5. Alpha is dropped.
     */
    private void getRGB(int color){
        int r = color&0x00ff0000;
        RGB[0] = r>>16;
        int g = color&0x0000ff00;
        RGB[1] = g>>8;
        int b = color&0x000000ff;
        RGB[2] = b;
    }

    private void getHSV(){
        int max = Math.max(Math.max(RGB[0],RGB[1]),Math.max(RGB[1],RGB[2]));
        int min = Math.min(Math.min(RGB[0],RGB[1]),Math.min(RGB[1],RGB[2]));
        // Example: RGB(255,128,0) has max 255 and min 0, so V=1 and S=1, and the red branch gives
        // H=128/255*60, about 30.1.
        HSV[2] = max/255.0;
        HSV[1] = max==0 ? 0 : (max-min)*1.0/max;
        // When two channels tie for max, a later branch overwrites H. For R=G=255 and B=0, both
        // the red and green branches give 60.
        if(RGB[0]==max){
            HSV[0] = (RGB[1]-RGB[2])*1.0/(max-min)*60;
        }
        if(RGB[1]==max){
            HSV[0] = 120+(RGB[2]-RGB[0])*1.0/(max-min)*60;
        }
        if(RGB[2]==max){
            HSV[0] = 240+(RGB[0]-RGB[1])*1.0/(max-min)*60;
        }
        // The red branch goes negative when B>G. RGB(255,0,128) gives about -30.1, which adding
        // 360 turns into about 329.9.
        if(HSV[0]<0){
            HSV[0] = HSV[0]+360;
        }
    }

    /**
     * Converts the shared HSV to an opaque color. Sector i=H/60 decides which channel gets V and
     * which get a, b or c. Hue must stay below 360, because i=6 matches no branch and leaves every
     * channel at 0. Example: H=90, S=1, V=1 gives i=1 and f=0.5, so G=255, R=b=127, B=a=0, and the
     * result is 0xff7fff00.
     */
    private int HSV2Color(){
        int R=0,G=0,B=0;
        int color=0xff000000;
        if(HSV[1]==0){
            B=G=R=(int)(HSV[2]*255);
        }else {
            int i = (int)HSV[0]/60;
            double f = (HSV[0]/60.0)-i;
            int a = (int)(HSV[2]*255*(1-HSV[1]));
            int b = (int)(HSV[2]*255*(1-HSV[1]*f));
            int c = (int)(HSV[2]*255*(1-HSV[1]*(1-f)));
            if(i==0){
                R = (int)(HSV[2]*255);
                G = c;
                B = a;
            }else if(i==1){
                G = (int)(HSV[2]*255);
                R = b;
                B = a;
            }else if(i==2){
                G = (int)(HSV[2]*255);
                B = c;
                R = a;
            }else if(i==3){
                B = (int)(HSV[2]*255);
                G = b;
                R = a;
            }else if(i==4){
                B = (int)(HSV[2]*255);
                R = c;
                G = a;
            }else if(i==5){
                R = (int)(HSV[2]*255);
                G = a;
                B = b;
            }
        }
        // Each channel lies in 0..255, so the shifted values do not overlap and simply add onto
        // the 0xff000000 alpha.
        R = R<<16;
        G = G<<8;
        color = color+R+G+B;
        return  color;
    }
    /**
     * Same conversion as HSV2Color, but it takes its inputs as arguments and leaves the shared HSV
     * untouched. The grid cells and the bright end of the value bar use it.
     */
    private int HSV2Color2(double h,double s,double v){
        int R=0,G=0,B=0;
        int color=0xff000000;
        if(s==0){
            B=G=R=(int)(v*255);
        }else {
            int i = (int)h/60;
            double f = (h/60.0)-i;
            int a = (int)(255*v*(1-s));
            int b = (int)(255*v*(1-s*f));
            int c = (int)(255*v*(1-(1-f)*s));
            if(i==0){
                R = (int)(255*v);
                G = c;
                B = a;
            }else if(i==1){
                G = (int)(255*v);
                R = b;
                B = a;
            }else if(i==2){
                G = (int)(255*v);
                B = c;
                R = a;
            }else if(i==3){
                B = (int)(255*v);
                G = b;
                R = a;
            }else if(i==4){
                B = (int)(255*v);
                R = c;
                G = a;
            }else if(i==5){
                R = (int)(255*v);
                G = a;
                B = b;
            }
        }
        R = R<<16;
        G = G<<8;
        color = color+R+G+B;
        return  color;
    }

    public int getColor(){
        return  color;
    }
    /**
     * Only stores the color. HSV, the cursors and the views are not updated.
     */
    public void setColor(int c){
        color = c;
    }

    /**
     * Turns a touch on the grid into a cell, then sets hue from its column and saturation from its
     * row.
     */
    private class HueSaturationCursorOnTouchEvent implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            switch(action){
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_DOWN:{
                    LinearLayout.LayoutParams P = new LinearLayout.LayoutParams(PxUtil.instance.dp2px(12), PxUtil.instance.dp2px(12));
                    if(x<0)x=0;
                    if(y<0)y=0;
                    // Clamps to the last pixel inside the grid, so after dividing, col is at most
                    // 22 and row at most 30.
                    if(x>=PxUtil.instance.dp2px(240+12*3))x=PxUtil.instance.dp2px(240+12*3-1);
                    if(y>=PxUtil.instance.dp2px(360+12))y=PxUtil.instance.dp2px(360+12-1);
                    // Example: x=100dp gives col 8 and a hue of about 125.2; y=0 gives row 0, so
                    // S=1.
                    int col = (int)((x)/PxUtil.instance.dp2px(12));
                    int row = (int)((y)/PxUtil.instance.dp2px(12));
                    Log.v("dnf",String.valueOf(col)+" "+String.valueOf(row));
                    P.leftMargin = PxUtil.instance.dp2px(12)*col;
                    P.topMargin = PxUtil.instance.dp2px(12)*row;
                    Hue_Saturation_cursor.setLayoutParams(P);
                    HSV[0] = col*15.652173913043478;
                    HSV[1] = 1-(1.0/31) * row;
                    color = HSV2Color();
                    // The bar's bright end uses the picked hue and saturation at full value, so
                    // the bar previews what dragging value will produce.
                    color_bar[0]=HSV2Color2(HSV[0],HSV[1],1);
                    mDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color_bar);
                    Value_bar.setBackgroundDrawable(mDrawable);
                    Temp_color.setBackgroundColor(color);
                    Temp_code.setText("#"+ Integer.toHexString(color).substring(2));
                    if(action==MotionEvent.ACTION_MOVE)
                        Log.v("abc",String.valueOf(HSV[0])+" "+String.valueOf(HSV[1])+" "+String.valueOf(HSV[2]));
                }break;
                // Returning true for these actions keeps the gesture. Any other action, such as
                // cancel, falls to default and returns false.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    /**
     * Sets value from the horizontal drag position on the value bar.
     */
    private class ValueCursorOnTouchEvent implements View.OnTouchListener{
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            float x = event.getX();
            switch(event.getAction() & MotionEvent.ACTION_MASK){
                // Only MOVE changes the value, so a tap without dragging leaves it as it was.
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:{
                    LinearLayout.LayoutParams P = new LinearLayout.LayoutParams(PxUtil.instance.dp2px(12), PxUtil.instance.dp2px(20));
                    if(x<0)x=0;
                    // x is clamped to the bar width, and the cursor margin is further capped at
                    // width minus cursor width so the cursor stays visible. V uses the clamped x,
                    // so it stays within 0..1.
                    if(x>v.getMeasuredWidth())x=v.getMeasuredWidth();
                    P.leftMargin = (int)(x);
                    if(P.leftMargin>v.getMeasuredWidth()-P.width){
                        P.leftMargin = v.getMeasuredWidth()-P.width;
                    }
                    Value_cursor.setLayoutParams(P);
                    // Left is brightest: with a 240dp bar, x=60dp gives V=0.75.
                    HSV[2] = 1 - x/v.getMeasuredWidth();
                    color = HSV2Color();
                    Temp_color.setBackgroundColor(color);
                    Temp_code.setText("#"+ Integer.toHexString(color).substring(2));
                    // The grid is repainted on every move, because its cells are drawn at HSV[2].
                    loadColorGrid();
                    Log.v("abc",String.valueOf(HSV[0])+" "+String.valueOf(HSV[1])+" "+String.valueOf(HSV[2]));
                    Log.v("dnf", Integer.toHexString(color).substring(2));
                }break;
                default:
                    return false;
            }
            return true;
        }
    }
}
