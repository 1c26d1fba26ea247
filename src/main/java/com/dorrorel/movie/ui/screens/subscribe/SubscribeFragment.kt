/*
 * Shows the subscription packs and sends the user to a web payment page for the pack they pick.
 * The fragment collects the packs flow of SubscribeViewModel: a Loading state opens a loading
 * dialog and asks the view model to fetch, a Success state fills the list, and any other state
 * shows the error. Tapping a pack builds a payment URL from the stored phone and password, the
 * pack id, and a base URL that comes from the shared splash view model when Constants holds none
 * yet.
 */
package com.dorrorel.movie.ui.screens.subscribe

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.data.model.subscribe.Pack
import com.dorrorel.movie.data.model.subscribe.Subscribe
import com.dorrorel.movie.databinding.FragmentSubscribeBinding
import com.dorrorel.movie.ui.adapters.PackAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.ui.screens.account.decodeUrl
import com.dorrorel.movie.ui.screens.splash.SplashViewModel
import com.dorrorel.movie.ui.screens.web.WebFrom
import com.dorrorel.movie.ui.screens.web.navigateToWeb
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.encode
import com.dorrorel.movie.utils.showConnectionSnack
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class SubscribeFragment : Fragment() {

    lateinit var binding: FragmentSubscribeBinding
    /**
     * Kept so the Success and error branches can close the dialog that the Loading branch opened;
     * it stays null until a Loading state arrives.
     */
    private var loadingDialog: LoadingDialog? = null
    private val viewModel: SubscribeViewModel by viewModels()
    private val shared: SharedPreferences by inject()
    private val splashViewModel: SplashViewModel by sharedViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentSubscribeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // The fetch starts only from the Loading branch, so packs must emit a Loading state
            // for anything to load.
            viewModel.packs.collect { packs: Result<Subscribe> ->
                if (packs.state == ResultState.Success) {
                    loadingDialog?.dismiss()
                    // A successful result without packs shows an empty list.
                    val packsList : List<Pack> = packs.result?.packs ?: emptyList()
                    binding.recyclerPacks.adapter = PackAdapter(packsList) {
                        // Missing values fall back to empty strings, so these non-null assertions
                        // hold.
                        val phone = shared.getString("user_phone","")!!
                        val pass = shared.getString("user_pass","")!!
                        // payment url
                        if(Constants.PAYMENT_URL.isEmpty()){
                            // The base URL is set only while Constants has none, and later taps
                            // reuse it.
                            Constants.setPaymentUrl("https://${splashViewModel.appInfo.value?.result?.LPA?.decodeUrl()}")
                        }
                       // Only the password is encoded; the phone and the pack id go into the query
                       // as they are.
                       navigateToWeb("${Constants.PAYMENT_URL}/?user=$phone&pass=${pass.encode()}&pack=${it.id}", from = WebFrom.Subscribe)
                    }
                } else if (packs.state == ResultState.Loading) {
                    loadingDialog = LoadingDialog(requireContext())
                    loadingDialog!!.show()
                    viewModel.getPacks()
                } else {
                    Toast.makeText(requireContext(), packs.exception.toString(), Toast.LENGTH_SHORT)
                        .show()
                    loadingDialog?.dismiss()
                    showConnectionSnack()
                }
            }
        }

        binding.icBack.setOnClickListener {
            findNavController().navigateUp()
        }
    }
}
