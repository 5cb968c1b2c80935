package com.example.guanhonglang.skineditorminecraft.zoom;

/**
 * What a ZoomImageView asks of the screen that shows it: hide the grid while the picture moves,
 * and sample it again once the picture rests.
 */
public interface ZoomFunction {
    void loadGrid();

    void goneGrid();
}
