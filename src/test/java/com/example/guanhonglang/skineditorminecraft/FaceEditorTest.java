/*
 * Robolectric tests that drive the face editor for the head-front plane and check what it paints,
 * saves and discards. openHeadFront walks from the main screen through create and the head tab to
 * the head-front face, pauses the preview, and stores the preview controller, the started
 * EditActivity and its grid view in fields that the helpers share. touch and cell turn a grid cell
 * (col, row) into the pixel at that cell's centre, so the tests can speak in cells. The first test
 * works through the tools, saves, and then checks both the skin's plane and the preview tab
 * redrawn after resume. The second test checks that only the yes answer to the back dialog keeps
 * an edit.
 */
package com.example.guanhonglang.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class FaceEditorTest extends AppTest {
    /**
     * The first stroke paints RED without any colour being chosen, so the tests rely on red being
     * the pencil's starting colour.
     */
    static final int RED = 0xffff0000, DOWN = MotionEvent.ACTION_DOWN;
    ActivityController<PreviewActivity> preview;
    EditActivity edit;
    ImageView grid;

    /** My skins → create → head tab → head front, with the skin editor paused meanwhile. */
    void openHeadFront() {
        // A second call within one test reuses the preview that is already built and resumed, and
        // only taps head front again.
        if (preview == null) {
            MainActivity main = startApp();
            main.findViewById(R.id.create).performClick();
            // The PreviewActivity is built from the intent that MainActivity actually started, so
            // the create extras reach it.
            preview = Robolectric.buildActivity(PreviewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
            ((View) preview.get().findViewById(R.id.all).getParent()).findViewById(R.id.head).performClick();
            idle();
        }
        preview.get().findViewById(R.id.head_front).performClick();
        // The preview is paused here so that the later preview.resume() runs its resume path,
        // which the save test relies on to redraw the tab.
        preview.pause();
        edit = next(preview.get(), EditActivity.class);
        grid = edit.findViewById(R.id.grid_background_2);
    }

    void touch(int action, int col, int row) {
        // Each cell is 38 px and the event is aimed at the cell's centre, so col 3, row 0 lands at
        // (133, 19).
        MotionEvent e = MotionEvent.obtain(0, 0, action, col * 38 + 19, row * 38 + 19, 0);
        grid.dispatchTouchEvent(e);
        e.recycle();
    }

    int cell(int col, int row) {
        return ((BitmapDrawable) grid.getDrawable()).getBitmap().getPixel(col * 38 + 19, row * 38 + 19);
    }

    void click(int id) {
        edit.findViewById(id).performClick();
    }

    @Test
    public void toolsPaintTheFaceAndSaveRedrawsTheTab() {
        openHeadFront();
        assertEquals(View.VISIBLE, grid.getVisibility());
        touch(DOWN, 3, 0);
        // MOVE events after one DOWN extend the stroke, so together with the DOWN at row 0 they
        // paint all eight rows of column 3.
        for (int r = 1; r < 8; r++) touch(MotionEvent.ACTION_MOVE, 3, r);
        for (int r = 0; r < 8; r++) assertEquals(RED, cell(3, r));
        click(R.id.fill_btn);
        // Fill starts from the empty top-left cell and spreads only through the empty left region.
        // The red column 3 stops it, so (2, 7) turns red and (4, 0) stays transparent (0).
        touch(DOWN, 0, 0);
        assertEquals(RED, cell(2, 7));
        assertEquals(0, cell(4, 0));
        click(R.id.eraser_btn);
        touch(DOWN, 1, 1);
        assertEquals(0, cell(1, 1));
        // Undo reverts only the last erase, so (1, 1) goes back from 0 to red.
        click(R.id.undo_btn);
        assertEquals(RED, cell(1, 1));

        LinearLayout bar = edit.findViewById(R.id.color_bar);
        click(R.id.picker_btn);
        // Picking a transparent cell adds no swatch to the colour bar, while picking the red cell
        // at (2, 2) adds exactly one.
        touch(DOWN, 5, 5);
        assertEquals(0, bar.getChildCount());
        touch(DOWN, 2, 2);
        assertEquals(1, bar.getChildCount());

        // After three noise passes, every cell in the left four columns stays opaque with green
        // and blue at zero, so only the red channel varies, and the right half stays transparent.
        // The loop keeps the last left-half cell whose shade moved away from RED.
        for (int i = 0; i < 3; i++) click(R.id.noise_btn);
        int shade = RED, col = 0, row = 0;
        for (int c = 0; c < 8; c++) {
            for (int r = 0; r < 8; r++) {
                int px = cell(c, r);
                if (c > 3) assertEquals(0, px);
                else assertEquals(0xff000000, px & 0xff00ffff);
                if (px != RED && c < 4) { shade = px; col = c; row = r; }
            }
        }
        assertNotEquals(RED, shade);
        // Picking the noisy shade adds a second swatch, and the pencil then paints with that
        // shade.
        touch(DOWN, col, row);
        assertEquals(2, bar.getChildCount());
        click(R.id.pencil_btn);
        touch(DOWN, 5, 5);
        assertEquals(shade, cell(5, 5));
        // The first swatch holds the red picked earlier, so tapping it switches the pencil back to
        // RED.
        bar.getChildAt(0).performClick();
        touch(DOWN, 6, 6);
        assertEquals(RED, cell(6, 6));

        // The tab view is captured before saving, because the assertions after resume read the
        // bitmap that the preview puts into it.
        ImageView tab = preview.get().findViewById(R.id.head_front);
        click(R.id.save);
        assertTrue(edit.isFinishing());
        // Plane 2, layer 0 is the head front, indexed [row][col], so face[5][5] is cell (5, 5).
        Integer[][] face = PreviewActivity.instance.mySkin.getPlaneColorByNum(2, 0);
        assertEquals(shade, (int) face[5][5]);
        assertEquals(RED, (int) face[6][6]);
        preview.resume();
        // Pixels (55, 55) and (65, 65) of the redrawn tab must match face cells (5, 5) and (6, 6).
        assertEquals(shade, ((BitmapDrawable) tab.getDrawable()).getBitmap().getPixel(55, 55));
        assertEquals(RED, ((BitmapDrawable) tab.getDrawable()).getBitmap().getPixel(65, 65));
    }

    @Test
    public void backKeepsTheFaceOnlyOnYes() {
        openHeadFront();
        touch(DOWN, 0, 0);
        click(R.id.back);
        // The negative answer finishes the editor without keeping the stroke: cell (0, 0) stays 0
        // and if_get_plane stays false.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
        assertEquals(0, (int) PreviewActivity.instance.mySkin.getPlaneColorByNum(2, 0)[0][0]);
        assertFalse(PreviewActivity.instance.if_get_plane);

        // The preview is resumed before reopening, and openHeadFront skips startup because preview
        // is already set.
        preview.resume();
        openHeadFront();
        touch(DOWN, 0, 0);
        click(R.id.back);
        // The positive answer keeps the red stroke in plane 2.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
        assertEquals(RED, (int) PreviewActivity.instance.mySkin.getPlaneColorByNum(2, 0)[0][0]);
    }
}
