package com.example.guanhonglang.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shared steps of the tests: a fresh data folder, the app's start, waiting for the app's own
 * delayed work, and following the screen an activity opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String DATA = "/data/data/com.gernersis.skineditorformc/";
    static final String[] FOLDERS = {"MySkinsDetail", "MySkinsDisplay", "MyFavoriteDetail", "MyFavoriteDisplay", "OtherSkins"};

    @Before
    public void clearDataFolder() {
        for (String folder : FOLDERS) {
            File[] files = new File(DATA + folder).listFiles();
            if (files != null) {
                for (File f : files) f.delete();
            }
            new File(DATA + folder).delete();
        }
    }

    /** The host's gallery: answers the DATA column with the path in picked. */
    public static class Gallery extends ContentProvider {
        static String picked;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{picked});
            return c;
        }
        public String getType(Uri u) { return "image/png"; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Lets the app's worker threads run for ms, then runs what they posted to the UI thread.
     */
    static void waitFor(long ms) throws InterruptedException {
        Thread.sleep(ms);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the screen that from asked for last, as the system would.
     */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A 64×64 skin in which every pixel has its own opaque colour.
     */
    static Bitmap distinctSkin() {
        Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                bmp.setPixel(x, y, 0xff000000 | (x * 4) << 16 | (y * 4) << 8 | 0x80);
            }
        }
        return bmp;
    }

    static String writePng(Bitmap bmp, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }
}
