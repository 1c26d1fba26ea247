/*
 * Position predicate that ignores the position and is true only when the selected entry has a
 * video or subtitle copy link and the app info reports externalDownload as true.
 */
package com.dorrorel.movie.ui.screens.movie

import com.dorrorel.movie.data.model.AppInfo
import com.dorrorel.movie.data.model.download.movie.Language
import com.dorrorel.movie.utils.Result

class ExternalDownloadCopyCheck(
    private val selectedQuality: Language,
    private val fragment: MovieFragment,
) : (Int) -> Boolean {
    override fun invoke(position: Int): Boolean {
        // A null app info value or null result makes the safe-call chain yield null, which is not
        // equal to true, so the check is false.
        return (selectedQuality.copyDownloadLink != null || selectedQuality.copyPersianSubtitleLink != null) &&
                (fragment.splashViewModel.appInfo.value as Result<AppInfo>?)?.result?.externalDownload == true
    }
}
