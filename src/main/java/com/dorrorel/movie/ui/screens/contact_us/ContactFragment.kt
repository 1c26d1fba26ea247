/*
 * Builds the contact screen. A back arrow pops the navigation stack, and the email and Telegram
 * buttons take their targets from SplashViewModel's app info, an activity-scoped instance obtained
 * with Koin's sharedViewModel. Each appInfo emission replaces both click listeners, so taps use
 * the latest info, and before the first emission the buttons do nothing.
 */
package com.dorrorel.movie.ui.screens.contact_us

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.databinding.FragmentContactUsBinding
import com.dorrorel.movie.ui.screens.splash.SplashViewModel
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class ContactFragment : Fragment() {
    private val splashViewModel: SplashViewModel by sharedViewModel()
    lateinit var binding: FragmentContactUsBinding


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentContactUsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.icBack.setOnClickListener {
            findNavController().navigateUp()
        }
        // This runs on the view lifecycle's scope, so collection is cancelled when the view is
        // destroyed and never touches a stale binding.
        viewLifecycleOwner.lifecycleScope.launch {
            splashViewModel.appInfo.collect { result ->
                binding.btnSendEmail.setOnClickListener { btn ->
                    val intent = Intent(Intent.ACTION_SENDTO)
                    intent.data = Uri.parse("mailto:" + "${result!!.result!!.gmail}@gmail.com")
                    intent.putExtra(Intent.EXTRA_EMAIL, "${result.result!!.gmail}@gmail.com")
                    intent.putExtra(Intent.EXTRA_SUBJECT, "")
                    startActivity(intent)

                }
                binding.btnSendTelegram.setOnClickListener { btn ->


                    try {

                        val uri: Uri = Uri.parse(result!!.result!!.telegramAdminID)
                        val telegram = Intent(Intent.ACTION_VIEW, uri)
                        // Restricting the intent to the Telegram package makes startActivity throw
                        // when that app is missing, and the catch turns this into an error snack.
                        telegram.setPackage("org.telegram.messenger")
                        startActivity(telegram)
                    } catch (e: Exception) {
                        showSnack("تلگرام در گوشی شما نصب نیست!", SnackState.Error)
                    }
                }
            }
        }
    }
}
