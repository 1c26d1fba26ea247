/*
 * Builds the download manager screen: it inflates the layout, shows a one-time showcase hint on
 * the settings button, and links the tab strip to a pager backed by DownloaderPagerAdapter.
 * Download settings go to two places: concurrency and thread count pass through DownloadViewModel,
 * while the Wi-Fi-only flag and save directory are written straight to the injected
 * SharedPreferences. onCreateView must run before onViewCreated, because every listener reads the
 * binding it assigns.
 */
package com.dorrorel.movie.ui.screens.downloader

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.FragmentDownloaderBinding
import com.dorrorel.movie.ui.adapters.DownloaderPagerAdapter
import com.dorrorel.movie.ui.dialogs.DownloadSettingDialog
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.downloader.AlmasMovieDownloadSystem
import com.dorrorel.movie.utils.showSnack
import com.github.amlcurran.showcaseview.ShowcaseView
import com.github.amlcurran.showcaseview.targets.ViewTarget
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class DownloaderFragment : Fragment() {

    private val downloadSystem: AlmasMovieDownloadSystem by inject()
    val viewModel: DownloadViewModel by viewModels()
    val sharedPreferences: SharedPreferences by inject()
    /**
     * Assigned in onCreateView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentDownloaderBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentDownloaderBinding.inflate(inflater, container, false)
        return (binding.root)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The settings guide is shown only once
        if (!sharedPreferences.getBoolean(Constants.DOWNLOAD_GUIDE_PASSED, false)) {
            ShowcaseView.Builder(requireActivity())
                .setTarget(ViewTarget(binding.btnSettings))
                .setContentTitle("تنظیمات دانلود")
                .setContentText("از این قسمت میتوانید تعداد دانلود های همزان صف، سرعت دانلود، محدودیت دانلود با اینترنت سیمکارت و ... را تنظیم کنید.")
                .replaceEndButton(R.layout.showcase_button)
                .setStyle(R.style.CustomShowcaseTheme)
                .hideOnTouchOutside()
                .build()

            // The flag is written right after the showcase is built, not when it is dismissed, so
            // leaving the screen early still stops the hint from appearing again.
            sharedPreferences.edit().putBoolean(Constants.DOWNLOAD_GUIDE_PASSED, true).apply()
        }
        binding.btnSettings.setOnClickListener {
            // The coroutine is bound to the fragment's lifecycle, so it is cancelled if the
            // fragment is destroyed before the dialog opens.
            lifecycleScope.launch {
                // Holds the stored save-directory index, which defaults to 0 when no value has
                // been saved.
                val survey = sharedPreferences.getInt("download_save_dir", 0)
                val onlyWifi = sharedPreferences.getBoolean("download_only_with_wifi", false)
                // The thread count comes from preferences with a default of 4, but the concurrency
                // limit comes from the view model. In onChangePref, the lambda's onlyWifi
                // parameter shadows the local value read above, so the newly chosen value is the
                // one that gets saved.
                DownloadSettingDialog(requireContext(),
                    sharedPreferences.getInt("download_threads", 4),
                    viewModel.getMaxConcurrent(),
                    survey,
                    onlyWifi,
                    onChangePref = { concurrent, threads, onlyWifi, dir ->
                        viewModel.setMaxConcurrent(concurrent)
                        viewModel.setDownloadThreads(threads)
                        sharedPreferences.edit {
                            // Written inside edit, which applies both keys together when the block
                            // ends.
                            putBoolean("download_only_with_wifi", onlyWifi)
                            putInt("download_save_dir", dir)
                        }
                    },
                    onShowToast = {
                        showSnack(this@DownloaderFragment, it, SnackState.Error)
                    }).show()
            }
        }

        binding.pager.adapter = DownloaderPagerAdapter(this)
        // Titles are chosen by page index. Index 2 and any higher index fall through to the last
        // title.
        TabLayoutMediator(binding.tabLayout, binding.pager) { tab, position ->
            tab.text = when (position) {
                0 -> "صف دانلود"
                1 -> "دانلود شده ها"
                else -> "لغو شده ها"
            }
        }.attach()
        // navigateUp returns to the previous destination in the navigation graph.
        binding.icBack.setOnClickListener {
            findNavController().navigateUp()
        }
        binding.layoutHelp.setOnClickListener {
            // The help dialog's positive and negative callbacks both only dismiss it, so closing
            // it has no other effect.
            showDialog(
                "- دانلود فقط با ip ایران قابل انجام است لذا اگر فیلترشکن شما روشن باشد دانلود ها با شکست مواجه خواهند شد.\n" + "\n- فایل ها درون پوشه ی AlmasMovie که خود درون پوشه ی Downloads (دانلود ها) در حافظه دستگاه شما قرار دارد ذخیره میشوند.\n" + "\n- حتی اگر فایل ویدئویی و فایل زیرنویس را بصورت دو فایل جداگانه دانلود کنید، درصورتی که برای پخش آن از MX Player استفاده کنید، بصورت خودکار زیرنویس روی فیلم اعمال می\u200cشود.\n",
                "توجه",
                "باشه",
                "",
                R.drawable.ic_cloud_download,
                onPositive = {
                    it.dismiss()
                },
                onNegative = {
                    it.dismiss()
                },
            )
        }
    }

}
