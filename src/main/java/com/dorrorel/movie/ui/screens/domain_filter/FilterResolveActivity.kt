/*
 * Lets the user point the app at a new server by entering a code that is turned into a base URL,
 * checked against that server, and saved. onCreate inflates the binding and wires every button in
 * initListeners. The code entry area is shown only after the user confirms the dialog opened from
 * btnEnterCode, and btnAccept then runs submitCode. submitCode switches the global Constants base
 * URL, fetches info.php from it on the IO dispatcher, and then either keeps the URL and stores it
 * in the injected SharedPreferences under "base_url", or puts the previous URL back. The back
 * button and back icon close the whole task.
 */
package com.dorrorel.movie.ui.screens.domain_filter

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.AppInfo
import com.dorrorel.movie.databinding.FragmentResolveFilterBinding
import com.dorrorel.movie.ui.dialogs.MessageDialog
import com.dorrorel.movie.ui.screens.account.decodeUrl
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.openBrowser
import io.ktor.client.HttpClient
import io.ktor.client.features.json.GsonSerializer
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.request.get
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject

class FilterResolveActivity:AppCompatActivity() {

    /**
     * Injected by Koin. The only write is in submitCode's success path, which stores the verified
     * base URL.
     */
    private val shared : SharedPreferences by inject()

    /**
     * Assigned in onCreate before any listener can fire. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding:FragmentResolveFilterBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The binding must be inflated and set as content before initListeners, because every
        // listener is attached to one of its views.
        binding = FragmentResolveFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initListeners()
    }

    /**
     * Each click handler passes the clicked View through to its target method.
     */
    private fun initListeners() {
        binding.btnTelegram.setOnClickListener {
            openTelegram(it)
        }
        binding.btnZlink.setOnClickListener {
            openZlink(it)
        }
        binding.btnEmail.setOnClickListener {
            showCodeRequestWarning(it)
        }
        binding.btnEnterCode.setOnClickListener {
            showInternetCheckDialog(it)
        }
        binding.btnAccept.setOnClickListener {
            submitCode(it)
        }
        binding.icBack.setOnClickListener {
            exitApp(it)
        }
    }

    /**
     * Only the second button acts: it dismisses the dialog, builds a mailto URI carrying to,
     * subject and body query parameters, and starts ACTION_SENDTO so a mail app can compose the
     * request. The first button only dismisses.
     */
    private fun showCodeRequestWarning(it: View) {

        MessageDialog(this,
            message = "\u0628\u0627 \u062a\u0648\u062c\u0647 \u0628\u0647 \u0627\u06cc\u0646 \u06a9\u0647 \u0627\u0645\u06a9\u0627\u0646 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0647\u0631 \u06f4 \u0631\u0648\u0632 \u0641\u0642\u0637 \u06cc\u06a9\u0628\u0627\u0631 \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a \u0648 \u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0632 \u0637\u0631\u06cc\u0642 \u0627\u06cc\u0645\u06cc\u0644 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0628\u0635\u0648\u0631\u062a \u0633\u06cc\u0633\u062a\u0645\u06cc \u0648 \u0627\u0632 \u067e\u06cc\u0634 \u062a\u0639\u06cc\u06cc\u0646 \u0634\u062f\u0647 \u0627\u0631\u0633\u0627\u0644 \u0645\u06cc\u200c\u0634\u0648\u062f \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a \u0647\u0646\u0648\u0632 \u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u062c\u062f\u06cc\u062f\u06cc \u062a\u0648\u0633\u0637 \u0645\u0646\u062a\u0634\u0631 \u0646\u0634\u062f\u0647 \u0628\u0627\u0634\u062f \u0648 \u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0642\u062f\u06cc\u0645\u06cc \u0648 \u0645\u0646\u0642\u0636\u06cc \u0634\u062f\u0647 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0627\u0631\u0633\u0627\u0644 \u0634\u0648\u062f\u060c \u0627\u06af\u0631 \u0627\u06cc\u0646 \u0627\u0648\u0644\u06cc\u0646 \u0628\u0627\u0631 \u0627\u0633\u062a \u06a9\u0647 \u0645\u06cc\u200c\u062e\u0648\u0627\u0647\u06cc\u062f \u0627\u0632 \u0627\u06cc\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0646\u06cc\u062f \u0644\u0637\u0641\u0627 \u0633\u0627\u0639\u062a\u06cc \u0628\u0639\u062f \u0645\u0631\u0627\u062c\u0639\u0647 \u06a9\u0646\u06cc\u062f \u0648 \u0627\u0632 \u0627\u06cc\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0646\u06cc\u062f \u062a\u0627 \u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0645\u0646\u0642\u0636\u06cc \u0634\u062f\u0647 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u06a9\u0646\u06cc\u062f \u0648 \u0627\u0645\u06a9\u0627\u0646 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u0627\u0632 \u0627\u06cc\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0631\u0627 \u062a\u0627 \u06f4 \u0631\u0648\u0632 \u062f\u06cc\u06af\u0631 \u0627\u0632 \u062f\u0633\u062a \u0646\u062f\u0647\u06cc\u062f.",
            title = "\u0647\u0634\u062f\u0627\u0631 \u0645\u0647\u0645",
            btn1Text = "\u0628\u0627\u0634\u0647",
            btn2Text = "\u0645\u06cc\u062e\u0648\u0627\u0647\u0645 \u0627\u0632 \u0627\u06cc\u0646 \u06af\u0632\u06cc\u0646\u0647 \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0646\u0645",
            icon = R.drawable.ic_warn,
            onBtn1 = {
                it.dismiss()

            }, onBtn2 = {
                it.dismiss()

                val emailAddress = "support@mail.example"  // آدرس ایمیلی که می‌خواهید استفاده شود
                val uri = Uri.parse("mailto:$emailAddress").buildUpon()
                    .appendQueryParameter("to", emailAddress)
                    .appendQueryParameter("subject", "کد فعالسازی")
                    .appendQueryParameter("body", "سلام. کد فعالسازی نیاز دارم.")
                    .build()

                val intent = Intent(Intent.ACTION_SENDTO, uri)
                startActivity(intent)

            }, true).show()

    }

    /**
     * Gate in front of code entry. Confirming with the first button makes layoutCode visible.
     * Cancelling leaves it in whatever visibility it already had.
     */
    private fun showInternetCheckDialog(it: View) {

        MessageDialog(this,
            message = "\u06a9\u0627\u0631\u0628\u0631 \u06af\u0631\u0627\u0645\u06cc \u062a\u0648\u0635\u06cc\u0647 \u0645\u0627 \u0627\u06cc\u0646 \u0627\u0633\u062a \u06a9\u0647 \u0627\u06af\u0631 \u0627\u0637\u0645\u06cc\u0646\u0627\u0646 \u062f\u0627\u0631\u06cc\u062f \u06a9\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0634\u0645\u0627 \u0627\u062e\u062a\u0644\u0627\u0644 \u0646\u062f\u0627\u0631\u062f \u0642\u0628\u0644 \u0627\u0632 \u0627\u06cc\u0646\u06a9\u0647 \u0627\u0642\u062f\u0627\u0645 \u0628\u0647 \u0648\u0627\u0631\u062f \u06a9\u0631\u062f\u0646 \u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u06a9\u0646\u06cc\u062f \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0631\u0627 \u0628\u0628\u0646\u062f\u06cc\u062f \u0648 \u062f\u0642\u0627\u06cc\u0642\u06cc \u0635\u0628\u0631 \u06a9\u0646\u06cc\u062f \u0648 \u062f\u0648\u0628\u0627\u0631\u0647 \u0628\u0647 \u0627\u067e\u0644\u06cc\u06a9\u06cc\u0634\u0646 \u0645\u0631\u0627\u062c\u0639\u0647 \u06a9\u0646\u06cc\u062f. \u0627\u06af\u0631 \u0628\u0627 \u0635\u0641\u062d\u0647 \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0645\u0648\u0627\u062c\u0647 \u0646\u0634\u062f\u06cc\u062f \u06cc\u0639\u0646\u06cc \u0627\u06cc\u0646 \u0635\u0641\u062d\u0647 \u0631\u0627 \u0628\u062f\u0644\u06cc\u0644 \u0627\u062e\u062a\u0644\u0627\u0644 \u0633\u0631\u0648\u0631 \u0645\u0634\u0627\u0647\u062f\u0647 \u0645\u06cc\u06a9\u0631\u062f\u0647 \u0627\u06cc\u062f \u0648 \u0646\u06cc\u0627\u0632\u06cc \u0628\u0647 \u06a9\u062f \u0646\u06cc\u0633\u062a. \u0627\u0645\u0627 \u0627\u06af\u0631 \u0647\u0645\u0686\u0646\u0627\u0646 \u067e\u0627\u0628\u0631\u062c\u0627 \u0628\u0648\u062f \u0627\u0632 \u06a9\u062f \u0641\u0639\u0627\u0644\u0633\u0627\u0632\u06cc \u0627\u0633\u062a\u0641\u0627\u062f\u0647 \u06a9\u0646\u06cc\u062f. \u0627\u06cc\u0646 \u0635\u0641\u062d\u0647 \u0645\u0645\u06a9\u0646 \u0627\u0633\u062a \u062f\u0631 \u0645\u0648\u0627\u0642\u0639\u06cc \u06a9\u0647 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0627\u062e\u062a\u0644\u0627\u0644 \u062f\u0627\u0631\u062f \u0628\u0647 \u0627\u0634\u062a\u0628\u0627\u0647 \u0628\u0631\u0627\u06cc \u0634\u0645\u0627 \u0646\u0645\u0627\u06cc\u0634 \u062f\u0627\u062f\u0647 \u0634\u0648\u062f.",
            title = "\u0647\u0634\u062f\u0627\u0631 \u0645\u0647\u0645",
            btn1Text = "\u062a\u0627\u06cc\u06cc\u062f",
            btn2Text = "\u0644\u063a\u0648",
            icon = R.drawable.ic_warn,
            onBtn1 = {
                it.dismiss()
                binding.layoutCode.visibility = View.VISIBLE

            }, onBtn2 = {
                it.dismiss()

            }, true).show()


    }

    /**
     * finishAffinity finishes this activity and every activity below it in the same task, so the
     * app closes instead of returning to an earlier screen.
     */
    fun exitApp(view: View) {
        finishAffinity()
    }

    /**
     * Opens a fixed external link through the shared openBrowser helper.
     */
    fun openTelegram(view: View) {

        openBrowser("https://t.me/SampleFeed", this)
    }

    fun openZlink(view: View) {
        openBrowser("http://zil.ink/sampleuser", this)
    }

    /**
     * The server is queried only when the entered code produces a URL different from the current
     * one. An unchanged URL does nothing, with no request and no toast.
     */
    private fun submitCode(it: View) {
        val code = binding.edtActiveCode.text.toString()
        val newUrl = "https://${code.decodeUrl()}/APP/"
        val shardEditor = shared.edit()
        // A plain string comparison, so a URL that differs only by case or a trailing character
        // counts as new.
        if (newUrl!=Constants.BASE_URL){
            // Kept so that both the mismatch branch and the failure branch can restore the
            // previous base URL.
            val oldUrl = Constants.BASE_URL
            // Set before the request because the request URL is read from Constants.BASE_URL.
            // Until the check finishes, any other reader of BASE_URL sees the unverified URL.
            Constants.setBaseUrl(newUrl)
            // Runs in lifecycleScope, so the work is tied to this activity's lifecycle.
            lifecycleScope.launch {
                withContext(Dispatchers.IO) {
                    // Wraps both client setup and the request. Any network, HTTP or JSON parsing
                    // exception therefore ends up in onFailure.
                    kotlin.runCatching {
                        val client = HttpClient {
                            install(JsonFeature) {
                                serializer = GsonSerializer()
                            }
                        }
                        // use closes the client after this single call. The JSON body is
                        // deserialized through Gson into AppInfo.
                        client.use { c -> c.get<AppInfo>("${Constants.BASE_URL}info.php") }
                    }.onSuccess { response ->
                        if (response.LA.decodeUrl() != code.decodeUrl())
                            // The URL is accepted only when the server's LA field decodes to the
                            // same value as the entered code. On a mismatch the old URL is
                            // restored on the main thread and an error toast is shown.
                            withContext(Dispatchers.Main) {
                                Constants.setBaseUrl(oldUrl)
                                Toast.makeText(this@FilterResolveActivity,"کد فعالسازی قدیمی یا نامعتبر است. لطفا کد فعالسازی را از منابع معرفی شده در اپلیکیشن کپی کنید.",Toast.LENGTH_SHORT).show()
                            }
                        else {
                            // Toasts and finish must run on the main thread, hence the switch away
                            // from IO.
                            withContext(Dispatchers.Main) {
                                // Saves the verified URL. Constants already holds it from the
                                // earlier setBaseUrl call, so nothing is reverted here.
                                shardEditor.putString("base_url",newUrl)
                                // apply writes asynchronously, and finish does not wait for the
                                // write to land.
                                shardEditor.apply()
                                Toast.makeText(this@FilterResolveActivity,"عملیات فعالسازی انجام شد، دوباره امتحان کنید.",Toast.LENGTH_SHORT).show()
                                // Closes only this activity and returns to the previous screen.
                                finish()
                            }
                        }

                    }.onFailure {
                        // Same rollback and message as the mismatch branch, so a server that
                        // cannot be reached leaves the previous URL in place.
                        withContext(Dispatchers.Main) {
                            Constants.setBaseUrl(oldUrl)
                            Toast.makeText(this@FilterResolveActivity,"کد فعالسازی قدیمی یا نامعتبر است. لطفا کد فعالسازی را از منابع معرفی شده در اپلیکیشن کپی کنید.",Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        }

    }

    /**
     * Back behaves like icBack: the whole task is finished rather than just this screen.
     */
    override fun onBackPressed() {
        finishAffinity()
    }


}
