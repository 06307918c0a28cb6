package com.epam.android.ringprogress;

public final class R {
    public static final class attr {
        public static final int animationGrad=0x7f0100ec;
        public static final int animationLayer1=0x7f0100ed;
        public static final int animationLayer2=0x7f0100ee;
        public static final int animationMask=0x7f0100eb;
        public static final int customTemperature=0x7f0100ea;
        public static final int customTypeface=0x7f01009a;
        public static final int innerContentPreferedDimension=0x7f0100aa;
        public static final int innerContentRadiusPadding=0x7f0100a9;
        public static final int innerRadius=0x7f0100fb;
        public static final int temperature=0x7f0100f9;
        public static final int temperatureBackgroundColor=0x7f0100fd;
        public static final int temperatureColor=0x7f0100fc;
        public static final int temperatureInnerDrawable=0x7f0100f2;
        public static final int temperatureInnerDrawableBg=0x7f0100f6;
        public static final int temperatureInnerDrawableInProcess=0x7f0100f4;
        public static final int temperatureInnerDrawableInProcessPressed=0x7f0100f5;
        public static final int temperatureInnerDrawablePressed=0x7f0100f3;
        public static final int temperatureRingThicknessRatio=0x7f0100fa;
        public static final int temperatureStartAngle=0x7f0100f7;
        public static final int temperatureSweepAngle=0x7f0100f8;
        public static final int textPattern=0x7f0100ef;
        public static final int textTitle=0x7f0100f0;
        public static final int textTemp=0x7f0100f1;
    }
    public static final class color {
        public static final int android_textColor=0x7f100012;
        public static final int android_textColorOnPath=0x7f100013;
        public static final int ringprogress_progress=0x7f1000c7;
        public static final int ringprogress_progress_background=0x7f1000c8;
        public static final int ringprogress_progress_stroke=0x7f1000c9;
    }
    public static final class dimen {
        public static final int arc_width=0x7f0a008b;
        public static final int path_text_size=0x7f0a0055;
        public static final int path_text_size_sp=0x7f0a0056;
        public static final int ring_progress_default_height=0x7f0a00bb;
        public static final int ring_progress_default_width=0x7f0a00bc;
        public static final int ring_progress_inner_padding=0x7f0a00bd;
    }
    public static final class drawable {
        public static final int arc=0x7f020041;
        public static final int bg_gradient_main=0x7f02006a;
        public static final int button_turn=0x7f0200bf;
        public static final int button_turn_press=0x7f0200c0;
        public static final int button_turn_process=0x7f0200c1;
        public static final int button_turn_process_press=0x7f0200c2;
        public static final int flash=0x7f0200fa;
        public static final int kettle_start_background=0x7f020143;
        public static final int kettle_start_stop_background=0x7f020144;
        public static final int kettle_stop_background=0x7f020145;
        public static final int radial_gradient=0x7f0201bf;
    }
    public static final class id {
        public static final int flash=0x7f110208;
        public static final int horizontal=0x7f110035;
        public static final int ring_progress_bar=0x7f110206;
        public static final int ring_progress_inner_content=0x7f110207;
        public static final int start_stop_button=0x7f110209;
        public static final int vertical=0x7f110036;
    }
    public static final class layout {
        public static final int ring_progress=0x7f04008a;
    }
    public static final class styleable {
        /** Attributes that can be used with a FontTextView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #FontTextView_customTypeface com.epam.android.ringprogress:customTypeface}</code></td><td></td></tr>
           </table>
           @see #FontTextView_customTypeface
         */
        public static final int[] FontTextView={
            0x7f01009a
        };
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#customTypeface}
          attribute's value can be found in the {@link #FontTextView} array.

          @attr name com.epam.android.ringprogress:customTypeface
        */
        public static final int FontTextView_customTypeface = 0;
        /** Attributes that can be used with a KettleControlCustomView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #KettleControlCustomView_innerContentPreferedDimension com.epam.android.ringprogress:innerContentPreferedDimension}</code></td><td></td></tr>
           <tr><td><code>{@link #KettleControlCustomView_innerContentRadiusPadding com.epam.android.ringprogress:innerContentRadiusPadding}</code></td><td></td></tr>
           </table>
           @see #KettleControlCustomView_innerContentPreferedDimension
           @see #KettleControlCustomView_innerContentRadiusPadding
         */
        public static final int[] KettleControlCustomView={
            0x7f0100a9, 0x7f0100aa
        };
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#innerContentPreferedDimension}
          attribute's value can be found in the {@link #KettleControlCustomView} array.

          @attr name com.epam.android.ringprogress:innerContentPreferedDimension
        */
        public static final int KettleControlCustomView_innerContentPreferedDimension = 1;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#innerContentRadiusPadding}
          attribute's value can be found in the {@link #KettleControlCustomView} array.

          @attr name com.epam.android.ringprogress:innerContentRadiusPadding
        */
        public static final int KettleControlCustomView_innerContentRadiusPadding = 0;
        /** Attributes that can be used with a RingTemperatureBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #RingTemperatureBar_animationGrad com.epam.android.ringprogress:animationGrad}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_animationLayer1 com.epam.android.ringprogress:animationLayer1}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_animationLayer2 com.epam.android.ringprogress:animationLayer2}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_animationMask com.epam.android.ringprogress:animationMask}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_customTemperature com.epam.android.ringprogress:customTemperature}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_innerRadius com.epam.android.ringprogress:innerRadius}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_temperature com.epam.android.ringprogress:temperature}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_temperatureBackgroundColor com.epam.android.ringprogress:temperatureBackgroundColor}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_temperatureColor com.epam.android.ringprogress:temperatureColor}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_temperatureInnerDrawable com.epam.android.ringprogress:temperatureInnerDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_temperatureInnerDrawableBg com.epam.android.ringprogress:temperatureInnerDrawableBg}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_temperatureInnerDrawableInProcess com.epam.android.ringprogress:temperatureInnerDrawableInProcess}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_temperatureInnerDrawableInProcessPressed com.epam.android.ringprogress:temperatureInnerDrawableInProcessPressed}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_temperatureInnerDrawablePressed com.epam.android.ringprogress:temperatureInnerDrawablePressed}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_temperatureRingThicknessRatio com.epam.android.ringprogress:temperatureRingThicknessRatio}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_temperatureStartAngle com.epam.android.ringprogress:temperatureStartAngle}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_temperatureSweepAngle com.epam.android.ringprogress:temperatureSweepAngle}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_textPattern com.epam.android.ringprogress:textPattern}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_textTemp com.epam.android.ringprogress:textTemp}</code></td><td></td></tr>
           <tr><td><code>{@link #RingTemperatureBar_textTitle com.epam.android.ringprogress:textTitle}</code></td><td></td></tr>
           </table>
           @see #RingTemperatureBar_animationGrad
           @see #RingTemperatureBar_animationLayer1
           @see #RingTemperatureBar_animationLayer2
           @see #RingTemperatureBar_animationMask
           @see #RingTemperatureBar_customTemperature
           @see #RingTemperatureBar_innerRadius
           @see #RingTemperatureBar_temperature
           @see #RingTemperatureBar_temperatureBackgroundColor
           @see #RingTemperatureBar_temperatureColor
           @see #RingTemperatureBar_temperatureInnerDrawable
           @see #RingTemperatureBar_temperatureInnerDrawableBg
           @see #RingTemperatureBar_temperatureInnerDrawableInProcess
           @see #RingTemperatureBar_temperatureInnerDrawableInProcessPressed
           @see #RingTemperatureBar_temperatureInnerDrawablePressed
           @see #RingTemperatureBar_temperatureRingThicknessRatio
           @see #RingTemperatureBar_temperatureStartAngle
           @see #RingTemperatureBar_temperatureSweepAngle
           @see #RingTemperatureBar_textPattern
           @see #RingTemperatureBar_textTemp
           @see #RingTemperatureBar_textTitle
         */
        public static final int[] RingTemperatureBar={
            0x7f0100ea, 0x7f0100eb, 0x7f0100ec, 0x7f0100ed,
            0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1,
            0x7f0100f2, 0x7f0100f3, 0x7f0100f4, 0x7f0100f5,
            0x7f0100f6, 0x7f0100f7, 0x7f0100f8, 0x7f0100f9,
            0x7f0100fa, 0x7f0100fb, 0x7f0100fc, 0x7f0100fd
        };
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#animationGrad}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:animationGrad
        */
        public static final int RingTemperatureBar_animationGrad = 2;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#animationLayer1}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:animationLayer1
        */
        public static final int RingTemperatureBar_animationLayer1 = 3;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#animationLayer2}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:animationLayer2
        */
        public static final int RingTemperatureBar_animationLayer2 = 4;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#animationMask}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:animationMask
        */
        public static final int RingTemperatureBar_animationMask = 1;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#customTemperature}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:customTemperature
        */
        public static final int RingTemperatureBar_customTemperature = 0;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#innerRadius}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:innerRadius
        */
        public static final int RingTemperatureBar_innerRadius = 17;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#temperature}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:temperature
        */
        public static final int RingTemperatureBar_temperature = 15;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#temperatureBackgroundColor}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:temperatureBackgroundColor
        */
        public static final int RingTemperatureBar_temperatureBackgroundColor = 19;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#temperatureColor}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:temperatureColor
        */
        public static final int RingTemperatureBar_temperatureColor = 18;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#temperatureInnerDrawableBg}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:temperatureInnerDrawableBg
        */
        public static final int RingTemperatureBar_temperatureInnerDrawableBg = 12;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#temperatureInnerDrawableInProcess}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:temperatureInnerDrawableInProcess
        */
        public static final int RingTemperatureBar_temperatureInnerDrawableInProcess = 10;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#temperatureInnerDrawableInProcessPressed}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:temperatureInnerDrawableInProcessPressed
        */
        public static final int RingTemperatureBar_temperatureInnerDrawableInProcessPressed = 11;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#temperatureInnerDrawablePressed}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:temperatureInnerDrawablePressed
        */
        public static final int RingTemperatureBar_temperatureInnerDrawablePressed = 9;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#temperatureInnerDrawable}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:temperatureInnerDrawable
        */
        public static final int RingTemperatureBar_temperatureInnerDrawable = 8;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#temperatureRingThicknessRatio}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:temperatureRingThicknessRatio
        */
        public static final int RingTemperatureBar_temperatureRingThicknessRatio = 16;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#temperatureStartAngle}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:temperatureStartAngle
        */
        public static final int RingTemperatureBar_temperatureStartAngle = 13;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#temperatureSweepAngle}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:temperatureSweepAngle
        */
        public static final int RingTemperatureBar_temperatureSweepAngle = 14;
        public static final int RingTemperatureBar_textPattern = 5;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#textTemp}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:textTemp
        */
        public static final int RingTemperatureBar_textTemp = 7;
        /**
          <p>This symbol is the offset where the {@link com.epam.android.ringprogress.R.attr#textTitle}
          attribute's value can be found in the {@link #RingTemperatureBar} array.

          @attr name com.epam.android.ringprogress:textTitle
        */
        public static final int RingTemperatureBar_textTitle = 6;
    };
}
