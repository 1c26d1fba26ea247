package net.dorrorel.movie.jobs

import org.junit.Assert.assertFalse
import org.junit.Test

class AccountJobsTest : JavaJobTest() {
    @Test
    fun loginShowsHomeWithTheServersSections() {
        startLoggedIn()
        waitFor("the stand-in's sections and titles on home") { has("تازه‌ترین فیلم‌ها") && has("بندر آرام") }
        assertFalse(has("ورود به حساب کاربری"))
    }
}
