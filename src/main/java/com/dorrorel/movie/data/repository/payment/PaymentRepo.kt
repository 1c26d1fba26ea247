package com.dorrorel.movie.data.repository.payment

import com.dorrorel.movie.data.model.Payments
import com.dorrorel.movie.data.model.subscribe.Subscribe
import com.dorrorel.movie.utils.Result

interface PaymentRepo {
    suspend fun getPaymentHistory(): Result<Payments>
    suspend fun getSubscribePacks(): Result<Subscribe>
}
