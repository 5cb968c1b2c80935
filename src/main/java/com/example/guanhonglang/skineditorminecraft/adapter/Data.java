/*
 * Holds one scraped skin's name, image URLs and any cached bitmaps.
 */
package com.example.guanhonglang.skineditorminecraft.adapter;

import android.graphics.Bitmap;

public class Data {
    public String name;
    public Bitmap preview;
    public Bitmap detail;
    public String small_prev;
    public String big_prev;
    public String sourceImage;
}
