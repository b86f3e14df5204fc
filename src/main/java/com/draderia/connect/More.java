/*
 * Builds the More tab's screen, where each of four buttons creates a fragment and hands it to the
 * host activity's pushFragments under the "MoreTabGroup" group; Contacts and Events also pass a
 * "TabView" argument. When the host reports a news or events notification type, onCreateView also
 * pushes a NewsEvents fragment at once. onResume sends the user to Splash whenever the
 * application's Globals report it is not initialized or cannot be read. onCreateAnimation loads
 * transition animations and draws the view on a hardware layer while they run.
 */
package com.draderia.connect;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class More extends BaseFragment {
	
	private AlertDialogManager alertDialog = new AlertDialogManager();
	/**
	 * Application-wide state cast from the application context; set in onCreate and read again in
	 * onResume.
	 */
	private Globals globals;
	
	/**
	 * Inflates with attachToRoot false because the fragment framework adds the returned view to
	 * the container itself.
	 */
	public View onCreateView (LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.more, container, false);
				
		Button settingsButton = view.findViewById(R.id.btnMoreSettings);
		Button contactsButton = view.findViewById(R.id.btnMoreContacts);
		Button eventsButton = view.findViewById(R.id.btnMoreEvents);
		Button webSiteButton = view.findViewById(R.id.btnMoreWebsite);
	
		contactsButton.setOnClickListener(new View.OnClickListener() {
			@Override
	    	public void onClick(View v) {
				ContactsLocations fragment = new ContactsLocations();
				Bundle bundle = new Bundle();
				// ContactsLocations reads this "TabView" value from its arguments; the Events
				// button passes "EventsTabGroup" the same way.
				bundle.putString("TabView", "ContactsTabGroup");
				fragment.setArguments(bundle);
	    		mActivity.pushFragments("MoreTabGroup", "Contacts", fragment, true, true);
	    	} 
		});
		eventsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsEvents fragment = new NewsEvents();
        		Bundle bundle = new Bundle();
				bundle.putString("TabView", "EventsTabGroup");
				fragment.setArguments(bundle);
        		mActivity.pushFragments("MoreTabGroup", "Events", fragment, true, true);			
			}
		});
		
		webSiteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WebSite and Settings are pushed with no arguments bundle.
				WebSite fragment = new WebSite();
        		mActivity.pushFragments("MoreTabGroup", "Web Site", fragment, true, true);  					
			}
		});
		
		settingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Settings fragment = new Settings();
        		mActivity.pushFragments("MoreTabGroup", "Settings", fragment, true, true); 					
			}
		});
		
		// Push the fragment associated with the notification if it exist
		if (mActivity.getNotificationType().equalsIgnoreCase("news") || mActivity.getNotificationType().equalsIgnoreCase("events")){
			// This check runs on every view creation, so the notification fragment is pushed again
			// each time the view is rebuilt while getNotificationType still returns news or
			// events.
			NewsEvents fragment = new NewsEvents();
    		Bundle bundle = new Bundle();
			// getNotificationType must not be null here. Like the check above, this test ignores
			// case, so "NEWS" opens News too.
			bundle.putString("TabView", mActivity.getNotificationType().equalsIgnoreCase("news") ? "NewsTabGroup" : "EventsTabGroup");
			fragment.setArguments(bundle);
    		// Unlike the button handlers, this push passes false as the fourth argument; the tag
    		// is "News" or "Events" to match the chosen TabView.
    		mActivity.pushFragments("MoreTabGroup", mActivity.getNotificationType().equalsIgnoreCase("news") ? "News" : "Events", fragment, false, true);
		}
		return view;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    globals = ((Globals)getActivity().getApplicationContext());  
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try{
			// Globals are read again on every resume; if getActivity or the cast throws, the catch
			// below does the same redirect to Splash.
			globals = ((Globals)getActivity().getApplicationContext());
			if (globals.getIsInitialized() == false){
				Intent intent = new Intent(getActivity(), Splash.class);
		    	// CLEAR_TOP removes any activities above an existing Splash, and finish() closes
		    	// this host activity.
		    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    	startActivity(intent);
		    	getActivity().finish();
			}
		}
		catch (Exception e){
			Intent intent = new Intent(getActivity(), Splash.class);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(intent);
	    	getActivity().finish();
		}		
				
	}
	
	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		// Falls back to loading the nextAnim resource when the superclass gives no animation; 0
		// means no resource was given.
		if (anim == null && nextAnim != 0) {
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}
	    if (anim != null) {
	    	// Use a hardware layer for this view while animating
	    	if (getView() != null) {
	    		getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
	    		anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation animation) {
						// The view may be gone by the time the animation ends, so the layer is
						// reset only if it still exists.
						if (getView() != null) {
							getView().setLayerType(View.LAYER_TYPE_NONE, null);
	    				}
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationStart(Animation animation) {
						
					}
	    		});
	    	}
	    }
	    return anim;	  
	}	
}
