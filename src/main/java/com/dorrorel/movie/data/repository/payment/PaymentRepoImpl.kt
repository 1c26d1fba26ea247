/*
 * Fetches payment history and subscription packs from PaymentApi and wraps each reply in Result,
 * with both methods following the same success-or-error pattern inside request.
 */
package com.dorrorel.movie.data.repository.payment

import com.dorrorel.movie.data.data_source.api.PaymentApi
import com.dorrorel.movie.data.model.Payments
import com.dorrorel.movie.data.model.subscribe.Subscribe
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.request
import com.google.gson.Gson

class PaymentRepoImpl(private val api: PaymentApi): PaymentRepo {
    /**
     * isSuccessful covers HTTP codes 200 to 299; any other code takes the error branch.
     */
    override suspend fun getPaymentHistory(): Result<Payments> = request {
        val response=api.getPaymentHistory()
        if (response.isSuccessful) {
            // In Retrofit, body() is nullable, and here it is handed to Result without a check.
            Result(ResultState.Success, response.body())
        } else {
            // the error body is parsed into the same model
            val gson = Gson()
            Result(ResultState.Error, gson.fromJson(response.errorBody()?.charStream(), Payments::class.java))
        }
    }

    override suspend fun getSubscribePacks(): Result<Subscribe> = request {
        val response=api.getSubscribePacks()
        if (response.isSuccessful) {
            Result(ResultState.Success, response.body())
        } else {
            val gson = Gson()
            Result(ResultState.Error, gson.fromJson(response.errorBody()?.charStream(), Subscribe::class.java))
        }
    }
}
