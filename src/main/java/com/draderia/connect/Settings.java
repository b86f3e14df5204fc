/*
 * Lists every group the server returns, each with a switch, and saves the switched-on group ids as
 * the app's group selection when the button is pressed. getGroupData runs on each onResume once
 * the app is initialized, and again when an enter animation ends. Its response goes to
 * setupFragment, which rebuilds the rows and starts selectedGroupRefs from the ids already stored
 * in Globals. After that, switch changes edit selectedGroupRefs only. saveSelectedGroupRefs writes
 * the list to Globals and sets Main.refreshGroupContent, so a Resources screen shown later fetches
 * again instead of using its cache.
 */
package com.draderia.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Settings extends BaseFragment {
	
/* ************************************************************************************************
 * MEMBER VARIABLES
 * ***********************************************************************************************/	
		
	private AlertDialogManager alertDialog = new AlertDialogManager();
	
	private Globals globals;
	 	
	/**
	 * Parallel lists indexed together: getId().get(i) and getName().get(i) describe the same
	 * group.
	 */
	private GroupData groupData;
	
	private LinearLayout layoutGroupMainItemContainer;	
	
	/**
	 * Working selection as integer ids. Nothing is stored until saveSelectedGroupRefs runs, and
	 * the next load rebuilds this list from Globals, so changes made without pressing the button
	 * are not kept.
	 */
	private ArrayList<Integer> selectedGroupRefs = new ArrayList<Integer>();
		
/* ************************************************************************************************
* FRAGMENT MEMBER OVERRIDES
*************************************************************************************************/	
	
 public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
	
	 View mainView = inflater.inflate(R.layout.group_main, container, false);

		Button btnGroupsMain = mainView.findViewById(R.id.btnGroupsMain);
		TextView lblGroupMainInfo = mainView.findViewById(R.id.lblGroupMainInfo);
		// Rows are inflated into this container by setupFragment.
		layoutGroupMainItemContainer = mainView.findViewById(R.id.layoutGroupMainItemContainer);	
			
		lblGroupMainInfo.setText(getString(R.string.group_settings_info));
		btnGroupsMain.setText(getString(R.string.group_settings_button));
	
		btnGroupsMain.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {	
				
				// The selection is saved before the confirmation toast is shown.
				saveSelectedGroupRefs();
				
				Toast t = Toast.makeText(getActivity(), 
						getString(R.string.settings_saved), 
						Toast.LENGTH_SHORT);
				t.setGravity(Gravity.CENTER, 0, 0); // keep the Toast Centered
	            t.show();
				
			}
			
		});
		 
		return mainView;
		
				
 }

 public void onCreate(Bundle savedInstanceState) {
 	
        super.onCreate(savedInstanceState);
       
        globals = (Globals)getActivity().getApplicationContext();
 
		// we're doing our adapter stuff at onResume()
		
 }


	@Override
	public void onResume() {		
		super.onResume();
				
		try {
			globals = (Globals)getActivity().getApplicationContext();
			
			boolean isInit = globals.getIsInitialized();
			
			if (isInit == false) {
				Intent i = new Intent(getActivity(), Splash.class);
		    	i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);   	
		    	startActivity(i);
		    	getActivity().finish();
			} else {
				// Group data is fetched again on every resume, so the rows and the selection are
				// rebuilt from Globals each time.
				getGroupData();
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

   // Loads the transition resource when the base class gives none, so that the reload listener
   // below can be attached.
   if (animation == null && nextAnim != 0) {
       animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
   }
	/**
	* Reload the group data after the animation completes.
	*/
	if (animation != null) 
	{
       
		// Without a view no listener is attached, and the reload on animation end does not happen.
		if (this.getView() != null) {
			
			// Use a hardware layer while animating
	      this.getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
		 
	      // Enable Animation listener to set layer back to NONE
	      animation.setAnimationListener(new Animation.AnimationListener() {
	          @Override
	          public void onAnimationEnd(Animation animation) {
	        	  if (Settings.this.getView() != null) {
	        		  Settings.this.getView().setLayerType(View.LAYER_TYPE_NONE, null);
	        		  // Reloaded when entering, not when this screen leaves.
	        		  if (enter) {
	        			  getGroupData();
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
	}
	return animation;
}
 
	/* ************************************************************************************************
		* UTILITY FUNCTIONS
	 * ***********************************************************************************************/
 
	private void getGroupData() {
						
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
			    
			    if (!isAdded() || getActivity() == null) {
			    	if (mActivity != null) {
			    		mActivity.hideProgress();
			    	}
			        return;
			    }
			    
				// Success
				if (apiResult.getApiResultCode() == AppConstants.STATUS_SUCCESS) 
				{	
					// Hidden here and again at the end of setupFragment.
					mActivity.hideProgress();
					
					groupData = (GroupData) apiResult.getApiResultData();
					setupFragment();
				} 
				// No Network
				else if (apiResult.getApiResultCode() == AppConstants.STATUS_NETWORK) 
				{
					mActivity.hideProgress();
					// After a one second delay the host activity is replaced by the network error
					// screen, unless it is already gone.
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
	    			
					// Any other result code shows a generic error dialog and keeps the current
					// rows.
					alertDialog.showAlertDialog(getActivity(), getString(R.string.error), getString(R.string.error_unexpected_text), false, true);							
		    	}
				
				

			}
		});
		
		// An exception while preparing or starting the request is caught here, and nothing further
		// happens.
		try {
			apiRequest.setApiMethod("getAppGroups");
			apiRequest.setApiHandler(new GroupDataHandler());
			apiRequest.execute();	
		} catch (Exception ex) {
		}
		

	}
	
	private void setupFragment() {

		// Cleared first so that the selection holds only the ids switched on by the rows built
		// below.
		selectedGroupRefs.clear();
		
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		
		// If no inflater is returned, no rows are built and the selection stays empty.
		if (inflater != null) { 
	
			// Old rows are removed so that repeated loads do not add duplicates.
			layoutGroupMainItemContainer.removeAllViews();
			
			// The assignment to List<Integer> means getGroupRefAsIntArray returns Integer objects,
			// so indexOf below can match boxed ids.
			List<Integer> selectedGroupRefArray = Arrays.asList(globals.getGroupRefAsIntArray());			
			
			for (int i = 0; i < groupData.getId().size(); i++) {

				View vi = inflater.inflate(R.layout.group_item, layoutGroupMainItemContainer, false);
				
	            TextView lblGroupItemName = vi.findViewById(R.id.lblGroupItemName);
	            final SwitchCompat swcGroupItem = vi.findViewById(R.id.swcGroupItem);
	            
	            // The id string is kept on the switch so that its listener can read the id back;
	            // the loop index is not used there.
	            swcGroupItem.setTag(groupData.getId().get(i));
	            
	            // A row starts checked when its id is in the stored selection. For stored ids [3,
	            // 7] and group ids "3" and "5", row 3 is checked and 3 is added, while row 5 stays
	            // off. setChecked runs before the listener is attached, so this does not add the
	            // id a second time. Ids must be numeric strings, or parseInt throws.
	            if (selectedGroupRefArray.indexOf(Integer.parseInt(groupData.getId().get(i))) != -1) {
	            	selectedGroupRefs.add(Integer.parseInt(groupData.getId().get(i)));
	            	swcGroupItem.setChecked(true);
	            }
	            
	            swcGroupItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

						if (isChecked) {
							selectedGroupRefs.add(Integer.parseInt(swcGroupItem.getTag().toString()));
						} else {
							// indexOf gives the position, and remove(int) drops the element at
							// that position. The id is in the list because a switch can only be
							// turned off after being on.
							selectedGroupRefs.remove(selectedGroupRefs.indexOf(Integer.parseInt(swcGroupItem.getTag().toString())));
						}
						
					}
	            	
	            });
	
	            // Uses the same index i as the id, so names line up with their switches.
	            lblGroupItemName.setText(groupData.getName().get(i));
	            
	            layoutGroupMainItemContainer.addView(vi);
	            
			}
			
		}

		mActivity.hideProgress();
				
	}
	
	/**
	 * Stores the selection in Globals in the order the ids were added, sets the shared refresh
	 * flag for other screens, calls updateGroupRefNotificationTags, then asks the main activity to
	 * check alerts. The host activity must be a Main, since it is cast to one.
	 */
	public void saveSelectedGroupRefs() {

		globals.setGroupRef(globals.toIntArray(selectedGroupRefs));
		
		Main.refreshGroupContent = true;
		
		globals.updateGroupRefNotificationTags();
		
		((Main)getActivity()).getMainActivity().checkGlobalAlerts();

	}
	
	
}
