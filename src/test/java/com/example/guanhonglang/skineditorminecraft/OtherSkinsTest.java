/*
 * An end-to-end Robolectric test of browsing an online category against a local SkinSiteServer
 * that serves PNGs from a temporary folder. The server's address goes into the "skinsite" system
 * property, which stopSite clears after each test along with stopping the server. The test checks
 * the first page, then shows that a failed next-page load can be retried by dragging again. It
 * then taps a skin and checks that the saved pair matches the served file, and that closing the
 * list empties the OtherSkins folder. until polls with waitFor while the app's background work
 * finishes, and dragUp fakes the upward swipe that asks for the next page.
 */
package com.example.guanhonglang.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.example.guanhonglang.skineditorminecraft.adapter.Data;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.Callable;

import skinsite.SkinSiteServer;

public class OtherSkinsTest extends AppTest {
    @Rule
    public TemporaryFolder site = new TemporaryFolder();
    private SkinSiteServer server;

    @After
    public void stopSite() {
        System.clearProperty("skinsite");
        if (server != null) server.stop();
    }

    /** Runs what the app's threads post until done, polling every 100 ms, at most 100 times. */
    static void until(Callable<Boolean> done) throws Exception {
        // done is called once more after the loop for the final assert, so it must be safe to
        // repeat, and in the retry loop each call drags again.
        for (int i = 0; i < 100 && !done.call(); i++) waitFor(100);
        assertTrue(done.call());
    }

    static Bitmap skin(int n) {
        Bitmap bmp = distinctSkin();
        // Pixel (0, 0) carries n * 40 in the blue channel, so each skin differs; n = 5 gives
        // 0xff0000c8, and the largest value, 200, still fits in one byte.
        bmp.setPixel(0, 0, 0xff000000 | n * 40);
        return bmp;
    }

    static void assertSamePixels(Bitmap want, Bitmap got) {
        assertEquals(want.getWidth(), got.getWidth());
        assertEquals(want.getHeight(), got.getHeight());
        for (int y = 0; y < want.getHeight(); y++)
            for (int x = 0; x < want.getWidth(); x++)
                assertEquals(x + "," + y, want.getPixel(x, y), got.getPixel(x, y));
    }

    static Bitmap read(String path) throws Exception {
        try (FileInputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    static void touch(View v, int action, float y) {
        long t = SystemClock.uptimeMillis();
        // Every event is dispatched at x = 50, and both its down time and event time are set to
        // the current uptime.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
    }

    /** Drags up at the end of the list, which asks for the next page. */
    static void dragUp(View v) {
        touch(v, MotionEvent.ACTION_DOWN, 300);
        touch(v, MotionEvent.ACTION_MOVE, 100);
        touch(v, MotionEvent.ACTION_UP, 100);
    }

    @Test
    public void categoryListsPagesAndATapSavesTheSkinUntilTheListCloses() throws Exception {
        // Six skins, s0.png to s5.png, are enough for a first page of four plus a second page.
        for (int n = 0; n < 6; n++) writePng(skin(n), site.getRoot() + "/s" + n + ".png");
        server = new SkinSiteServer(site.getRoot());
        System.setProperty("skinsite", server.address());

        MainActivity main = startApp();
        main.findViewById(R.id.other_skin).performClick();
        idle();
        main.findViewById(R.id.type_movies).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SkinSelectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("movies", intent.getStringExtra("type"));

        ActivityController<SkinSelectActivity> list = Robolectric.buildActivity(SkinSelectActivity.class, intent).setup();
        SkinSelectActivity select = list.get();
        final GridView grid = select.findViewById(R.id.gridView);
        // The first page holds four items, and the fourth cell's image matching skin(3) shows that
        // the items come in file order.
        until(() -> grid.getCount() == 4 && ((ImageView) grid.getChildAt(3)).getDrawable() != null);
        BitmapDrawable cell = (BitmapDrawable) ((ImageView) grid.getChildAt(3)).getDrawable();
        assertSamePixels(skin(3), cell.getBitmap());

        // A page that fails to load ends the loading, so the next drag asks for it again.
        View refresh = select.findViewById(R.id.refreshView);
        // Renaming the site folder away makes the next page request fail. The wait gives the
        // failed load time to end before the folder is restored.
        File folder = site.getRoot(), away = new File(folder + "-away");
        assertTrue(folder.renameTo(away));
        dragUp(refresh);
        waitFor(1000);
        assertTrue(away.renameTo(folder));
        // Each poll drags again, because after the failure only a new drag asks for the page; the
        // loop ends once all six items and six child views exist.
        until(() -> {
            dragUp(refresh);
            return grid.getCount() == 6 && grid.getChildCount() == 6;
        });

        // The tap waits for item 5's preview to load.
        until(() -> ((Data) grid.getItemAtPosition(5)).preview != null);
        grid.performItemClick(grid.getChildAt(5), 5, 5);
        until(() -> shadowOf(select).peekNextStartedActivity() != null);
        Intent display = shadowOf(select).getNextStartedActivity();
        assertEquals(DisplayActivity.class.getName(), display.getComponent().getClassName());
        String skinName = display.getStringExtra("skinname");
        // The tapped skin is stored under OtherSkins as a thisSkin_ / thisDetail_ pair, and both
        // files must be pixel-identical to s5.
        assertTrue(skinName, skinName.startsWith(DATA + "OtherSkins/thisSkin_"));
        assertSamePixels(skin(5), read(skinName));
        assertSamePixels(skin(5), read(skinName.replace("thisSkin_", "thisDetail_")));

        // Destroying the list activity must leave the OtherSkins folder empty.
        list.pause().stop().destroy();
        assertEquals(0, new File(DATA + "OtherSkins").list().length);
    }
}
