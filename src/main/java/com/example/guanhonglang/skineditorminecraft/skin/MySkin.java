/*
 * Holds a skin as 36 planes of color integers in two layers, each plane an Integer[rows][columns]
 * array filled with 0 at construction. Callers fill planes either from a comma-separated string
 * (layer 0 only) or by copying a matrix into either layer. They read planes back with
 * getPlaneColorByNum, which hands out the stored array itself, so writes through it change the
 * skin.
 */
package com.example.guanhonglang.skineditorminecraft.skin;

import java.util.ArrayList;

public class MySkin {
    /**
     * Layer 0, indexed by plane number 0 to 35.
     */
    private ArrayList<Integer[][]> all_plane;
    /**
     * The second layer, chosen by any layer value other than 0.
     */
    private ArrayList<Integer[][]> all_plane2;

    public MySkin() {
        all_plane = new ArrayList<>();
        all_plane2 = new ArrayList<>();

        // Plane shapes by index: 0 to 5 are 8 by 8; 6 and 11 are 4 by 8; 8 and 10 are 12 by 8; 12,
        // 17, 18, 23, 24, 29, 30 and 35 are 4 by 4; every other index, such as 7, 9 or 25, is 12
        // by 4.
        for (int p = 0 ; p < 36 ; p ++){
            if ( p == 8 || p == 10) {
                Integer[][] thisPlane = new Integer[12][8];
                Integer[][] thisPlane2 = new Integer[12][8];

                for (int i = 0; i < 12; i++) {
                    for (int j = 0; j < 8; j++) {
                        thisPlane[i][j] = 0;
                        thisPlane2[i][j] = 0;
                    }
                }

                all_plane.add(thisPlane);
                all_plane2.add(thisPlane2);
                continue;
            }else if (p < 6){
                Integer[][] thisPlane = new Integer[8][8];
                Integer[][] thisPlane2 = new Integer[8][8];

                for (int i = 0; i < 8; i++) {
                    for (int j = 0; j < 8; j++) {
                        thisPlane[i][j] = 0;
                        thisPlane2[i][j] = 0;
                    }
                }

                all_plane.add(thisPlane);
                all_plane2.add(thisPlane2);
                continue;
            }else if (p == 6 || p == 11){
                Integer[][] thisPlane = new Integer[4][8];
                Integer[][] thisPlane2 = new Integer[4][8];

                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 8; j++) {
                        thisPlane[i][j] = 0;
                        thisPlane2[i][j] = 0;
                    }
                }

                all_plane.add(thisPlane);
                all_plane2.add(thisPlane2);
                continue;
            }else if (p == 12 || p == 17 || p == 18 || p == 23 || p == 24 || p == 29 || p == 30 || p == 35){
                Integer[][] thisPlane = new Integer[4][4];
                Integer[][] thisPlane2 = new Integer[4][4];

                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 4; j++) {
                        thisPlane[i][j] = 0;
                        thisPlane2[i][j] = 0;
                    }
                }

                all_plane.add(thisPlane);
                all_plane2.add(thisPlane2);
                continue;
            }else {
                Integer[][] thisPlane = new Integer[12][4];
                Integer[][] thisPlane2 = new Integer[12][4];

                for (int i = 0; i < 12; i++) {
                    for (int j = 0; j < 4; j++) {
                        thisPlane[i][j] = 0;
                        thisPlane2[i][j] = 0;
                    }
                }

                all_plane.add(thisPlane);
                all_plane2.add(thisPlane2);
            }
        }
    }

    /**
     * Parses a comma-separated list in row-major order into layer 0; in a 4 by 4 plane, row 2
     * column 3 reads element 4 * 2 + 3 = 11. Fewer values than cells throws
     * ArrayIndexOutOfBoundsException after the earlier cells are already written, a non-numeric
     * value throws NumberFormatException, and extra values are ignored.
     */
    public void setPlaneByNum(int num, String color_data) {
        Integer[][] thisPlane = all_plane.get(num);
        String[] afterSplit = color_data.split(",");

        for (int r = 0 ; r < thisPlane.length ; r ++) {
            for (int c = 0; c < thisPlane[r].length; c++) {
                thisPlane[r][c] = Integer.valueOf(afterSplit[thisPlane[r].length * r + c]);
            }
        }
    }

    /**
     * Copies cell by cell into the existing array rather than replacing it, so arrays returned
     * earlier by getPlaneColorByNum see the new colors. The matrix must be at least as large as
     * the plane in both dimensions.
     */
    public void setPlaneByMatrix(int num, Integer[][] matrix, int layer) {
        Integer[][] thisPlane;
        if (layer == 0)
            thisPlane = all_plane.get(num);
        else
            thisPlane = all_plane2.get(num);

        for (int r = 0 ; r < thisPlane.length ; r ++) {
            for (int c = 0; c < thisPlane[r].length; c++) {
                thisPlane[r][c] = matrix[r][c];
            }
        }
    }

    public Integer[][] getPlaneColorByNum(int num, int layer) {
        if (layer == 0)
            return  all_plane.get(num);
        else
            return  all_plane2.get(num);
    }
}
