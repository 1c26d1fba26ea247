/*
 * Handles the result of loading a movie's bookmark lists: a new successful reply opens a
 * BookmarkDialog of the lists, and picking one closes it, shows a fresh loading dialog and asks
 * the view model to add or remove the movie from that list. Failed replies show the server message
 * or the connection snack.
 */
package com.dorrorel.movie.ui.screens.movie

import com.dorrorel.movie.data.model.bookmark.SaveButton
import com.dorrorel.movie.data.repository.bookmark.BookmarkAction
import com.dorrorel.movie.ui.dialogs.BookmarkDialog
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.utils.Result
import com.dorrorel.movie.utils.ResultState
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showServerMessage

internal class BookmarkCollector(
    private val fragment: MovieFragment
) : kotlinx.coroutines.flow.FlowCollector<Result<SaveButton>?> {
    override suspend fun emit(value: Result<SaveButton>?) {
        // Results already marked showed are skipped; setBookmarksShown is called first for each
        // new one.
        if (value != null && !value.showed) {
            fragment.viewModel.setBookmarksShown()
            if (value.state == ResultState.Success) {
                fragment.loadingDialog?.dismiss()
                if (value.result?.ok == true)
                    BookmarkDialog(fragment.requireContext(), null, value.result!!.lists) { listItem, dialog ->
                        dialog.dismiss()
                        fragment.loadingDialog = LoadingDialog(fragment.requireContext())
                        fragment.loadingDialog!!.show()
                        // Any action other than the exact string "add" is treated as a removal.
                        fragment.viewModel.toggleBookmark(if (listItem.action == "add") BookmarkAction.Add else BookmarkAction.Remove, fragment.imdbId, fragment.postId, listItem.listId)
                    }.show()
                else fragment.showServerMessage(result = value)
            } else if (value.state != ResultState.Loading) {
                fragment.loadingDialog?.dismiss()
                fragment.showConnectionSnack()
            }
        }
    }
}
