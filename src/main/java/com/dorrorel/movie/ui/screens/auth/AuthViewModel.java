/*
 * Keeps the login state in SharedPreferences obtained from Koin. The constructor reads the
 * "user_logged_in" flag once into authenticated. authenticate stores the flag with the phone and
 * password, and logout clears all three. Preferences and editor come from two separate delegates,
 * but the constructor's read resolves the preferences at creation.
 */
package com.dorrorel.movie.ui.screens.auth;

import android.content.SharedPreferences;

import androidx.activity.l_2;
import androidx.lifecycle.ViewModel;

import lf.f;

import ob.e_2;

import sh.b_2;

import th.a_2;

public final class AuthViewModel extends ViewModel implements a_2 {
    public static final int $stable = 8;
    private final f editor$delegate;
    private final f sharedPreferences$delegate;
    private boolean authenticated;

    public AuthViewModel() {
        this.sharedPreferences$delegate = l_2.K(1, new AuthViewModel$special$$inlined$inject$default$1(this, null, null));
        this.editor$delegate = l_2.K(1, new AuthViewModel$special$$inlined$inject$default$2(this, null, null));
        // The only read of the stored flag: authenticate does not update this field; only logout
        // and setAuthenticated change it after construction.
        this.authenticated = getSharedPreferences().getBoolean("user_logged_in", false);
    }

    private final SharedPreferences.Editor getEditor() {
        return (SharedPreferences.Editor) this.editor$delegate.getValue();
    }

    private final SharedPreferences getSharedPreferences() {
        return (SharedPreferences) this.sharedPreferences$delegate.getValue();
    }

    public final void authenticate(String user, String password) {
        e_2.t(user, "user");
        e_2.t(password, "password");
        getEditor().putBoolean("user_logged_in", true);
        getEditor().putString("user_phone", user);
        getEditor().putString("user_pass", password);
        // The three changes are queued on the editor returned through the same delegate and are
        // written together by this one apply call.
        getEditor().apply();
    }

    public final boolean getAuthenticated() {
        return this.authenticated;
    }

    @Override
    public b_2 getKoin() {
        return a_2.a_3.a();
    }

    public final void logout() {
        getEditor().putBoolean("user_logged_in", false);
        getEditor().remove("user_phone");
        getEditor().remove("user_pass");
        getEditor().apply();
        // The in-memory flag is cleared after the stored values, so getAuthenticated reports the
        // logout without reading preferences again.
        this.authenticated = false;
    }

    public final void setAuthenticated(boolean authenticated) {
        this.authenticated = authenticated;
    }
}
