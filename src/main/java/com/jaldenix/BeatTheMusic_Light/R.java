package com.jaldenix.BeatTheMusic_Light;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int icon = 2130837504;
    }

    public static final class string {
        public static final int app_name = 2130903040;
    }
}
