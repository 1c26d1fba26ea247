/*
 * Stamps each request with headers naming the device (manufacturer and model, joined by a space),
 * a fixed app version and the Android SDK level. header() replaces any value already under the
 * same name rather than adding a second one.
 */
package com.dorrorel.movie.network;

import android.os.Build;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class InfoInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.header("device_name", Build.MANUFACTURER + " " + Build.MODEL);
        requestBuilder.header("app_version", "7");
        requestBuilder.header("android_version", String.valueOf(Build.VERSION.SDK_INT));

        return chain.proceed(requestBuilder.build());
    }
}
