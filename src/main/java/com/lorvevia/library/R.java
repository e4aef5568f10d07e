package com.lorvevia.library;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int scalableType=0x7f0301f2;
        private attr() {
        }
    }

    public static final class color {
        public static final int colorAccent=0x7f05004f;
        public static final int colorPrimary=0x7f050050;
        public static final int colorPrimaryDark=0x7f050051;
        private color() {
        }
    }

    public static final class id {
        public static final int center=0x7f080092;
        public static final int centerBottom=0x7f080093;
        public static final int centerBottomCrop=0x7f080094;
        public static final int centerCrop=0x7f080095;
        public static final int centerInside=0x7f080096;
        public static final int centerTop=0x7f080097;
        public static final int centerTopCrop=0x7f080098;
        public static final int endInside=0x7f0800d5;
        public static final int fitCenter=0x7f080100;
        public static final int fitEnd=0x7f080101;
        public static final int fitStart=0x7f080102;
        public static final int fitXY=0x7f080103;
        public static final int leftBottom=0x7f0801c5;
        public static final int leftBottomCrop=0x7f0801c6;
        public static final int leftCenter=0x7f0801c7;
        public static final int leftCenterCrop=0x7f0801c8;
        public static final int leftTop=0x7f0801c9;
        public static final int leftTopCrop=0x7f0801ca;
        public static final int none=0x7f080225;
        public static final int rightBottom=0x7f08027e;
        public static final int rightBottomCrop=0x7f08027f;
        public static final int rightCenter=0x7f080280;
        public static final int rightCenterCrop=0x7f080281;
        public static final int rightTop=0x7f080282;
        public static final int rightTopCrop=0x7f080283;
        public static final int startInside=0x7f080314;
        private id() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher=0x7f0c0000;
        public static final int ic_launcher_round=0x7f0c0001;
        private mipmap() {
        }
    }

    public static final class styleable {
        public static final int scaleStyle_scalableType = 0;
        public static final int[] scaleStyle=new int[]{
                0x7f0301f2
        };
        private styleable() {
        }
    }
}
