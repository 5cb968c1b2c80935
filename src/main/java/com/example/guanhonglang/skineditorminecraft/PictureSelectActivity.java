/*
 * Lets the user pan and zoom a picture behind a grid and turns it into a grid of colours. The
 * "size" extra, 1 to 5, picks the grid dimensions and which layout views to show. The picture is
 * downscaled on load. loadGrid snapshots the grid area, reads the centre pixel of each cell and
 * paints a flat-colour overlay. The zoom view gets this activity as its protocol so it can call
 * loadGrid and goneGrid. Done returns the colours as a comma-separated string.
 */
package com.example.guanhonglang.skineditorminecraft;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.guanhonglang.skineditorminecraft.zoom.ZoomFunction;
import com.example.guanhonglang.skineditorminecraft.zoom.ZoomImageView;

public class PictureSelectActivity extends Activity implements ZoomFunction {
    private int sizeID;
    /**
     * Both arrays are indexed by sizeID - 1; for example, size 4 gives colSize[3] = 4 columns and
     * rowSize[3] = 12 rows, so allGridColor is [12][4], indexed [row][column].
     */
    private int[] colSize = {8, 8, 8, 4, 4};
    private int[] rowSize = {12, 8, 4, 12, 4};

    private int[][] allGridColor;


    private LinearLayout gridArea;
    private ZoomImageView thisPicture;
    private ImageView thisGrid;

    private Bitmap loadBmp;
    private Bitmap targetBmp;
    private Bitmap gridBmp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_select);
        init();
    }

    private void init() {
        loadSize();
        loadPicture();
        loadGrid();
        setListeners();
    }

    private void loadSize() {
        // Expects the "size" extra as a numeric string from "1" to "5"; any other value falls
        // outside the arrays below.
        sizeID = Integer.valueOf(getIntent().getExtras().getString("size"));


        allGridColor = new int[rowSize[sizeID - 1]][colSize[sizeID - 1]];

        if (sizeID == 1) {
            gridArea = (LinearLayout) findViewById(R.id.picture_size_1);
            thisPicture = (ZoomImageView) findViewById(R.id.picture_1);
            thisGrid = (ImageView) findViewById(R.id.grid_1);
        } else if (sizeID == 2 || sizeID == 5) {
            gridArea = (LinearLayout) findViewById(R.id.picture_size_2);
            thisPicture = (ZoomImageView) findViewById(R.id.picture_2);
            thisGrid = (ImageView) findViewById(R.id.grid_2);
        } else if (sizeID == 3) {
            gridArea = (LinearLayout) findViewById(R.id.picture_size_3);
            thisPicture = (ZoomImageView) findViewById(R.id.picture_3);
            thisGrid = (ImageView) findViewById(R.id.grid_3);
        } else if (sizeID == 4) {
            gridArea = (LinearLayout) findViewById(R.id.picture_size_4);
            thisPicture = (ZoomImageView) findViewById(R.id.picture_4);
            thisGrid = (ImageView) findViewById(R.id.grid_4);
        }

        gridArea.setVisibility(View.VISIBLE);
        // Registers this activity as the zoom view's callback for loadGrid and goneGrid.
        thisPicture.protocol = this;
        thisGrid.setVisibility(View.VISIBLE);
    }

    private void loadPicture() {
        String pictureURL = getIntent().getExtras().getString("filename");
        loadBmp = lessenUriImage(pictureURL);
        thisPicture.setImage(loadBmp);
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with
     * inSampleSize set to height / 450, truncated and at least 1. For example, a height of 1800
     * gives 4, while a height of 400 gives 0, raised to 1.
     */
    public final static Bitmap lessenUriImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        int be = (int) (options.outHeight / (float) 450);
        if (be <= 0)
            be = 1;
        options.inSampleSize = be;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        System.out.println(w + " " + h);
        return bitmap;
    }

    @Override
    public void loadGrid() {
        // The snapshot and drawing run on the UI thread after a 100 ms pause on a worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //get part bitmap
                            gridArea.destroyDrawingCache();
                            gridArea.buildDrawingCache();
                            targetBmp = gridArea.getDrawingCache();
                            int width = targetBmp.getWidth();
                            int height = targetBmp.getHeight();

                            // Cells are square and sized from width alone. For example, with a
                            // width of 400 and 8 columns, cells are 50 px, and cell (r=1, c=2) is
                            // sampled at x=125, y=75. The row count times item_size must fit
                            // within the height.
                            int item_size = width / colSize[sizeID - 1];


                            //catch the color
                            for (int r = 0; r < allGridColor.length; ++r) {
                                for (int c = 0; c < allGridColor[r].length; ++c) {
                                    int x = c * item_size + item_size / 2;
                                    int y = r * item_size + item_size / 2;
                                    allGridColor[r][c] = targetBmp.getPixel(x, y);
                                }
                            }
                            // The overlay matches the snapshot size; the outer loop runs over
                            // columns and the inner over rows, so colours are read as
                            // allGridColor[j][i].
                            gridBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(gridBmp);
                            for (int i = 0; i < colSize[sizeID - 1]; ++i) {
                                for (int j = 0; j < rowSize[sizeID - 1]; ++j) {
                                    Paint p = new Paint();
                                    p.setColor(allGridColor[j][i]);

                                    canvas.drawRect(i * item_size, j * item_size, i * item_size + item_size, j * item_size + item_size, p);
                                }
                            }
                            thisGrid.setImageBitmap(gridBmp);
                            thisGrid.setVisibility(View.VISIBLE);
                        }
                    });
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    @Override
    public void goneGrid() {
        thisGrid.setVisibility(View.GONE);
    }

    private void setListeners() {
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the colours back under "color" with RESULT_OK to the caller that started
                // this activity for a result.
                Bundle mBundle = new Bundle();
                mBundle.putString("color", getColorGrid());
                Intent pictureSelectReturnIntent = new Intent();
                pictureSelectReturnIntent.putExtras(mBundle);
                setResult(RESULT_OK, pictureSelectReturnIntent);
                finish();
            }
        });
    }

    /**
     * Builds the string row by row, prefixing each value with a comma and then dropping the first
     * comma; a 2 by 2 grid gives "a,b,c,d". Values are signed ARGB ints, so opaque colours appear
     * as negative numbers.
     */
    private String getColorGrid() {
        String result = "";
        for (int r = 0; r < allGridColor.length; ++r) {
            for (int c = 0; c < allGridColor[r].length; ++c) {
                result += "," + String.valueOf(allGridColor[r][c]);
            }
        }
        return result.substring(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadBmp != null) {
            loadBmp.recycle();
        }
        if (targetBmp != null) {
            targetBmp.recycle();
        }
        if (gridBmp != null) {
            gridBmp.recycle();
        }
    }
}
