/*
 * Shows the text of a server alert. When this screen's enter animation ends, it posts a getAlerts
 * request for the group held in Globals, with inactive alerts included. It parses the XML reply
 * through AlertsHandler and puts the message in the label, or a generic error text on any other
 * outcome. The alert bar is hidden while the screen shows and comes back on stop or back press if
 * the loaded alert is active.
 */
package com.draderia.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AlertDetails extends BaseFragment {

    // Var
    private AlertsData alertsData;
    private TextView lblAlertDetail;
    private Globals globals = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate
        View view = inflater.inflate(R.layout.alert_detail, container, false);

        //Controls
        lblAlertDetail = view.findViewById(R.id.lblAlertDetail);

        // Hide Alert Bar
        mActivity.hideAlert();
        mActivity.resetNotificationTypes();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Read here as well as in onResume, because getAlertData takes groupRef from it.
        globals = (Globals)getActivity().getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check if Application has been uninitialized
        try{
            // Any exception while checking, such as the application context not being a Globals,
            // leads to the same restart at Splash as an uninitialized app.
            globals = (Globals)getActivity().getApplicationContext();
            if (!globals.getIsInitialized()){
                Intent intent = new Intent(getActivity(), Splash.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        }catch(Exception ex){
            Intent intent = new Intent(getActivity(), Splash.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }



    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        // Falls back to loading the nextAnim resource when the framework gives no animation. With
        // neither, no listener is set, so this method does not start the alert request.
        if (anim == null && nextAnim != 0) {
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
        }
        if (anim != null && getView() != null) {
            // A hardware layer is used only while animating and is dropped when the animation
            // ends.
            getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Animation Completed
                    if (getView() != null) {
                        getView().setLayerType(View.LAYER_TYPE_NONE, null);
                        // Only an enter animation loads the alert, not this screen's exit.
                        if (enter) {
                            getAlertData();
                        }
                    }
                }
            });
        }
        return anim;
    }

    /* START - Private Methods **********************************************************************/

    /*
     *   Get Alerts Data
     */
    private void getAlertData(){
        // The request holds only a weak reference to the application context, not to this
        // fragment's activity.
        WeakReference<Context> ctx = new WeakReference<Context>(getActivity().getApplicationContext());
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("groupRef", globals.getGroupRef().toString());
        params.put("includeInactive", "T");
        APIRequest apiRequest = new APIRequest(ctx, new APIRequestInterface() {
            @Override
            public void apiResultPreExecute() {
                mActivity.showProgress();
            }
            @Override
            public void apiResultCallback(APIResult apiResult) {
                // The reply can arrive after the fragment is detached. Then the label is left
                // alone and only the progress is hidden.
                if (isAdded() && getActivity() != null) {
                    mActivity.hideProgress();
                    if (apiResult.getApiResultCode() == AppConstants.STATUS_SUCCESS) {
                        // The cast holds because the handler set below is AlertsHandler, whose
                        // result object is AlertsData.
                        alertsData = (AlertsData) apiResult.getApiResultData();
                        // Set Info
                        lblAlertDetail.setText(alertsData.getMessage());
                    }else {
                        // STATUS_ERROR and STATUS_NETWORK both reach this branch and get the same
                        // generic text.
                        lblAlertDetail.setText(getString(R.string.error_unexpected_text));
                    }
                }else{
                    if (mActivity != null) {
                        mActivity.hideProgress();
                    }
                }
            }
            // Left empty because APIRequest skips it on HTTP failure, so progress is hidden in the
            // callback, which also runs on failure.
            @Override
            public void apiResultPostExecute() {
            }
        });
        apiRequest.setApiMethod("getAlerts");
        apiRequest.setApiHandler(new AlertsHandler());
        apiRequest.setApiParams(params);
        // The returned result is ignored; the outcome arrives through apiResultCallback.
        apiRequest.execute();
    }

    /* END - Private Methods ************************************************************************/


    @Override
    public void onStop(){
        // Active must be T in any case. Before a successful reply alertsData is null, so the bar
        // stays hidden.
        if (alertsData != null && "T".equalsIgnoreCase(alertsData.getActive())) {
            mActivity.showAlert();
        }
        super.onStop();
    }
    @Override
    public boolean onBackPressed() {
        if (alertsData != null && "T".equalsIgnoreCase(alertsData.getActive())) {
            mActivity.showAlert();
        }
        return super.onBackPressed();
    }
}
