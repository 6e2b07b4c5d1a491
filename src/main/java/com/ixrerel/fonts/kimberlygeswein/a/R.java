package com.ixrerel.fonts.kimberlygeswein.a;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int button=0x7f070004;
        public static final int icon=0x7f070001;
        public static final int instructions=0x7f070003;
        public static final int panel=0x7f070002;
        public static final int text1=0x7f070000;
    }
    public static final class layout {
        public static final int font_item=0x7f030000;
        public static final int header=0x7f030001;
        public static final int instructions=0x7f030002;
        public static final int main=0x7f030003;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int author=0x7f050000;
        public static final int instructions_download=0x7f050007;
        public static final int instructions_upgrade=0x7f050008;
        public static final int instructions_usage=0x7f050005;
        public static final int instructions_usage_pro=0x7f050006;
        public static final int license=0x7f050004;
        public static final int open_app=0x7f050009;
        public static final int picker_label=0x7f050002;
        public static final int title=0x7f050003;
    }
    public static final class style {
        public static final int AppTheme=0x7f060000;
        public static final int ListView=0x7f060001;
    }
    public static final class array {
        public static final int fontnames=0x7f040001;
        public static final int fonts=0x7f040000;
    }
}
