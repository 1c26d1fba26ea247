/*
 * Holds the lottery result in a state flow that starts from an empty Result. Each repository reply
 * replaces the whole value, which the fragment collects.
 */
package com.dorrorel.movie.ui.screens.lottery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.Lottery
import com.dorrorel.movie.data.repository.app_info.AppInfoRepo
import com.dorrorel.movie.utils.Result
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LotteryViewModel : ViewModel(), KoinComponent {

    private val repo: AppInfoRepo by inject()

    private val _lottery: MutableStateFlow<Result<Lottery>> = MutableStateFlow(Result.empty())
    val lottery = _lottery.asStateFlow()

    /**
     * Each call launches its own coroutine, and the last reply to finish sets the value.
     */
    fun loadLottery() {
        viewModelScope.launch {
            _lottery.value = repo.getLottery()
        }
    }

}
