package com.pelvinex.plus.net;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int oldicon=0x7f020001;
    }
    public static final class id {
        public static final int GoPro=0x7f060003;
        public static final int GreeenUsage=0x7f060005;
        public static final int adView=0x7f060009;
        public static final int button=0x7f060004;
        public static final int icontext=0x7f06000a;
        public static final int logontext=0x7f060000;
        public static final int password=0x7f060002;
        public static final int progressbar_Horizontal=0x7f060006;
        public static final int usageText=0x7f060007;
        public static final int used=0x7f060008;
        public static final int username=0x7f060001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int menu=0x7f050000;
    }
    public static final class string {
        public static final int GoProText=0x7f040009;
        public static final int LoginButton=0x7f040003;
        public static final int LoginText=0x7f040002;
        public static final int app_name=0x7f040001;
        public static final int plusnetedittextpassword=0x7f040007;
        public static final int plusnetedittextusername=0x7f040006;
        public static final int plusnetedlogintext=0x7f040008;
        public static final int title=0x7f040000;
        public static final int usagetext=0x7f040005;
        public static final int usedtext=0x7f040004;
    }
}
