package com.draderia.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Posts one form request to XMLResourceRootUrl and parses the XML reply with the set APIHandler.
 * onSuccess reads that handler's result, so set it before execute.
 */
public class APIRequest{
	
	// Result Object
	APIResult apiResult = new APIResult();

	// Local Var
	private WeakReference<Context> contextWeakReference;
	private APIHandler apiHandler;
	private String apiMethod;
	private HashMap<String,String> apiParams;
	private final APIRequestInterface apiResponse;

	// Initialize
	APIRequest(WeakReference<Context> ctx, APIRequestInterface apiResult){
		this.contextWeakReference = ctx;
		this.apiResponse = apiResult;
	}

	// Set API Handler
	public void setApiHandler(APIHandler apiHandler){
	    this.apiHandler = apiHandler;
	}

	// Set API Method
	public void setApiMethod(String apiMethod){
		this.apiMethod = apiMethod;
	}

	// Set Parameters
	public void setApiParams(HashMap<String,String> params){
		this.apiParams = params;
	}

	// Send the request; the result is delivered through the callback
	public APIResult execute() {
        // The context may already be collected, since only a weak reference is held. In that case
        // nothing is sent and the result reports STATUS_NETWORK.
        Context context = contextWeakReference.get();
        if (context != null){
            boolean isOnline = NetworkStatus.getInstance(context.getApplicationContext()).isOnline(context.getApplicationContext());
            if (isOnline){

                // Set Parameters
                RequestParams params = new RequestParams(this.apiParams);
                // The method name travels as a form field next to the caller's parameters, not in
                // the URL.
                params.put("apiMethod", this.apiMethod);

                // Connect Request
                AsyncHttpClient client = new AsyncHttpClient();
                // Both limits are in milliseconds: 30000 ms = 30 s to connect and 30 s to wait for
                // the response.
                client.setConnectTimeout(30000);
                client.setResponseTimeout(30000);
                client.post(AppConstants.XMLResourceRootUrl, params, new AsyncHttpResponseHandler() {

                    // On Start
                    @Override
                    public void onStart() {
                        // Start Show Progress
                        apiResponse.apiResultPreExecute();

                        // Create Empty Parameters If Null
                        if (apiParams == null){
                            apiParams = new HashMap<String, String>();
                        }
                    }

                    @Override
                    public void onSuccess(int resultCode, Header[] headers, byte[] binaryData){
                        APIResult apiResult = new APIResult();
                        // Any parser or handler exception is caught below, leaving this result
                        // without data, which then reports STATUS_ERROR.
                        try {
                            // Parse XML File
                            SAXParserFactory sp = SAXParserFactory.newInstance();
                            SAXParser sx = sp.newSAXParser();
                            XMLReader reader = sx.getXMLReader();
                            // Do not resolve external entities from the response
                            try {
                                // A parser that rejects either feature throws here. That is
                                // ignored and parsing goes on with its own defaults.
                                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                            } catch (Exception ignored) { }
                            reader.setContentHandler(apiHandler);
                            // The body is always decoded as UTF-8, whatever charset the response
                            // declares.
                            InputSource inputSource = new InputSource(new StringReader(new String(binaryData, StandardCharsets.UTF_8)));
                            reader.parse(inputSource);
                            if (apiHandler.getResultObject() != null){
                                apiResult.setApiResultData(apiHandler.getResultObject());
                                apiResult.setApiResultCode(AppConstants.STATUS_SUCCESS);
                            }
                        } catch (Exception e) { }
                        // Stop Show Progress
                        apiResponse.apiResultPostExecute();
                        // Handle Error Status
                        if ((apiResult.getApiResultCode() != AppConstants.STATUS_SUCCESS) && (apiResult.getApiResultData() == null)){
                            apiResult.setApiResultCode(AppConstants.STATUS_ERROR);
                        }
                        // A parse failure or a null result object reaches the callback as
                        // STATUS_ERROR, as the server did answer. Post-execute has already run by
                        // this point.
                        apiResponse.apiResultCallback(apiResult);
                    }

                    // A failure skips apiResultPostExecute and reports through the request's own
                    // apiResult field, not a fresh object.
                    @Override
                    public void onFailure(int resultCode, Header[] headers, byte[] binaryData, Throwable error){
                        apiResult.setApiResultCode(AppConstants.STATUS_NETWORK);
                        apiResponse.apiResultCallback(apiResult);
                    }
                });
            }else{
                apiResult.setApiResultCode(AppConstants.STATUS_NETWORK);
                // Offline, the result still reaches the callback, posted to the main thread as a reply is.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        apiResponse.apiResultCallback(apiResult);
                    }
                });
            }
        }else{
            apiResult.setApiResultCode(AppConstants.STATUS_NETWORK);
        }
		// When online, the real outcome arrives later through apiResultCallback. The object
		// returned here keeps its default code.
		return apiResult;
	}

}
