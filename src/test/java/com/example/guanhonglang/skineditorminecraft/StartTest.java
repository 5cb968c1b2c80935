package com.example.guanhonglang.skineditorminecraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.example.guanhonglang.skineditorminecraft.fragment.MySkinsFragment;

import org.junit.Test;

import java.io.File;

public class StartTest extends AppTest {
    @Test
    public void appStartsOnMySkinsAndHidesTheSplash() throws Exception {
        MainActivity main = startApp();

        assertEquals(View.VISIBLE, main.findViewById(R.id.splash_screen).getVisibility());
        for (String folder : FOLDERS) {
            assertTrue(folder, new File(DATA + folder).isDirectory());
        }
        assertEquals("0", MainActivity.mySharedPreferences.getString("create_import_times", ""));
        assertEquals("0", MainActivity.mySharedPreferences.getString("other_skin_preview_times", ""));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.framelayout_content) instanceof MySkinsFragment);

        waitFor(2100);
        assertEquals(View.GONE, main.findViewById(R.id.splash_screen).getVisibility());
    }
}
