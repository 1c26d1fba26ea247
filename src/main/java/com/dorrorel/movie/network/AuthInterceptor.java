/*
 * When a logged-in flag is set in SharedPreferences, adds the saved login details to the URL of
 * each outgoing request. Otherwise the request goes on with its URL unchanged. The preferences
 * come through a Koin Lazy, which resolves them on the first intercept.
 */
package com.dorrorel.movie.network;

import android.content.SharedPreferences;

import com.dorrorel.movie.utils.CoderKt;

import java.io.IOException;

import kotlin.Lazy;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.koin.java.KoinJavaComponent;

public final class AuthInterceptor implements Interceptor {

    private final Lazy<SharedPreferences> sharedDelegate = KoinJavaComponent.inject(SharedPreferences.class);

    private SharedPreferences getShared() {
        return sharedDelegate.getValue();
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl.Builder urlBuilder = request.url().newBuilder();
        boolean isLogin = getShared().getBoolean("user_logged_in", false);

        // When logged in, the stored phone goes out as the user query parameter, and the stored
        // password, passed through CoderKt.encode, goes out as pass. Missing values fall back to
        // empty strings. addQueryParameter appends, so a URL that already carries these names ends
        // up with both copies.
        if (isLogin) {

            String phone = getShared().getString("user_phone", "");

            String pass = getShared().getString("user_pass", "");

            urlBuilder.addQueryParameter("user", phone);
            urlBuilder.addQueryParameter("pass", CoderKt.encode(pass));

        }

        HttpUrl url = urlBuilder.build();

        // Rebuild the request with the new URL, keeping method, headers, body and tags
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
