/*
 * Displays a bitmap through an image matrix that touch events change in place. setImage and
 * onSizeChanged reset it with fitImage, one-finger moves post translations, and two-finger moves
 * post scales about the fingers' midpoint. lastX, lastY and lastDistance carry each gesture from
 * one event to the next. protocol must be set before the first touch, since every down and every
 * up call it.
 */
package com.example.guanhonglang.skineditorminecraft.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a picture that one finger drags and two fingers zoom. It starts scaled to cover the view.
 * protocol.goneGrid() is called when a touch starts and protocol.loadGrid() when it ends.
 */
public class ZoomImageView extends ImageView {
    public ZoomFunction protocol;

    private Matrix matrix = new Matrix();
    private Bitmap image;
    private float lastX, lastY, lastDistance;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is what lets setImageMatrix place the picture.
        setScaleType(ScaleType.MATRIX);
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
        setImageBitmap(bitmap);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the picture so it covers the whole view, centred.
     */
    private void fitImage() {
        // Before layout the width is 0, so fitting waits for onSizeChanged; with no image yet
        // there is nothing to size.
        if (image == null || getWidth() == 0) return;
        // The larger ratio covers the view and crops the other side: a 64×32 image in a 320×400
        // view takes max(5, 12.5) = 12.5, becomes 800×400 and is shifted by (320 - 800) / 2 = -240
        // in x.
        float scale = Math.max(getWidth() / (float) image.getWidth(), getHeight() / (float) image.getHeight());
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - image.getWidth() * scale) / 2, (getHeight() - image.getHeight() * scale) / 2);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                protocol.goneGrid();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pinch starts from the distance between the first two fingers, so the first
                // move scales by the change since then.
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on dragging from where it is now.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    // Each move scales by the ratio to the last distance, so the steps multiply to
                    // the total: fingers going from 100 to 150 to 200 px apart give 1.5 × 1.333 =
                    // 2.
                    matrix.postScale(d / lastDistance, d / lastDistance,
                            (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastDistance = d;
                } else {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
                protocol.loadGrid();
                break;
        }
        return true;
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
