/*
 * Previews and edits a skin through seven tab fragments, the whole figure and six body parts,
 * swapped into one content frame. The intent supplies a skin file path, where empty starts a blank
 * MySkin, and a type; "old" marks an existing saved skin whose files are replaced on save. For any
 * other type, a full-screen ad may appear 500 ms after opening, on every fourth open, counted in
 * MainActivity's preferences. Other code can reach the activity through the static instance and
 * set if_get_plane to make the current tab reload its colour grid on resume. Saving writes through
 * SkinManager and sets MainActivity.haveToUpdate.
 */
package com.example.guanhonglang.skineditorminecraft;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.example.guanhonglang.skineditorminecraft.fragment.AllPreviewFragment;
import com.example.guanhonglang.skineditorminecraft.fragment.ArmLPreviewFragment;
import com.example.guanhonglang.skineditorminecraft.fragment.ArmRPreviewFragment;
import com.example.guanhonglang.skineditorminecraft.fragment.BodyPreviewFragment;
import com.example.guanhonglang.skineditorminecraft.fragment.FragmentCallBack;
import com.example.guanhonglang.skineditorminecraft.fragment.HeadPreviewFragment;
import com.example.guanhonglang.skineditorminecraft.fragment.LegLPreviewFragment;
import com.example.guanhonglang.skineditorminecraft.fragment.LegRPreviewFragment;
import com.example.guanhonglang.skineditorminecraft.skin.MySkin;
import com.example.guanhonglang.skineditorminecraft.util.SkinManager;
import com.lightcone.adproject.AdManager;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends Activity {
    //user preference
    private String editSkinName;
    private String skinType;
    /**
     * Public so other code can reach the skin being edited through instance.
     */
    public MySkin mySkin;
    private Bitmap thisSkinBmp;

    //fragment
    private FragmentManager fm;

    private ArrayList<Fragment> fragmentList;
    private AllPreviewFragment allPreviewFragment;
    private HeadPreviewFragment headPreviewFragment;
    private BodyPreviewFragment bodyPreviewFragment;
    private ArmRPreviewFragment armRPreviewFragment;
    private ArmLPreviewFragment armLPreviewFragment;
    private LegRPreviewFragment legRPreviewFragment;
    private LegLPreviewFragment legLPreviewFragment;


    private ArrayList<LinearLayout> previewList;

    //To judge if update the color grid
    public boolean if_get_plane;
    /**
     * Points to the most recently created PreviewActivity, assigned in init.
     */
    public static PreviewActivity instance;

    int temp_fragment_id;//0->6

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        init();

        // Waits 500 ms on a worker thread, then runs the ad check on the UI thread, since it
        // touches views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            admobScreen();
                        }
                    });

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    private void init() {
        //setting
        fm = getFragmentManager();

        allPreviewFragment = new AllPreviewFragment();
        headPreviewFragment = new HeadPreviewFragment();
        bodyPreviewFragment = new BodyPreviewFragment();
        armRPreviewFragment = new ArmRPreviewFragment();
        armLPreviewFragment = new ArmLPreviewFragment();
        legRPreviewFragment = new LegRPreviewFragment();
        legLPreviewFragment = new LegLPreviewFragment();

        fragmentList = new ArrayList<>();

        // The add order must match previewList below, because tab i selects fragment i.
        fragmentList.add(allPreviewFragment);
        fragmentList.add(headPreviewFragment);
        fragmentList.add(bodyPreviewFragment);
        fragmentList.add(armRPreviewFragment);
        fragmentList.add(armLPreviewFragment);
        fragmentList.add(legRPreviewFragment);
        fragmentList.add(legLPreviewFragment);

        previewList = new ArrayList<>();
        previewList.add((LinearLayout) findViewById(R.id.all));
        previewList.add((LinearLayout) findViewById(R.id.head));
        previewList.add((LinearLayout) findViewById(R.id.body));
        previewList.add((LinearLayout) findViewById(R.id.arm_right));
        previewList.add((LinearLayout) findViewById(R.id.arm_left));
        previewList.add((LinearLayout) findViewById(R.id.leg_right));
        previewList.add((LinearLayout) findViewById(R.id.leg_left));

        getInfoFromBundle();
        // An empty path gives a blank skin; otherwise the PNG is decoded and converted by
        // SkinManager.
        if (!editSkinName.equals("")) {
            loadMySkin();
        } else {
            mySkin = new MySkin();
        }



        //A way to judge if update the color grid
        if_get_plane = false;
        instance = this;

        //setup
        setListeners();
        setDefaultFragment();
    }

    private void admobScreen() {
        // Needs MainActivity to have run init, since the static preferences and the seeded counter
        // come from there. The ad shows when the count is a multiple of 4, and the count is then
        // incremented. For example, stored "0" shows an ad and saves "1"; "1" to "3" show none;
        // "4" shows one.
        if (!skinType.equals("old")) {
            String openTimes = MainActivity.mySharedPreferences.getString("create_import_times", "");
            int t = Integer.valueOf(openTimes);
            if (t % 4 == 0) {
                AdManager.getInstance().popupNextAd(findViewById(R.id.main_page));
            }
            ++t;
            openTimes = String.valueOf(t);
            MainActivity.editor.putString("create_import_times", openTimes);
            MainActivity.editor.commit();
        }
    }

    private void getInfoFromBundle() {
        //get bundle information
        Bundle bundle = this.getIntent().getExtras();
        // "skinname" holds the file path and "type" the skin kind; both are read without null
        // checks.
        editSkinName = bundle.getString("skinname");
        skinType = bundle.getString("type");
    }

    private void loadMySkin() {
        thisSkinBmp = BitmapFactory.decodeFile(editSkinName);
        mySkin = SkinManager.instance.getMySkinByPng(thisSkinBmp);
    }

    private void setListeners() {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // YES saves, flags the main screen to reload and closes; NO closes without saving.
                new AlertDialog.Builder(PreviewActivity.this).setTitle("notice")
                        .setMessage("Save changes?")
                        .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveSkin();
                                MainActivity.haveToUpdate = true;
                                finish();
                            }
                        }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
            }
        });

        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSkin();
                MainActivity.haveToUpdate = true;
                finish();
            }
        });

        setPreviewListeners();
    }

    private void setPreviewListeners() {
        for (int i = 0; i < previewList.size(); ++i) {
            final int modeId = i;
            previewList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setFragment(modeId);
                }
            });
        }
    }

    /**
     * Public so other code can switch tabs. It resets every tab background, highlights the chosen
     * tab, and records its index for onResume.
     */
    public void setFragment(int modeId) {
        temp_fragment_id = modeId;
        setPreviewBackgroundDefault();
        previewList.get(modeId).setBackgroundResource(R.drawable.home_btn_pressed_bg);
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.framelayout_content, fragmentList.get(modeId));
        transaction.commit();
    }

    private void setPreviewBackgroundDefault() {
        for (int i = 0; i < previewList.size(); ++i) {
            previewList.get(i).setBackgroundResource(R.drawable.home_btn_default_bg);
        }
    }

    private void setDefaultFragment() {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.framelayout_content, allPreviewFragment);
        transaction.commit();
        temp_fragment_id = 0;
    }


    /**
     * For an "old" skin, deletes the detail PNG and its paired display file. The display path
     * comes from replacing "Detail/MySkin" with "Display/MyShow", so "a/MySkinsDetail/MySkinX"
     * becomes "a/MySkinsDisplay/MyShowX". It then tells DisplayActivity that a change was saved.
     * The target folder is chosen by whether the path contains "MyFavorite"; a new skin with an
     * empty path goes to MySkins.
     */
    private void saveSkin() {
        if (skinType.equals("old")) {
            File f = new File(editSkinName);
            f.delete();
            String filename = editSkinName.replace("Detail/MySkin", "Display/MyShow");
            File f1 = new File(filename);
            f1.delete();
            DisplayActivity.if_save_change = true;
        }
        if (editSkinName.contains("MyFavorite")) {
            SkinManager.instance.saveSkin(mySkin, "/MyFavorite");
        } else {
            SkinManager.instance.saveSkin(mySkin, "/MySkins");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (if_get_plane) {
            if_get_plane = false;
            // Every fragment in fragmentList must implement FragmentCallBack, or this cast throws.
            FragmentCallBack fcb = (FragmentCallBack) fragmentList.get(temp_fragment_id);
            fcb.loadColorGrid();
        }
    }

    @Override
    protected void onDestroy() {
        // thisSkinBmp is set only when a skin was loaded from a file, hence the null check before
        // recycling.
        super.onDestroy();
        if (thisSkinBmp != null) {
            thisSkinBmp.recycle();
        }
    }
}
