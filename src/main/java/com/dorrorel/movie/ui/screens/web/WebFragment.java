/*
 * Shows a web page in the fragment's WebView, using the address from the fragment's "url"
 * argument. onCreateView inflates the view binding; onViewCreated then configures the WebView,
 * starts the load and shows a loading dialog. A WebViewClient closes that dialog when the page
 * finishes or fails. On the first failure it hides the WebView, shows an error snackbar and pops
 * this screen off the navigation back stack. The errorEcc flag is shared by both callbacks, so a
 * finish after a failure does not reveal the page.
 */
package com.dorrorel.movie.ui.screens.web;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.dorrorel.movie.databinding.FragmentWebBinding;
import com.dorrorel.movie.ui.dialogs.LoadingDialog;
import com.dorrorel.movie.utils.SnackState;
import com.dorrorel.movie.utils.SnackbarKt;

import java.util.Objects;

public final class WebFragment extends Fragment {

	/**
	 * Set by the first load error and never cleared, so later errors are ignored and
	 * onPageFinished keeps the WebView hidden.
	 */
	private boolean errorEcc = false;

	public FragmentWebBinding binding;

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = FragmentWebBinding.inflate(inflater, container, false);
		return binding.getRoot();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// requireArguments throws if the fragment has no arguments, and requireNonNull throws if
		// "url" is absent, so the load never starts without an address.
		String url = requireArguments().getString("url");
		Objects.requireNonNull(url);
		binding.webView.getSettings().setJavaScriptEnabled(true);
		binding.webView.getSettings().setUseWideViewPort(true);
		binding.webView.getSettings().setLoadWithOverviewMode(true);
		binding.webView.loadUrl(url);
		LoadingDialog loadingDialog = new LoadingDialog(requireContext());
		loadingDialog.show();
		binding.webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url) {
				if (!errorEcc){
					binding.webView.setVisibility(View.VISIBLE);
					binding.webView.scrollTo(0,0);
				}
				loadingDialog.dismiss();
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				if (errorEcc) return;
				errorEcc = true;
				binding.webView.setVisibility(View.GONE);
				SnackbarKt.showSnack(WebFragment.this,"خطایی در بارگذاری صفحه رخ داد.", SnackState.Error);
				loadingDialog.dismiss();
				// Navigate back from this screen
				NavHostFragment.findNavController(WebFragment.this).popBackStack();
			}
		});
	}

	public final FragmentWebBinding getBinding() {
		return binding;
	}

	public final void setBinding(FragmentWebBinding binding) {
		this.binding = binding;
	}
}
