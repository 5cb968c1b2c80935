/*
 * Robolectric tests for the skin preview screen opened by create or by edit, and for the files and
 * counter that it updates. The helpers open the preview, read the fragment being shown, list a
 * folder under DATA, read the "create_import_times" preference, and answer the latest dialog. The
 * tests check that each part tab shows its fragment and that head front opens the editor with its
 * plane extras. They also check that save or a yes on back writes one MySkin_/MyShow_ pair and
 * sets haveToUpdate, that every create raises the counter, and that editing an existing skin
 * replaces its pair without counting.
 */
package com.example.guanhonglang.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.GridView;

import com.example.guanhonglang.skineditorminecraft.fragment.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

public class SkinEditorTest extends AppTest {
    static PreviewActivity create(MainActivity main) {
        main.findViewById(R.id.create).performClick();
        return next(main, PreviewActivity.class);
    }

    static Fragment shown(Activity a) {
        return a.getFragmentManager().findFragmentById(R.id.framelayout_content);
    }

    static String[] files(String folder) {
        // This returns the names in DATA + folder, from File.list.
        return new File(DATA + folder).list();
    }

    static String counter() {
        // The counter is stored as a string, and "" means it was never written.
        return MainActivity.mySharedPreferences.getString("create_import_times", "");
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void tabsShowTheirPartsFacesOpenTheEditorAndSaveWritesThePair() throws Exception {
        MainActivity main = startApp();
        PreviewActivity preview = create(main);
        // The counter is read after a wait, and the first create must have set it to "1".
        waitFor(600);
        assertEquals("1", counter());
        View tabs = (View) preview.findViewById(R.id.all).getParent();
        // ids and parts are parallel arrays, so tapping the tab at index i must show the fragment
        // class at the same index.
        int[] ids = {R.id.head, R.id.body, R.id.arm_right, R.id.arm_left, R.id.leg_right, R.id.leg_left, R.id.all};
        Class<?>[] parts = {HeadPreviewFragment.class, BodyPreviewFragment.class, ArmRPreviewFragment.class,
                ArmLPreviewFragment.class, LegRPreviewFragment.class, LegLPreviewFragment.class, AllPreviewFragment.class};
        for (int i = 0; i < ids.length; i++) {
            tabs.findViewById(ids[i]).performClick();
            idle();
            assertEquals(parts[i], shown(preview).getClass());
        }
        // The head view inside the All fragment also switches to the head fragment.
        shown(preview).getView().findViewById(R.id.head).performClick();
        idle();
        assertEquals(HeadPreviewFragment.class, shown(preview).getClass());
        preview.findViewById(R.id.head_front).performClick();
        Intent edit = shadowOf(preview).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The extras for head front are part "Head-front", net "2" and plane_num "2".
        assertEquals("Head-front", edit.getStringExtra("part"));
        assertEquals("2", edit.getStringExtra("net"));
        assertEquals("2", edit.getStringExtra("plane_num"));

        preview.findViewById(R.id.save).performClick();
        assertTrue(preview.isFinishing());
        assertTrue(MainActivity.haveToUpdate);
        String[] detail = files("MySkinsDetail");
        assertEquals(1, detail.length);
        // The detail and display files share one stamp, so MySkin_X pairs with MyShow_X.
        assertEquals(detail[0].replace("MySkin_", "MyShow_"), files("MySkinsDisplay")[0]);
    }

    @Test
    public void backAsksFirstAndEveryCreateIsCounted() throws Exception {
        MainActivity main = startApp();
        PreviewActivity preview = create(main);
        preview.findViewById(R.id.back).performClick();
        // The negative answer closes without saving, so neither folder gains a file and
        // haveToUpdate stays false.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(preview.isFinishing());
        assertFalse(MainActivity.haveToUpdate);
        assertEquals(0, files("MySkinsDetail").length + files("MySkinsDisplay").length);

        preview = create(main);
        preview.findViewById(R.id.back).performClick();
        // The positive answer saves one pair and sets haveToUpdate.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(preview.isFinishing());
        assertTrue(MainActivity.haveToUpdate);
        assertEquals(1, files("MySkinsDetail").length);
        assertEquals(1, files("MySkinsDisplay").length);
        waitFor(600);
        // The count is "2" because the discarded first create was counted as well.
        assertEquals("2", counter());
    }

    @Test
    public void editingASkinReplacesItsPairAndIsNotCounted() throws Exception {
        new File(DATA + "MySkinsDetail").mkdirs();
        new File(DATA + "MySkinsDisplay").mkdirs();
        Bitmap skin = distinctSkin();
        // A pair is seeded with the stamp 20000101000000 so that opening it from the grid goes
        // down the edit path.
        File detail = new File(writePng(skin, DATA + "MySkinsDetail/MySkin_20000101000000.png"));
        File show = new File(writePng(skin, DATA + "MySkinsDisplay/MyShow_20000101000000.png"));
        MainActivity main = startApp();
        ((GridView) main.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        DisplayActivity display = next(main, DisplayActivity.class);
        display.findViewById(R.id.edit).performClick();
        PreviewActivity preview = next(display, PreviewActivity.class);
        waitFor(600);
        // Opening a saved skin for editing leaves the counter at "0".
        assertEquals("0", counter());

        preview.findViewById(R.id.save).performClick();
        // Saving deletes the old pair and writes a single new pair under a new name. The new file
        // keeps the skin's pixel (12, 12) and sets DisplayActivity.if_save_change.
        assertFalse(detail.exists());
        assertFalse(show.exists());
        String[] saved = files("MySkinsDetail");
        assertEquals(1, saved.length);
        assertEquals(1, files("MySkinsDisplay").length);
        Bitmap out = BitmapFactory.decodeFile(DATA + "MySkinsDetail/" + saved[0]);
        assertEquals(skin.getPixel(12, 12), out.getPixel(12, 12));
        assertTrue(DisplayActivity.if_save_change);
    }
}
