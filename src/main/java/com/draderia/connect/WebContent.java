package com.draderia.connect;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows one web page in a TSGWebView. Home links pass URL and SHARE. Resource documents also pass
 * API_METHOD ("displayResource") and TYPE, and the page then comes from the feed, which is sent
 * the document's url and type.
 */
public class WebContent extends BaseFragment {

	private Globals globals;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.website, container, false);

		final ProgressBar wvProgress = mainView.findViewById(R.id.wvProgress);
		TSGWebView wvWebsite = mainView.findViewById(R.id.wvWebsite);
		final Bundle args = getArguments();
		final String url = args.getString("URL");

		// init sets the WebViewClient with the host check, so the progress and the share button
		// follow the load through the WebChromeClient.
		wvWebsite.init();

		wvProgress.setProgress(0);
		wvWebsite.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The bar stays visible below 100. At 100 it is hidden and reset to 0 for the next
				// load.
				if (progress < 100) {
					wvProgress.setVisibility(View.VISIBLE);
					wvProgress.setProgress(progress);
				} else {
					wvProgress.setVisibility(View.GONE);
					wvProgress.setProgress(0);

					// Sharing is offered only once the page has loaded, and only while this
					// fragment is still shown. It shares the URL argument, not the WebView's
					// current URL.
					if ("T".equalsIgnoreCase(args.getString("SHARE")) && isAdded()) {
						mActivity.setShareButtonVisible(true);
						mActivity.setShareButtonOnClickListener(new MenuItem.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								Intent share = new Intent(Intent.ACTION_SEND);
								share.setType("text/plain");
								share.putExtra(Intent.EXTRA_SUBJECT, "Sharing URL");
								share.putExtra(Intent.EXTRA_TEXT, url);
								startActivity(Intent.createChooser(share, "Share URL"));

								return false;
							}
						});
					}
				}
			}
		});

		String apiMethod = args.getString("API_METHOD");
		String type = args.getString("TYPE", "");

		if (apiMethod == null) {
			wvWebsite.loadUrl(url);
		} else if (type.equalsIgnoreCase(AppConstants.FILETYPE_DOWNLOAD)) {
			// A download is not a page, so it goes to the system and the view stays empty.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(i);
		} else {
			// The page comes from the feed: a form POST with the method, the document url and its
			// type, each value URL-encoded.
			String apiParams = new Uri.Builder()
					.appendQueryParameter("apiMethod", apiMethod)
					.appendQueryParameter("url", url)
					.appendQueryParameter("type", type)
					.build().getEncodedQuery();
			wvWebsite.postUrl(AppConstants.XMLResourceRootUrl, apiParams.getBytes());
		}

		return mainView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		globals = (Globals) getActivity().getApplicationContext();
	}

	@Override
	public void onResume() {
		super.onResume();

		// If the app globals are not initialized, or reading them throws, the app restarts at
		// Splash and this activity closes.
		try {
			globals = (Globals) getActivity().getApplicationContext();

			if (!globals.getIsInitialized()) {
				Intent i = new Intent(getActivity(), Splash.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				getActivity().finish();
			}
		} catch (Exception ex) {
			Intent i = new Intent(getActivity(), Splash.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			getActivity().finish();
		}
	}

}
