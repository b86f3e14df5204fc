/*
 * A single shared checker that reports whether the device's active network is connected, read
 * through ConnectivityManager.
 */
package com.draderia.connect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {

		/**
		 * A static field, replaced on every getInstance call and read by isOnline.
		 */
		private static Context context;
	      
	    private static final NetworkStatus instance = new NetworkStatus();
	    
	    public static NetworkStatus getInstance(Context ctx) {
	        context = ctx;
	        return instance;
	    }
	    
	    public boolean isOnline(Context context) {
	    	try{
		        // Reads the service from the Context saved by the last getInstance call, not from
		        // the parameter, so getInstance must be called first.
		        ConnectivityManager connMgr = (ConnectivityManager) 
		        NetworkStatus.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		        
		        if (connMgr == null || connMgr.getActiveNetworkInfo() == null){
		        	return false;
		        }
		        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		        if (networkInfo == null || networkInfo.isConnected() == false){
		        	return false;
		        }
	    	}
	    	catch (Exception e){
	    		return true;
	    	}
        	return true;
	    }
	}
