/*
 * Shows one news item or event. onCreateView reads the item's fields from the fragment arguments
 * and POSTs a request for its HTML page to AppConstants.XMLResourceRootUrl into a WebView. For
 * events it also shows a button that builds a calendar insert intent from the same arguments. The
 * WebView's clients drive a progress bar, hand links and new-window requests to an outside app,
 * show an alert when loading fails, and turn on the host activity's share button once a page
 * finishes. onResume sends the app back to Splash and finishes the activity when the application's
 * Globals is not initialized or cannot be read.
 */
package com.draderia.connect;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.CalendarContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class NewsEventsDetail extends BaseFragment {


	/**
	 * The Main instance returned by the host's getMainActivity; onPageFinished uses it to show the
	 * share button and set its click listener.
	 */
	private Main mainActivity;
	private String contentType;
	private Globals globals;

	/**
	 * Shows the error alert from onReceivedError.
	 */
	private AlertDialogManager alertDialog = new AlertDialogManager();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.news_events_detail, container,
				false);

		/*
		 * Initialize
		 */
		mainActivity = ((Main) this.getActivity()).getMainActivity();
		final ProgressBar wvProgress = v
				.findViewById(R.id.progressNewsEventsDetail);
		WebView wvNewsEventsDetail = v.findViewById(R.id.wvNewsEventsDetail);
		// The arguments carry ContentType, Id, Date, StartTime, EndTime, Title, Description,
		// AllDayEvent and ShareUrl. The listeners below read them after onCreateView returns,
		// which is why the Bundle is final.
		final Bundle args = getArguments();
		// A missing ContentType defaults to news. The field decides whether the calendar button is
		// shown, and it is sent as contentType in the POST body.
		switch (args.getString("ContentType", "NewsTabGroup")) {
		case "NewsTabGroup":
			contentType = "news";
			break;
		case "EventsTabGroup":
			contentType = "event";
			break;
		}

		// Only events get the action container with the add-to-calendar button; for news it keeps
		// the visibility set in the layout.
		if (contentType.equalsIgnoreCase("event")) {
			RelativeLayout layoutViewActionContainer = v
					.findViewById(R.id.layoutViewActionContainer);
			layoutViewActionContainer.setVisibility(View.VISIBLE);

			Button btnNewsEventsAddToCalendar = v
					.findViewById(R.id.btnNewsEventsAddToCalendar);
			btnNewsEventsAddToCalendar.setTypeface(Main.myriadTypeface);
			btnNewsEventsAddToCalendar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						Calendar startTime = Calendar.getInstance();
						Calendar endTime = Calendar.getInstance();
						// Date is joined to StartTime or EndTime with a space, and the result must
						// match this US pattern with a 12-hour clock and AM/PM. A date followed by
						// "07:30 PM" parses, while "19:30" without the marker throws
						// ParseException and the catch shows the error toast.
						SimpleDateFormat dateFormatter = new SimpleDateFormat(
								"MM/dd/yyyy hh:mm a", Locale.US);

						String startDateTimeString = args.getString("Date")
								+ " " + args.getString("StartTime");

						String endDateTimeString = args.getString("Date") + " "
								+ args.getString("EndTime");

						startTime.setTime(dateFormatter
								.parse(startDateTimeString));
						endTime.setTime(dateFormatter.parse(endDateTimeString));

						// ACTION_INSERT on Events.CONTENT_URI opens a calendar app's new-event
						// screen filled with these begin and end times, title and description.
						Intent calendarIntent = new Intent(
								Intent.ACTION_INSERT)
								.setData(CalendarContract.Events.CONTENT_URI)
								.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
										startTime.getTimeInMillis())
								.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
								.putExtra(CalendarContract.Events.TITLE,
										args.getString("Title"))
								.putExtra(CalendarContract.Events.DESCRIPTION,
										args.getString("Description"));

						// The event is all-day only when AllDayEvent is T, in either case; a
						// missing AllDayEvent defaults to an empty string and is not all-day.
						if (args.getString("AllDayEvent",
								"").equalsIgnoreCase("T")) {
							calendarIntent.putExtra(CalendarContract.Events.ALL_DAY, true);
						}

						// Any failure in this listener, including having no app that handles the
						// intent, ends in the catch below and is shown as a toast.
						startActivity(calendarIntent);

					} catch (Exception e) {
						Toast.makeText(
								NewsEventsDetail.this.getActivity(),
								NewsEventsDetail.this
										.getString(R.string.error_unexpected_text),
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}

		// fill webview with content from api
		wvNewsEventsDetail.getSettings().setJavaScriptEnabled(true);
		wvNewsEventsDetail.getSettings().setBuiltInZoomControls(true);
		wvNewsEventsDetail.getSettings().setSupportMultipleWindows(true);

		wvProgress.setProgress(0);
		wvNewsEventsDetail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// At 40 the bar is shown at 40; at 100 it is hidden and reset to 0, so the next
				// load starts from an empty bar.
				if (progress < 100) {
					wvProgress.setVisibility(View.VISIBLE);
					wvProgress.setProgress(progress);
				} else {
					wvProgress.setVisibility(View.GONE);
					wvProgress.setProgress(0);
				}
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
					boolean isUserGesture, Message resultMsg) {

				// The hit test gives the URL of the link that was tapped. Returning false in every
				// case means the WebView never creates a second window.
				WebView.HitTestResult result = view.getHitTestResult();
				String data = result.getExtra();
				// A window opened by script, not by a tapped link, has no URL, and nothing opens.
				if (data == null) {
					return false;
				}
				Context context = view.getContext();
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse(data));
				try {
					context.startActivity(browserIntent);
				} catch (ActivityNotFoundException e) {
					// No installed app handles this link, so it is not followed.
				}
				return false;
			}
		});

		wvNewsEventsDetail.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// Shows a generic error alert when the page fails to load.
				alertDialog.showAlertDialog(NewsEventsDetail.this.getActivity(),
						NewsEventsDetail.this.getString(R.string.error),
						NewsEventsDetail.this
								.getString(R.string.error_unexpected_text),
						false, true);

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					WebResourceRequest request) {

				String url = request.getUrl().toString();

				// Network and non-network URLs take the same path: each goes to an outside app
				// through ACTION_VIEW, and returning true stops the WebView from loading it. Only
				// the page POSTed in onCreateView is shown inside.
				if (URLUtil.isNetworkUrl(url)) {

					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						startActivity(browserIntent);
					} catch (ActivityNotFoundException e) {
						// No installed app handles this link, so it is not followed.
					}
					return true;
				} else {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					try {
						startActivity(browserIntent);
					} catch (ActivityNotFoundException e) {
						// No installed app handles this link, so it is not followed.
					}
					return true;
				}

			}

			@Override
			public void onPageFinished(WebView view, final String url) {
				super.onPageFinished(view, url);
				// Used to share URL
				mainActivity.setShareButtonVisible(true);
				// The listener is replaced each time a page finishes. Tapping share sends the
				// ShareUrl argument, not the WebView's current url, through a chooser.
				mainActivity
						.setShareButtonOnClickListener(new MenuItem.OnMenuItemClickListener() {

							@Override
							public boolean onMenuItemClick(MenuItem item) {
								Intent share = new Intent(Intent.ACTION_SEND);
								share.setType("text/plain");
								share.putExtra(Intent.EXTRA_SUBJECT,
										"Sharing URL");
								share.putExtra(Intent.EXTRA_TEXT,
										args.getString("ShareUrl"));
								startActivity(Intent.createChooser(share,
										"Share URL"));

								return false;
							}
						});
			}
		});

		wvNewsEventsDetail.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					WebView webView = (WebView) view;

					switch (keyCode) {
					// Back steps back in the page history while there is one; otherwise false lets
					// the event reach the activity's normal back handling.
					case KeyEvent.KEYCODE_BACK:
						if (webView.canGoBack()) {
							webView.goBack();
							return true;
						}
						break;
					}

				}
				return false;
			}
		});

		// Load the webView with content from the api
		String apiParams = "apiMethod=displayWebView" + "&contentId="
				+ args.getString("Id") + "&contentType=" + this.contentType;
		// For an event with Id 42, the body is
		// apiMethod=displayWebView&contentId=42&contentType=event, sent as bytes in the platform's
		// default charset.
		wvNewsEventsDetail.postUrl(
				AppConstants.XMLResourceRootUrl,
				apiParams.getBytes());

		return v;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Application object must be a Globals; onResume reads it again before checking
		// initialization.
		globals = (Globals) this.getActivity().getApplicationContext();

	}

	private void setupFragment() {

	}

	@Override
	public void onResume() {
		super.onResume();

		try {

			globals = (Globals) this.getActivity().getApplicationContext();

			// An app that is not initialized, or any exception such as a failed cast, restarts at
			// Splash. CLEAR_TOP removes the activities above an existing Splash, and finish closes
			// this one.
			if (!globals.getIsInitialized()) {

				Intent splash = new Intent(getActivity(), Splash.class);
				splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(splash);
				getActivity().finish();

			} else {

				setupFragment();

			}

		} catch (Exception e) {

			Intent splash = new Intent(getActivity(), Splash.class);
			splash.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(splash);
			getActivity().finish();

		}
	}
}
