/*
 * Hosts three tabs, each shown as a fragment in one content frame, and swaps the fragment and tab
 * highlight when a tab is tapped. On creation it hides a splash overlay after two seconds on a
 * worker thread. It seeds two counters in shared preferences and creates the skin storage folders.
 * The static preferences, editor and haveToUpdate flag are shared with other activities:
 * PreviewActivity reads and bumps a counter and sets the flag. When resumed with the flag set, it
 * reloads the grid of the tab shown.
 */
package com.example.guanhonglang.skineditorminecraft;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.example.guanhonglang.skineditorminecraft.fragment.MyFavoriteFragment;
import com.example.guanhonglang.skineditorminecraft.fragment.MySkinsFragment;
import com.example.guanhonglang.skineditorminecraft.fragment.OtherSkinsFragment;
import com.lightcone.adproject.admob.banner.AdmobBannarActivity;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends AdmobBannarActivity {
    private FragmentManager fm;

    private MySkinsFragment mySkinsFragment;
    private OtherSkinsFragment otherSkinsFragment;
    private MyFavoriteFragment myFavoriteFragment;

    /**
     * modeList and fragmentList are parallel by index, so tab i shows fragment i; fragmentID holds
     * the index of the tab on screen and is read by onResume.
     */
    private ArrayList<LinearLayout> modeList;
    private ArrayList<Fragment> fragmentList;
    private int fragmentID;

    /**
     * Static so other activities can read and update the counters; assigned in init, so it stays
     * null until a MainActivity has been created.
     */
    public static SharedPreferences mySharedPreferences;
    public static SharedPreferences.Editor editor;

    /**
     * Set true by other screens after they save a skin; onResume consumes it and clears it.
     */
    public static boolean haveToUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        splashScreen();
        init();
    }

    /**
     * The worker thread sleeps 2000 ms and then posts the hide to the UI thread, because views may
     * only be touched there; the UI thread stays responsive meanwhile.
     */
    private void splashScreen() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.splash_screen).setVisibility(View.GONE);

                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void init() {
        mySharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
        editor = mySharedPreferences.edit();
        // Counters are stored as strings, and the empty default means the key is absent; seeding
        // "0" lets later Integer.valueOf calls parse the value.
        if (mySharedPreferences.getString("create_import_times", "").equals("")) {
            editor.putString("create_import_times", "0");
            editor.commit();
        }

        if (mySharedPreferences.getString("other_skin_preview_times", "").equals("")) {
            editor.putString("other_skin_preview_times", "0");
            editor.commit();
        }

        haveToUpdate = false;

        //set the first fragment
        fm = getFragmentManager();
        mySkinsFragment = new MySkinsFragment();
        otherSkinsFragment = new OtherSkinsFragment();
        myFavoriteFragment = new MyFavoriteFragment();

        //the mode change
        modeList = new ArrayList<>();
        // The add order must match fragmentList below, since listeners map a tab to its fragment
        // by position.
        modeList.add((LinearLayout) findViewById(R.id.my_skin));
        modeList.add((LinearLayout) findViewById(R.id.other_skin));
        modeList.add((LinearLayout) findViewById(R.id.my_favorite));

        fragmentList = new ArrayList<>();
        fragmentList.add(mySkinsFragment);
        fragmentList.add(otherSkinsFragment);
        fragmentList.add(myFavoriteFragment);

        //setup
        makeDirForSkins();
        setListeners();
        setDefaultFragment();
    }

    /**
     * Creates five folders under a fixed absolute path. mkdir makes only the last level, so the
     * parent must exist; the result is not checked.
     */
    private void makeDirForSkins() {
        File folder = new File("/data/data/com.gernersis.skineditorformc/MySkinsDetail");
        if (!folder.exists()) {
            folder.mkdir();
        }
        File folder1 = new File("/data/data/com.gernersis.skineditorformc/MySkinsDisplay");
        if (!folder1.exists()) {
            folder1.mkdir();
        }
        File folder2 = new File("/data/data/com.gernersis.skineditorformc/MyFavoriteDetail");
        if (!folder2.exists()) {
            folder2.mkdir();
        }
        File folder3 = new File("/data/data/com.gernersis.skineditorformc/MyFavoriteDisplay");
        if (!folder3.exists()) {
            folder3.mkdir();
        }
        File folder4 = new File("/data/data/com.gernersis.skineditorformc/OtherSkins");
        if (!folder4.exists()) {
            folder4.mkdir();
        }
    }


    private void setListeners() {
        findViewById(R.id.setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settingIntent = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(settingIntent);
            }
        });
        setModeListeners();
    }

    private void setModeListeners() {
        for (int i = 0; i < modeList.size(); ++i) {
            // A final copy of the loop index is needed so each anonymous listener captures its own
            // tab position.
            final int modeId = i;
            modeList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resetting every tab before highlighting the tapped one leaves exactly one
                    // tab highlighted.
                    setModeBackgroundDefault();
                    modeList.get(modeId).setBackgroundResource(R.drawable.tab_selected);
                    fragmentID = modeId;
                    FragmentTransaction transaction = fm.beginTransaction();
                    // replace removes whatever fragment currently fills the frame before adding
                    // the chosen one.
                    transaction.replace(R.id.framelayout_content, fragmentList.get(modeId));
                    transaction.commit();
                }
            });
        }
    }

    private void setModeBackgroundDefault() {
        for (int i = 0; i < modeList.size(); ++i) {
            modeList.get(i).setBackgroundResource(R.drawable.tab_default);
        }
    }

    private void setDefaultFragment() {
        fragmentID = 0;
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.framelayout_content, mySkinsFragment);
        transaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only tabs 0 and 2 reload. For example, after a skin is saved in PreviewActivity while
        // tab 2 is shown, the favourites grid reloads; tab 1 is never refreshed here.
        if (haveToUpdate) {
            if (fragmentID == 0) {
                mySkinsFragment.loadGridView();
            } else if (fragmentID == 2) {
                myFavoriteFragment.loadGridView();
            }
            haveToUpdate = false;
        }
    }
}
