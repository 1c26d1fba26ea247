package com.dorrorel.movie.jobs

import android.widget.EditText
import com.dorrorel.movie.R
import com.dorrorel.movie.ui.screens.auth.login.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Test

class AuthJobsTest : JobTest() {

    @Test
    fun loginWithPhoneAndPasswordOpensHome() {
        start()
        assertEquals(R.id.loginFragment, destination)
        val login = screen<LoginFragment>()
        login.view!!.findViewById<EditText>(R.id.edt_phone).setText("09120000001")
        login.view!!.findViewById<EditText>(R.id.edt_password).setText("negar1234")
        login.view!!.findViewById<android.view.View>(R.id.btn_login).performClick()
        waitFor("home after login") { destination == R.id.mainFragment }
    }

    @Test
    fun wrongPasswordStaysOnLogin() {
        start()
        val login = screen<LoginFragment>()
        login.view!!.findViewById<EditText>(R.id.edt_phone).setText("09120000001")
        login.view!!.findViewById<EditText>(R.id.edt_password).setText("wrong-pass")
        login.view!!.findViewById<android.view.View>(R.id.btn_login).performClick()
        waitFor("the server's answer") { snackText() != null }
        assertEquals(R.id.loginFragment, destination)
    }
}
