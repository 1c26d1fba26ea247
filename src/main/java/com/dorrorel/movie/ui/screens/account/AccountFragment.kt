/*
 * Builds the account screen from two flows of a view model shared with the activity. The app-info
 * flow builds the menu list and its click routing, and the login flow fills the profile views and
 * wires the copy, share and logout buttons. Both collectors run in the view lifecycle scope, so
 * they stop when the view is destroyed and restart with a fresh binding on recreation. Each screen
 * is reached through the activity's nav controller, and `onCreateView` must have set `binding`
 * before `onViewCreated` touches it.
 */
package com.dorrorel.movie.ui.screens.account

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.dorrorel.movie.MainActivity
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentAccountBinding
import com.dorrorel.movie.ui.adapters.AccountItem
import com.dorrorel.movie.ui.adapters.AccountItemAdapter
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.ui.screens.auth.AuthViewModel
import com.dorrorel.movie.ui.screens.splash.SplashViewModel
import com.dorrorel.movie.ui.screens.web.navigateToWeb
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.copy
import com.dorrorel.movie.utils.encode
import com.dorrorel.movie.utils.load
import com.dorrorel.movie.utils.openBrowser
import com.dorrorel.movie.utils.share
import com.dorrorel.movie.utils.showSnack
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class AccountFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentAccountBinding
    /**
     * Obtained through Koin's sharedViewModel, so it is the activity-scoped instance that other
     * fragments read the same appInfo and login state from.
     */
    val splashViewModel: SplashViewModel by sharedViewModel()
    /**
     * Scoped to this fragment through viewModels(), unlike splashViewModel.
     */
    val authViewModel: AuthViewModel by viewModels()

    /**
     * A var because the vip and externalDownload branches below replace it with filtered copies,
     * and later emissions start from that reduced list.
     */
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // init adapter
        var items = mutableListOf(
            AccountItem(1, "تهیه اشتراک ویژه اپ نمونه", R.drawable.ic_verified, R.color.yellow_200),
            AccountItem(2, "حمایت مالی از اپ نمونه", R.drawable.ic_money_circle),
            AccountItem(3, "قرعه کشی های اپ نمونه", R.drawable.ic_cup),
            AccountItem(4, "تنظیم نحوه دانلود", R.drawable.ic_cloud_download),
            AccountItem(5, "لیست درخواست ها", R.drawable.ic_list_add),
            AccountItem(6, "تاریخچه پرداخت ها", R.drawable.ic_history),
            AccountItem(7, "افراد دعوت شده", R.drawable.ic_double_people),
            AccountItem(8, "قوانین استفاده از اپلیکیشن", R.drawable.ic_verified),
            AccountItem(9, "سوالات متداول", R.drawable.ic_help_circle),
        )

        // A null result triggers getAppInfo() but still falls through to the null-safe run, which
        // does nothing until a later emission carries a result.
        viewLifecycleOwner.lifecycleScope.launch {
            splashViewModel.appInfo.collect { appInfo ->
                if (appInfo?.result == null) {
                    splashViewModel.getAppInfo()
                }
                appInfo?.result?.run {
                    // The decoded LPA value is prefixed with a scheme and stored globally in
                    // Constants, not on this screen.
                    Constants.setPaymentUrl("https://${this.LPA.decodeUrl()}")
                    // Items 10 to 12 are appended only when their link is non-empty, and the id
                    // check keeps a repeated emission from adding the same row twice.
                    if (!this.telegramChannel.isNullOrEmpty() && items.none { it.id == 10 }) {
                        items.add(
                            AccountItem(
                                10,
                                "کانال تلگرام اپ نمونه",
                                R.drawable.ic_send
                            )
                        )
                    }
                    if (!this.telegramNewsChannel.isNullOrEmpty() && items.none { it.id == 11 }) {
                        items.add(
                            AccountItem(
                                11,
                                "کانال تلگرام اطلاعیه های اپلیکیشن",
                                R.drawable.ic_send
                            )
                        )
                    }
                    if (!this.instagramPage.isNullOrEmpty() && items.none { it.id == 12 }) {
                        items.add(
                            AccountItem(
                                12,
                                "پیج اینستاگرام اپ نمونه",
                                R.drawable.ic_camera
                            )
                        )
                    }
                    // A new adapter is built on every emission with a result, and the click lambda
                    // captures this emission's result, so links used by ids 10 to 12 come from the
                    // latest data.
                    val adapter = AccountItemAdapter(items) { id ->
                        when (id) {
                            1 -> findNavController().navigate(R.id.action_mainFragment_to_subscribeFragment)
                            2 -> findNavController().navigate(R.id.action_mainFragment_to_donateFragment)
                            3 -> findNavController().navigate(R.id.action_mainFragment_to_lotteryFragment)
                            4 -> findNavController().navigate(R.id.action_mainFragment_to_downloadSettingFragment)
                            5 -> findNavController().navigate(R.id.action_mainFragment_to_requestListFragment)
                            6 -> findNavController().navigate(R.id.action_mainFragment_to_paymentHistoryFragment)
                            7 -> findNavController().navigate(R.id.action_mainFragment_to_referrersFragment)
                            // Dropping "APP/" from the base URL turns, for example, "x/APP/" into
                            // "x/blog/rules/".
                            8 -> navigateToWeb("${Constants.BASE_URL.replace("APP/", "")}blog/rules/", findNavController())
                            9 -> navigateToWeb("${Constants.BASE_URL.replace("APP/", "")}blog/faq/", findNavController())
                            // The let skips the click when the link is null, so tapping does
                            // nothing rather than throwing.
                            10 -> this.telegramChannel?.let { it.openBrowser(requireActivity()) }
                            11 -> this.telegramNewsChannel?.let { it.openBrowser(requireActivity()) }
                            12 -> this.instagramPage?.let { it.openBrowser(requireActivity()) }
                        }
                    }
                    // The adapter is attached with the full list first, and the filters below then
                    // push a reduced list through dispatchData.
                    binding.recyclerItems.adapter = adapter
                    // Ids are matched, not positions, so removing item 1 does not shift the
                    // routing of other rows. For example, with vip false and externalDownload
                    // false, 9 base rows become 7.
                    if (this.vip.not()) {
                        // user is not vip. hide vip item (first item)
                        items = items.filter { it.id != 1 }.toMutableList()
                        adapter.dispatchData(items)
                        binding.layoutVipCredit.visibility = View.GONE
                    }
                    if (this.externalDownload.not()) {
                        items = items.filter { it.id != 4 }.toMutableList()
                        adapter.dispatchData(items)
                    }
                }
            }
        }

        // Each emission rebinds the text and replaces the click listeners, so the handlers always
        // capture the newest login result.
        viewLifecycleOwner.lifecycleScope.launch {
            splashViewModel.login.collect { login ->
                login?.result?.run {
                    binding.txtUsername.text = this.username
                    binding.txtUserOld.text = this.old
                    binding.txtLevel.text = this.level
                    binding.txtUserPoint.text = "امتیاز شما: ${this.point}"
                    // toInt() truncates toward zero, so a percent of 72.9 shows as 72.
                    binding.avatarProgress.setProgress(this.progressPercent.toInt())
                    binding.txtCredit.text = this.credit
                    binding.txtInviteCode.text = "کد دعوت شما: ${this.inviteCode}"
                    binding.txtGemCount.text = this.gem.toString()
                    binding.imgAvatar.load(Constants.buildAvatarUrl(this.pic))

                    // The icon and the invite-code text do the same thing: copy the code and
                    // confirm with a success snack.
                    binding.icCopyInviteCode.setOnClickListener {
                        copy(this.inviteCode, requireContext())
                        showSnack(
                            text = "کد دعوت شما کپی شد.",
                            state = SnackState.Success
                        )
                    }
                    binding.txtInviteCode.setOnClickListener {
                        copy(this.inviteCode, requireContext())
                        showSnack(
                            text = "کد دعوت شما کپی شد.",
                            state = SnackState.Success
                        )
                    }
                    binding.icShare.setOnClickListener {
                        // The invite code is passed through encode before being placed in the
                        // profile URL path.
                        val shareText = "مشاهده پروفایل من در اپلیکیشن اپ نمونه:\n" +
                                "https://media.example/user/${encode(this.inviteCode)}"
                        shareText.share(requireContext())
                    }
                    // The dialog confirms first, and the listener only builds it; no logout
                    // happens until the positive button is pressed.
                    binding.icLogout.setOnClickListener {
                        showDialog(
                            content = "آیا خروج از حساب کاربری خود را تایید میکنید؟",
                            title = "خروج",
                            positive = requireActivity().getString(R.string.yes),
                            negative = requireActivity().getString(R.string.no),
                            onPositive = { dialog ->
                                dialog.dismiss()
                                // logout here...
                                authViewModel.logout()
                                authViewModel.authenticated = false
                                val bundle = Bundle().apply {
                                    // The login screen receives login_again=true so it can tell
                                    // this navigation apart from a first launch.
                                    putBoolean("login_again", true)
                                }
                                findNavController().navigate(
                                    R.id.action_mainFragment_to_loginFragment,
                                    bundle
                                )
                            },
                            onNegative = { dialog -> dialog.dismiss() },
                            iconRes = R.drawable.ic_logout
                        )
                    }
                }
            }
        }

        // Reads the current value at tap time rather than collecting, and falls back to an empty
        // body if app info has not loaded.
        binding.layoutHelpPoint.setOnClickListener {
            val appInfo = splashViewModel.appInfo.value?.result?.howToEarnPoint ?: ""
            showDialog(
                content = appInfo,
                title = "راهنمای امتیاز دهی",
                positive = "باشه",
                negative = "",
                iconRes = R.drawable.ic_star,
                onPositive = { dialog -> dialog.dismiss() },
                onNegative = { dialog -> dialog.dismiss() },
            )
        }

        // Navigation to the edit screen is ignored while no login result is held.
        binding.btnEditAccount.setOnClickListener {
            splashViewModel.login.value?.result?.let {
                findNavController().navigate(R.id.action_mainFragment_to_editAccountFragment)
            }
        }
    }

    /**
     * Runs before onViewCreated, which is what makes the lateinit binding ready there.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAccountBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Casts the host activity, so this throws ClassCastException if the fragment is hosted by any
     * activity other than MainActivity.
     */
    fun findNavController() = (requireActivity() as MainActivity).navController
}
