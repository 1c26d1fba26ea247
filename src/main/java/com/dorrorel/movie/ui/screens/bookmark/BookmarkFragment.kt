/*
 * Shows one bookmark list, named by the required "list_id" argument, in a paged three-column grid,
 * and adds search-to-add, remove, like, share, comments and publisher-profile actions around it.
 * Each user action calls a BookmarkViewModel method. The result comes back through one of five
 * flows (bookmarks, toggleBookmark, likeBookmark, unlikeBookmark, search), which are collected in
 * the view lifecycle scope. Each handler dismisses the shared loadingDialog and, for the toggle,
 * like and unlike flows, calls the matching reset method once the result is handled. Paging relies
 * on fragment fields that the handlers share: page numbers, totals and in-flight flags.
 */
package com.dorrorel.movie.ui.screens.bookmark

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.dorrorel.movie.R
import com.dorrorel.movie.data.model.From
import com.dorrorel.movie.data.model.MovieContent
import com.dorrorel.movie.data.model.navigateToMovie
import com.dorrorel.movie.data.repository.bookmark.BookmarkAction
import com.dorrorel.movie.databinding.FragmentBookmarkBinding
import com.dorrorel.movie.ui.adapters.MovieAdapter
import com.dorrorel.movie.ui.dialogs.LoadingDialog
import com.dorrorel.movie.ui.dialogs.showDialog
import com.dorrorel.movie.utils.Constants
import com.dorrorel.movie.utils.ResultState.Loading
import com.dorrorel.movie.utils.ResultState.Success
import com.dorrorel.movie.utils.encode
import com.dorrorel.movie.utils.load
import com.dorrorel.movie.utils.onScrollEnded
import com.dorrorel.movie.utils.onTypingFinished
import com.dorrorel.movie.utils.share
import com.dorrorel.movie.utils.showConnectionSnack
import com.dorrorel.movie.utils.showKeyboard
import com.dorrorel.movie.utils.showServerMessage
import kotlinx.coroutines.launch

class BookmarkFragment : Fragment() {


    /**
     * Scoped to this fragment, so the list state survives view recreation but not the fragment
     * itself.
     */
    private val viewModel: BookmarkViewModel by viewModels()
    lateinit var binding: FragmentBookmarkBinding
    lateinit var adapter: MovieAdapter

    /**
     * Replaced with a new dialog for every action, so each dismiss() acts on the dialog created
     * most recently.
     */
    var loadingDialog: LoadingDialog? = null

    /**
     * The content list from the latest bookmarks result; paging compares its size with count.
     */
    var movies = listOf<MovieContent>()

    /**
     * Page 1 is requested in onViewCreated, so this is raised to 2 before the first scroll
     * request.
     */
    var pageNumber = 1
    private var searchPageNumber = 1

    private var searching = false

    /**
     * Server total of items in the list; null until the first successful bookmarks result, and
     * lowered by one when a toggle leaves an item unsaved.
     */
    var count: Int? = null
    /**
     * Set while a bookmarks page request is in flight so scroll callbacks don't send duplicates.
     */
    var gettingBookmarks = false
    var gettingSearch = false

    /**
     * Mirrors the server's isLiked and decides whether a heart tap sends like or unlike.
     */
    var liked = false

    lateinit var searchAdapter: MovieAdapter

    /**
     * Not the raw total: each search result stores the total minus the items the search adapter
     * held before that page was dispatched.
     */
    var searchCount: Int? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBookmarkBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! throws if the argument is absent, so navigation here must always pass list_id.
        val listId = requireArguments().getString("list_id")!!


        // TextView only runs marquee scrolling on selected views, so this matters if the layout
        // uses marquee ellipsizing.
        binding.txtTitle.isSelected = true
        binding.txtDescription.isSelected = true


        //search
        val lm = GridLayoutManager(requireContext(), 3)
        binding.recyclerSearch.layoutManager = lm
        binding.recyclerSearch.setHasFixedSize(true)
        // Item taps do nothing here. The action button adds or removes depending on the item's
        // action string, with "add" passing the whole item and any other value removing it.
        searchAdapter = MovieAdapter(listOf(), 0, bookmarkAction = true, onMovieClicked = {}, onBookmarkActionClick = {
            loadingDialog = LoadingDialog(requireContext())
            loadingDialog?.show()

            when (it.action) {
                "add" -> {
                    viewModel.toggleBookmark(
                        BookmarkAction.Add,
                        it.IMDbID,
                        it.postID,
                        listId,
                        it
                    )
                }

                else -> {
                    viewModel.toggleBookmark(
                        BookmarkAction.Remove,
                        it.IMDbID,
                        it.postID,
                        listId
                    )
                }
            }
        })
        binding.recyclerSearch.adapter = searchAdapter

        // Keeps paging only while more than 50 items remain by searchCount's measure and no search
        // page is in flight. For example, a total of 120 with 40 items shown leaves 80, so another
        // page is requested.
        binding.recyclerSearch.onScrollEnded(lm) {
            if (searchCount != null) {
                if (searchCount!! > 50 && gettingSearch == false) {
                    binding.pagingLoading.visibility = View.VISIBLE
                    searchPageNumber++
                    gettingSearch = true
                    viewModel.search(
                        listId,
                        "all",
                        binding.edtSearch.text.toString(),
                        searchPageNumber,
                        true
                    )
                }
            }
        }

        // Serves both search actions and long-press removals. On success it lowers count only when
        // the server reports the item as no longer saved.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.toggleBookmark.collect {
                if (it?.state == Success) {
                    loadingDialog?.dismiss()
                    showServerMessage(result = it)
                    if (it.result?.isSaved == false) {
                        count = count!! - 1
                    }
                    viewModel.resetToggle()
                } else if (it?.state != Loading) {
                    showConnectionSnack()
                    loadingDialog?.dismiss()
                    viewModel.resetToggle()
                }
            }
        }


        binding.icBack.setOnClickListener {
            findNavController().popBackStack()
        }

        // The initial page-1 load. Its dialog is dismissed by the bookmarks collector.
        loadingDialog = LoadingDialog(requireContext())
        loadingDialog?.show()
        viewModel.getBookmarks(listId, 1)


        //get bookmarks
        viewLifecycleOwner.lifecycleScope.launch {
            // Each emission refreshes the header and the list. On the first emission it builds the
            // grid adapter and scroll listener; later ones reuse them.
            viewModel.bookmarks.collect {
                Log.e("tag", "collect")
                if (it?.state == Success) {
                    // Only a result not yet marked shown dismisses the dialog. bookmarksShown()
                    // below marks it through the ViewModel.
                    if (it.showed == false) {
                        loadingDialog?.dismiss()
                        binding.pagingLoading.visibility = View.GONE
                    }
                    if (it.result?.content?.isEmpty() == true) {
                        binding.layoutListEmpty.visibility = View.VISIBLE
                    } else {
                        binding.layoutListEmpty.visibility = View.GONE
                    }
                    // Replaced by the server total on every success, which overwrites any local
                    // decrements.
                    count = it.result?.count
                    viewModel.bookmarksShown()
                    binding.actionBar.visibility = View.VISIBLE
                    binding.imgAvatar.load(Constants.buildAvatarUrl(it.result?.publisherPic))
                    if (it.result?.description == null) {
                        binding.txtDescription.visibility = View.GONE
                    }
                    binding.txtTitle.text = it.result?.listTitle
                    binding.txtDescription.text = it.result?.description

                    // A null content becomes an empty list, so paging sees size 0.
                    movies = it.result?.content ?: listOf()
                    // The grid adapter is built once per view. Later bookmarks results pass it the
                    // whole content list.
                    if (::adapter.isInitialized && binding.recyclerBookmarks.adapter === adapter) {
                        adapter.dispatchData(movies)
                    } else {
                    // The long-click lambda captures the bookmarks result from the emission that
                    // built the adapter. Its isCreator and canAdd checks therefore use that first
                    // result, not later pages.
                    adapter = MovieAdapter(movies, 0, onMovieClicked = {
                        navigateToMovie(it, from = From.Bookmarks)
                    }, onMovieLongClick = { movie ->
                        if (it.result?.isCreator == true) {
                            if (it.result?.canAdd == true) {
                                // On confirm it opens a new loading dialog and sends a Remove
                                // toggle. The toggleBookmark collector handles the reply.
                                showDialog(
                                    title = "حذف فیلم یا سریال",
                                    content = "آیا میخواهید این مورد از لیست شما حذف شود؟",
                                    positive = requireActivity().getString(R.string.yes),
                                    negative = requireActivity().getString(R.string.no),
                                    iconRes = R.drawable.ic_delete,
                                    onPositive = { dialog ->
                                        dialog.dismiss()
                                        loadingDialog =
                                            LoadingDialog(requireContext())
                                        loadingDialog?.show()
                                        viewModel.toggleBookmark(
                                            BookmarkAction.Remove,
                                            movie.IMDbID,
                                            movie.postID,
                                            listId
                                        )
                                    },
                                    onNegative = { dialog ->
                                        dialog.dismiss()
                                    })
                            }
                        }
                    })
                    val layoutManager = GridLayoutManager(requireContext(), 3)
                    binding.recyclerBookmarks.adapter = adapter
                    binding.recyclerBookmarks.layoutManager = layoutManager
                    binding.recyclerBookmarks.setHasFixedSize(true)

                    // Registered once, together with the adapter, so later emissions don't stack
                    // listeners.
                    binding.recyclerBookmarks.onScrollEnded(layoutManager) {
                        Log.e("tag", "scroll ended")
                        // Page only when no page request is in flight, the total is known and it
                        // still exceeds the number of loaded items. The page number is bumped
                        // before the request, so it names the page being fetched.
                        if (!gettingBookmarks && count != null && count!! > movies.size) {

                            // With no loaded items, nothing is requested and the spinner is
                            // hidden.
                            if (movies.isNotEmpty()) {
                                pageNumber++
                                binding.pagingLoading.visibility = View.VISIBLE
                                viewModel.getBookmarks(listId, pageNumber, true)
                                gettingBookmarks = true
                            } else {
                                binding.pagingLoading.visibility = View.GONE
                            }
                        } else {
                            binding.pagingLoading.visibility = View.GONE
                        }
                    }
                    }


                    // An ok result ends any page request. A failed result with no page in flight
                    // is treated as a failed first load: the grid is cleared and the server
                    // message shown. A failed page request keeps the loaded items and only clears
                    // the flag and spinner.
                    if (it.result?.ok == true) {
                        gettingBookmarks = false
                    } else if (gettingBookmarks == false) {
                        adapter.dispatchData(listOf())
                        showServerMessage(result = it)
                        binding.pagingLoading.visibility = View.GONE
                    } else {
                        gettingBookmarks = false
                        binding.pagingLoading.visibility = View.GONE
                    }

                    // Only creators allowed to add items get the search entry.
                    if (it.result?.canAdd == true && it.result?.isCreator == true) {
                        binding.icSearch.visibility = View.VISIBLE
                    }

                    // Non-creators who may like get the heart, and liked is synced from the
                    // server.
                    if (it.result?.canLike == true && it.result?.isCreator == false) {
                        binding.icLike.visibility = View.VISIBLE

                        liked = it.result?.isLiked ?: false

                        if (it.result?.isLiked == true) {
                            binding.icLike.setImageResource(R.drawable.ic_heart)
                            binding.icLike.setColorFilter(ContextCompat.getColor(requireContext(), R.color.red))
                        } else
                            binding.icLike.setImageResource(R.drawable.ic_heart_outlined)
                    }
                    // Sharing is offered to non-creators. The text joins the list title with a
                    // link that contains the URL-encoded list id.
                    if (it.result?.isCreator == false) {
                        binding.icShare.visibility = View.VISIBLE
                        // named parameter keeps `it` bound to the bookmarks result
                        binding.icShare.setOnClickListener { _ ->
                            val url = "https://films.example/lists/" + encode(listId)
                            val srtShare = "مشاهده لیست «${it.result?.listTitle}» در اپلیکیشن سینمابین\n$url"
                            share(srtShare, requireActivity())
                        }
                    }

                    if (it.result?.commentsStatus == "open") {
                        binding.btnComments.visibility = View.VISIBLE
                    }
                    // The listener is set on every success, but the button is only visible when
                    // commentsStatus is "open".
                    binding.btnComments.setOnClickListener {
                        val bundle = Bundle()
                        bundle.putString("list_id", listId)
                        findNavController().navigate(
                            R.id.action_bookmarkFragment_to_bookmarkCommentFragment,
                            bundle,
                            null
                        )
                    }

                    //go to profile
                    binding.cardAvatar.setOnClickListener { _ ->
                        val bundle = Bundle()
                        // Each success replaces this listener, so the invite code comes from the
                        // latest result.
                        bundle.putString("invite_code", it.result?.publisherInviteCode)
                        findNavController().navigate(R.id.action_bookmarkFragment_to_profileFragment, bundle, null)
                    }

                } else if (it?.state != Loading) {
                    showConnectionSnack()
                    loadingDialog?.dismiss()
                    gettingBookmarks = false
                    binding.pagingLoading.visibility = View.GONE
                }
            }
        }

        // A new dialog is shown either way. liked decides which request goes out.
        binding.icLike.setOnClickListener {
            loadingDialog = LoadingDialog(requireContext())

            if (liked) {
                loadingDialog?.show()
                viewModel.unlikeBookmark(listId)
            } else {
                loadingDialog?.show()
                viewModel.likeBookmark(listId)
            }
        }

        // liked and the icon change only when the server answers ok. The server message is shown
        // for any success.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.likeBookmark.collect {
                if (it?.state == Success) {
                    loadingDialog?.dismiss()
                    if (it.result?.ok == true) {
                        liked = true
                        binding.icLike.setImageResource(R.drawable.ic_heart)
                        binding.icLike.setColorFilter(ContextCompat.getColor(requireContext(), R.color.red))
                    }
                    showServerMessage(result = it)
                    viewModel.resetLike()
                } else if (it?.state != Loading) {
                    loadingDialog?.dismiss()
                    showConnectionSnack()
                    viewModel.resetLike()
                }
            }
        }

        // Reverses the like handler and sets a white filter to undo the red one.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.unlikeBookmark.collect {
                if (it?.state == Success) {
                    loadingDialog?.dismiss()
                    if (it.result?.ok == true) {
                        liked = false
                        binding.icLike.setImageResource(R.drawable.ic_heart_outlined)
                        binding.icLike.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white))
                    }
                    showServerMessage(result = it)
                    viewModel.resetUnlike()
                } else if (it?.state != Loading) {
                    loadingDialog?.dismiss()
                    showConnectionSnack()
                    viewModel.resetUnlike()
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.search.collect {
                // Hidden on every emission, Loading and null included.
                binding.searchProgress.visibility = View.GONE
                if (it?.state != Loading) {
                    // Any finished page, ok or not, ends the page request in flight.
                    gettingSearch = false
                    binding.pagingLoading.visibility = View.GONE
                }
                if (it?.state == Success) {
                    if (it.result?.ok == true) {
                        searchCount = it.result?.count
                        // Uses the item count from before this page's dispatch. For example, a
                        // total of 120 with 0 items shown stores 120 after the first page.
                        searchCount = searchCount!! - searchAdapter.itemCount
                        searchAdapter.dispatchData(it.result?.list.orEmpty())
                    }
                }
            }
        }

        binding.icSearch.setOnClickListener {
            showSearch()
        }

        binding.icBackFromSearch.setOnClickListener {
            showContent()
        }


        // Tied to the view lifecycle. Back first leaves search mode and only pops the fragment
        // when not searching.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (searching) {
                        showContent()
                    } else {
                        findNavController().popBackStack()
                    }
                }
            })

        // A new non-empty query starts over: page 1, searchCount null (which blocks paging until a
        // result arrives), and an empty adapter.
        binding.edtSearch.onTypingFinished(this) {
            val req = binding.edtSearch.text.toString()
            if (req.isNotEmpty()) {
                searchPageNumber = 1
                searchCount = null
                searchAdapter.dispatchData(listOf())
                binding.searchProgress.visibility = View.VISIBLE
                viewModel.search(listId, "all", req, 1)
            }
        }

    }

    /**
     * Hides the bookmark grid and its empty state, focuses the field and opens the keyboard;
     * searching makes back return to the list.
     */
    private fun showSearch() {
        binding.actionBarContent.visibility = View.GONE
        binding.actionBarSearchContent.visibility = View.VISIBLE
        binding.recyclerBookmarks.visibility = View.GONE
        binding.recyclerSearch.visibility = View.VISIBLE
        binding.layoutListEmpty.visibility = View.GONE
        binding.edtSearch.requestFocus()
        requireActivity().showKeyboard()
        searching = true
    }

    /**
     * Restores the list view and clears both the search results and the query text. The empty-list
     * layout reappears when the current bookmarks content is empty.
     */
    fun showContent() {
        binding.actionBarSearchContent.visibility = View.GONE
        binding.actionBarContent.visibility = View.VISIBLE
        binding.recyclerSearch.visibility = View.GONE
        binding.recyclerBookmarks.visibility = View.VISIBLE
        searching = false
        searchAdapter.dispatchData(listOf())
        // If this fires the typing handler, its isNotEmpty check ignores the empty text.
        binding.edtSearch.setText("")

        if(viewModel.bookmarks.value?.result?.content?.isEmpty() == true){
            binding.layoutListEmpty.visibility = View.VISIBLE
        }
    }

}
