package com.draderia.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.List;
import java.util.Random;

/**
 * Application object shared by every screen. It holds the initialized flag that Splash sets and
 * the selected group refs that every feed request sends as "groupRef".
 */
public class Globals extends Application {

	// Set by Splash. Screens send the app back to Splash while it is false.
	private boolean isInitialized = false;

	// Selected group refs. Null until Splash or a group screen sets them.
	private int[] groupRef = null;

	@Override
	public void onCreate() {
		super.onCreate();
		// Fragment 1.3's new state manager runs no enter animation for a fragment pushed before
		// Main is attached to its window, and AlertDetails loads its alert when that animation ends.
		FragmentManager.enableNewStateManager(false);
	}

	public boolean getIsInitialized() {
		return isInitialized;
	}

	public void setInitialized(boolean initialized) {
		this.isInitialized = initialized;
	}

	/**
	 * The refs joined by commas, for example "3,7", and "" for none. Null until the refs are set.
	 * Callers pass its toString() as the feed's groupRef parameter.
	 */
	public StringBuilder getGroupRef() {
		if (groupRef == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < groupRef.length; i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(groupRef[i]);
		}
		return sb;
	}

	/**
	 * Keeps the refs and stores them in the comma form under "GroupRef", which Splash reads on the
	 * next launch.
	 */
	public void setGroupRef(int[] groupRef) {
		this.groupRef = groupRef;

		SharedPreferences sharedPrefs = getSharedPreferences(AppConstants.SharedPrefName, Context.MODE_PRIVATE);
		sharedPrefs.edit().putString("GroupRef", getGroupRef().toString()).apply();
	}

	/**
	 * Returns the refs as Integers, an empty array when none are set.
	 */
	public Integer[] getGroupRefAsIntArray() {
		if (groupRef == null) {
			return new Integer[0];
		}

		Integer[] ids = new Integer[groupRef.length];
		for (int i = 0; i < groupRef.length; i++) {
			ids[i] = groupRef[i];
		}
		return ids;
	}

	public int[] toIntArray(List<Integer> list) {
		int[] ids = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			ids[i] = list.get(i);
		}
		return ids;
	}

	/**
	 * Starts RegistrationIntentService, which registers the push tags built from the current refs.
	 */
	public void updateGroupRefNotificationTags() {
		Intent intent = new Intent(this, RegistrationIntentService.class);
		startService(intent);
	}

	/**
	 * Gives every TextView below the group, buttons included, the typeface.
	 */
	public static void applyCustomFont(ViewGroup list, Typeface customTypeface) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View view = list.getChildAt(i);
			if (view instanceof ViewGroup) {
				applyCustomFont((ViewGroup) view, customTypeface);
			} else if (view instanceof TextView) {
				((TextView) view).setTypeface(customTypeface);
			}
		}
	}

	/**
	 * Shows the message with a grant button that runs the listener and a cancel button that only
	 * closes the dialog.
	 */
	public static void showPermissionsRationaleDialog(Activity activity, String message, DialogInterface.OnClickListener okListener) {
		new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(activity.getString(R.string.general_msg_grant_permission), okListener)
				.setNegativeButton(activity.getString(R.string.general_msg_cancel), null)
				.create()
				.show();
	}

	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Returns a random number from min to max, both included.
	 */
	public static int getRandomNumber(int min, int max) {
		return new Random().nextInt((max - min) + 1) + min;
	}

}
