/*
 * Points each request at a host read from SharedPreferences under base_url, falling back to
 * Constants' BASE_URL. It forces https and keeps the path, query and other parts of the original
 * URL. The preferences come through a Koin Lazy that resolves on first use.
 */
package com.dorrorel.movie.network;

import android.content.SharedPreferences;

import com.dorrorel.movie.utils.Constants;

import java.io.IOException;

import kotlin.Lazy;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.koin.java.KoinJavaComponent;

public final class HostSelectionInterceptor implements Interceptor {

    private final Lazy<SharedPreferences> sharedDelegate = KoinJavaComponent.inject(SharedPreferences.class);

    private SharedPreferences getShared() {
        return sharedDelegate.getValue();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String newBaseUrl = getShared().getString("base_url", Constants.Companion.getBASE_URL());
        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        urlBuilder.scheme("https");
        newBaseUrl = newBaseUrl.replace("https://", "");
        newBaseUrl = newBaseUrl.replace("/APP/", "");
        newBaseUrl = newBaseUrl.replace("/APP", "");
        urlBuilder.host(newBaseUrl);

        HttpUrl newUrl = urlBuilder.build();

        // Rebuild the request with the new URL, keeping method, headers, body and tags
        return chain.proceed(request.newBuilder().url(newUrl).build());
    }
}
