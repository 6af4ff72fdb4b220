package com.zalvorix.gamesdk;

public final class R {

    public static final class id {
        public static final int left = 2131558410;
        public static final int top = 2131558408;
        public static final int right = 2131558411;
        public static final int bottom = 2131558406;
        public static final int normal = 2131558413;
        public static final int title = 2131558494;
        public static final int scrollView = 2131558484;
        public static final int content = 2131558495;
    }

    public static final class xml {
        public static final int provider_paths_android7 = 2131034112;
    }

    public static final class drawable {
        public static final int notify_panel_notification_icon_bg = 2130837595;
    }
}
