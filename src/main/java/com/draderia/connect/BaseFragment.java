package com.draderia.connect;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
	
	// Main Class
	public Main mActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The host activity must be Main. Any other activity throws ClassCastException here.
		this.mActivity = ((Main) getActivity()).getMainActivity();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	/**
	 * Method to handle hardware back button press in fragments
	 */
	public boolean onBackPressed() {
		return false;
	}

}
