/*
 * Resolves AuthViewModel's SharedPreferences.Editor from the Koin container when invoke is called,
 * and makes the same scope choice as the preferences lookup. It is a separate lookup, so the
 * editor is obtained on its own rather than from the preferences instance. AuthViewModel passes
 * null for both the qualifier and the parameters.
 */
package com.dorrorel.movie.ui.screens.auth;

import android.content.SharedPreferences;

import th.b_2;

import xf.a_2;

import yf.j_2;
import yf.y_2;

public final class AuthViewModel$special$$inlined$inject$default$2 extends j_2 implements a_2 {
    public final bi.a_2 $qualifier;
    public final a_2 $parameters;
    public final th.a_2 $this_inject;

    public AuthViewModel$special$$inlined$inject$default$2(th.a_2 koinComponent, bi.a_2 qualifier, a_2 parametersDefinition) {
        super(0);
        this.$this_inject = koinComponent;
        this.$qualifier = qualifier;
        this.$parameters = parametersDefinition;
    }

    @Override
    public final Object invoke() {
        return (this.$this_inject instanceof b_2 ? ((b_2) this.$this_inject).a() : this.$this_inject.getKoin().a.d)
                .a(y_2.a(SharedPreferences.Editor.class), this.$qualifier, this.$parameters);
    }
}
