/*
 * Launch screen that shows the app version and, after four seconds, moves on from a background
 * thread. When neither a stored GroupRef nor a firstLoad value exists, it opens
 * GroupSelectActivity. Otherwise it parses GroupRef into Globals and opens Main, passing on any
 * nhCategory extra. onResume marks Globals initialized, which the fragments check before showing
 * content.
 */
package com.draderia.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Splash extends Activity {
	
	private String Username;
	private String Password;	
	private ProgressBar progressLogin;	

	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
		    
		  super.onCreate(savedInstanceState);
		    		    
		  setContentView(R.layout.splash);
		  		  
		  // Set status bar transparent and background to render behind it
			 getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

			  Window window = this.getWindow();

			  window.setStatusBarColor(Color.TRANSPARENT);

		ViewGroup layoutSplashContainer = findViewById(R.id.layoutSplashContainer);

		Globals.applyCustomFont(layoutSplashContainer, FontClass.Arial(this));

		TextView versionLbl = findViewById( R.id.lblSplashVersion);

		// Any exception here, such as the package lookup failing, is caught. No navigation thread
		// is then started, and the splash stays showing.
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = pInfo.versionName;
			versionLbl.setText(getString(R.string.general_app_version, version));

			// Both values are read as strings, and a null for both is treated as the first run.
			SharedPreferences sharedPrefs = getSharedPreferences("BelmontCourts-Generic", Context.MODE_PRIVATE);

			String groupRef = sharedPrefs.getString("GroupRef", null);
			String firstLoad = sharedPrefs.getString("firstLoad", null);

			if (groupRef == null && firstLoad == null) {
				//First Load... Group Select
				Thread time = new Thread()
				{
					@Override
					public void run(){
						try{
							// The wait runs off the main thread, so the layout can draw while it
							// lasts.
							sleep(4000);
						}
						catch(InterruptedException e){
							// the finally block moves on either way
						}
						finally
						{
							Intent i = new Intent(Splash.this, GroupSelectActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();
						}
					}
				};

				time.start();
			} else { //We have a GroupRef or have already been here - Save Group and onto Main
				Globals globals = (Globals) getApplicationContext();
				List<Integer> groupDataIds = new ArrayList<>();
				if (groupRef != null) {
					// GroupRef is a comma-separated list: "3, 7,x" gives [3, 7], with unparsable
					// parts skipped. When only firstLoad is set, the group list is empty.
					for (String s : groupRef.split(",")){
						try {
							groupDataIds.add(Integer.parseInt(s.trim()));
						} catch (Exception ex) {

						}
					}
				}
				globals.setGroupRef(globals.toIntArray(groupDataIds));

				Thread time = new Thread()
				{
					@Override
					public void run(){
						try{
							sleep(4000);
						}
						catch(InterruptedException e){
							// the finally block moves on either way
						}
						finally
						{
							Intent i = new Intent(Splash.this, Main.class);
							Intent callingIntent = getIntent();
							// A notification category from the launching intent is passed on to
							// Main.
							if (callingIntent.getStringExtra("nhCategory") != null) {
								i.putExtra("nhCategory", callingIntent.getStringExtra("nhCategory"));
							}
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							finish();
						}
					}
				};

				time.start();
			}
		} catch (Exception ex) {

		}

	  }
	  
	  @Override
	  public void onResume() {
		  super.onResume();
		  Globals globals = (Globals)getApplicationContext();
		  // Fragments send the user back here while this flag is false.
		  globals.setInitialized(true);
	  }
	  
	  @Override
	  protected void onPause() {
	     super.onPause();
	     // The splash closes whenever it loses the foreground, so it is not left in the back
	     // stack.
	     finish();
	  }
	  
}
