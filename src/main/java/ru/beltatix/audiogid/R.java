package ru.beltatix.audiogid;

public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int orb = 0x7f04005f;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f090000;
        public static int ic_launcher_round = 0x7f090001;
        public static int orb_fg = 0x7f090002;
    }

    public static final class color {
        private color() {}
        public static int orange = 0x7f020008;
        public static int bg = 0x7f020002;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0a0001;
    }

    public static final class style {
        private style() {}
        public static int Theme_Guide = 0x7f0b000f;
    }

    public static final class font {
        private font() {}
        public static int onest = 0x7f050000;
    }
}
