/*
 * Starts MainActivity under Robolectric and checks its first-run state: the splash is visible
 * after creation, each folder in FOLDERS exists under DATA, two counters in the shared preferences
 * read "0", MySkinsFragment fills the content frame, and the splash is gone once the wait passes.
 */
package com.example.guanhonglang.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.guanhonglang.skineditorminecraft.fragment.MySkinsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

public class StartTest extends AppTest {
    @Test
    public void appStartsOnMySkinsAndHidesTheSplash() throws Exception {
        // The splash is checked right after onCreate: its 2 s run from there in real time.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity main = controller.get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.splash_screen).getVisibility());
        controller.start().resume().visible();

        for (String folder : FOLDERS) {
            assertTrue(folder, new File(DATA + folder).isDirectory());
        }
        // A missing key returns the empty default, so it fails here instead of matching "0".
        assertEquals("0", MainActivity.mySharedPreferences.getString("create_import_times", ""));
        assertEquals("0", MainActivity.mySharedPreferences.getString("other_skin_preview_times", ""));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.framelayout_content) instanceof MySkinsFragment);

        // 2100 ms is the 2 s splash time plus a 100 ms margin.
        waitFor(2100);
        assertEquals(View.GONE, main.findViewById(R.id.splash_screen).getVisibility());
    }
}
