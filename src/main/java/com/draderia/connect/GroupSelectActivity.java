/*
 * Lets the user pick groups. Each resume fetches the group list from the getAppGroups API, and
 * setupFragment turns it into one switch per group, checked if its id is among the refs stored in
 * Globals. The switches keep selectedGroupRefs in step, and the save button writes that list back
 * to Globals, refreshes notification tags and returns to Main. If Globals is not initialized, or
 * that check throws, the screen goes to Splash instead.
 */
package com.draderia.connect;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupSelectActivity extends AppCompatActivity {
    private Globals globals;
    private GroupData groupData;
    private AlertDialogManager alertDialog = new AlertDialogManager();
    private LinearLayout layoutGroupMainItemContainer;
    /**
     * Refs of the switched-on groups; setupFragment seeds it from the stored refs, and the switch
     * listeners add or remove entries.
     */
    private ArrayList<Integer> selectedGroupRefs = new ArrayList<Integer>();

    /**
     * Only wires views; loading happens in onResume, so the list is fetched again every time the
     * screen returns.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_main);

        //set globals
        globals = (Globals) getApplicationContext();

        //Lay out behind the status bar and make it transparent
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Together with the layout flags above, content draws under a transparent status bar.
        this.getWindow().setStatusBarColor(Color.TRANSPARENT);

        //Get the groups save button
        final Button btnSaveGroups = findViewById(R.id.btnGroupsMain);

        //get groups container
        layoutGroupMainItemContainer = findViewById(R.id.layoutGroupMainItemContainer);

        //Add click listener for save button
        btnSaveGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //save new group refs
                globals.setGroupRef(globals.toIntArray(selectedGroupRefs));
                globals.updateGroupRefNotificationTags();

                Intent i = new Intent(GroupSelectActivity.this, Main.class);
                // CLEAR_TOP returns to an existing Main on the stack and closes the activities
                // above it instead of stacking a new one; finish then removes this screen.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

                finish();
            }
        });


    }

    public void onResume() {
        super.onResume();

        // Any exception, such as the cast failing, takes the same route to Splash as an
        // uninitialized state.
        try {

            globals = (Globals) getApplicationContext();

            if (!globals.getIsInitialized()) { //just in case
                Intent i = new Intent(GroupSelectActivity.this, Splash.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            } else {
                getGroupData();
            }
        } catch (Exception e) { //just in case
            Intent i = new Intent(GroupSelectActivity.this, Splash.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    private void getGroupData() {

        // APIRequest gets the application context only through a weak reference, not this
        // activity.
        WeakReference<Context> mWeakContext = new WeakReference<>(getApplicationContext());

        //Run the API async by initiating the APIRequest
        APIRequest apiRequest = new APIRequest(mWeakContext, new APIRequestInterface() {

            @Override
            public void apiResultPreExecute() {
            }

            @Override
            public void apiResultCallback(APIResult apiResult) {
                int resultCode = apiResult.getApiResultCode();

                //callback
                switch (resultCode) {
                    // STATUS_SUCCESS carries a GroupData. STATUS_NETWORK opens NetworkError after
                    // 1000 ms. Any other code shows an alert and keeps this screen open.
                    case AppConstants.STATUS_SUCCESS:

                        //get data
                        groupData = (GroupData) apiResult.getApiResultData();

                        //setup fragment
                        setupFragment();

                        break;
                    case AppConstants.STATUS_NETWORK:

                        // The handler uses the main looper, so the delayed switch to NetworkError
                        // runs on the UI thread.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                Intent i = new Intent(GroupSelectActivity.this, NetworkError.class);
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);

                                finish();
                            }
                        }, 1000);


                        break;
                    default:

                        alertDialog.showAlertDialog(GroupSelectActivity.this, getString(R.string.error),
                                getString(R.string.error_unexpected_text), false, true);

                        break;
                }
            }

            @Override
            public void apiResultPostExecute() {
            }
        });

        //set the API method and class
        try {
            // GroupDataHandler parses the response, and its GroupData is what the success case
            // casts from getApiResultData.
            apiRequest.setApiMethod("getAppGroups");
            apiRequest.setApiHandler(new GroupDataHandler());
            // An exception while configuring or starting the request is caught with no action, so
            // no callback runs and the list stays empty.
            apiRequest.execute();
        } catch (Exception e) {

        }

    }

    private void setupFragment() {

        //Get the layout inflater
        LayoutInflater mInflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // Without an inflater nothing is cleared or built.
        if (mInflater != null) {

            //Remove all groups, and their refs, which the rebuilt switches add again
            layoutGroupMainItemContainer.removeAllViews();
            // Clearing is needed because each resume rebuilds the list and the preselected
            // switches add their refs again; without it, refs would repeat.
            selectedGroupRefs.clear();

            //build group ref list
            List<Integer> itemRefs = Arrays.asList(globals.getGroupRefAsIntArray());


            //loop all groups and add to container
            for (int i = 0; i < groupData.getId().size(); i++) {
                // attachToRoot is false, so the row gets the container's layout params but is
                // added explicitly at the end of the loop.
                View node = mInflater.inflate(R.layout.group_item, layoutGroupMainItemContainer, false);

                TextView lblGroupItemName = node.findViewById(R.id.lblGroupItemName);
                final SwitchCompat swcGroupItem = node.findViewById(R.id.swcGroupItem);

                //set tag as group ref
                swcGroupItem.setTag(groupData.getId().get(i));

                //check if group is checked
                if (itemRefs.indexOf(Integer.parseInt(groupData.getId().get(i))) != -1) {
                    // Ids must parse as integers. Example: stored refs [3, 7] and ids "3", "5",
                    // "7" give switches 3 and 7 checked and a selection of [3, 7].
                    selectedGroupRefs.add(Integer.parseInt(groupData.getId().get(i)));
                    // setChecked runs before the listener is attached, so preselection does not
                    // add the same ref a second time.
                    swcGroupItem.setChecked(true);
                }

                swcGroupItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // Unchecking removes by position: indexOf finds the first matching ref and
                        // remove(int) drops it, so [3, 7] with 7 unchecked becomes [3].
                        if (isChecked == true) {
                            //add to list
                            selectedGroupRefs.add(Integer.parseInt(swcGroupItem.getTag().toString()));
                        } else {
                            //remove from list
                            selectedGroupRefs.remove(selectedGroupRefs.indexOf(Integer.parseInt(swcGroupItem.getTag().toString())));
                        }
                    }
                });

                // Names are paired with ids by index, so getName() needs an entry for every id.
                lblGroupItemName.setText(groupData.getName().get(i));

                layoutGroupMainItemContainer.addView(node);

            }

        }
    }

}
