/*
 * WebView used by the app's screens. After construction the caller must run init, which turns on
 * JavaScript, zoom controls, multiple windows and file access, and installs link and back-key
 * handling. Links to hosts other than AppConstants.Domain, and any link that is not http or https,
 * are handed to an outside activity, while same-host pages load in place. Changes of the window to
 * hidden states are kept from the base class.
 */
package com.draderia.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class TSGWebView extends WebView {

    /**
     * Used to start activities and show dialogs. The error handler casts it to Activity, so the
     * view must be created with an activity context.
     */
    private Context context;

    private AlertDialogManager alertDialog = new AlertDialogManager();

    public TSGWebView (Context context) {
        super(context);
        this.context = context;
    }

    public TSGWebView (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public TSGWebView (Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Only pass the change on while the window is visible
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            // Hidden and gone states stop here, so the WebView base class only hears of the window
            // becoming visible.
            return;
        }

        super.onWindowVisibilityChanged(visibility);
    }

    public void init() {

        // JavaScript and file access are enabled for every page this view loads.
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setBuiltInZoomControls(true);
        this.getSettings().setSupportMultipleWindows(true);
        this.getSettings().setAllowFileAccess(true);

        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });

        this.setWebViewClient(new WebViewClient() {

            // Shows the generic error dialog for each load error passed to this form of the
            // callback.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Handle the error
                alertDialog.showAlertDialog((Activity) context, context.getString(R.string.error), context.getString(R.string.error_unexpected_text), false, true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();

                // isNetworkUrl accepts http and https URLs. Anything else, such as a mailto link,
                // goes to the else branch and an outside app.
                if (URLUtil.isNetworkUrl(url)) {
                    String host = request.getUrl().getHost();
                    // The host must match AppConstants.Domain exactly, ignoring case, so subdomains
                    // and URLs without a host open outside the app. Returning false lets the WebView
                    // load the page itself.
                    if (host == null || !host.equalsIgnoreCase(AppConstants.Domain)) {

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(i);
                        return true;

                    }
                    return false;
                } else {

                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(i);
                    return true;

                }
            }
        });

        this.setOnKeyListener(new WebView.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled; up events and other keys fall through to
                // false.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    WebView webView = (WebView) v;

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back steps through the page history while there is one. At the first
                            // page the key is not consumed, so the activity handles it.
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
    }
}
