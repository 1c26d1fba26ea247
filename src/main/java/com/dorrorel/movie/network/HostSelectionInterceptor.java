package com.dorrorel.movie.network;

import ah.c_2;

import android.content.SharedPreferences;

import androidx.activity.l_2;

import com.dorrorel.movie.utils.Constants;

import gg.k_2;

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

public final class HostSelectionInterceptor implements t_2, th.a_2 {

    private final f sharedDelegate = l_2.K(1, new HostSelectionInterceptorSharedPreferencesProvider(this, null, null));

    private SharedPreferences getShared() {
        return (SharedPreferences) sharedDelegate.getValue();
    }

    @Override
    public c0_2 intercept(t_2.a_2 chain) {
        y_2 request = chain.g();
        String newBaseUrl = getShared().getString("base_url", Constants.Companion.getBASE_URL());
        s_2.a_2 urlBuilder = request.b.f();
        urlBuilder.g("https");
        newBaseUrl = k_2.y0(newBaseUrl, "https://", "");
        newBaseUrl = k_2.y0(newBaseUrl, "/APP/", "");
        newBaseUrl = k_2.y0(newBaseUrl, "/APP", "");
        urlBuilder.e(newBaseUrl);

        s_2 newUrl = urlBuilder.b();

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

        return chain.a(new y_2(newUrl, method, headers, body, immutableTags));
    }

    @Override
    public b_2 getKoin() {
        return th.a_2.a_3.a();
    }
}
