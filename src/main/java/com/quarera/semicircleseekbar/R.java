package com.quarera.semicircleseekbar;

public final class R {
	public static final class attr {
		public static final int paddingInner = 2130772256;
		public static final int width = 2130772255;
	}
	public static final class color {
		public static final int background_fill = 2131755028;
		public static final int background_stroke = 2131755033;
		public static final int sector_color_0 = 2131755217;
		public static final int sector_color_1 = 2131755218;
		public static final int sector_color_2 = 2131755219;
		public static final int sector_color_3 = 2131755220;
	}
	public static final class dimen {
		public static final int default_inner_padding = 2131361846;
		public static final int default_width = 2131361847;
	}
	public static final class drawable {
		public static final int pointer = 2130837909;
	}
	public static final class integer {
		public static final int default_max = 2131558409;
	}
	public static final class styleable {
		public static final int[] SemicircleSeekBar = { 16843062, 2130772255, 2130772256 };
		public static final int SemicircleSeekBar_android_max = 0;
		public static final int SemicircleSeekBar_paddingInner = 2;
		public static final int SemicircleSeekBar_width = 1;
	}
}
