/*
 * Retrofit GET calls to the "?" path that fetch the user's payment history and the VIP packs on
 * offer. In each call, defaulted action and method values select the operation.
 */
package com.dorrorel.movie.data.data_source.api

import com.dorrorel.movie.data.model.Payments
import com.dorrorel.movie.data.model.subscribe.Subscribe

import retrofit2.Response

import retrofit2.http.GET
import retrofit2.http.Query

interface PaymentApi {

    @GET("?")
    suspend fun getPaymentHistory(
        @Query(value = "action") action: String = "myPayments",
    ): Response<Payments>

    @GET("?")
    suspend fun getSubscribePacks(
        @Query(value = "action") action: String = "user",
        @Query(value = "method") method: String = "vipPacks",
    ): Response<Subscribe>
}
