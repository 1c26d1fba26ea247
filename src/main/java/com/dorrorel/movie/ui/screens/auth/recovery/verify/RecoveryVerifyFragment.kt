/*
 * Runs the recovery code-entry screen for the "user" and "password" arguments. It starts a
 * two-minute countdown on the resend button and collects two view-model flows: recoveryCode
 * answers resend requests, and recoveryPassword answers code submissions. Each request first opens
 * a loading dialog, and the matching collector dismisses it when a result arrives. A successful
 * resend restarts the countdown. A successful password reset stops the timer and navigates to the
 * login screen.
 */
package com.dorrorel.movie.ui.screens.auth.recovery.verify

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentRecoveryVerifyBinding
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.onTextChanged
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import kotlinx.coroutines.launch

class RecoveryVerifyFragment : Fragment() {

    lateinit var binding: FragmentRecoveryVerifyBinding
    /**
     * Holds the dialog from the most recent request, and both collectors dismiss whichever one is
     * stored here. It stays null until the first request, so the first dismiss does nothing.
     */
    private var loadingDialog: LoadingDialog? = null

    private val recoveryVerifyViewModel: RecoveryVerifyViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = FragmentRecoveryVerifyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Seconds left on the countdown. The timer callbacks, the resend click check and the
        // resend collector all read or write this value through their closures.
        var time = 120
        // Both arguments must be present, because the !! throws if either one is missing.
        val user = requireArguments().getString("user")!!
        val password = requireArguments().getString("password")!!
        binding.txtVerifyPhone.text =
            requireActivity().getString(R.string.enter_code_sent_to, user)

        // The 120000 ms total with 1000 ms ticks matches the 120 seconds set in time.
        val countDownTimer = object : CountDownTimer(120000, 1000) {

            override fun onFinish() {
                // Setting time to 0 here lets the resend click check pass even if the last tick
                // left it above 0.
                time = 0
                binding.btnResendCode.text = requireActivity().getString(R.string.resend_otp)
            }

            override fun onTick(p0: Long) {
                // The tick ignores the time left that it is given; the value drops by one per
                // tick. For example, time 119 gives min 1 and sec 59, each padded to two digits.
                time--
                val min = time / 60
                val sec = time % 60
                val minute = min.toString().padStart(2, '0')
                val second = sec.toString().padStart(2, '0')
                val textTime = "$minute:$second"

                binding.btnResendCode.text =
                    requireActivity().getString(R.string.resend_otp) + " " + textTime
            }
        }

        countDownTimer.start()
        // The timer ends with the screen: a tick after it is gone would touch a detached fragment.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) countDownTimer.cancel() })

        lifecycleScope.launch {
            recoveryVerifyViewModel.recoveryCode.collect { resource ->
                loadingDialog?.dismiss()
                // A null resource gives a null state, so it also falls to the else branch and
                // shows the connection snack.
                when (resource?.state) {
                    ResultState.Success -> {
                        showServerMessage(result = resource)
                        if (resource.result?.ok == true) {
                            // Resets the seconds before restarting, because onTick counts down
                            // from this value rather than from the time left it is given.
                            time = 120
                            countDownTimer.start()
                        }
                        // resetCode is called after every Success, whether ok was true or not.
                        recoveryVerifyViewModel.resetCode()
                    }
                    ResultState.Loading -> {
                    }
                    else -> {
                        showConnectionSnack()
                    }
                }
            }
        }

        lifecycleScope.launch {
            recoveryVerifyViewModel.recoveryPassword.collect { resource ->
                loadingDialog?.dismiss()
                when (resource?.state) {
                    ResultState.Success -> {
                        showServerMessage(result = resource)
                        if (resource.result?.ok == true) {
                            // Cancels before navigating so no further tick writes to this
                            // fragment's button.
                            countDownTimer.cancel()
                            findNavController().navigate(R.id.action_recoveryVerifyFragment_to_loginFragment)
                        }
                    }
                    ResultState.Loading -> {
                    }
                    else -> {
                        showConnectionSnack()
                    }
                }
            }
        }

        // Resending is only allowed once the countdown has run out
        binding.btnResendCode.setOnClickListener {
            // Accepts 1 as well as 0, so the last second shown already counts as run out.
            if (time <= 1) {
                loadingDialog = LoadingDialog(requireContext())
                loadingDialog!!.show()
                recoveryVerifyViewModel.resendRecoveryCode(user)
            }
        }

        // Goes back one step in the navigation stack without any request.
        binding.btnBack.setOnClickListener {
            findNavController().navigateUp()
        }

        binding.edtPhoneVerificationCode.setAnimationEnable(true)
        binding.edtPhoneVerificationCode.setHideLineWhenFilled(false)
        binding.edtPhoneVerificationCode.onTextChanged { text ->
            if (text != null && text.length == 5) {
                loadingDialog = LoadingDialog(requireContext())
                loadingDialog!!.show()
                // Sends the user and new password from the arguments together with the entered
                // code.
                recoveryVerifyViewModel.recoveryPassword(
                    user,
                    password,
                    text
                )

            }
        }
    }
}
