/*
 * Collects a phone number and a password entered twice, checks them on the device, and asks
 * RecoveryViewModel to send a recovery code while a loading dialog is shown. The view model's
 * recoveryCode flow drives the rest: each value closes the dialog, and a Success result shows the
 * server message. When that result's ok flag is true, the screen goes to the verify screen with
 * the phone and password as arguments, and then the flow is reset. Counters under the fields show
 * the typed length against each limit.
 */
package com.dorrorel.movie.ui.screens.auth.recovery

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentRecoveryBinding
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.onTextChanged
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.launch

class RecoveryFragment : Fragment() {
    lateinit var binding: FragmentRecoveryBinding
    /**
     * Created anew on each valid button press and closed only by the recoveryCode collector, so it
     * stays null until the first press.
     */
    var loadingDialog: LoadingDialog? = null

    private val recoveryViewModel: RecoveryViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentRecoveryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection is tied to the view lifecycle, so a recreated view starts collecting
            // again and first receives the flow's current value.
            recoveryViewModel.recoveryCode.collect {
                loadingDialog?.dismiss()
                if (it?.state == ResultState.Success) {
                    showServerMessage(result = it)
                    if (it.result?.ok == true) {
                        // The fields are read when the response arrives, not when the button was
                        // pressed.
                        val user = binding.edtPhone.text.toString()
                        val password = binding.edtPassword.text.toString()
                        val bundle = bundleOf("user" to user, "password" to password)
                        findNavController().navigate(
                            R.id.action_recoveryFragment_to_recoveryVerifyFragment,
                            bundle,
                            null
                        )
                    }
                    // Clears the held result so that restarting collection, or a later equal
                    // result, does not repeat the message and navigation.
                    recoveryViewModel.resetCode()
                } else if (it?.state != ResultState.Loading) {
                    showConnectionSnack()
                }
            }
        }
        binding.edtPassword.transformationMethod = PasswordTransformationMethod()
        binding.edtPasswordConfirm.transformationMethod = PasswordTransformationMethod()
        binding.edtPassword.onTextChanged {
            binding.txtPasswordLimit.text = "${it?.length}/40"
        }
        binding.edtPasswordConfirm.onTextChanged {
            binding.txtPasswordConfirmLimit.text = "${it?.length}/40"
        }
        binding.edtPhone.onTextChanged {
            binding.txtPhoneLimit.text = "${it?.length}/11"
        }

        binding.btnRecovery.setOnClickListener {
            val phone = binding.edtPhone.text.toString()
            val password = binding.edtPassword.text.toString()
            val passwordConfirm = binding.edtPasswordConfirm.text.toString()

            // The first failing check wins: phone "0912" with matching passwords "a" gives the
            // invalid-phone message, since length 4 is not 11.
            val error = when {
                phone.isBlank() -> requireActivity().getString(R.string.enter_phone)
                password.isBlank() -> requireActivity().getString(R.string.choose_password_for_yourself)
                password != passwordConfirm -> requireActivity().getString(R.string.password_and_repeat_dose_not_match)
                phone.length != 11 -> requireActivity().getString(R.string.entered_phone_dose_not_valid)
                else -> null
            }
            if (error == null) {
                loadingDialog = LoadingDialog(requireContext())
                loadingDialog?.show()
                recoveryViewModel.sendRecoveryCode(phone)
            } else {
                showSnack(error, SnackState.Error)
            }
        }
    }
}
