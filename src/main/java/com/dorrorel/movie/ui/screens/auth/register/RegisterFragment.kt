/*
 * Runs the registration screen: it checks the phone and password fields locally, then asks
 * RegisterViewModel to send a registration code and shows a loading dialog while it waits. The
 * fragment collects the view model's register StateFlow for as long as its view exists. A
 * successful reply whose result is ok moves on to the verify screen with the entered values. Any
 * other reply except Loading shows a connection snack. Keyboard visibility, password masking and
 * the length counters only change what the form looks like.
 */
package com.dorrorel.movie.ui.screens.auth.register

import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentRegisterBinding
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.onTextChanged
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.launch
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener

class RegisterFragment : Fragment() {

    lateinit var binding: FragmentRegisterBinding
    /**
     * Scoped to this fragment by viewModels(), so the last result outlives view recreation and is
     * delivered again to each new collector.
     */
    private val registerViewModel: RegisterViewModel by viewModels()
    /**
     * Kept as a field so the collector can dismiss the dialog opened by the register button,
     * whichever result state arrives.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Bound to the view lifecycle, so collection stops in onDestroyView and restarts with the
        // latest StateFlow value when the view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            registerViewModel.register.collect {
                loadingDialog?.dismiss()
                when (it.state) {
                    ResultState.Success -> {
                        showServerMessage(result = it)
                        // A Success reply can still carry ok false, in which case only the server
                        // message is shown and the user stays on this form.
                        if (it.result?.ok == true) {
                            // The values are read from the fields when the reply arrives, not
                            // captured when the button was pressed.
                            val bundle = Bundle().apply {
                                putString("user", binding.edtPhone.text.toString())
                                putString("password", binding.edtPassword.text.toString())
                                putString("inviter", binding.edtInviter.text.toString())
                            }
                            findNavController().navigate(R.id.action_registerFragment_to_verifyFragment, bundle)
                            // Clears the stored success so the StateFlow does not hand it to a
                            // later collector, for example after returning to this screen, which
                            // would navigate a second time.
                            registerViewModel.reset()
                        }
                    }
                    ResultState.Loading -> {}
                    else -> {
                        showConnectionSnack()
                    }
                }
            }
        }

        // Hide the contact link while the soft keyboard is open
        KeyboardVisibilityEvent.setEventListener(requireActivity(), viewLifecycleOwner, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                binding.txtGoContact.visibility = if (isOpen) View.GONE else View.VISIBLE
            }
        })

        binding.txtGoLogin.setOnClickListener {
            navigateToLogin()
        }

        // Both fields start masked, which matches the checkbox starting unchecked.
        binding.edtPassword.transformationMethod = PasswordTransformationMethod()
        binding.edtPasswordConfirm.transformationMethod = PasswordTransformationMethod()

        // Counter shows typed length against the expected size, e.g. five digits gives "5/11".
        binding.edtPhone.onTextChanged { text ->
            binding.txtPhoneLimit.text = "${text?.length}/11"
        }

        binding.edtPasswordConfirm.onTextChanged { text ->
            binding.txtPasswordConfirmLimit.text = "${text?.length}/40"
        }

        binding.edtPassword.onTextChanged { text ->
            binding.txtPasswordLimit.text = "${text?.length}/40"
        }

        binding.checkboxShowPassword.setOnCheckedChangeListener { buttonView: CompoundButton?, isChecked: Boolean ->
            if (isChecked) {
                // HideReturnsTransformationMethod shows the characters as typed, so the checkbox
                // switches both fields between plain and masked together.
                binding.edtPassword.transformationMethod = HideReturnsTransformationMethod()
                binding.edtPasswordConfirm.transformationMethod = HideReturnsTransformationMethod()
            } else {
                binding.edtPassword.transformationMethod = PasswordTransformationMethod()
                binding.edtPasswordConfirm.transformationMethod = PasswordTransformationMethod()
            }
        }

        binding.txtGoContact.setOnClickListener {
            navigateToContact()
        }

        binding.btnRegister.setOnClickListener {
            val phone = binding.edtPhone.text.toString()
            val password = binding.edtPassword.text.toString()
            val passwordRepeat = binding.edtPasswordConfirm.text.toString()
            val inviter = binding.edtInviter.text.toString()

            // Checks run in a fixed order and only the first failure is reported: empty phone,
            // then empty password, then mismatch, then length. For example, "0912" with matching
            // passwords fails only the length check (4 is not 11) and gets the invalid phone
            // message.
            val error = if (phone.isNotBlank()) {
                if (password.isNotBlank()) {
                    if (password == passwordRepeat) {
                        if (phone.length == 11) {
                            // The dialog opens only after every check passes, right before the
                            // request, and the collector closes it when a result arrives.
                            loadingDialog = LoadingDialog(requireContext()).also {
                                it.show()
                            }
                            // Inviter is sent even when blank; no check is made on it.
                            registerViewModel.sendRegisterCode(phone, password, inviter)
                            null
                        } else {
                            requireActivity().getString(R.string.entered_phone_dose_not_valid)
                        }
                    } else {
                        requireActivity().getString(R.string.password_and_repeat_dose_not_match)
                    }
                } else {
                    requireActivity().getString(R.string.choose_password_for_yourself)
                }
            } else {
                requireActivity().getString(R.string.enter_phone)
            }
            error?.let { showSnack(it, SnackState.Error) }
        }
    }

    private fun navigateToContact() {
        findNavController().navigate(R.id.action_registerFragment_to_contactFragment)
    }

    private fun navigateToLogin() {
        findNavController().navigate(R.id.action_registerFragment_to_loginFragment)
    }
}
