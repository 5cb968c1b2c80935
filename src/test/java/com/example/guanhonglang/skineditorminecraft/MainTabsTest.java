/*
 * Robolectric tests for the main screen's three tabs (My skins, Other skins and My favourite) and
 * the grids that they fill from files under DATA. The helpers read the current grid after idling,
 * sample one pixel of each cell, write solid-colour display PNGs with a timestamp in the name, and
 * build a skin whose 36 planes all hold a single colour. The tests check that each tab swaps the
 * content fragment and the tab backgrounds, and that setting MainActivity.haveToUpdate makes the
 * grid being shown reload on resume. They also check newest-first ordering and the intents for
 * display, create and import. A final test checks that opening a favourite shows the like button
 * pressed.
 */
package com.example.guanhonglang.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.guanhonglang.skineditorminecraft.fragment.MyFavoriteFragment;
import com.example.guanhonglang.skineditorminecraft.fragment.MySkinsFragment;
import com.example.guanhonglang.skineditorminecraft.fragment.OtherSkinsFragment;
import com.example.guanhonglang.skineditorminecraft.skin.MySkin;
import com.example.guanhonglang.skineditorminecraft.util.SkinManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

public class MainTabsTest extends AppTest {
    /**
     * The test idles first so that pending fragment changes and grid loading finish, and it looks
     * the grid up again each time because switching tabs replaces it.
     */
    static GridView grid(Activity main) {
        idle();
        return main.findViewById(R.id.gridView);
    }

    /**
     * The colour of cell i is read from pixel (16, 10) of the bitmap shown by that cell's
     * ImageView.
     */
    static int cellPixel(GridView g, int i) {
        return ((BitmapDrawable) ((ImageView) g.getChildAt(i)).getDrawable()).getBitmap().getPixel(16, 10);
    }

    /**
     * The helper writes a 74×72 PNG filled with one colour to DATA + folder + "/MyShow_" + stamp +
     * ".png", creating the folder first, and returns the path that writePng reports.
     */
    static String show(String folder, String stamp, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(74, 72, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        new File(DATA + folder).mkdirs();
        return writePng(b, DATA + folder + "/MyShow_" + stamp + ".png");
    }

    /**
     * Only the selected tab should be backed by tab_selected, and each of the other two by
     * tab_default.
     */
    static void assertTabs(Activity main, int selected) {
        int[] tabs = {R.id.my_skin, R.id.other_skin, R.id.my_favorite};
        for (int t : tabs) {
            assertEquals(t == selected ? R.drawable.tab_selected : R.drawable.tab_default,
                    shadowOf(main.findViewById(t).getBackground()).getCreatedFromResId());
        }
    }

    /**
     * The helper sets every cell of layer 0 of all 36 planes to color.
     */
    static MySkin skinOf(int color) {
        MySkin s = new MySkin();
        for (int p = 0; p < 36; p++) for (Integer[] row : s.getPlaneColorByNum(p, 0)) java.util.Arrays.fill(row, color);
        return s;
    }

    @Test
    public void tabsSwitchContentAndVisibleGridReloadsAfterSave() throws Exception {
        // The activity is built directly rather than through startApp so that the controller is
        // kept for the pause and resume calls below.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        assertEquals(0, grid(main).getChildCount());

        // a save elsewhere while My skins shows
        SkinManager.instance.saveSkin(skinOf(0xff00ff00), "/MySkins");
        // haveToUpdate makes the resume reload the grid being shown, and the reload clears the
        // flag again.
        MainActivity.haveToUpdate = true;
        c.pause().resume();
        assertEquals(1, grid(main).getChildCount());
        assertEquals(0xff00ff00, cellPixel(grid(main), 0));
        assertFalse(MainActivity.haveToUpdate);

        main.findViewById(R.id.other_skin).performClick();
        idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.framelayout_content) instanceof OtherSkinsFragment);
        assertTabs(main, R.id.other_skin);

        main.findViewById(R.id.my_favorite).performClick();
        idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.framelayout_content) instanceof MyFavoriteFragment);
        assertTabs(main, R.id.my_favorite);
        assertEquals(0, grid(main).getChildCount());

        // A skin saved to /MyFavorite while that tab is shown appears after the same flag is set
        // and the activity goes through pause and resume.
        SkinManager.instance.saveSkin(skinOf(0xff0000ff), "/MyFavorite");
        MainActivity.haveToUpdate = true;
        c.pause().resume();
        assertEquals(0xff0000ff, cellPixel(grid(main), 0));

        main.findViewById(R.id.my_skin).performClick();
        idle();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.framelayout_content) instanceof MySkinsFragment);
        assertTabs(main, R.id.my_skin);
        // Going back to My skins reloads its grid, which still shows the green skin saved earlier.
        assertEquals(0xff00ff00, cellPixel(grid(main), 0));
    }

    @Test
    public void mySkinsListsNewestFirstAndOpensDisplayEditorAndImport() throws Exception {
        // The stamps are written out of order, and the grid must sort them newest first: 2023
        // blue, 2021 green, 2020 red.
        show("MySkinsDisplay", "20200101000000", 0xffff0000);
        show("MySkinsDisplay", "20230101000000", 0xff0000ff);
        show("MySkinsDisplay", "20210101000000", 0xff00ff00);
        MainActivity main = startApp();
        GridView g = grid(main);
        assertEquals(3, g.getChildCount());
        assertEquals(0xff0000ff, cellPixel(g, 0));
        assertEquals(0xff00ff00, cellPixel(g, 1));
        assertEquals(0xffff0000, cellPixel(g, 2));

        // Tapping position 1 (the 2021 skin) opens DisplayActivity with that file's full path in
        // "skinname".
        g.performItemClick(g.getChildAt(1), 1, 1);
        Intent display = shadowOf(main).getNextStartedActivity();
        assertEquals(DisplayActivity.class.getName(), display.getComponent().getClassName());
        assertEquals(DATA + "MySkinsDisplay/MyShow_20210101000000.png", display.getStringExtra("skinname"));

        main.findViewById(R.id.create).performClick();
        Intent create = shadowOf(main).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), create.getComponent().getClassName());
        // Create passes an empty skinname and the type "new".
        assertEquals("", create.getStringExtra("skinname"));
        assertEquals("new", create.getStringExtra("type"));

        // a cancelled pick opens nothing
        main.findViewById(R.id.import_skin).performClick();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(100, pick.requestCode);
        // This call takes the same pick intent off the plain started-activity queue, so the null
        // check below sees only what the cancelled result would start.
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        // Gallery serves the file at Gallery.picked for the content Uri, once it is registered
        // under the "gallery" authority.
        Gallery.picked = writePng(distinctSkin(), new File(dcim, "pic.png").getPath());
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        main.findViewById(R.id.import_skin).performClick();
        pick = shadowOf(main).getNextStartedActivityForResult();
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/1")));
        // peek leaves the intent queued so that next() can start PreviewActivity from it.
        Intent editor = shadowOf(main).peekNextStartedActivity();
        assertEquals(Gallery.picked, editor.getStringExtra("skinname"));
        assertEquals("import", editor.getStringExtra("type"));
        next(main, PreviewActivity.class);
        Integer[][] front = PreviewActivity.instance.mySkin.getPlaneColorByNum(2, 0);
        Bitmap png = BitmapFactory.decodeFile(Gallery.picked);
        // The front plane's cell [y][x] must equal texture pixel (8 + x, 8 + y); for example, cell
        // [0][0] comes from (8, 8).
        for (int y = 0; y < 8; y++) for (int x = 0; x < 8; x++) {
            assertEquals(png.getPixel(8 + x, 8 + y), (int) front[y][x]);
        }
    }

    @Test
    public void favoriteTapOpensDisplayWithLikePressed() throws Exception {
        // A favourite opened from the favourite tab must show the like button with the
        // preview_like_pressed drawable.
        String fav = show("MyFavoriteDisplay", "20220101000000", 0xffffff00);
        MainActivity main = startApp();
        main.findViewById(R.id.my_favorite).performClick();
        GridView g = grid(main);
        assertEquals(1, g.getChildCount());
        assertEquals(0xffffff00, cellPixel(g, 0));

        g.performItemClick(g.getChildAt(0), 0, 0);
        assertEquals(fav, shadowOf(main).peekNextStartedActivity().getStringExtra("skinname"));
        DisplayActivity display = next(main, DisplayActivity.class);
        assertEquals(R.drawable.preview_like_pressed,
                shadowOf(((ImageView) display.findViewById(R.id.like)).getDrawable()).getCreatedFromResId());
    }
}
