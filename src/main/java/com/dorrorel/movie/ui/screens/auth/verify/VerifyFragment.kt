/*
 * Drives the code-verification step of sign-up: it reads the phone, password and inviter passed
 * in, shows a resend countdown, and sends the entered code for registration. Each request result
 * comes back through a view-model flow that is collected here and passed to a local handler. A
 * successful registration authenticates, logs the user in through the shared splash view model,
 * and asks it for home data. Navigation to the main screen waits until that home data arrives.
 */
package com.dorrorel.movie.ui.screens.auth.verify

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
import com.dorrorel.movie.data.model.HomeData
import com.dorrorel.movie.data.model.Register
import com.dorrorel.movie.data.model.Status
import com.dorrorel.movie.databinding.FragmentVerifyBinding
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.ui.screens.auth.AuthViewModel
import com.dorrorel.movie.ui.screens.splash.SplashViewModel
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.onTextChanged
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class VerifyFragment : Fragment() {

    lateinit var binding: FragmentVerifyBinding
    lateinit var phone: String
    lateinit var password: String
    /**
     * verifyViewModel and authViewModel are scoped to this fragment, while splashViewModel comes
     * from Koin's sharedViewModel and so is shared with the host activity.
     */
    private val verifyViewModel: VerifyViewModel by viewModels()
    private val authViewModel: AuthViewModel by viewModels()
    private val splashViewModel by sharedViewModel<SplashViewModel>()

    /**
     * loadingDialog covers the resend and register requests, and dataLoading covers only the
     * home-data load after registration; each is dismissed by its own result handler.
     */
    private var loadingDialog: LoadingDialog? = null
    private var dataLoading: LoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVerifyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // A missing "user", "password" or "inviter" argument makes the !! throw as soon as the
        // view is created.
        phone = requireArguments().getString("user")!!
        password = requireArguments().getString("password")!!
        var inviter = requireArguments().getString("inviter")!!

        binding.txtVerifyPhone.text = requireActivity().getString(R.string.enter_code_sent_to, phone)

        // Seconds left until the code may be resent
        var total = 120
        // Counts down 120 s in one-second ticks, and each tick lowers `total`, so the resend
        // button stays locked until `total` drops to 1 or the countdown ends.
        val timer = object : CountDownTimer(total * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // runCatching drops any exception from the tick, such as requireActivity failing
                // once the fragment has left its activity.
                runCatching {
                    // The pre-decrement runs before formatting, so the first tick turns 120 into
                    // 119 and shows "01:59".
                    val min = (--total / 60)
                    val sec = total % 60
                    binding.btnResendCode.text =
                        requireActivity().getString(R.string.resend_otp) + " ${min.toString().padStart(2, '0')}:${sec.toString().padStart(2, '0')}"
                }
            }

            override fun onFinish() {
                // Setting total to 0 lets the resend click guard pass at once.
                total = 0
                binding.btnResendCode.text = requireActivity().getString(R.string.resend_otp)
            }
        }
        timer.start()
        // The timer ends with the screen: a tick after it is gone would touch a detached fragment.
        viewLifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_DESTROY) timer.cancel() })

        fun onSendCodeState(sendCode: Result<Status>?) {
            loadingDialog?.dismiss()

            // A null result, or any state other than Success or Loading, shows the connection
            // snack.
            when (sendCode?.state) {
                ResultState.Success -> {
                    showSnack(sendCode.result!!.message)
                    // The countdown restarts from 120 s only when the server accepts the resend;
                    // either way the message is shown.
                    if (sendCode.result.ok) {
                        total = 120
                        timer.start()
                    }
                    verifyViewModel.resetCode()
                }
                ResultState.Loading -> Unit
                else -> showConnectionSnack()
            }
        }

        fun onRegisterState(register: Result<Register>?) {
            loadingDialog?.dismiss()

            when (register?.state) {
                // Navigation is not done here: it waits for the home-data result that getHomeData
                // triggers, handled in onHomeState.
                ResultState.Success -> {
                    if (register.result?.ok == true) {
                        authViewModel.authenticate(phone, password)
                        showSnack(requireActivity().getString(R.string.register_completed), SnackState.Success)

                        // The countdown is stopped because no resend is needed after registration.
                        timer.cancel()
                        dataLoading = LoadingDialog(requireContext())
                        dataLoading?.show()
                        splashViewModel.getHomeData()
                        splashViewModel.loginManually(register.result.user)
                    } else {
                        showSnack(register.result!!.message, SnackState.Error)
                    }
                }
                ResultState.Loading -> Unit
                else -> showConnectionSnack()
            }
        }

        fun onHomeState(home: Result<HomeData>?) {
            when (home?.state) {
                ResultState.Success -> {
                    // Only this handler closes dataLoading, on success or failure; it stays open
                    // while the state is Loading.
                    dataLoading?.dismiss()
                    findNavController().navigate(R.id.action_verifyFragment_to_mainFragment)
                }
                ResultState.Loading -> Unit
                else -> {
                    dataLoading?.dismiss()
                    showConnectionSnack()
                }
            }
        }

        // The three collectors run in the fragment's lifecycleScope, not the view's, so they are
        // cancelled when the fragment itself is destroyed.
        lifecycleScope.launch {
            verifyViewModel.sendCode.collect {
                onSendCodeState(it)
            }
        }

        lifecycleScope.launch {
            verifyViewModel.register.collect {
                onRegisterState(it)
            }
        }

        lifecycleScope.launch {
            splashViewModel.home.collect {
                onHomeState(it)
            }
        }

        binding.btnResendCode.setOnClickListener {
            // Resend is ignored while more than one second of the countdown remains.
            if (total > 1) return@setOnClickListener

            loadingDialog = LoadingDialog(requireContext())
            loadingDialog?.show()
            verifyViewModel.resendRegisterCode(phone, password, inviter)
        }

        binding.btnBack.setOnClickListener {
            findNavController().navigateUp()
        }

        binding.edtPhoneVerificationCode.apply {
            setAnimationEnable(true)
            setHideLineWhenFilled(false)
            // Each change that brings the code to exactly five characters sends a new register
            // request with a fresh loading dialog.
            onTextChanged { code ->
                if (code?.length == 5) {
                    loadingDialog = LoadingDialog(requireContext())
                    loadingDialog?.show()
                    verifyViewModel.register(phone, password, inviter, code)
                }
            }
        }

    }
}
