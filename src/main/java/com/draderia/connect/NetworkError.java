/*
 * Shows a network error screen whose retry button runs CheckNetwork in the background while a
 * progress bar spins. CheckNetwork asks NetworkStatus whether a connection is active. After a 1000
 * ms pause, an offline result only hides the bar; an online one waits another 500 ms, opens Main
 * if Globals report the app initialized and Splash otherwise, then finishes this activity.
 */
package com.draderia.connect;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

public class NetworkError extends Activity {
	private Globals globals;
	private ProgressBar progressBar;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_error);
        
        globals = ((Globals)getApplicationContext());
        Button networkErrorButton = findViewById(R.id.btnNetworkError);
        progressBar = findViewById(R.id.progressNetworkError);
        // Stays hidden until onPreExecute shows it at the start of a check.
        progressBar.setVisibility(View.INVISIBLE);
        
        networkErrorButton.setOnClickListener(new View.OnClickListener() {
			@Override
	    	public void onClick(View v) {
				try {
					CheckNetwork checkNetwork = new CheckNetwork();
   		    		checkNetwork.execute(new String[] { "" });
				}
				catch (Exception e) {
				}
	    	}
		});
    }
	
	@Override
	public void onBackPressed() {
	    // Back sends the whole task to the background instead of finishing, so this screen stays
	    // until a check succeeds.
	    moveTaskToBack(true);
	}
	private class CheckNetwork extends AsyncTask<String, Integer, Integer> {

		@Override
		protected void onPreExecute(){
			progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected Integer doInBackground(String... params) {
			NetworkStatus networkStatus = NetworkStatus.getInstance(getApplication()) ; 
			// Returns 0 when offline and 1 when online; onPostExecute treats any value other than
			// 0 as online.
			if (networkStatus.isOnline(getApplication()) == false){
				return 0;
			}
			return 1;
		}
		
		protected void onPostExecute(final Integer result){			
			// onPostExecute runs on the UI thread, so new Handler() binds to the main looper and
			// all the delayed view work happens there.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (result == 0){				
						progressBar.setVisibility(View.INVISIBLE);
					}
					else if(globals.getIsInitialized()){
						new Handler().postDelayed(new Runnable(){
							public void run(){
								progressBar.setVisibility(View.INVISIBLE);
								Intent intent = new Intent(NetworkError.this, Main.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish();
							}
						}, 500);				
					}
					else{
						new Handler().postDelayed(new Runnable(){
							public void run(){
								progressBar.setVisibility(View.INVISIBLE);
								Intent intent = new Intent(NetworkError.this, Splash.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish();
							}
						}, 500);				
					}
				}
			}, 1000);
		}
	}
}
