/*
 * Contract that lets a fragment repaint the pixel grid of every plane it shows.
 */
package com.example.guanhonglang.skineditorminecraft.fragment;

/**
 *  定义进入Fragment后的加载操作
 */

public interface FragmentCallBack {

    void loadColorGrid();//绘制角色每一个plane的像素
}
