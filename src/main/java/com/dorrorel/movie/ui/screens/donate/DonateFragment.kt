/*
 * Lets the user enter a donation amount and, if the rules checkbox is ticked and the amount passes
 * validation, builds a payment URL from stored credentials and opens it. The checkbox listener
 * keeps acceptedRules in step with the UI. The donate button's click handler reads that flag, the
 * amount field, shared preferences and the shared SplashViewModel's app info. The app info's
 * externalPayment flag decides whether the URL opens through an ACTION_VIEW intent or in the
 * in-app web screen.
 */
package com.dorrorel.movie.ui.screens.donate

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.databinding.DonateFragmentLayoutBinding
import com.dorrorel.movie.ui.screens.account.decodeUrl
import com.dorrorel.movie.ui.screens.splash.SplashViewModel
import com.dorrorel.movie.ui.screens.web.WebFrom
import com.dorrorel.movie.ui.screens.web.navigateToWeb
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.encode
import com.dorrorel.movie.utils.showSnack
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class DonateFragment : Fragment() {

    lateinit var binding: DonateFragmentLayoutBinding
    /**
     * Koin's sharedViewModel scopes this to the host activity, so appInfo here is the same
     * instance other fragments of that activity see.
     */
    private val splashViewModel: SplashViewModel by sharedViewModel()
    private val shared: SharedPreferences by inject()
    /**
     * Only the checkbox listener changes this. It starts false, so donating is refused until the
     * box is ticked.
     */
    private var acceptedRules: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DonateFragmentLayoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.checkboxAcceptRules.setOnCheckedChangeListener { _, isChecked ->
            acceptedRules = isChecked
        }

        binding.btnDonate.setOnClickListener {
            // Blank input is caught before toLong, so an empty field shows an error snack instead
            // of reaching the parse.
            if (binding.edtDonateAmount.text.toString().isBlank()) {
                showSnack(
                    text = "مقدار حمایت مالی را وارد کنید.",
                    state = SnackState.Error
                )
                return@setOnClickListener
            }
            val amount = binding.edtDonateAmount.text.toString().toLong()
            if (acceptedRules) {
                // For example, 999 gets the minimum-amount snack and 1000 passes.
                if (amount >= 1000) {
                    val userName = shared.getString("user_phone", "")!!
                    val password = shared.getString("user_pass", "")!!
                    // Fall back to the payment host from the app info when none is set yet
                    if (Constants.PAYMENT_URL.isEmpty()) {
                        Constants.setPaymentUrl(
                            "https://" + splashViewModel.appInfo.value?.result?.LPA?.decodeUrl())
                    }
                    // The amount is sent multiplied by ten, so entering 1500 puts amount=15000 in
                    // the query. Only the password goes through encode; the user name is inserted
                    // as stored.
                    val paymentUrl =
                        Constants.PAYMENT_URL + "/?user=$userName&pass=${encode(password)}&pack=donate&amount=${amount * 10}"

                    // A null appInfo or result counts as not true, so the in-app web screen is
                    // used in that case.
                    if (splashViewModel.appInfo.value?.result?.externalPayment == true) {
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl))
                        startActivity(intent)
                    } else {
                        navigateToWeb(url = paymentUrl, from = WebFrom.Donate)
                    }
                    // The field is cleared after the payment page is launched, so coming back here
                    // starts from an empty amount.
                    binding.edtDonateAmount.setText("")
                } else {
                    showSnack(
                        text = "حداقل مقدار برای حمایت 1000 تومان است",
                        state = SnackState.Error
                    )
                }
            } else {
                showSnack(
                    text = "متون بالا را خوانده و موافقت کنید.",
                    state = SnackState.Error
                )
            }
        }

        binding.icBack.setOnClickListener {
            findNavController().popBackStack()
        }
    }
}
