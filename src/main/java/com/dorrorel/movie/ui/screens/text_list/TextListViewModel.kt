/*
 * Loads pages of a text list from MovieRepo and exposes them to the UI as one StateFlow.
 * getTextLists chooses the repository call by Type and runs it in viewModelScope. Each successful
 * page is merged into the single held Result, so observers see one growing list.
 */
package com.dorrorel.movie.ui.screens.text_list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorrorel.movie.data.model.text_list.TextList
import com.dorrorel.movie.data.repository.movie.MovieRepo
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TextListViewModel : ViewModel(), KoinComponent {

    private val movieRepo: MovieRepo by inject()

    enum class Type {
        Custom, Taxonomy,
    }

    /**
     * Starts as Loading with empty content, so the first successful page is appended onto an empty
     * list.
     */
    private val _textLists = MutableStateFlow<Result<TextList>?>(
        Result(
            ResultState.Loading,
            TextList(
                listTitle = "",
                description = "",
                ok = false,
                count = null,
                content = emptyList()
            ),
        )
    )

    val textLists: StateFlow<Result<TextList>?> = _textLists.asStateFlow()

    /**
     * Custom treats input as a list name and Taxonomy treats it as a slug, with 100 items per
     * page. For example, two ok pages of 100 give 200 items, with the title and count taken from
     * the latest page.
     */
    fun getTextLists(input: String, type: Type, pageNumber: Int) {
        viewModelScope.launch {
            val textListResult =
            if (type == Type.Custom) movieRepo.getTextList2(listName = input, 100, pageNumber) else movieRepo.getTextList(
                taxonomySlug = input, 100, pageNumber
            )
            // This is null for a null result, and then the else branch stores textListResult
            // unchanged, replacing earlier pages.
            val textListResultContent = textListResult?.result

            // Successful pages are appended to the content already loaded
            _textLists.value =  if (textListResultContent?.ok == true) _textLists.value?.copy(
                state = ResultState.Success,
                result = TextList(
                    listTitle = textListResultContent.listTitle,
                    description = textListResultContent.description,
                    ok = textListResultContent.ok,
                    count = textListResultContent.count,
                    content = (_textLists.value?.result?.content ?: emptyList()) + textListResultContent.content,
                )
            )  else textListResult
        }
    }
}
