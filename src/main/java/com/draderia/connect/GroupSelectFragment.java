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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GroupSelectFragment is a class that is used to allow the user to select which group
 * items appear in the main group view and push notifications.
 */
public class GroupSelectFragment extends BaseFragment {

    //Declare private variables
    private Globals globals;
    private AlertDialogManager alertDialog = new AlertDialogManager();
    private LinearLayout layoutGroupMainItemContainer;
    /**
     * Refs currently switched on. They are written to Globals only by saveSelectedGroupRefs.
     */
    private ArrayList<Integer> selectedGroupRefs = new ArrayList<Integer>();
    private GroupData groupData;

    //OnCreateView method with inflater parameter
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Set the main view of the fragment
        View fragLayout = inflater.inflate(R.layout.group_main, container, false);

        TextView lblGroupMainInfo = fragLayout.findViewById(R.id.lblGroupMainInfo);
        layoutGroupMainItemContainer = fragLayout.findViewById(R.id.layoutGroupMainItemContainer);


        lblGroupMainInfo.setText(getString(R.string.group_settings_info));
        Button btnGroupsMain = fragLayout.findViewById(R.id.btnGroupsMain);
        // The save button is hidden here. The selection is saved when back is pressed instead.
        btnGroupsMain.setVisibility(View.GONE);

        //return main fragment view
        return fragLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globals = (Globals) getActivity().getApplicationContext();
    }

    /**
     * Only checks initialization and falls back to Splash. Groups are not fetched here.
     */
    public void onResume() {
        super.onResume();

        try {
            globals = (Globals) getActivity().getApplicationContext();

            if (!globals.getIsInitialized()) { //just in case
                Intent i = new Intent(getActivity(), Splash.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();
            }
        } catch (Exception e) {
            //just in case
            Intent i = new Intent(getActivity(), Splash.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().finish();
        }
    }

    /**
     * Start the correct animation if the view is being animated when transitioning to another fragment.
     * This is used to customize the animations when transitioning between Main
     * and another fragment.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        //Define object to handle animation
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

        //Check if object is null and the next animation is not '0'
        if (anim == null && nextAnim != 0) {
            //Load the next animation
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }

        //Check if animation is not null and the view is not null
        if (anim != null && getView() != null) {

            //Set the view of the fragment to hardware
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);

            //Check when animation has ended
            anim.setAnimationListener(new Animation.AnimationListener() {
                // Restores the default layer once the animation ends, then starts the group fetch.
                // This is the only place the fragment requests its data.
                public void onAnimationEnd(Animation animation) {
                    //Check if the layout view is not null
                    if (getView() != null) {
                        //Set the layout of the fragment back to there a previous value
                        getView().setLayerType(View.LAYER_TYPE_NONE, null);

                        //Get content from server, when entering and not on this screen's exit
                        if (enter) {
                            getGroupData();
                        }

                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationStart(Animation animation) {

                }

            });
        }

        //Return the customized animation
        return anim;
    }

    //Get the group data from server
    private void getGroupData() {

        //Create a weak reference to the app context
        WeakReference<Context> mWeakContext = new WeakReference<>(getActivity().getApplicationContext());

        //Define the object to run the API async
        APIRequest apiRequest = new APIRequest(mWeakContext, new APIRequestInterface() {

            // Progress shown here is hidden in every branch: by setupFragment on success, and
            // directly on error or detach.
            @Override
            public void apiResultPreExecute() {
                //Show progress
                mActivity.showProgress();
            }

            //Define object to run after API has risen a callback
            @Override
            public void apiResultCallback(APIResult apiResult) {

                //Check if fragment is still attached to the activity
                if (isAdded() && getActivity() != null) { //Valid Fragment

                    //Get the result code
                    int resultCode = apiResult.getApiResultCode();

                    //Define the action that will be handled depending on the result code
                    switch (resultCode) {
                        //Success
                        case AppConstants.STATUS_SUCCESS:
                            //get data
                            groupData = (GroupData) apiResult.getApiResultData();

                            //setup fragment
                            setupFragment();

                            break;
                        //Network Error
                        case AppConstants.STATUS_NETWORK:

                            //Hide progress
                            mActivity.hideProgress();

                            //Create new network error handler
                            Handler handler = new Handler();
                            // Handler() uses the looper of the thread running this callback.
                            // Progress is hidden before the 1000 ms delay starts.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // Nothing to do if the user has left this screen meanwhile.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    //Create the network error intent to launch new activity
                                    Intent i = new Intent(getActivity(), NetworkError.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    getActivity().finish();
                                }
                            }, 1000);

                            break;
                        //API Fault
                        default:
                            //Hide progress
                            mActivity.hideProgress();

                            //Show API error message
                            alertDialog.showAlertDialog(getActivity(), getString(R.string.error),
                                    getString(R.string.error_unexpected_text), false, true);

                            break;
                    }
                }
                //Fragment no longer attached to activity
                else {
                    // Detached fragment: the result is dropped and only the progress indicator is
                    // cleared.
                    if (mActivity != null) {
                        //Hide progress
                        mActivity.hideProgress();
                    }
                }
            }

            @Override
            public void apiResultPostExecute() {
            }
        });

        //Check for exceptions
        try {
            //Set the API method to run and the result class
            apiRequest.setApiMethod("getAppGroups");
            // Same API method and handler as GroupSelectActivity. Exceptions while starting the
            // request are ignored.
            apiRequest.setApiHandler(new GroupDataHandler());
            //Execute the API request
            apiRequest.execute();
        } catch (Exception e) {

        }
    }

    // Fill the group list using the data returned by the API
    private void setupFragment() {
        //Get the layout inflater
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Rows are built only if the inflater service is available. Progress is hidden either way.
        if (mInflater != null) {

            //Remove all groups, and their refs, which the rebuilt switches add again
            layoutGroupMainItemContainer.removeAllViews();
            selectedGroupRefs.clear();

            //build group ref list
            List<Integer> itemRefs = Arrays.asList(globals.getGroupRefAsIntArray());


            //loop all groups and add to container
            for (int i = 0; i < groupData.getId().size(); i++) {
                // attachToRoot is false because the row is added explicitly after it is filled.
                View node = mInflater.inflate(R.layout.group_item, layoutGroupMainItemContainer, false);

                TextView lblGroupItemName = node.findViewById(R.id.lblGroupItemName);
                final SwitchCompat swcGroupItem = node.findViewById(R.id.swcGroupItem);

                //set tag as group ref
                swcGroupItem.setTag(groupData.getId().get(i));

                //check if group is checked
                if (itemRefs.indexOf(Integer.parseInt(groupData.getId().get(i))) != -1) {
                    // Checked before the listener is set, so a stored ref enters the selection
                    // once, here.
                    selectedGroupRefs.add(Integer.parseInt(groupData.getId().get(i)));
                    swcGroupItem.setChecked(true);
                }

                swcGroupItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Removal uses the position from indexOf, so the tag's ref must already be
                        // selected.
                        if (isChecked == true) {
                            //add to list
                            selectedGroupRefs.add(Integer.parseInt(swcGroupItem.getTag().toString()));
                        } else {
                            //remove from list
                            selectedGroupRefs.remove(selectedGroupRefs.indexOf(Integer.parseInt(swcGroupItem.getTag().toString())));
                        }
                    }
                });

                lblGroupItemName.setText(groupData.getName().get(i));

                layoutGroupMainItemContainer.addView(node);

            }

        }
        mActivity.hideProgress();

    }

    /**
     * The cast to Main below requires the host activity to be Main.
     */
    public void saveSelectedGroupRefs(){
        // Until the list has loaded there is no selection, and the stored refs stay as they are.
        if (groupData == null) {
            return;
        }
        //save new group refs
        globals.setGroupRef(globals.toIntArray(selectedGroupRefs));
        // Makes Home refetch its links on its next setupView, after the stored refs have changed.
        Main.refreshGroupContent = true;
        globals.updateGroupRefNotificationTags();

        //Refresh the global alerts of the main activity
        ((Main) getActivity()).getMainActivity().checkGlobalAlerts();
    }

    @Override
    public boolean onBackPressed() {

        // Saving runs before super, so the selection is stored before the base class handles the
        // back press.
        saveSelectedGroupRefs();

        return super.onBackPressed();
    }

}
