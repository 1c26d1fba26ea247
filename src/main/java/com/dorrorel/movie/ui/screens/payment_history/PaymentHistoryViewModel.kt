/*
 * Holds the payment history result in a state flow that starts as an empty result and is replaced
 * by the repository's reply once a fetch completes.
 */
package com.dorrorel.movie.ui.screens.payment_history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Payments
import com.dorrorel.movie.data.repository.payment.PaymentRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PaymentHistoryViewModel : ViewModel(), KoinComponent {

    /**
     * Resolved lazily through Koin on first use.
     */
    private val repo: PaymentRepo by inject()

    private val _payments = MutableStateFlow<Result<Payments>>(Result.empty())
    val payments: StateFlow<Result<Payments>> = _payments.asStateFlow()

    /**
     * Each call launches a new coroutine in the view model scope, which survives view recreation
     * and is cancelled when the view model is cleared.
     */
    fun getPaymentHistory() {
        viewModelScope.launch {
            _payments.value = repo.getPaymentHistory()
        }
    }
}
