/*
 * Checks the screens reached from one saved skin under Robolectric. openDisplay saves a 64×64 skin
 * through SkinManager, restarts the app so My skins lists it, taps it and opens DisplayActivity.
 * It keeps the paths of the saved texture and display images in texture and display. The tests
 * compare pixels with those files for download to the card, like, edit, the 3D view before and
 * after a drag, and the settings screen. Pixel helpers turn bitmaps, files and views into int
 * arrays so that images compare with assertArrayEquals.
 */
package com.example.guanhonglang.skineditorminecraft;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.guanhonglang.skineditorminecraft.util.SkinManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DisplayTest extends AppTest {
    String texture, display;

    /** Saves a skin, starts the app again so My skins lists it, taps it and opens its Display. */
    DisplayActivity openDisplay() throws Exception {
        // The first start comes before SkinManager.instance is used; the second start, after the
        // save, is the one whose grid is tested.
        startApp();
        SkinManager.instance.saveSkin(SkinManager.instance.getMySkinByPng(distinctSkin()), "/MySkins");
        // clearDataFolder emptied every folder before the test, so the saved skin is the only file
        // in each.
        texture = new File(DATA + "MySkinsDetail").listFiles()[0].getPath();
        display = new File(DATA + "MySkinsDisplay").listFiles()[0].getPath();
        MainActivity main = startApp();
        GridView grid = (GridView) main.findViewById(R.id.gridView);
        assertEquals(1, grid.getCount());
        // performItemClick calls the fragment's item listener with position 0, as a tap would.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return next(main, DisplayActivity.class);
    }

    static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    static int[] pixels(String path) {
        return pixels(BitmapFactory.decodeFile(path));
    }

    static int[] shown(ImageView v) {
        return pixels(((BitmapDrawable) v.getDrawable()).getBitmap());
    }

    static File[] files(String folder) {
        return new File(DATA + folder).listFiles();
    }

    @Test
    public void displayShowsDownloadsLikesEditsAndOpensSetting() throws Exception {
        DisplayActivity d = openDisplay();
        assertArrayEquals(pixels(display), shown((ImageView) d.findViewById(R.id.display_skin)));

        // The phone's part: a mounted card with its DCIM folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
        dcim.mkdirs();
        d.findViewById(R.id.download).performClick();
        File[] saved = new File(dcim, "Skin editor Minecraft").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("MySkin_\\d{14}\\.png"));
        // The downloaded file holds the texture, not the display image.
        assertArrayEquals(pixels(texture), pixels(saved[0].getPath()));
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(notice.isShowing());

        ImageView like = (ImageView) d.findViewById(R.id.like);
        int[] pressed = pixels(BitmapFactory.decodeResource(d.getResources(), R.drawable.preview_like_pressed));
        // Before the like the icon differs from the pressed drawable; after one click it matches
        // it.
        assertFalse(Arrays.equals(pressed, shown(like)));
        like.performClick();
        assertArrayEquals(pressed, shown(like));
        AlertDialog liked = ShadowAlertDialog.getLatestAlertDialog();
        // The first like shows a new dialog; the second click shows none and still leaves one file
        // in each favourite folder, so liking twice does not save twice.
        assertNotSame(notice, liked);
        like.performClick();
        assertSame(liked, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, files("MyFavoriteDetail").length);
        assertEquals(1, files("MyFavoriteDisplay").length);
        assertArrayEquals(pixels(texture), pixels(files("MyFavoriteDetail")[0].getPath()));
        assertArrayEquals(pixels(display), pixels(files("MyFavoriteDisplay")[0].getPath()));

        d.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(d).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), edit.getComponent().getClassName());
        // Edit passes the texture path with type old, unlike create's new and import's import.
        assertEquals(texture, edit.getStringExtra("skinname"));
        assertEquals("old", edit.getStringExtra("type"));

        d.findViewById(R.id.setting).performClick();
        next(d, SettingActivity.class);
    }

    /** Colours of the texture rectangle x..x+w, y..y+h of the saved skin. */
    Set<Integer> colours(int x, int y, int w, int h) {
        // Every pixel of distinctSkin has its own colour, so a set of colours identifies one
        // rectangle of the texture.
        Bitmap b = BitmapFactory.decodeFile(texture);
        Set<Integer> s = new HashSet<>();
        for (int i = x; i < x + w; i++) for (int j = y; j < y + h; j++) s.add(b.getPixel(i, j));
        return s;
    }

    static boolean paints(int[] drawn, Set<Integer> colours) {
        // True if any drawn pixel has one of the colours, meaning some part of that rectangle is
        // on screen.
        for (int p : drawn) if (colours.contains(p)) return true;
        return false;
    }

    static int[] draw(View v) {
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing into a fresh bitmap gives the view's pixels without a window.
        v.draw(new Canvas(b));
        return pixels(b);
    }

    static void touch(View v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // y stays at 200 because the model view's drag reads only x.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 200, 0));
    }

    @Test
    public void threeDDrawsTheSkinAndTurnsWithADrag() throws Exception {
        DisplayActivity d = openDisplay();
        d.findViewById(R.id.threeD_preview).performClick();
        assertEquals(texture, shadowOf(d).peekNextStartedActivity().getStringExtra("name"));
        ThreeDActivity t = next(d, ThreeDActivity.class);
        View model = ((FrameLayout) t.findViewById(R.id.model_area)).getChildAt(0);
        // The view is measured and laid out by hand at 320×400 so that getWidth and getHeight are
        // set for onDraw.
        model.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        model.layout(0, 0, 320, 400);

        // Texture 8..15 × 8..15 is the head's front and 24..31 × 8..15 its back, as the asserts
        // after the turn confirm.
        Set<Integer> front = colours(8, 8, 8, 8), back = colours(24, 8, 8, 8);
        int[] before = draw(model);
        assertTrue(paints(before, front));
        // At the starting angle of π/6 the head's front faces the viewer and its back is culled.
        assertFalse(paints(before, back));
        // Here the left arm's inner side lies behind the body's front, which is drawn later.
        assertTrue(colours(20, 20, 8, 12).contains(before[180 * 320 + 185]));

        // Half a turn: the head's back now faces the viewer and its front is hidden.
        touch(model, MotionEvent.ACTION_DOWN, 3);
        // The down at x 3 set lastX, so this move turns by (317 - 3) × 0.01 = 3.14 radians, about
        // half a turn.
        touch(model, MotionEvent.ACTION_MOVE, 3 + 314);
        touch(model, MotionEvent.ACTION_UP, 3 + 314);
        int[] after = draw(model);
        assertFalse(Arrays.equals(before, after));
        assertTrue(paints(after, back));
        assertFalse(paints(after, front));

        t.findViewById(R.id.back).performClick();
        assertTrue(t.isFinishing());
    }

    @Test
    public void settingShowsTheVersionAndGoesBack() {
        MainActivity main = startApp();
        main.findViewById(R.id.setting).performClick();
        Activity s = next(main, SettingActivity.class);
        assertEquals("Version 1.0", ((TextView) s.findViewById(R.id.version)).getText().toString());
        s.findViewById(R.id.back).performClick();
        assertTrue(s.isFinishing());
    }
}
