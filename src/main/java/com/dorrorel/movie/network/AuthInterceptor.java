package com.dorrorel.movie.network;

import ah.c_2;

import android.content.SharedPreferences;

import androidx.activity.l_2;

import com.dorrorel.movie.utils.CoderKt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import lf.f;

import mf.u_2;

import sh.b_2;

import zg.b0_2;
import zg.c0_2;
import zg.r_2;
import zg.s_2;
import zg.t_2;
import zg.y_2;

public final class AuthInterceptor implements t_2, th.a_2 {

    private final f sharedDelegate = l_2.K(1, new AuthInterceptorSharedPreferencesProvider(this, null, null));

    private SharedPreferences getShared() {
        return (SharedPreferences) sharedDelegate.getValue();
    }

    @Override
    public c0_2 intercept(t_2.a_2 chain) {
        y_2 request = chain.g();

        s_2.a_2 urlBuilder = request.b.f();
        boolean isLogin = getShared().getBoolean("user_logged_in", false);

        if (isLogin) {

            String phone = getShared().getString("user_phone", "");

            String pass = getShared().getString("user_pass", "");

            urlBuilder.a("user", phone);
            urlBuilder.a("pass", CoderKt.encode(pass));

        }

        s_2 url = urlBuilder.b();

        // Rebuild the request with the new URL, keeping method, headers, body and tags
        new LinkedHashMap<>();
        String method = request.c;
        b0_2 body = request.e;
        Map tags;
        if (request.f.isEmpty()) {
            tags = new LinkedHashMap<>();
        } else {
            tags = mf.c0_2.M0(request.f);
        }
        r_2 headers = request.d.k().c();
        byte[] emptyBytes = c_2.a;
        Map immutableTags;
        if (tags.isEmpty()) {
            immutableTags = u_2.z;
        } else {
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
        }

        return chain.a(new y_2(url, method, headers, body, immutableTags));
    }

    @Override
    public b_2 getKoin() {
        return th.a_2.a_3.a();
    }
}
