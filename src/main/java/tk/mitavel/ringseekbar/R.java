package tk.mitavel.ringseekbar;

public final class R {
    public static final class attr {
        public static final int rsbStyle = 0x7f0100db;
        public static final int rsb_active = 0x7f0100e4;
        public static final int rsb_fade_duration = 0x7f0100e6;
        public static final int rsb_fade_from = 0x7f0100e7;
        public static final int rsb_fade_in = 0x7f0100e5;
        public static final int rsb_fade_to = 0x7f0100e8;
        public static final int rsb_flingDuration = 0x7f0100e3;
        public static final int rsb_flingSensitivity = 0x7f0100e2;
        public static final int rsb_maxValue = 0x7f0100dd;
        public static final int rsb_minValue = 0x7f0100de;
        public static final int rsb_srcRing = 0x7f0100e0;
        public static final int rsb_thickness = 0x7f0100e9;
        public static final int rsb_value = 0x7f0100dc;
        public static final int rsb_valueRatio = 0x7f0100df;
        public static final int rsb_velocityRatio = 0x7f0100e1;
    }
    public static final class bool {
        public static final int rsb_default_active = 0x7f0c0007;
        public static final int rsb_default_fade_in = 0x7f0c0008;
    }
    public static final class dimen {
        public static final int rsb_default_thickness = 0x7f0a00be;
    }
    public static final class integer {
        public static final int rsb_default_fade_duration = 0x7f0d000b;
        public static final int rsb_default_flingDuration = 0x7f0d000c;
        public static final int rsb_default_maxValue = 0x7f0d000d;
        public static final int rsb_default_minValue = 0x7f0d000e;
        public static final int rsb_default_value = 0x7f0d000f;
    }
    public static final class string {
        public static final int rsb_default_fade_from = 0x7f0901a1;
        public static final int rsb_default_fade_to = 0x7f0901a2;
        public static final int rsb_default_flingSensitivity = 0x7f0901a3;
        public static final int rsb_default_valueRatio = 0x7f0901a4;
        public static final int rsb_default_velocityRatio = 0x7f0901a5;
    }
    public static final class style {
        public static final int Theme_RingSeekBarDefaults = 0x7f0b0112;
    }
    public static final class styleable {
        public static final int[] RingSeekBar = {
            0x7f0100db, 0x7f0100dc, 0x7f0100dd, 0x7f0100de,
            0x7f0100df, 0x7f0100e0, 0x7f0100e1, 0x7f0100e2,
            0x7f0100e3, 0x7f0100e4, 0x7f0100e5, 0x7f0100e6,
            0x7f0100e7, 0x7f0100e8, 0x7f0100e9
        };
        public static final int RingSeekBar_rsbStyle = 0;
        public static final int RingSeekBar_rsb_active = 9;
        public static final int RingSeekBar_rsb_fade_duration = 11;
        public static final int RingSeekBar_rsb_fade_from = 12;
        public static final int RingSeekBar_rsb_fade_in = 10;
        public static final int RingSeekBar_rsb_fade_to = 13;
        public static final int RingSeekBar_rsb_flingDuration = 8;
        public static final int RingSeekBar_rsb_flingSensitivity = 7;
        public static final int RingSeekBar_rsb_maxValue = 2;
        public static final int RingSeekBar_rsb_minValue = 3;
        public static final int RingSeekBar_rsb_srcRing = 5;
        public static final int RingSeekBar_rsb_thickness = 14;
        public static final int RingSeekBar_rsb_value = 1;
        public static final int RingSeekBar_rsb_valueRatio = 4;
        public static final int RingSeekBar_rsb_velocityRatio = 6;
    }
}
