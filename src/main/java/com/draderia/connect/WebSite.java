package com.draderia.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * More -> Web Site. Shows the portal at AppConstants.WebSiteUrl in a TSGWebView, which keeps links
 * on the portal host in the view and hands every other link to the system.
 */
public class WebSite extends BaseFragment {

	private Globals globals;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View mainView = inflater.inflate(R.layout.website, container, false);

		final ProgressBar wvProgress = mainView.findViewById(R.id.wvProgress);
		TSGWebView wvWebsite = mainView.findViewById(R.id.wvWebsite);

		// init sets the WebViewClient with the host check, so only the progress is added here.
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
				}
			}
		});

		wvWebsite.loadUrl(AppConstants.WebSiteUrl);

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
