package com.cynovio;

public final class R {
    public static final class attr {
        public static final int layout_heightPercent=0x7f010121;
        public static final int layout_marginBottomPercent=0x7f010126;
        public static final int layout_marginEndPercent=0x7f010128;
        public static final int layout_marginLeftPercent=0x7f010123;
        public static final int layout_marginPercent=0x7f010122;
        public static final int layout_marginRightPercent=0x7f010125;
        public static final int layout_marginStartPercent=0x7f010127;
        public static final int layout_marginTopPercent=0x7f010124;
        public static final int layout_maxHeightPercent=0x7f01012b;
        public static final int layout_maxWidthPercent=0x7f01012a;
        public static final int layout_minHeightPercent=0x7f01012d;
        public static final int layout_minWidthPercent=0x7f01012c;
        public static final int layout_paddingBottomPercent=0x7f010130;
        public static final int layout_paddingLeftPercent=0x7f010131;
        public static final int layout_paddingPercent=0x7f01012e;
        public static final int layout_paddingRightPercent=0x7f010132;
        public static final int layout_paddingTopPercent=0x7f01012f;
        public static final int layout_textSizePercent=0x7f010129;
        public static final int layout_widthPercent=0x7f010120;
    }
    public static final class drawable {
        public static final int default_140_140=0x7f0200f2;
    }
    public static final class id {
        public static final int image_tag_id=0x7f0e000b;
    }
    public static final class string {
        public static final int app_name=0x7f080017;
    }
    public static final class style {
        public static final int MyDiyDialogTheme=0x7f0a00c8;
    }
    public static final class styleable {
        public static final int[] PercentLayout_Layout={
            0x7f010120, 0x7f010121, 0x7f010122, 0x7f010123,
            0x7f010124, 0x7f010125, 0x7f010126, 0x7f010127,
            0x7f010128, 0x7f010129, 0x7f01012a, 0x7f01012b,
            0x7f01012c, 0x7f01012d, 0x7f01012e, 0x7f01012f,
            0x7f010130, 0x7f010131, 0x7f010132
        };
        public static final int PercentLayout_Layout_layout_heightPercent=1;
        public static final int PercentLayout_Layout_layout_marginBottomPercent=6;
        public static final int PercentLayout_Layout_layout_marginEndPercent=8;
        public static final int PercentLayout_Layout_layout_marginLeftPercent=3;
        public static final int PercentLayout_Layout_layout_marginPercent=2;
        public static final int PercentLayout_Layout_layout_marginRightPercent=5;
        public static final int PercentLayout_Layout_layout_marginStartPercent=7;
        public static final int PercentLayout_Layout_layout_marginTopPercent=4;
        public static final int PercentLayout_Layout_layout_maxHeightPercent=11;
        public static final int PercentLayout_Layout_layout_maxWidthPercent=10;
        public static final int PercentLayout_Layout_layout_minHeightPercent=13;
        public static final int PercentLayout_Layout_layout_minWidthPercent=12;
        public static final int PercentLayout_Layout_layout_paddingBottomPercent=16;
        public static final int PercentLayout_Layout_layout_paddingLeftPercent=17;
        public static final int PercentLayout_Layout_layout_paddingPercent=14;
        public static final int PercentLayout_Layout_layout_paddingRightPercent=18;
        public static final int PercentLayout_Layout_layout_paddingTopPercent=15;
        public static final int PercentLayout_Layout_layout_textSizePercent=9;
        public static final int PercentLayout_Layout_layout_widthPercent=0;
    }
}
