package com.quarera.circlepicker;

public final class R {
    public static final class attr {
        public static final int min = 0x7f01003b;
        public static final int src_background = 0x7f01003d;
        public static final int src_circle = 0x7f01003c;
    }

    public static final class drawable {
        public static final int round_time_stroke = 0x7f02023f;
        public static final int rounds = 0x7f020240;
    }

    public static final class styleable {
        public static final int[] CirclePicker = new int[]{
                0x01010136, 0x7f01003b, 0x7f01003c, 0x7f01003d
        };
        public static final int CirclePicker_android_max = 0x00000000;
        public static final int CirclePicker_min = 1;
        public static final int CirclePicker_src_background = 3;
        public static final int CirclePicker_src_circle = 2;
    }
}
