/*
 * Lists the files in a subfolder of the app data directory, chosen by a type string, and wraps the
 * path list in a GridViewAdapter. init must run before the getters. updateGridView rescans the
 * folder and swaps in a new adapter.
 */
package com.example.guanhonglang.skineditorminecraft.util;

import android.content.Context;

import com.example.guanhonglang.skineditorminecraft.adapter.GridViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class GridViewManager {
    public GridViewAdapter adapter;
    public ArrayList<String> skinList;
    private Context context;
    private String skinType;
    public void init(Context c,String type){
        skinType = type;
        context = c;
        loadSkinList();
        initAdapter();
    }

    private void loadSkinList() {
        skinList = new ArrayList<>();
        File folder = new File("/data/data/com.gernersis.skineditorformc/" + skinType);
        String[] skins = folder.list();
        // A missing or unreadable folder makes list() return null, which leaves an empty list.
        if (skins == null) return;
        // Sorting ascending and then walking backward gives descending name order. SkinManager
        // names files with a yyyyMMddHHmmss timestamp, so names sharing a prefix come newest
        // first.
        Arrays.sort(skins);
        for (int i = 0; i < skins.length; i++)
            skinList.add("/data/data/com.gernersis.skineditorformc/" + skinType + "/" + skins[skins.length-1-i]);
    }

    private void initAdapter(){
        adapter = new GridViewAdapter(context, skinList);
    }

    public void updateGridView(){
        // The old adapter's bitmaps are released before it is replaced. Because this makes a new
        // adapter instance, callers must fetch it again through getAdapter.
        adapter.releaseBitmaps();
        loadSkinList();
        initAdapter();
    }

    public GridViewAdapter getAdapter(){
        return adapter;
    }

    public ArrayList<String> getSkinList(){
        return skinList;
    }
}
