/*
 * Both functions start the web screen with a url: they put it in a bundle under "url", pick the
 * navigation action that leaves from the screen named by `from`, and navigate. Any `from` value
 * without a matching branch returns without navigating.
 */
package com.dorrorel.movie.ui.screens.web

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import com.dorrorel.movie.R

fun Activity.navigateToWeb(
    url: String,
    navController: NavController,
    from: WebFrom = WebFrom.Main
) {
    val bundle = Bundle().apply {
        putString("url", url)
    }

    // The action must start at the controller's current destination. The navigation library throws
    // when it cannot resolve the action from there, so `from` has to name the screen that is
    // actually showing.
    val id = when (from) {
        WebFrom.Main -> R.id.action_mainFragment_to_webFragment

        WebFrom.Subscribe -> {
            R.id.action_subscribeFragment_to_webFragment
        }

        WebFrom.Donate -> {
            R.id.action_donateFragment_to_webFragment
        }

        else -> return
    }

    navController.navigate(id, bundle, null)
}

/**
 * Same as the Activity version. The controller defaults to the one that owns this fragment.
 */
fun Fragment.navigateToWeb(
    url: String,
    navController: NavController = findNavController(),
    from: WebFrom = WebFrom.Main
) {
    val bundle = Bundle().apply {
        putString("url", url)
    }

    val id = when (from) {
        WebFrom.Main -> R.id.action_mainFragment_to_webFragment

        WebFrom.Subscribe -> {
            R.id.action_subscribeFragment_to_webFragment
        }

        WebFrom.Donate -> {
            R.id.action_donateFragment_to_webFragment
        }

        else -> return
    }

    navController.navigate(id, bundle, null)
}
