package com.dorrorel.movie.network;

import android.os.Build;

import zg.c0_2;
import zg.t_2;
import zg.y_2;

public final class InfoInterceptor implements t_2 {

    @Override
    public c0_2 intercept(t_2.a_2 chain) {
        y_2 request = chain.g();

        y_2.a_2 requestBuilder = new y_2.a_2(request);
        requestBuilder.b("device_name", Build.MANUFACTURER + " " + Build.MODEL);
        requestBuilder.b("app_version", "7");
        requestBuilder.b("android_version", String.valueOf(Build.VERSION.SDK_INT));

        return chain.a(requestBuilder.a());
    }
}
