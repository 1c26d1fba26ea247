/*
 * Watches the app info result and asks splashViewModel to fetch it again whenever it carries no
 * data.
 */
package com.dorrorel.movie.ui.screens.movie

import com.dorrorel.movie.data.model.AppInfo
import com.dorrorel.movie.utils.Result

internal class AppInfoCollector(
    private val fragment: MovieFragment
) : kotlinx.coroutines.flow.FlowCollector<Result<AppInfo>?> {
    override suspend fun emit(value: Result<AppInfo>?) {
        // A null result counts as missing too.
        if (value?.result == null) {
            fragment.splashViewModel.getAppInfo()
        }
    }
}
