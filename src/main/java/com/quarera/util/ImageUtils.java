/*
 * Keeps a static table of four preset image sizes, filled by init, and maps any requested size to
 * the "WxH" name of the nearest preset.
 */
package com.quarera.util;

import java.util.ArrayList;

public class ImageUtils {

    private static ArrayList<Size> array = new ArrayList<>();

    public static void init() {
        array.clear();
        array.add(new Size(132, 132));
        array.add(new Size(200, 172));
        array.add(new Size(290, 240));
        array.add(new Size(608, 440));
    }


    // Returns the name ("WxH") of the predefined size closest to the given one
    public static String getSizeImage(int width, int height) {
        double del = Double.MAX_VALUE;
        int position = 0;
        for (int i = 0; i < array.size(); i++) {
            Size size = array.get(i);
            // Squared Euclidean distance: 180x160 is 3088 from 132x132 but only 544 from 200x172,
            // so "200x172" wins. The strict comparison keeps the earlier preset on a tie.
            double tmp = (width - size.x) * (width - size.x) + (height - size.y) * (height - size.y);
            if (tmp < del) {
                del = tmp;
                position = i;
            }
        }
        return array.get(position).x + "x" + array.get(position).y;
    }

    private static class Size {
        public int x;
        public int y;

        public Size(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }
}
