/*
 * Runs a phone-and-password login screen. The login button checks the input, shows a loading
 * dialog and calls LoginViewModel.login, and a collector on its login flow handles the reply. An
 * accepted, unbanned login passes the same credentials to AuthViewModel, opens a second loading
 * dialog and asks the activity-shared SplashViewModel for home data. A second collector on that
 * home flow moves to the main screen once the data arrives. splashViewModel.resetData runs before
 * either collector starts, and loginViewModel.resetLogin runs after each Success reply; the other
 * links only navigate or change the view.
 */
package com.dorrorel.movie.ui.screens.auth.login

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import cn.pedant.SweetAlert.SweetAlertDialog
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentLoginBinding
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.ui.screens.auth.AuthViewModel
import com.dorrorel.movie.ui.screens.splash.SplashViewModel
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.onTextChanged
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class LoginFragment : Fragment() {
    private val loginViewModel: LoginViewModel by viewModels()
    private val authViewModel: AuthViewModel by viewModels()
    /**
     * Koin's sharedViewModel scopes this model to the host activity, unlike the two
     * fragment-scoped models above, so its home state is shared with other fragments of that
     * activity.
     */
    private val splashViewModel: SplashViewModel by sharedViewModel()
    lateinit var binding: FragmentLoginBinding
    var loadingDialog: LoadingDialog? = null
    var loginAgain = false
    /**
     * Stays null until this view accepts a login; the home collector treats a non-null value as
     * the sign that the home data was requested from here.
     */
    var dataLoading: LoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLoginBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        loginAgain = arguments?.getBoolean("login_again") ?: false
        splashViewModel.resetData()
        viewLifecycleOwner.lifecycleScope.launch {
            // Every emission first dismisses the login dialog, Loading included; a null value has
            // a null state, which is not Loading, so it falls into the connection snack branch.
            loginViewModel.login.collect {
                loadingDialog?.dismiss()
                if (it?.state == ResultState.Success) {
                    // Asserts that a Success value always carries a result.
                    val login = it.result!!
                    if (login.ok) {
                        if (login.ban) {
                            SweetAlertDialog(requireContext(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(requireActivity().getString(R.string.you_are_banned))
                                .setContentText(login.banReason)
                                .showCancelButton(false)
                                .setConfirmText(requireActivity().getString(R.string.ok))
                                .setConfirmClickListener { dialog -> dialog.dismiss() }
                                .show()
                        } else {
                            // The fields are read again when the reply arrives rather than kept
                            // from the click, so text edited during the request is what
                            // AuthViewModel receives.
                            val phone = binding.edtPhone.text.toString()
                            val password = binding.edtPassword.text.toString()
                            authViewModel.authenticate(
                                user = phone,
                                password = password
                            )
                            showServerMessage(
                                result = it,
                                errorMessage = requireActivity().getString(R.string.login_success)
                            )
                            // The dialog must be created before getHomeData is called so that
                            // dataLoading is already non-null when the home flow emits its result.
                            dataLoading = LoadingDialog(requireContext())
                            dataLoading?.show()
                            splashViewModel.getHomeData()
                            splashViewModel.loginManually(login)
                        }
                    } else {
                        showServerMessage(result = it)
                    }
                    // Runs for both accepted and refused replies but not on the connection-error
                    // branch.
                    loginViewModel.resetLogin()
                } else if (it?.state != ResultState.Loading) {
                    showConnectionSnack()
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            splashViewModel.home.collect {
                if (it?.state == ResultState.Success) {
                    dataLoading?.dismiss()
                    // If the result is not ok, the dialog closes but nothing is shown and the
                    // screen stays. Only the home data this screen's own login asked for moves on:
                    // a request still running from before a refused login must not.
                    if (it.result?.ok == true && dataLoading != null)
                        // NavController.navigate throws IllegalArgumentException when the current
                        // destination has no such action, for example after a repeated Success
                        // emission once the main screen is already shown; the catch discards it.
                        try {
                            findNavController().navigate(R.id.action_loginFragment_to_mainFragment)
                        } catch (_: java.lang.Exception) {
                        }
                } else if (it?.state != ResultState.Loading) {
                    // Any non-Loading, non-Success value, null included, closes the data dialog
                    // and shows the connection snack.
                    dataLoading?.dismiss()
                    showConnectionSnack()
                }

            }
        }
        binding.txtGoRegister.setOnClickListener {
            findNavController().navigate(R.id.action_loginFragment_to_registerFragment)
        }

        binding.edtPassword.transformationMethod = PasswordTransformationMethod()
        // The counters show the typed length against 11 and 40; 11 matches the exact phone length
        // the login button requires.
        binding.edtPhone.onTextChanged {
            binding.txtPhoneLimit.text = "${it?.length}/11"
        }
        binding.edtPassword.onTextChanged {
            binding.txtPasswordLimit.text = "${it?.length}/40"
        }
        binding.checkboxShowPassword.setOnCheckedChangeListener { _, checked ->
            binding.edtPassword.transformationMethod =
                if (checked) HideReturnsTransformationMethod() else PasswordTransformationMethod()
        }
        binding.txtGoContact.setOnClickListener {
            findNavController().navigate(R.id.action_loginFragment_to_contactFragment)
        }
        // Hide the contact link while the keyboard is open
        KeyboardVisibilityEvent.setEventListener(requireActivity(), viewLifecycleOwner, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                binding.txtGoContact.isGone = isOpen
            }
        })

        // Checks run in order and stop at the first failure: a blank phone, then a blank password,
        // then a length other than 11. With phone "0912" and an empty password, the password
        // message shows first; with password "x", the invalid-phone message shows.
        binding.btnLogin.setOnClickListener {
            val phone = binding.edtPhone.text.toString()
            val password = binding.edtPassword.text.toString()
            if (phone.isBlank()) {
                showSnack(
                    this,
                    text = requireActivity().getString(R.string.enter_phone),
                    state = SnackState.Error
                )
                return@setOnClickListener
            }
            if (password.isBlank()) {
                showSnack(
                    this,
                    text = requireActivity().getString(R.string.enter_password),
                    state = SnackState.Error
                )
                return@setOnClickListener
            }
            if (phone.length != 11) {
                showSnack(
                    this,
                    text = requireActivity().getString(R.string.entered_phone_dose_not_valid),
                    state = SnackState.Error
                )
                return@setOnClickListener
            }
            // A new dialog is made on each click and is closed by the login collector on the
            // flow's next emission.
            loadingDialog = LoadingDialog(requireContext())
            loadingDialog?.show()
            loginViewModel.login(phone, password)
        }

        binding.txtRecovery.setOnClickListener {
            findNavController().navigate(R.id.action_loginFragment_to_recoveryFragment)
        }
    }
}
