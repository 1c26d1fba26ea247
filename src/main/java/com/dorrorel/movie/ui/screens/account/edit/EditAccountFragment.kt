/*
 * Lets the signed-in user change their username, password, profile picture and gender. The
 * activity-shared SplashViewModel supplies the app info and the current login, which fill the
 * picture strip and the form. The fragment-scoped EditAccountViewModel sends the edit and reports
 * the outcome through its edit flow. Save checks the input locally, shows a loading dialog and
 * calls editProfile. An ok response copies the new username and picture into the shared login
 * state and leaves the screen; selectedProfile and selectedGender carry the user's choices from
 * the listeners to the save click.
 */
package com.dorrorel.movie.ui.screens.account.edit

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentEditAccountBinding
import com.dorrorel.movie.ui.adapters.ProfileImage
import com.dorrorel.movie.ui.adapters.ProfileImageAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.ui.screens.splash.SplashViewModel
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.load
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EditAccountFragment : Fragment() {
    private val viewModel: EditAccountViewModel by viewModels()
    /**
     * Koin's sharedViewModel ties this to the host activity, so appInfo and login are shared with
     * other screens; the collectors below use !! on them, so they expect a non-null result when
     * they emit.
     */
    private val splashViewModel: SplashViewModel by sharedViewModel()
    lateinit var binding: FragmentEditAccountBinding
    /**
     * Starts as the login's picture id and is replaced on each picture tap; it is sent by save and
     * written back into the login after success.
     */
    lateinit var selectedProfile: String
    private var loadingDialog: LoadingDialog? = null
    /**
     * Stays null when the login has no gender and nothing is checked; save refuses to submit while
     * it is null.
     */
    private var selectedGender: String? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEditAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.edtPassword.transformationMethod = PasswordTransformationMethod()
        binding.edtPasswordRepeat.transformationMethod = PasswordTransformationMethod()
        binding.icHelpUsername.setOnClickListener {
            showDialog(
                title = "نام کاربری",
                content = "نام کاربری فقط می‌تواند شامل اعداد انگلیسی، حروف انگلیسی و آندرلاین باشد. همچنین نام کاربری حتما باید با حروف شروع شود و نمی‌تواند با آندرلاین تمام شود.",
                positive = "باشه",
                negative = "",
                iconRes = R.drawable.ic_help_filled_circle,
                onPositive = {
                    it.dismiss()
                },
                onNegative = {
                    it.dismiss()
                })
        }
        lifecycleScope.launch {
            splashViewModel.appInfo.collect {
                val info = it!!.result!!
                val images = mutableListOf<Int>()
                // Picture ids run from 0 to profilePicsCount inclusive, skipping the current one,
                // which is prepended below as selected. With profilePicsCount 3 and current pic
                // "2", images is [0, 1, 3] and the list becomes [2 selected, 0, 1, 3].
                for (index in 0..info.profilePicsCount) {
                    if (index.toString() != splashViewModel.login.value!!.result!!.pic) {
                        images.add(index)
                    }
                }
                var profileImages = images.map { ProfileImage(it.toString(), false) }
                // The current picture comes first, marked as selected
                profileImages = listOf(
                    ProfileImage(
                        splashViewModel.login.value!!.result!!.pic,
                        true
                    ),
                    *profileImages.toTypedArray()
                )
                binding.recyclerProfiles.adapter = ProfileImageAdapter(
                    items = profileImages,
                    onClick = { image, adapter ->
                        binding.imgAvatar.load(Constants.buildAvatarUrl(image.image))
                        selectedProfile = image.image
                        profileImages = (0..info.profilePicsCount).map { i ->
                            ProfileImage(
                                i.toString(),
                                i.toString() == image.image
                            )
                        }
                        adapter.dispatchData(profileImages)
                    }
                )
                binding.recyclerProfiles.layoutManager = LinearLayoutManager(
                    requireContext(),
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                binding.txtUsernameChangePeriod.text =
                    "هر ${info.usernameChangeLimit} یکبار قابل تغییر است"
            }
        }
        lifecycleScope.launch {
            // Each login emission resets the visible username, avatar, edit field, selectedProfile
            // and gender from the shared state.
            splashViewModel.login.collect {
                val login = it!!.result!!
                binding.txtUsername.text = login.username
                binding.imgAvatar.load(Constants.buildAvatarUrl(login.pic))
                binding.edtUsername.setText(login.username)
                selectedProfile = login.pic
                // With a null gender both options stay unchecked; any non-male value is shown as
                // female.
                if (login.gender != null) {
                    if (login.gender == "male") {
                        selectedGender = "male"
                        binding.genderMale.isChecked = true
                    } else {
                        selectedGender = "female"
                        binding.genderFamale.isChecked = true
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.edit.collect {
                // Only Success closes the dialog with the server message, and only ok == true also
                // updates the login and navigates up. Any other non-Loading emission shows the
                // connection snack instead, while Loading leaves the dialog open.
                if (it?.state == ResultState.Success) {
                    loadingDialog?.dismiss()
                    showServerMessage(result = it)
                    if (it?.result?.ok == true) {
                        // Passes the field text and the chosen picture, not values from the
                        // response, so the shared login reflects what was submitted.
                        splashViewModel.updateLogin(binding.edtUsername.text.toString(), selectedProfile)
                        findNavController().navigateUp()
                    }
                } else if (it?.state != ResultState.Loading) {
                    showConnectionSnack()
                    loadingDialog?.dismiss()
                }
            }
        }
        // Only the checked event is acted on; unchecking a box does not clear selectedGender.
        binding.genderMale.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                selectedGender = "male"
        }
        binding.genderFamale.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                selectedGender = "female"
        }
        binding.btnSave.setOnClickListener {
            val username = binding.edtUsername.text.toString()
            val password = binding.edtPassword.text.toString()
            val passwordRepeat = binding.edtPasswordRepeat.text.toString()
            // The checks run in order: non-blank username, matching passwords, then a chosen
            // gender, and the first failure shows its own error snack. Two empty password fields
            // count as a match, so the password may be left blank.
            if (username.isNotBlank()) {
                if (password == passwordRepeat) {
                    if (selectedGender != null) {
                        // A new dialog is created on each valid save and kept in loadingDialog so
                        // the edit collector can dismiss it.
                        loadingDialog = LoadingDialog(requireContext())
                        loadingDialog!!.show()
                        viewModel.editProfile(
                            selectedProfile,
                            binding.edtUsername.text.toString(),
                            binding.edtPassword.text.toString(),
                            selectedGender!!
                        )
                    } else {
                        showSnack("جنسیت خود را انتخاب کنید.", SnackState.Error)
                    }
                } else {
                    showSnack(
                        requireActivity().getString(R.string.password_and_repeat_dose_not_match),
                        SnackState.Error
                    )
                }
            } else {
                showSnack("نام کاربری را وارد کنید.", SnackState.Error)
            }
        }
        binding.icBack.setOnClickListener {
            findNavController().navigateUp()
        }
    }
}
