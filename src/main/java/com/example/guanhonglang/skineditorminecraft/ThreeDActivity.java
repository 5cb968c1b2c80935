package com.example.guanhonglang.skineditorminecraft;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.example.guanhonglang.skineditorminecraft.skin.MySkin;
import com.example.guanhonglang.skineditorminecraft.util.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Shows the skin whose 64×64 texture path is the "name" extra on the character in 3D, turned round
 * the vertical axis as a finger drags.
 */
public class ThreeDActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_three_d);

        init();
    }

    private void init() {
        Bitmap skinBmp = BitmapFactory.decodeFile(getIntent().getExtras().getString("name"));
        MySkin skin = SkinManager.instance.getMySkinByPng(skinBmp);
        skinBmp.recycle();
        ((FrameLayout) findViewById(R.id.model_area)).addView(new ModelView(this, skin));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Draws the six boxes with Canvas, each face cell by cell from its plane. Faces turned away
     * are left out and the others are drawn far to near.
     */
    private static class ModelView extends View {
        /**
         * Per box: its first plane, then x0, y0, z0, x1, y1, z1 in texture pixels. y points up,
         * the front faces +z and the character's right side is at -x.
         */
        private static final int[][] BOXES = {
                {0, -4, 24, -4, 4, 32, 4},   // head
                {6, -4, 12, -2, 4, 24, 2},   // body
                {12, -8, 12, -2, -4, 24, 2}, // right arm
                {18, 4, 12, -2, 8, 24, 2},   // left arm
                {24, -4, 0, -2, 0, 12, 2},   // right leg
                {30, 0, 0, -2, 4, 12, 2},    // left leg
        };

        private MySkin skin;
        private float angle = (float) (Math.PI / 6);
        private float lastX;
        private Paint paint = new Paint();
        private Path path = new Path();

        ModelView(Context context, MySkin skin) {
            super(context);
            this.skin = skin;
        }

        /**
         * Corner, column edge and row edge of face f (top, right, front, left, back, bottom) of a
         * box, unturned: cell (r, c) starts at corner + u * c / columns + v * r / rows.
         */
        private static float[][] faceOf(int[] b, int f) {
            int x0 = b[1], y0 = b[2], z0 = b[3], x1 = b[4], y1 = b[5], z1 = b[6];
            switch (f) {
                case 0: return new float[][]{{x0, y1, z0}, {x1 - x0, 0, 0}, {0, 0, z1 - z0}};
                case 1: return new float[][]{{x0, y1, z0}, {0, 0, z1 - z0}, {0, y0 - y1, 0}};
                case 2: return new float[][]{{x0, y1, z1}, {x1 - x0, 0, 0}, {0, y0 - y1, 0}};
                case 3: return new float[][]{{x1, y1, z1}, {0, 0, z0 - z1}, {0, y0 - y1, 0}};
                case 4: return new float[][]{{x1, y1, z0}, {x0 - x1, 0, 0}, {0, y0 - y1, 0}};
                default: return new float[][]{{x0, y0, z1}, {x1 - x0, 0, 0}, {0, 0, z0 - z1}};
            }
        }

        /**
         * Turns a point or an edge round the vertical axis by angle.
         */
        private float[] turn(float[] p) {
            double s = Math.sin(angle), c = Math.cos(angle);
            return new float[]{(float) (p[0] * c + p[2] * s), p[1], (float) (-p[0] * s + p[2] * c)};
        }

        @Override
        protected void onDraw(Canvas canvas) {
            ArrayList<float[][]> faces = new ArrayList<>();
            for (int[] box : BOXES) {
                for (int f = 0; f < 6; f++) {
                    float[][] face = faceOf(box, f);
                    float[] o = turn(face[0]), u = turn(face[1]), v = turn(face[2]);
                    // v × u points out of the box; its z tells whether the face turns to the viewer.
                    if (v[0] * u[1] - v[1] * u[0] <= 0) continue;
                    float depth = o[2] + u[2] / 2 + v[2] / 2;
                    faces.add(new float[][]{o, u, v, {box[0] + f, depth}});
                }
            }
            Collections.sort(faces, new Comparator<float[][]>() {
                @Override
                public int compare(float[][] a, float[][] b) {
                    return Float.compare(a[3][1], b[3][1]);
                }
            });

            float scale = Math.min(getWidth(), getHeight()) / 40f;
            for (float[][] face : faces) {
                Integer[][] colors = skin.getPlaneColorByNum((int) face[3][0], 0);
                int rows = colors.length, cols = colors[0].length;
                for (int r = 0; r < rows; r++) {
                    for (int c = 0; c < cols; c++) {
                        path.reset();
                        moveOrLine(face, c, r, cols, rows, scale, true);
                        moveOrLine(face, c + 1, r, cols, rows, scale, false);
                        moveOrLine(face, c + 1, r + 1, cols, rows, scale, false);
                        moveOrLine(face, c, r + 1, cols, rows, scale, false);
                        path.close();
                        paint.setColor(colors[r][c]);
                        canvas.drawPath(path, paint);
                    }
                }
            }
        }

        /**
         * Adds the screen point of a cell corner to the path; the model's middle (y = 16) sits at
         * the view's centre.
         */
        private void moveOrLine(float[][] face, int c, int r, int cols, int rows, float scale, boolean move) {
            float x = face[0][0] + face[1][0] * c / cols + face[2][0] * r / rows;
            float y = face[0][1] + face[1][1] * c / cols + face[2][1] * r / rows;
            float sx = getWidth() / 2f + x * scale;
            float sy = getHeight() / 2f - (y - 16) * scale;
            if (move) path.moveTo(sx, sy);
            else path.lineTo(sx, sy);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                angle += (event.getX() - lastX) * 0.01f;
                invalidate();
            }
            lastX = event.getX();
            return true;
        }
    }
}
