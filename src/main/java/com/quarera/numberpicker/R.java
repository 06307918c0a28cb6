package com.quarera.numberpicker;

/**
 * !!! ВНИМАНИЕ НЕ РЕДАКТИРОВАТЬ, ВАЙПНЕТЬ ПРИ СЛЕДУЮЩЕМ АПГРЕЙДЕ !!!
 */
public final class R
{
    public static final class id
    {
        public static final int delimiter = 2131821021;
        public static final int decrement = 2131821046;
        public static final int increment = 2131821044;
        public static final int leftPicker = 2131821020;
        public static final int np__decrement = 2131820553;
        public static final int np__increment = 2131820554;
        public static final int np__numberpicker_input = 2131821047;
        public static final int numberpicker_input = 2131821045;
        public static final int rightPicker = 2131821022;
    }
    public static final class style
    {
        public static final int NPWidget = 2131427519;
        public static final int NPWidget_Holo_NumberPicker = 2131427520;
        public static final int NPWidget_NumberPicker = 2131427521;
        public static final int NumberPickerTheme = 2131427522;
    }
    public static final class styleable
    {
        public static final int NumberPicker_internalLayout = 8;
        public static final int NumberPicker_internalMaxHeight = 5;
        public static final int NumberPicker_internalMaxWidth = 7;
        public static final int NumberPicker_internalMinHeight = 4;
        public static final int NumberPicker_internalMinWidth = 6;
        public static final int NumberPicker_selectionDivider = 1;
        public static final int NumberPicker_selectionDividerHeight = 2;
        public static final int NumberPicker_selectionDividersDistance = 3;
        public static final int NumberPicker_solidColor = 0;
        public static final int NumberPicker_virtualButtonPressedDrawable = 9;
        public static final int TimePickerCircle_leftPikerMax = 1;
        public static final int TimePickerCircle_leftPikerMin = 0;
        public static final int TimePickerCircle_rightPikerMax = 3;
        public static final int TimePickerCircle_rightPikerMin = 2;
        public static final int[] NumberPicker = new int[] {
            2130772156, 2130772157, 2130772158, 2130772159,
            2130772160, 2130772161, 2130772162, 2130772163,
            2130772164, 2130772165, 2130772166, 2130772167
        };
        public static final int[] TimePickerCircle = new int[] {
            2130772395, 2130772396, 2130772397, 2130772398
        };
    }
    public static final class attr
    {
        public static final int internalLayout = 2130772164;
        public static final int internalMaxHeight = 2130772161;
        public static final int internalMaxWidth = 2130772163;
        public static final int internalMinHeight = 2130772160;
        public static final int internalMinWidth = 2130772162;
        public static final int leftPikerMax = 2130772396;
        public static final int leftPikerMin = 2130772395;
        public static final int numberPickerStyle = 2130771973;
        public static final int rightPikerMax = 2130772398;
        public static final int rightPikerMin = 2130772397;
        public static final int selectionDivider = 2130772157;
        public static final int selectionDividerHeight = 2130772158;
        public static final int selectionDividersDistance = 2130772159;
        public static final int solidColor = 2130772156;
        public static final int virtualButtonPressedDrawable = 2130772165;
    }
    public static final class drawable
    {
        public static final int item_background_holo_dark = 2130837819;
        public static final int item_background_holo_light = 2130837820;
        public static final int list_focused_holo = 2130837845;
        public static final int list_longpressed_holo = 2130837846;
        public static final int list_pressed_holo_dark = 2130837847;
        public static final int list_pressed_holo_light = 2130837848;
        public static final int list_selector_background_transition_holo_dark = 2130837849;
        public static final int list_selector_background_transition_holo_light = 2130837850;
        public static final int list_selector_disabled_holo_dark = 2130837851;
        public static final int list_selector_disabled_holo_light = 2130837852;
        public static final int np_numberpicker_selection_divider = 2130837871;
        public static final int numberpicker_down_btn = 2130837872;
        public static final int numberpicker_down_disabled = 2130837873;
        public static final int numberpicker_down_disabled_focused = 2130837874;
        public static final int numberpicker_down_normal = 2130837875;
        public static final int numberpicker_down_pressed = 2130837876;
        public static final int numberpicker_down_selected = 2130837877;
        public static final int numberpicker_input = 2130837878;
        public static final int numberpicker_input_disabled = 2130837879;
        public static final int numberpicker_input_normal = 2130837880;
        public static final int numberpicker_input_pressed = 2130837881;
        public static final int numberpicker_input_selected = 2130837882;
        public static final int numberpicker_selection_divider = 2130837883;
        public static final int numberpicker_up_btn = 2130837884;
        public static final int numberpicker_up_disabled = 2130837885;
        public static final int numberpicker_up_disabled_focused = 2130837886;
        public static final int numberpicker_up_normal = 2130837887;
        public static final int numberpicker_up_pressed = 2130837888;
        public static final int numberpicker_up_selected = 2130837889;
    }
    public static final class dimen
    {
        public static final int activity_horizontal_margin = 2131361806;
        public static final int internal_number_width = 2131361831;
        public static final int text_size = 2131361839;
    }
    public static final class layout
    {
        public static final int internal_layout = 2130968688;
        public static final int number_picker = 2130968706;
        public static final int number_picker_with_selector_wheel = 2130968707;
    }

    public R(){}

}
