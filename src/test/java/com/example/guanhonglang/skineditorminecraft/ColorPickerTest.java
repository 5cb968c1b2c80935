/*
 * Drives the skin editor's colour picker under Robolectric. headFrontEditor goes from the main
 * screen to the editor of the head's front face, openPicker pauses the editor and starts the
 * picker as the system would, and touch sends single-pointer events by hand. The tests check the
 * colour code and swatch that a touch gives. They also check that on resume the editor gets the
 * picked colour back as a new swatch and as the paint colour, and that black survives fill and
 * noise and then seeds the next picker.
 */
package com.example.guanhonglang.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ColorPickerTest extends AppTest {
    /** My skins → create → head tab → front face: the face editor (net 2, 8×8 cells of 38 px). */
    static ActivityController<EditActivity> headFrontEditor() {
        MainActivity main = startApp();
        main.findViewById(R.id.create).performClick();
        PreviewActivity preview = next(main, PreviewActivity.class);
        preview.findViewById(R.id.head).performClick();
        // Runs pending main-thread work so the head tab's change is in place before its front face
        // button is clicked.
        idle();
        preview.findViewById(R.id.head_front).performClick();
        // The editor is built into an ActivityController rather than through next, so the tests
        // can pause and resume it themselves.
        return Robolectric.buildActivity(EditActivity.class, shadowOf(preview).getNextStartedActivity()).setup();
    }

    static void touch(View v, int action, float x, float y) {
        // The event goes through dispatchTouchEvent as a real one-pointer touch at x, y would.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The colour button opens the picker while the editor pauses. */
    static ColorSelectActivity openPicker(ActivityController<EditActivity> ec) {
        ec.get().findViewById(R.id.color_btn).performClick();
        // The editor is paused as when the picker covers it; each test resumes it after the picker
        // closes, which is when the colour comes back.
        ec.pause();
        return next(ec.get(), ColorSelectActivity.class);
    }

    static String code(ColorSelectActivity picker) {
        return ((TextView) picker.findViewById(R.id.color_code)).getText().toString();
    }

    static int shown(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void pickedColourComesBackAsSwatchAndPaints() {
        ActivityController<EditActivity> ec = headFrontEditor();
        EditActivity edit = ec.get();
        ColorSelectActivity picker = openPicker(ec);

        // Cell column 8, row 0: hue 8 × 360/23, full saturation; then value 1 - 60/240.
        touch(picker.findViewById(R.id.hue_saturation_bar), MotionEvent.ACTION_DOWN, 8 * 12 + 6, 6);
        assertEquals("#00ff16", code(picker));
        View valueBar = picker.findViewById(R.id.value_bar);
        touch(valueBar, MotionEvent.ACTION_DOWN, 60, 10);
        touch(valueBar, MotionEvent.ACTION_MOVE, 60, 10);
        assertEquals("#00bf10", code(picker));
        // The selected_color swatch shows the same colour with full alpha.
        assertEquals(0xff00bf10, shown(picker.findViewById(R.id.selected_color)));

        picker.findViewById(R.id.back).performClick();
        assertTrue(picker.isFinishing());
        ec.resume();
        LinearLayout bar = edit.findViewById(R.id.color_bar);
        // One pick adds exactly one swatch to the editor's colour bar.
        assertEquals(1, bar.getChildCount());
        assertEquals(0xff00bf10, shown(bar.getChildAt(0)));
        assertEquals(0xff00bf10, shown(edit.findViewById(R.id.temp_color)));

        ImageView grid = edit.findViewById(R.id.grid_background_2);
        // With 38 px cells, x = 3 × 38 + 5 = 119 and y = 2 × 38 + 5 = 81 fall in column 3, row 2;
        // the check reads that cell's centre at 133, 95.
        touch(grid, MotionEvent.ACTION_DOWN, 3 * 38 + 5, 2 * 38 + 5);
        assertEquals(0xff00bf10, ((BitmapDrawable) grid.getDrawable()).getBitmap().getPixel(3 * 38 + 19, 2 * 38 + 19));

        // Opened again it starts from the editor's colour; the system back hands it back too.
        picker = openPicker(ec);
        assertEquals("#00bf10", code(picker));
        picker.onBackPressed();
        ec.resume();
        // The second pick, handed back by the system back button, adds a second swatch instead of
        // replacing the first.
        assertEquals(2, bar.getChildCount());
        assertEquals(0xff00bf10, shown(bar.getChildAt(1)));
        // A resume without a pick adds nothing.
        ec.pause().resume();
        assertEquals(2, bar.getChildCount());
    }

    @Test
    public void blackStaysGreyUnderNoiseAndAsTheNextPickersStart() {
        ActivityController<EditActivity> ec = headFrontEditor();
        EditActivity edit = ec.get();
        ColorSelectActivity picker = openPicker(ec);
        // By the value formula above, x = 240 gives 1 - 240/240 = 0, so black whatever the hue.
        touch(picker.findViewById(R.id.value_bar), MotionEvent.ACTION_MOVE, 240, 10);
        picker.findViewById(R.id.back).performClick();
        ec.resume();

        // Fill mode and one touch colour the face, then noise runs; the loop then checks the
        // centre of each of the 8×8 cells.
        edit.findViewById(R.id.fill_btn).performClick();
        ImageView grid = edit.findViewById(R.id.grid_background_2);
        touch(grid, MotionEvent.ACTION_DOWN, 5, 5);
        edit.findViewById(R.id.noise_btn).performClick();
        for (int c = 0; c < 8; c++) {
            for (int r = 0; r < 8; r++) {
                int px = ((BitmapDrawable) grid.getDrawable()).getBitmap().getPixel(c * 38 + 19, r * 38 + 19);
                // Equal red, green and blue bytes mean grey: noise may change brightness but must
                // not add a hue.
                assertEquals(px & 0xff, px >> 16 & 0xff);
                assertEquals(px & 0xff, px >> 8 & 0xff);
            }
        }

        picker = openPicker(ec);
        // The picker starts from the editor's current colour, which is still black after the
        // noise.
        assertEquals("#000000", code(picker));
        touch(picker.findViewById(R.id.value_bar), MotionEvent.ACTION_MOVE, 120, 10);
        // x = 120 gives value 1 - 120/240 = 0.5, and 0.5 × 255 comes out as 0x7f in each channel,
        // so black now moves to mid grey.
        assertEquals("#7f7f7f", code(picker));
    }
}
