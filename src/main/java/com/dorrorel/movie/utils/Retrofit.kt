package com.dorrorel.movie.utils

import com.google.gson.Gson
import retrofit2.Response
import kotlin.coroutines.cancellation.CancellationException

suspend fun <T : Any> request(
    request: suspend () -> Result<T>
): Result<T> {

    // Any Throwable other than cancellation thrown by the request becomes an Exception result that carries only its
    // message.
    return try {
        request()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Throwable) {
        Result(
            state = ResultState.Exception,
            result = null,
            exception = e.message
        )
    }
}

inline fun <reified T : Any> Response<T>.getResult(): Result<T> {
    // isSuccessful means an HTTP code in 200..299, and body() may still be null.
    return if (isSuccessful) {
        Result(
            state = ResultState.Success,
            result = body()
        )
    } else {
        // the error body is parsed as the same model type
        Result(
            state = ResultState.Error,
            result = Gson().fromJson(errorBody()!!.string(), T::class.java)
        )
    }
}
