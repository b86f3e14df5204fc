/*
 * Shows the resources of one folder for the current group as a scrolling list, or an empty panel
 * with a back button when the server returns no items. Loading starts from onCreateAnimation, once
 * an enter animation ends or at once when there is none, and from the swipe-to-refresh gesture;
 * both go through setupView. setupView fetches with getResourceData when the shared
 * Main.refreshGroupContent flag is set or nothing is cached, and otherwise redraws from
 * resourceData. A successful response is cached and passed to setupFragment, which builds the list
 * and hides the progress indicator that the request showed.
 */
package com.draderia.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class Resources extends BaseFragment {
	
/* ************************************************************************************************
 * MEMBER VARIABLES
 * ***********************************************************************************************/	
		
	private AlertDialogManager alertDialog = new AlertDialogManager();
	 		 		
	/**
	 * Kept after onCreateView so setupFragment can find the empty panel's back button in the same
	 * inflated layout.
	 */
	private View mainView;
	
	/**
	 * Result of the last successful fetch; it is null until one succeeds, which makes setupView
	 * fetch instead of redrawing.
	 */
	private ResourceData resourceData;
	
	private Globals globals;
	
	private LinearLayout layoutResourcesNoItems;
	
	private RecyclerView listResources;
	
    private SwipeRefreshLayout swipeResourcesContainer;

	
/* ************************************************************************************************
* FRAGMENT MEMBER OVERRIDES
*************************************************************************************************/	
	
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
		        Bundle savedInstanceState) {
	
    	mainView = inflater.inflate(R.layout.resources, container, false);

				
		listResources = mainView.findViewById(R.id.listResources);

		layoutResourcesNoItems = mainView.findViewById(R.id.layoutResourcesNoItems);

		swipeResourcesContainer = mainView.findViewById(R.id.layoutResourceSwipeContainer);

        // A pull-to-refresh always forces a new fetch, even when data is already cached.
        swipeResourcesContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
			
		return mainView;
		
				
 }

    /**
     * The spinner is stopped at once, and the activity's progress indicator, shown when the
     * request starts, takes its place. The flag must be set before setupView, which reads it,
     * clears it and fetches.
     */
    private void refreshData() {
	    // Refresh the page
		swipeResourcesContainer.setRefreshing(false);
		Main.refreshGroupContent = true;
		mActivity.checkGlobalAlerts();
		setupView();
    }

 public void onCreate(Bundle savedInstanceState) {
 	
	 	super.onCreate(savedInstanceState);
	 	   
	 	// The application object must be the Globals subclass, or this cast throws.
	 	globals = (Globals)getActivity().getApplicationContext();	 	

 }


	@Override
	public void onResume() {		
		super.onResume();
		
		try {
			globals = (Globals)getActivity().getApplicationContext();
			
			// Splash sets the initialized flag in its own onResume; if it is false here, or
			// reading it fails in any way, the app restarts at Splash and this activity is closed.
			boolean isInit = globals.getIsInitialized();
			
			if (isInit == false) {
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

 @Override
 public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) 
 {
	/**
	* Load new 'animation' object.
	*/
    Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
 
    // When the base class supplies no animation but a transition resource id was given, it is
    // loaded here so that the listener below can still be attached.
    if (animation == null && nextAnim != 0) {
        animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
    }
	/**
	* Set up the view after the animation completes.
	*/
	if (animation != null) 
	{
        
		// Without a view nothing is attached, so setupView does not run for this transition.
		if (this.getView() != null) {
			
			// Use a hardware layer while animating
	       this.getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
		 
	       // Enable Animation listener to set layer back to NONE
	       animation.setAnimationListener(new Animation.AnimationListener() {
	           @Override
	           public void onAnimationEnd(Animation animation) {
	        	   if (Resources.this.getView() != null) {
	        		   Resources.this.getView().setLayerType(View.LAYER_TYPE_NONE, null);
	        		   // The list is set up only after an enter animation ends, so that loading
	        		   // does not run during the transition, nor when this screen leaves.
	        		   if (enter) {
	        			   setupView();
	        		   }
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
	} else if (enter) {
	   // With no animation, the view is set up straight away when entering.
	   setupView();
	}
	return animation;
}
 
	/* ************************************************************************************************
		* UTILITY FUNCTIONS
	 * ***********************************************************************************************/
 
	private void setupView() {
		
		// Three cases: the flag is set (it is cleared, then data is fetched), nothing is cached
		// (data is fetched), or cached data exists with no flag (the list is rebuilt from it
		// without a network call).
		if (Main.refreshGroupContent == true) {
			Main.refreshGroupContent = false;			
			getResourceData();
		} else if (resourceData == null) {			
			getResourceData();
		} else {
			setupFragment();
		}
		
	}

	private void getResourceData() {

		HashMap<String, String> params = new HashMap<String, String>();
    	
		// Both parameters are strings. folderId comes from the fragment arguments, which must be
		// set, and falls back to an empty string when the key is missing.
		params.put("groupRef", globals.getGroupRef().toString());	
		
		params.put("folderId", this.getArguments().getString("folderId", ""));			
		
    	// Need to use WeakReference to pass the context since we use APIRequest in our Fragments
    	// If we pass the global context (getApplicationContext), the context will be leaked
    	WeakReference<Context> myWeakRef = new WeakReference<Context>(this.getActivity().getApplicationContext());                     
         
		APIRequest apiRequest = new APIRequest(myWeakRef, new APIRequestInterface() {
    	
	    	@Override
	    	public void apiResultPreExecute() {
	    		// Hidden again in setupFragment on success, or in the failure branches below.
	    		mActivity.showProgress();
	    	}
	    	
	    	@Override
	    	public void apiResultPostExecute() {
			}
	
			@Override
			public void apiResultCallback(APIResult apiResult) {
			    
			    // If the fragment has been detached by the time the response arrives, the result
			    // is dropped and only the progress indicator is cleared.
			    if (!isAdded() || getActivity() == null) {
			    	if (mActivity != null) {
			    		mActivity.hideProgress();
			    	}
			        return;
			    }
			    
				// Success
				if (apiResult.getApiResultCode() == AppConstants.STATUS_SUCCESS) 
				{		    					    	
					resourceData = (ResourceData) apiResult.getApiResultData();
					setupFragment();
				} 
				// No Network
				else if (apiResult.getApiResultCode() == AppConstants.STATUS_NETWORK) 
				{
					mActivity.hideProgress();
					// After a one second delay the host activity is replaced by the network error
					// screen.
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
					// Any other result code shows a generic error dialog and leaves the previous
					// list, if any, on screen.
					alertDialog.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_unexpected_text), false, true);							
		    	}

			}
		});
		apiRequest.setApiMethod("getResources");
		// The handler set here must produce a ResourceData, since the success branch casts the
		// result to it.
		apiRequest.setApiHandler(new ResourceHandler());
		apiRequest.setApiParams(params);
		apiRequest.execute();

	}
	
	public void setupFragment() {
				
	    // Empty means each list holds exactly one entry: a blank folder id and a blank type. For
	    // example, folder ids [""] with types [" "] show the empty panel, while two entries, or
	    // zero, build the list.
	    if (resourceData.getFolderId().size() == 1 && resourceData.getFolderId().get(0).isEmpty() && resourceData.getType().size() == 1 && resourceData.getType().get(0).trim().isEmpty()) {
	    	
	    	layoutResourcesNoItems.setVisibility(View.VISIBLE);
	    	listResources.setVisibility(View.GONE);
	    	
	    	BgButtonStyle btnGoBack = mainView.findViewById(R.id.btnNoItemsGoBack);
	    	
	    	btnGoBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Leaves this screen through the activity's fragment stack.
					mActivity.popFragments();
				}
	    	});

	    } else {
	    	
	    	layoutResourcesNoItems.setVisibility(View.GONE);
	    	listResources.setVisibility(View.VISIBLE);
		    
	    	// A new adapter and layout manager are installed on every call, replacing what a
	    	// previous refresh set.
	    	ResourceAdapter adapter = new ResourceAdapter(mActivity, resourceData);
	        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
	        listResources.setLayoutManager(layoutManager);
	        listResources.setItemAnimator(new DefaultItemAnimator());
	        // Only add the divider once, the list may be set up again on refresh
	        if (listResources.getItemDecorationCount() == 0) {
	            listResources.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
	        }
	        listResources.setAdapter(adapter);

	    }

		// Runs for both the empty case and the list case.
		mActivity.hideProgress();
        
				
	}
	


}
