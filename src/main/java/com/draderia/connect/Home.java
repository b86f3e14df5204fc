package com.draderia.connect;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;

/**
 * Home tab. It fills numbered image buttons from the getHomeLinks result.
 */
public class Home extends BaseFragment {

    //Declare private variables
    private View mainView;
    private Globals globals;
    private HomeData homeData;
    private AlertDialogManager alertDialog = new AlertDialogManager();

    //OnCreateView method with inflater parameter
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Set the main view of the fragment
        mainView = inflater.inflate(R.layout.home, container, false);
        
        //return main fragment view
        return mainView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globals = (Globals) getActivity().getApplicationContext();
    }

    public void onResume() {
        super.onResume();

        try {
            globals = (Globals) getActivity().getApplicationContext();
            if (!globals.getIsInitialized()) { //Just in case
                //Go to Splash activity
                Intent i = new Intent(getActivity(), Splash.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                getActivity().finish();
            } else {
                // data is valid so load content
                setupView();
            }
        } catch (Exception e) { //just in case
            //Intent to go back to Splash Screen
            Intent i = new Intent(getActivity(), Splash.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            getActivity().finish();
        }
    }

    /**
     * Nothing loads while a notification type is pending. A set refresh flag is cleared before
     * fetching; otherwise the cached homeData is reused, and fetched only when null.
     */
    private void setupView(){
        //check if a notification needs to be handled
        if(mActivity.getNotificationType().isEmpty() == true){
            //if group content needs refresh
            if(Main.refreshGroupContent == true){
                //set refresh value back to false and get new data
                Main.refreshGroupContent = false;
                getHomeData();
            } else {
                //check if home data is null
                if (homeData == null) {
                    getHomeData();
                } else {
                    //create fragment
                    setupFragment();
                }
            }
        }
    }

    private void getHomeData() {

        WeakReference<Context> mWeakContext = new WeakReference<>(getActivity().getApplicationContext());

        //Run the API async by initiating the APIRequest
        APIRequest apiRequest = new APIRequest(mWeakContext, new APIRequestInterface() {

            @Override
            public void apiResultPreExecute() {
                //show progress
                mActivity.showProgress();
            }

            @Override
            public void apiResultCallback(APIResult apiResult) {

                //check if fragment is still attached to activity
                if (isAdded() && getActivity() != null) { //Valid Fragment
                    // STATUS_SUCCESS carries a HomeData. STATUS_NETWORK opens NetworkError after
                    // 1000 ms. Anything else shows an alert.
                    int resultCode = apiResult.getApiResultCode();

                    //UI changes based on result
                    switch (resultCode) {
                        case AppConstants.STATUS_SUCCESS:

                            //get data
                            homeData = (HomeData) apiResult.getApiResultData();

                            //setup fragment
                            setupFragment();

                            break;
                        case AppConstants.STATUS_NETWORK:
                            //hide progress before error
                            mActivity.hideProgress();

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    // Nothing to do if the user has left this tab meanwhile.
                                    if (getActivity() == null) {
                                        return;
                                    }
                                    Intent i = new Intent(getActivity(), NetworkError.class);
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    getActivity().finish();
                                }
                            }, 1000);

                            break;
                        default:
                            //hide the progress
                            mActivity.hideProgress();

                            //show error
                            alertDialog.showAlertDialog(getActivity(), getString(R.string.error),
                                    getString(R.string.error_unexpected_text), false, true);

                            break;
                    }
                }
                //fragment no longer attached to activity
                else {
                    if (mActivity != null) {
                        //hide the progress
                        mActivity.hideProgress();
                    }
                }
            }

            @Override
            public void apiResultPostExecute() {


            }
        });

        HashMap<String, String> params = new HashMap<String, String>();
        // Links are requested for the stored group refs, sent in their toString form.
        params.put("groupRef", globals.getGroupRef().toString());

        //set the API method and class
        apiRequest.setApiMethod("getHomeLinks");
        apiRequest.setApiHandler(new HomeHandler());
        apiRequest.setApiParams(params);
        apiRequest.execute();

    }

    /**
     * Item i fills view id "btnHomeActionButton" + (i + 1). For example, three items fill
     * btnHomeActionButton1 to btnHomeActionButton3, so the layout needs one ImageView per item.
     */
    private void setupFragment() {
            int actionButtonNum = 1;

            for(int i = 0; i < homeData.getId().size(); i++ ){
                String actionButton = "btnHomeActionButton" + actionButtonNum;
                // getIdentifier returns 0 when no id has that name.
                int actionButtonId = getResources().getIdentifier(actionButton, "id", getActivity().getPackageName());
                ImageView imgButton = mainView.findViewById(actionButtonId);
                imgButton.setImageResource(getActionButtonImage(homeData.getId().get(i)));
                // Copied into a final local so each listener keeps its own index.
                final int position = i;
                imgButton.setOnClickListener (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //check if link is native
                        if(homeData.getTarget().get(position).equalsIgnoreCase("NATIVE")){
                            Intent i = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(homeData.getUrl().get(position)));
                            startActivity(i);
                        } else {
                            WebContent fragWebContent = new WebContent();
                            Bundle args = new Bundle();
                            args.putString("URL", homeData.getUrl().get(position));
                            args.putString("SHARE", "T");
                            fragWebContent.setArguments(args);
                            mActivity.pushFragments("HomeTabGroup", "Web Content", fragWebContent, true, true);
                        }

                    }
                });
                actionButtonNum += 1;
            }

        // Also reached when cached data is shown without a request.
        mActivity.hideProgress();
    }

    //return the corresponding image resource for each row
    private int getActionButtonImage(String action) {
        // Ids match case-insensitively. For example, "Pay_Fines" picks the pay fines icon.
        action = action.toLowerCase(Locale.ROOT);
        int imageResource;

        // select the image from the set of action icons
        switch (action) {
            case "schedule":
                imageResource = R.drawable.home_icon_schedule;
                break;
            case "pay_fines":
                imageResource = R.drawable.home_icon_pay_fines;
                break;
            case "court":
                imageResource = R.drawable.home_icon_which_court;
                break;
            case "public_records":
                imageResource = R.drawable.home_icon_public_records;
                break;
            default:
                // Unknown ids get a color resource in place of an icon drawable.
                imageResource = R.color.White;
                break;
        }
        return imageResource;
    }

}
