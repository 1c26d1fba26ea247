/*
 * Builds a dialog whose three buttons each look up the free MX Player package in a different store
 * through the store-opener functions. The fragment passed in is used only to show an error snack
 * when the chosen store app is absent. onCreate fills in the message and wires the listeners
 * before it sets the content view and applies the dialog window.
 */
package com.dorrorel.movie.ui.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.dorrorel.movie.R
import com.dorrorel.movie.databinding.MxPlayerDialogBinding
import com.dorrorel.movie.ui.screens.download_settings.openBazaar
import com.dorrorel.movie.ui.screens.download_settings.openGooglePlay
import com.dorrorel.movie.ui.screens.download_settings.openMyket
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.SnackState
import com.dorrorel.movie.utils.showSnack

/**
 * Tells that MX Player is missing and offers its store page in Google Play, Bazaar or Myket. Like
 * AdmDialog, each button closes the dialog first; the snack for a missing store shows on fragment.
 */
class MXPlayerDialog(
    context: Context,
    private val message: String,
    private val fragment: Fragment
) : Dialog(context, R.style.MessageDialog) {

    /**
     * Assigned in onCreate; reading it before the dialog has been created throws.
     */
    lateinit var binding: MxPlayerDialogBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MxPlayerDialogBinding.inflate(layoutInflater)
        binding.txtTitle.text = message
        binding.btnDownloadFromGooglePlay.setOnClickListener {
            // The dialog is dismissed before the store opens, so when the store app is missing
            // only the snack remains on screen.
            dismiss()
            // Constants.MXPLAYER_FREE is the package requested from all three stores; the pro
            // package is never offered here.
            openGooglePlay(Constants.MXPLAYER_FREE, context) {
                fragment.showSnack("گوگل پلی روی موبایل شما نصب نیست!", SnackState.Error)
            }
        }
        binding.btnDownloadFromBazaar.setOnClickListener {
            dismiss()
            openBazaar(Constants.MXPLAYER_FREE, context) {
                fragment.showSnack("کافه بازار روی موبایل شما نصب نیست!", SnackState.Error)
            }
        }
        binding.btnDownloadFromMyket.setOnClickListener {
            dismiss()
            openMyket(Constants.MXPLAYER_FREE, context) {
                fragment.showSnack("مایکت روی موبایل شما نصب نیست!", SnackState.Error)
            }
        }
        setContentView(binding.root)
        applyDialogWindow()
    }
}
