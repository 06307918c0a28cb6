package com.quarera.heaterprogress;

public final class R {
    public static final class attr {
        public static final int checked = 0x7f01009e;
        public static final int indicatorWeight = 0x7f01009f;
        public static final int displayValues = 0x7f0100a0;
        public static final int values = 0x7f0100a1;
        public static final int mustDisplayFirstValue = 0x7f0100a2;
        public static final int buttonTextAppearance = 0x7f0100a3;
        public static final int viewTextAppearance = 0x7f0100a4;
        public static final int buttonTextSize = 0x7f0100a5;
        public static final int viewTextSize = 0x7f0100a6;
        public static final int viewTextColor = 0x7f0100a7;
    }
    public static final class dimen {
        public static final int heater_button_margin = 0x7f0a00b1;
    }
    public static final class drawable {
        public static final int button_plus_normal = 0x7f0200b3;
        public static final int button_plus_pressed = 0x7f0200b4;
        public static final int btn_plus_patch = 0x7f020094;
        public static final int btn_toggle_off = 0x7f0200a9;
        public static final int btn_toggle_on = 0x7f0200aa;
    }
    public static final class styleable {

        public static final int[] HeaterElement = {
                0x01010034, 0x01010095, 0x01010098, 0x010100af,
                0x0101014f, 0x0101038c, 0x7f01009e, 0x7f01009f
        };
        public static final int HeaterElement_android_gravity = 3;
        public static final int HeaterElement_android_text = 4;
        public static final int HeaterElement_android_textAllCaps = 5;
        public static final int HeaterElement_android_textAppearance = 0;
        public static final int HeaterElement_android_textColor = 2;
        public static final int HeaterElement_android_textSize = 1;
        public static final int HeaterElement_checked = 6;
        public static final int HeaterElement_indicatorWeight = 7;

        public static final int[] HeaterProgress = {
                0x7f0100a0, 0x7f0100a1, 0x7f0100a2, 0x7f0100a3,
                0x7f0100a4, 0x7f0100a5, 0x7f0100a6, 0x7f0100a7
        };
        public static final int HeaterProgress_buttonTextAppearance = 3;
        public static final int HeaterProgress_buttonTextSize = 5;
        public static final int HeaterProgress_displayValues = 0;
        public static final int HeaterProgress_mustDisplayFirstValue = 2;
        public static final int HeaterProgress_values = 1;
        public static final int HeaterProgress_viewTextAppearance = 4;
        public static final int HeaterProgress_viewTextColor = 7;
        public static final int HeaterProgress_viewTextSize = 6;
    }
}
