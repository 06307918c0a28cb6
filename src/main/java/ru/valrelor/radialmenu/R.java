package ru.valrelor.radialmenu;

public final class R {
    public static final class attr {
        public static final int itemsCount = 2130772182;
        public static final int menuNormalColor = 2130772177;
        public static final int menuSelectedColor = 2130772178;
        public static final int menuStartAngle = 2130772181;
        public static final int overlapValue = 2130772180;
        public static final int primaryText = 2130772171;
        public static final int primaryTextColor = 2130772175;
        public static final int primaryTextFont = 2130772172;
        public static final int primaryTextSize = 2130772170;
        public static final int secondaryText = 2130772173;
        public static final int secondaryTextColor = 2130772176;
        public static final int secondaryTextFont = 2130772174;
        public static final int textFollowsAngle = 2130772179;
    }

    public static final class styleable {
        public static final int[] RadialMenu = new int[]{2130772170, 2130772171, 2130772172, 2130772173, 2130772174, 2130772175, 2130772176, 2130772177, 2130772178, 2130772179, 2130772180, 2130772181, 2130772182};
        public static final int RadialMenu_itemsCount = 12;
        public static final int RadialMenu_menuNormalColor = 7;
        public static final int RadialMenu_menuSelectedColor = 8;
        public static final int RadialMenu_menuStartAngle = 11;
        public static final int RadialMenu_overlapValue = 10;
        public static final int RadialMenu_primaryText = 1;
        public static final int RadialMenu_primaryTextColor = 5;
        public static final int RadialMenu_primaryTextFont = 2;
        public static final int RadialMenu_primaryTextSize = 0;
        public static final int RadialMenu_secondaryText = 3;
        public static final int RadialMenu_secondaryTextColor = 6;
        public static final int RadialMenu_secondaryTextFont = 4;
        public static final int RadialMenu_textFollowsAngle = 9;
    }
}
