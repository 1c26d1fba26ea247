package com.dorrorel.movie

import android.content.Context
import android.content.ContextWrapper
import app.api2.ApiClient
import app.api2.SessionStore
import app.session.ApiPreferences
import app.ui.ApiService
import com.dorrorel.movie.server.MovieServer
import com.dorrorel.movie.utils.Constants
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import net.dorrorel.movie.StableDownloadService
import org.robolectric.Robolectric

/**
 * Runs the server stand-in (stubs/server) on 127.0.0.1 and points the app at it through its own settings:
 * Constants.BASE_URL (Retrofit's base, keeps the port) and the "base_url" preference (the host that
 * HostSelectionInterceptor puts on every call; the splash writes the same from info.php), and for the Java side
 * the api_domain_override preference.
 */
object TestServer {
    val port: Int by lazy {
        val p = MovieServer.start(0)
        System.setProperty("javax.net.ssl.trustStore", MovieServer.trustStore().toString())
        System.setProperty("javax.net.ssl.trustStorePassword", MovieServer.STORE_PASSWORD)
        p
    }

    /** Points the app at the server; with [phone] and [password], as a user who logged in before. */
    fun pointAppAtServer(context: Context, phone: String? = null, password: String? = null) {
        // a device starts the manifest's providers with the app; Robolectric only on demand
        if (FirebaseApp.getApps(context).isEmpty()) Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        AndroidKeyStoreStandIn.install()
        allowPatch()
        Constants.setBaseUrl("https://127.0.0.1:$port/APP/")
        val editor = context.getSharedPreferences(Constants.SHARED_NAME, Context.MODE_PRIVATE).edit()
            .putString(Constants.BASE_URL_SAVE, "https://127.0.0.1/APP/")
        if (phone != null && password != null) editor.putBoolean(Constants.USER_LOGGED_IN, true)
            .putString(Constants.USER_PHONE, phone).putString(Constants.USER_PASS, password)
        editor.commit()
        // the Java side's API domain setting (SettingsStore and ApiPreferences keep it in one file each)
        for (file in listOf("almas_api_endpoint_mobile1", "almas_api_endpoint"))
            context.getSharedPreferences(file, Context.MODE_PRIVATE).edit()
                .putString("api_domain_override", "https://127.0.0.1:$port").commit()
    }

    /**
     * The Java side as a user who logged in before: its own login (the login form's ApiService.login, whose
     * ApiClient.authenticate keeps the session in SessionStore) against the stand-in, on the API base and device id
     * the program uses. Call it after [pointAppAtServer].
     */
    fun logInJavaSide(context: ContextWrapper, phone: String, password: String) {
        val base = ApiPreferences.apiRootUrl(ApiPreferences(context, 0).apiDomain)
        ApiService(ApiClient(base, StableDownloadService.deviceId(context), SessionStore(context))).login(phone, password)
    }

    /** Android's HttpURLConnection sends PATCH (the Java side's client uses it); the JVM's refuses it unless told. */
    @Suppress("UNCHECKED_CAST")
    private fun allowPatch() {
        val field = java.net.HttpURLConnection::class.java.getDeclaredField("methods")
        val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
        unsafe.ensureClassInitialized(java.net.HttpURLConnection::class.java)
        val base = unsafe.staticFieldBase(field)
        val offset = unsafe.staticFieldOffset(field)
        val methods = unsafe.getObject(base, offset) as Array<String>
        if ("PATCH" !in methods) unsafe.putObject(base, offset, methods + "PATCH")
    }
}
