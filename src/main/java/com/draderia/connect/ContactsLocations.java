package com.draderia.connect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lists the locations ("TabView" LocationsTabGroup) or the contacts ("TabView" ContactsTabGroup)
 * of the saved group refs, filtered by the toolbar search. A location opens the map, a contact the
 * dialer. Fetched data is kept and reused until Main.refreshGroupContent asks for a new fetch.
 */
public class ContactsLocations extends BaseFragment {

/* ************************************************************************************************
 * MEMBER VARIABLES
 * ***********************************************************************************************/

	private AlertDialogManager alertDialog = new AlertDialogManager();

	private View mainView;

	private ContactsLocationsData contactsLocationsData;

	private Globals globals;

	private boolean isLocations;

	private LinearLayout layoutNoItemsAvailable;

	private RecyclerView listContactsLocations;


/* ************************************************************************************************
* FRAGMENT MEMBER OVERRIDES
*************************************************************************************************/

 public View onCreateView(LayoutInflater inflater, ViewGroup container,
		        Bundle savedInstanceState) {

    	mainView = inflater.inflate(R.layout.contacts_locations, container, false);

		// The list shows contacts unless the tab says locations.
		isLocations = this.getArguments().getString("TabView", "").equals("LocationsTabGroup");

		listContactsLocations = mainView.findViewById(R.id.listContactsLocations);

		layoutNoItemsAvailable = mainView.findViewById(R.id.layoutNoItemsAvailable);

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
			getContactsLocationsData();
		} else if (contactsLocationsData == null) {
			getContactsLocationsData();
		} else {
			setupFragment();
		}

	}

	/**
	 * Calls "getLocations" or "getContacts" with the group refs.
	 */
	private void getContactsLocationsData() {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("groupRef", globals.getGroupRef().toString());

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
					contactsLocationsData = (ContactsLocationsData) apiResult.getApiResultData();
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
		apiRequest.setApiMethod(isLocations ? "getLocations" : "getContacts");
		apiRequest.setApiHandler(new ContactsLocationsHandler());
		apiRequest.setApiParams(params);
		apiRequest.execute();

	}

	/**
	 * Shows either the no-items message or the list with the toolbar search, whose query is kept
	 * per tab and title and put back when the list is shown again.
	 */
	public void setupFragment() {

	    if (contactsLocationsData.getName().size() == 0) {

	    	layoutNoItemsAvailable.setVisibility(View.VISIBLE);
	    	listContactsLocations.setVisibility(View.GONE);

	    	TextView lblNoDataInfo = mainView.findViewById(R.id.lblNoDataInfo);
	    	lblNoDataInfo.setText(isLocations ? R.string.contacts_locations_no_locations : R.string.contacts_locations_no_contacts);

	    } else {

	    	layoutNoItemsAvailable.setVisibility(View.GONE);
	    	listContactsLocations.setVisibility(View.VISIBLE);

	    	final ContactsLocationsAdapter adapter = new ContactsLocationsAdapter();
	        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
	        listContactsLocations.setLayoutManager(layoutManager);
	        listContactsLocations.setItemAnimator(new DefaultItemAnimator());
	        // Only add the divider once, the list may be set up again on refresh
	        if (listContactsLocations.getItemDecorationCount() == 0) {
	            listContactsLocations.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
	        }
	        listContactsLocations.setAdapter(adapter);

	        final String currentTab = getCurrentTab();
	        final String title = isLocations ? "Locations" : "Contacts";

	        mActivity.setSearchMenuItemVisible(true);
	        mActivity.setSearchMenuItemTextWatcher(new SearchView.OnQueryTextListener() {

				@Override
				public boolean onQueryTextSubmit(String query) {
					return false;
				}

				@Override
				public boolean onQueryTextChange(String newText) {
					// Collapsing the search on leaving this list clears its text while the item
					// is no longer ready, so only typed text is kept.
					if (mActivity.isSearchMenuItemReady()) {
						mActivity.setTabFragmentSearchQuery(currentTab, title, newText);
					}
					adapter.filter(newText);
					return true;
				}
	        });

	        String query = mActivity.getTabFragmentSearchQuery(currentTab, title);
	        if (!query.isEmpty()) {
	        	mActivity.setSearchMenuItemQuery(query);
	        }

	    }

		mActivity.hideProgress();

	}

	/**
	 * The tag of the tab showing: contacts are reached from More, locations have their own tab.
	 */
	private String getCurrentTab() {
		return ((TabHost) mActivity.findViewById(android.R.id.tabhost)).getCurrentTabTag();
	}

	/**
	 * The three lines of item i: the name; the address of a location or the title of a contact;
	 * the phone, or a contact's email when it has no phone.
	 */
	private String[] getLines(int i) {
		String line2 = isLocations ? contactsLocationsData.getAddress().get(i) : contactsLocationsData.getTitle().get(i);
		String line3 = contactsLocationsData.getPhone().get(i);
		if (!isLocations && line3.isEmpty()) {
			line3 = contactsLocationsData.getEmail().get(i);
		}
		return new String[] { contactsLocationsData.getName().get(i), line2, line3 };
	}

	/**
	 * A location pushes the map for that place on the tab showing; its snippet is
	 * "address|city, state zip|phone". A contact opens the dialer with the phone's digits.
	 */
	private void onItemClick(int i) {
		if (isLocations) {
			GoogleMaps googleMaps = new GoogleMaps();
			Bundle args = new Bundle();
			args.putString("PLACE_NAME", contactsLocationsData.getName().get(i));
			args.putString("PLACE_LATITUDE", contactsLocationsData.getLatitude().get(i));
			args.putString("PLACE_LONGITUDE", contactsLocationsData.getLongitude().get(i));
			args.putString("PLACE_SNIPPET", contactsLocationsData.getAddress().get(i) + "|"
					+ contactsLocationsData.getCity().get(i) + ", " + contactsLocationsData.getState().get(i) + " "
					+ contactsLocationsData.getZip().get(i) + "|" + contactsLocationsData.getPhone().get(i));
			googleMaps.setArguments(args);
			mActivity.pushFragments(getCurrentTab(), contactsLocationsData.getName().get(i), googleMaps, true, true);
		} else if (!contactsLocationsData.getPhone().get(i).isEmpty()) {
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + contactsLocationsData.getPhone().get(i).replaceAll("[^\\d]", "")));
			startActivity(intent);
		}
	}

	/**
	 * Rows of the items whose lines contain the search text, ignoring case; all items while the
	 * text is empty.
	 */
	private class ContactsLocationsAdapter extends RecyclerView.Adapter<ContactsLocationsAdapter.MyViewHolder> {

		private ArrayList<Integer> positions = new ArrayList<Integer>();

		public class MyViewHolder extends RecyclerView.ViewHolder {

			public TextView line1;
			public TextView line2;
			public TextView line3;
			public LinearLayout container;

			public MyViewHolder(View view) {
				super(view);
				line1 = view.findViewById(R.id.lblContactsLocationsItemLine1);
				line2 = view.findViewById(R.id.lblContactsLocationsItemLine2);
				line3 = view.findViewById(R.id.lblContactsLocationsItemLine3);
				container = view.findViewById(R.id.layoutContactsLocationsItemContainer);
			}
		}

		public ContactsLocationsAdapter() {
			filter("");
		}

		public void filter(String query) {
			String text = query.toLowerCase(Locale.getDefault());
			positions.clear();
			for (int i = 0; i < contactsLocationsData.getName().size(); i++) {
				for (String line : getLines(i)) {
					if (line.toLowerCase(Locale.getDefault()).contains(text)) {
						positions.add(i);
						break;
					}
				}
			}
			notifyDataSetChanged();
		}

		@Override
		public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.contacts_locations_item, parent, false);

			return new MyViewHolder(itemView);
		}

		@Override
		public void onBindViewHolder(MyViewHolder holder, int position) {
			final int i = positions.get(position);
			String[] lines = getLines(i);

			holder.line1.setText(lines[0]);
			holder.line2.setText(lines[1]);
			holder.line3.setText(lines[2]);

			holder.container.setBackgroundResource(position % 2 == 0 ? R.drawable.list_selector_even : R.drawable.list_selector_odd);
			holder.container.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onItemClick(i);
				}
			});
		}

		@Override
		public int getItemCount() {
			return positions.size();
		}
	}

}
