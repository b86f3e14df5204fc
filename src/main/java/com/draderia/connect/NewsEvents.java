package com.draderia.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Lists the news ("TabView" NewsTabGroup) or the events ("TabView" EventsTabGroup) of the saved
 * group refs. Fetched data is kept and reused until Main.refreshGroupContent asks for a new fetch.
 */
public class NewsEvents extends BaseFragment {

/* ************************************************************************************************
 * MEMBER VARIABLES
 * ***********************************************************************************************/

	private AlertDialogManager alertDialog = new AlertDialogManager();

	private View mainView;

	private NewsEventsData newsEventsData;

	private Globals globals;

	private String tabView;

	private LinearLayout layoutNewsEventsItemsContainer;

	private LinearLayout layoutNewsEventsNoItems;


/* ************************************************************************************************
* FRAGMENT MEMBER OVERRIDES
*************************************************************************************************/

 public View onCreateView(LayoutInflater inflater, ViewGroup container,
		        Bundle savedInstanceState) {

    	mainView = inflater.inflate(R.layout.news_events, container, false);

		// The list shows news unless the tab says events.
		tabView = this.getArguments().getString("TabView", "NewsTabGroup");

		layoutNewsEventsItemsContainer = mainView.findViewById(R.id.layoutNewsEventsItemsContainer);

		layoutNewsEventsNoItems = mainView.findViewById(R.id.layoutNewsEventsNoItems);

		return mainView;

 }

 public void onCreate(Bundle savedInstanceState) {

	 	super.onCreate(savedInstanceState);

	 	globals = (Globals)getActivity().getApplicationContext();

 }


	@Override
	public void onResume() {
		super.onResume();

		// If the app globals are not initialized, or reading them throws, the app restarts at
		// Splash and this activity closes.
		try {
			globals = (Globals)getActivity().getApplicationContext();

			boolean isInit = globals.getIsInitialized();

			if (isInit == false) {
				Intent i = new Intent(getActivity(), Splash.class);
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(i);
		    	getActivity().finish();
			} else {
				// The list is set up on every resume, so a launch straight into this tab and a
				// return from a pushed screen both show it.
				setupView();
			}
		} catch (Exception ex) {
			Intent i = new Intent(getActivity(), Splash.class);
	    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(i);
	    	getActivity().finish();
		}


	}

	/* ************************************************************************************************
		* UTILITY FUNCTIONS
	 * ***********************************************************************************************/

	private void setupView() {

		if (Main.refreshGroupContent == true) {
			// The flag is cleared before fetching, so one refresh request gives exactly one fetch.
			Main.refreshGroupContent = false;
			getNewsEventsData();
		} else if (newsEventsData == null) {
			getNewsEventsData();
		} else {
			setupFragment();
		}

	}

	/**
	 * Calls "getNewsEvents" with the group refs and the content type, "event" for the events tab
	 * and "news" otherwise.
	 */
	private void getNewsEventsData() {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("groupRef", globals.getGroupRef().toString());

		params.put("contentType", tabView.equals("EventsTabGroup") ? "event" : "news");

    	// Need to use WeakReference to pass the context since we use APIRequest in our Fragments
    	// If we pass the global context (getApplicationContext), the context will be leaked
    	WeakReference<Context> myWeakRef = new WeakReference<Context>(this.getActivity().getApplicationContext());

		APIRequest apiRequest = new APIRequest(myWeakRef, new APIRequestInterface() {

	    	@Override
	    	public void apiResultPreExecute() {
	    		mActivity.showProgress();
	    	}

	    	@Override
	    	public void apiResultPostExecute() {
			}

			@Override
			public void apiResultCallback(APIResult apiResult) {

			    // The fragment may have been detached while the request ran. Only the progress is
			    // hidden.
			    if (!isAdded() || getActivity() == null) {
			    	if (mActivity != null) {
			    		mActivity.hideProgress();
			    	}
			        return;
			    }

				// Success
				if (apiResult.getApiResultCode() == AppConstants.STATUS_SUCCESS)
				{
					// setupFragment hides the progress on this path.
					newsEventsData = (NewsEventsData) apiResult.getApiResultData();
					setupFragment();
				}
				// No Network
				else if (apiResult.getApiResultCode() == AppConstants.STATUS_NETWORK)
				{
					mActivity.hideProgress();
					// Waits 1000 ms after hiding the progress, then replaces the activity with
					// NetworkError.
					new Handler().postDelayed(new Runnable() {

		    		    @Override
		    		    public void run() {
		    		    	// Nothing to do if the user has left this screen meanwhile.
		    		    	if (getActivity() == null) {
		    		    		return;
		    		    	}
		    		    	Intent i = new Intent(getActivity(), NetworkError.class);
		    		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		    	startActivity(i);
		    		    	getActivity().finish();
		    		    }
		    		}, 1000);
				}
				else // if API error
		    	{
					mActivity.hideProgress();
					alertDialog.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_unexpected_text), false, true);
		    	}

			}
		});
		apiRequest.setApiMethod("getNewsEvents");
		apiRequest.setApiHandler(new NewsEventsHandler());
		apiRequest.setApiParams(params);
		apiRequest.execute();

	}

	/**
	 * Shows either the no-items message or one row per item (headline, date or when-line, blurb),
	 * then opens the item a pending notification points at.
	 */
	public void setupFragment() {

		layoutNewsEventsItemsContainer.removeAllViews();

		boolean isEvents = tabView.equals("EventsTabGroup");

	    if (newsEventsData.getId().size() == 0) {

	    	layoutNewsEventsNoItems.setVisibility(View.VISIBLE);
	    	layoutNewsEventsItemsContainer.setVisibility(View.GONE);

	    	TextView lblNoItemsHeader = mainView.findViewById(R.id.lblNoItemsHeader);
	    	lblNoItemsHeader.setText(isEvents ? R.string.news_events_no_events : R.string.news_events_no_news);

	    } else {

	    	layoutNewsEventsNoItems.setVisibility(View.GONE);
	    	layoutNewsEventsItemsContainer.setVisibility(View.VISIBLE);

	    	LayoutInflater inflater = LayoutInflater.from(getActivity());

	    	for (int i = 0; i < newsEventsData.getId().size(); i++) {

	    		View itemView = inflater.inflate(R.layout.news_events_item, layoutNewsEventsItemsContainer, false);

	    		TextView headline = itemView.findViewById(R.id.lblNewsEventsItemHeadline);
	    		TextView line1 = itemView.findViewById(R.id.lblNewsEventsItemDetailLine1);
	    		TextView line2 = itemView.findViewById(R.id.lblNewsEventsItemDetailLine2);

	    		headline.setText(newsEventsData.getTitle().get(i));

	    		// News show the posted date. Events show the date with their times, or the date
	    		// alone when they last all day ("T" in any case).
	    		if (!isEvents) {
	    			line1.setText(getString(R.string.general_news_posted, newsEventsData.getDate().get(i)));
	    		} else if (newsEventsData.getAllDayEvent().get(i).equalsIgnoreCase("T")) {
	    			line1.setText(newsEventsData.getDate().get(i) + " " + getString(R.string.general_all_day_event));
	    		} else {
	    			line1.setText(getString(R.string.general_event_when, newsEventsData.getDate().get(i),
	    					newsEventsData.getStartTime().get(i), newsEventsData.getEndTime().get(i)));
	    		}

	    		line2.setText(newsEventsData.getBlurb().get(i));

	    		LinearLayout container = itemView.findViewById(R.id.layoutNewsEventsItemContainer);
	    		container.setBackgroundResource(i % 2 == 0 ? R.drawable.list_selector_even : R.drawable.list_selector_odd);

	    		// Copied into a final local so each listener keeps its own index.
	    		final int position = i;
	    		container.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDetail(position);
					}
	    		});

	    		layoutNewsEventsItemsContainer.addView(itemView);
	    	}

	    }

		mActivity.hideProgress();

		// A launch from a "news|ID" or "events|ID" notification opens that item once the list is
		// loaded. The notification is used up even when the id is not in the list.
		String notificationType = mActivity.getNotificationType();
		if (notificationType.equalsIgnoreCase(isEvents ? "events" : "news")) {
			int position = newsEventsData.getId().indexOf(mActivity.getNotificationTypeId());
			if (position >= 0) {
				showDetail(position);
			}
			mActivity.resetNotificationTypes();
		}

	}

	/**
	 * Pushes the detail of item i on the tab that is showing, with the arguments NewsEventsDetail
	 * reads.
	 */
	private void showDetail(int i) {

		NewsEventsDetail detail = new NewsEventsDetail();
		Bundle args = new Bundle();
		args.putString("ContentType", tabView);
		args.putString("Id", newsEventsData.getId().get(i));
		args.putString("Date", newsEventsData.getDate().get(i));
		args.putString("StartTime", newsEventsData.getStartTime().get(i));
		args.putString("EndTime", newsEventsData.getEndTime().get(i));
		args.putString("Title", newsEventsData.getTitle().get(i));
		args.putString("Description", newsEventsData.getBlurb().get(i));
		args.putString("AllDayEvent", newsEventsData.getAllDayEvent().get(i));
		args.putString("ShareUrl", newsEventsData.getSharedUrl().get(i));
		detail.setArguments(args);

		// Events are reached from More, and a news notification may open this list there too, so
		// the tab is the one showing rather than one fixed by TabView.
		String currentTab = ((TabHost) mActivity.findViewById(android.R.id.tabhost)).getCurrentTabTag();
		mActivity.pushFragments(currentTab, newsEventsData.getTitle().get(i), detail, true, true);
	}

}
