/*
 * Checks that SkinManager converts a skin texture into planes and back without losing any pixel
 * that a box face uses. The test compares the body-back plane with its texture region, saves the
 * planes through saveSkin, and compares every used pixel of the written detail PNG. used tests a
 * texture pixel against the face layout of both layers of all six boxes in BOXES.
 */
package com.example.guanhonglang.skineditorminecraft;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.guanhonglang.skineditorminecraft.skin.MySkin;
import com.example.guanhonglang.skineditorminecraft.util.SkinManager;

import org.junit.Test;

import java.io.File;

public class SkinManagerTest extends AppTest {
    /** Head, body, right arm, left arm, right leg, left leg: (u, v) of layer 1 and 2, then w, h, d. */
    static final int[][] BOXES = {{0, 0, 32, 0, 8, 8, 8}, {16, 16, 16, 32, 8, 12, 4},
            {40, 16, 40, 32, 4, 12, 4}, {32, 48, 48, 48, 4, 12, 4}, {0, 16, 0, 32, 4, 12, 4}, {16, 48, 0, 48, 4, 12, 4}};

    @Test
    public void textureToPlanesAndBackKeepsEveryUsedPixel() {
        Bitmap skin = distinctSkin();
        MySkin planes = SkinManager.instance.getMySkinByPng(skin);
        // Plane 10, layer 0 is the body back. For the body box (u 16, v 16, w 8, h 12, d 4), the
        // sides start at row v + d = 20 and the back starts at x = u + 2d + w = 32, so cell [r][c]
        // is texture pixel (32 + c, 20 + r).
        Integer[][] bodyBack = planes.getPlaneColorByNum(10, 0);
        for (int r = 0; r < 12; r++) {
            for (int c = 0; c < 8; c++) assertEquals(skin.getPixel(32 + c, 20 + r), (int) bodyBack[r][c]);
        }

        new File(DATA + "MySkinsDetail").mkdirs();
        new File(DATA + "MySkinsDisplay").mkdirs();
        SkinManager.instance.saveSkin(planes, "/MySkins");
        File[] saved = new File(DATA + "MySkinsDetail").listFiles();
        assertEquals(1, saved.length);
        Bitmap out = BitmapFactory.decodeFile(saved[0].getPath());
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                // Only pixels on box faces are compared, because the round trip need not keep the
                // unused parts of the texture.
                if (used(x, y)) assertEquals(x + "," + y, skin.getPixel(x, y), out.getPixel(x, y));
            }
        }
    }

    /** The skin format's faces of a box: top and bottom in the first d rows, the four sides below. */
    static boolean used(int x, int y) {
        for (int[] b : BOXES) {
            for (int l = 0; l < 4; l += 2) {
                int u = b[l], v = b[l + 1], w = b[4], h = b[5], d = b[6];
                // For example, the head's first layer (u 0, v 0, w 8, d 8) marks rows 0 to 7 at x
                // 8 to 23 for top and bottom, then rows 8 to 15 at x 0 to 31 for the sides.
                if (y >= v && y < v + d && x >= u + d && x < u + d + 2 * w) return true;
                if (y >= v + d && y < v + d + h && x >= u && x < u + 2 * d + 2 * w) return true;
            }
        }
        return false;
    }
}
