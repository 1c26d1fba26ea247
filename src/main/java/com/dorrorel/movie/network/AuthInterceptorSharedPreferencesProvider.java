/*
 * Holds a component, a qualifier and a parameters provider, and on invoke asks a resolver for a
 * SharedPreferences instance with them. The resolver is the result of a() when the component is a
 * b_2, and otherwise component.getKoin().a.d.
 */
package com.dorrorel.movie.network;

import android.content.SharedPreferences;

import th.b_2;

import xf.a_2;

import yf.j_2;
import yf.y_2;

public final class AuthInterceptorSharedPreferencesProvider extends j_2 implements a_2 {
    public final th.a_2 thisInject;
    public final bi.a_2 qualifier;
    public final a_2 parameters;

    @Override
    public final Object invoke() {
        th.a_2 component = this.thisInject;
        bi.a_2 requestedQualifier = this.qualifier;
        a_2 parametersProvider = this.parameters;
        // All three fields are set once in the constructor and are passed unchanged to a, together
        // with the key that y_2.a builds from SharedPreferences.class.
        return (component instanceof b_2 ? ((b_2) component).a() : component.getKoin().a.d).a(y_2.a(SharedPreferences.class), requestedQualifier, parametersProvider);
    }

    public AuthInterceptorSharedPreferencesProvider(th.a_2 component, bi.a_2 requestedQualifier, a_2 parametersProvider) {
        super(0);
        this.thisInject = component;
        this.qualifier = requestedQualifier;
        this.parameters = parametersProvider;
    }
}
