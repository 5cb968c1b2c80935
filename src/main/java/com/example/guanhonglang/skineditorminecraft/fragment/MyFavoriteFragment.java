package com.example.guanhonglang.skineditorminecraft.fragment;

import com.example.guanhonglang.skineditorminecraft.R;

/**
 * The grid of liked skins; a tap opens DisplayActivity on that skin. It has no create or import
 * button.
 */
public class MyFavoriteFragment extends MySkinsFragment {
    @Override
    protected int getLayoutId() {
        return R.layout.myfavorite_fragment;
    }

    @Override
    protected String getSkinType() {
        return "MyFavoriteDisplay";
    }

    @Override
    protected void setListeners() {
    }
}
