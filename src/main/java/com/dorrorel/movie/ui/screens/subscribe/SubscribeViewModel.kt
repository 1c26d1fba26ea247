/*
 * Loads the subscription packs from PaymentRepo and exposes the latest result as a read-only state
 * flow.
 */
package com.dorrorel.movie.ui.screens.subscribe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.subscribe.Subscribe
import com.dorrorel.movie.data.repository.payment.PaymentRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SubscribeViewModel : ViewModel(), KoinComponent {

    private val repo : PaymentRepo by inject()
    private val _packs = MutableStateFlow<Result<Subscribe>>(Result.empty())
    val packs = _packs.asStateFlow()

    fun getPacks(){
        viewModelScope.launch {
            // Each call replaces the flow value with the repository result, and the fragment's
            // collector then reacts to it.
            _packs.value = repo.getSubscribePacks()
        }
    }

}
