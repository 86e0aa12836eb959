package com.zhy.http.okhttp;

public final class R {

    public static final class string {
        public static final int app_name = 2131099654;
    }
}
