/*
 * A Robolectric test of filling the head-front face from a picture taken by the camera or picked
 * from the gallery. A 64×64 test image with one colour per quadrant makes each cell's expected
 * colour easy to predict. The camera button must ask for the photo at DCIM/photo.png and open
 * PictureSelectActivity with that path, and the gallery button must turn a content Uri into the
 * file path. Dragging in the picture screen must move which part of the image lies under the 8×8
 * grid. The result is then delivered back to the editor and saved into plane 2 of the preview's
 * skin.
 */
package com.example.guanhonglang.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class PictureSelectTest extends AppTest {
    static final int RED = 0xffff0000, GREEN = 0xff00ff00, BLUE = 0xff0000ff, YELLOW = 0xffffff00;
    /** Colour of cell (row, col) of an 8×8 grid of 38 px cells shown by v. */
    static int cell(View v, int row, int col) {
        // The centre of cell (row, col) is at (col * 38 + 19, row * 38 + 19), so (0, 7) reads
        // pixel (285, 19).
        return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getPixel(col * 38 + 19, row * 38 + 19);
    }

    /** Quadrants: red top left, green top right, blue bottom left, yellow bottom right. */
    static Bitmap quadrants() {
        // Each quadrant is 32×32, so the image splits evenly at x = 32 and y = 32.
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                bmp.setPixel(x, y, y < 32 ? (x < 32 ? RED : GREEN) : (x < 32 ? BLUE : YELLOW));
        return bmp;
    }

    @Test
    public void pictureFromGalleryOrCameraFillsTheFace() throws Exception {
        // Editing starts in the head-front EditActivity that ColorPickerTest sets up.
        EditActivity edit = ColorPickerTest.headFrontEditor().get();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();

        // Camera: the photo lands in DCIM/photo.png and opens in the picture screen.
        edit.findViewById(R.id.camera_btn).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The photo is written only after the intent is captured, at the path the intent named,
        // just as a camera app would save it.
        String photo = writePng(quadrants(), new File(dcim, "photo.png").getPath());
        assertEquals(Uri.fromFile(new File(photo)), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // After a camera result, the editor opens PictureSelectActivity for a result, with the
        // photo's path as "filename".
        Intent fromCamera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectActivity.class.getName(), fromCamera.getComponent().getClassName());
        assertEquals(photo, fromCamera.getStringExtra("filename"));

        // Gallery: the picked content: Uri is turned into the file's path.
        Gallery.picked = writePng(quadrants(), new File(dcim, "pic.png").getPath());
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        edit.findViewById(R.id.picture_btn).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        Intent open = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("2", open.getStringExtra("size"));
        assertEquals(Gallery.picked, open.getStringExtra("filename"));

        PictureSelectActivity select = Robolectric.buildActivity(PictureSelectActivity.class, open).setup().get();
        // The wait gives the picture screen time to load the image before the grid is read.
        waitFor(300);
        View grid = select.findViewById(R.id.grid_2);
        // Without a drag, the whole image maps onto the grid: red at top left, green at top right
        // and yellow at bottom right.
        assertEquals(RED, cell(grid, 0, 0));
        assertEquals(GREEN, cell(grid, 0, 7));
        assertEquals(YELLOW, cell(grid, 7, 7));

        // Drag the picture left by half its width: the right half now lies under the left cells.
        View picture = select.findViewById(R.id.picture_2);
        // The move from x = 200 to x = 48 is 152 px, which is four 38 px cells and half the grid's
        // width. The green and yellow half therefore covers columns 0 to 3, and columns 4 to 7 are
        // empty (0).
        ColorPickerTest.touch(picture, MotionEvent.ACTION_DOWN, 200, 150);
        // The grid is hidden while a finger is down and shown again after release and the wait.
        assertEquals(View.GONE, grid.getVisibility());
        ColorPickerTest.touch(picture, MotionEvent.ACTION_MOVE, 48, 150);
        ColorPickerTest.touch(picture, MotionEvent.ACTION_UP, 48, 150);
        waitFor(300);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(GREEN, cell(grid, 0, 0));
        assertEquals(YELLOW, cell(grid, 7, 3));
        assertEquals(0, cell(grid, 0, 7));

        select.findViewById(R.id.done).performClick();
        // The select screen's result intent is delivered to the editor by hand, using the same
        // request intent the editor started.
        shadowOf(edit).receiveResult(open, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        View face = edit.findViewById(R.id.grid_background_2);
        assertEquals(GREEN, cell(face, 0, 0));
        assertEquals(YELLOW, cell(face, 7, 3));
        edit.findViewById(R.id.save).performClick();
        // Saving copies the face into plane 2, layer 0 of the preview's skin, and the cells left
        // empty stay 0.
        Integer[][] plane = PreviewActivity.instance.mySkin.getPlaneColorByNum(2, 0);
        assertEquals(GREEN, (int) plane[0][0]);
        assertEquals(YELLOW, (int) plane[7][3]);
        assertEquals(0, (int) plane[0][7]);
    }
}
