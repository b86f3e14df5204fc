package com.draderia.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.widget.Button;
import android.widget.TextView;

/**
 * Keeps the last dialog so the font update can find its views.
 */
class AlertDialogManager {

	// Local Var
	private AlertDialog alertDialog;

	/**
	 * Function to display simple Alert Dialog
	 * 
	 * @param activity
	 *            - activity showing the dialog
	 * @param title
	 *            - alert dialog title
	 * @param message
	 *            - alert message
	 */
	public void showAlertDialog(final Activity activity, String title, String message, Boolean showOkButton, final Boolean finishOnClose) {
		Context context = activity;
		// An activity hosted inside another uses its parent as the dialog context.
		if ((activity.getParent() != null)){
			context = activity.getParent();
		}
		
		// Create Alert Dialog
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
		// Any non-null showOkButton, even false, adds the OK button. Null leaves the dialog
		// without buttons.
		alertDialog = alertDialogBuilder.create();

		// Set Dialog Title
		alertDialog.setTitle(title);

		// Set Dialog Message
		alertDialog.setMessage(message);
		
		// Show/Hide Button
	    if (showOkButton != null){
	    	// OnClick Button
	    	alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.general_msg_ok), new DialogInterface.OnClickListener() {
	    		public void onClick(DialogInterface dialog, int which) {
	    	    	// Force Close Activity
	    	    	if (finishOnClose == true){
						// finishOnClose is unboxed in the check above, so null throws on click.
						// When true, the dialog goes back, falling back to finish if that fails.
						try{
							activity.onBackPressed();
						}catch(Exception ex){
							activity.finish();
						}
	    	    	}
	    	    } 
	    	});
	    } 

		// Show Alert Message
		alertDialog.show();
		
		// Update Font
		updateAlertDialogFont(context);
	}

	/* START - Private Methods **************************************************/
	
	/*
	 *  Updates Dialog Fonts to Arial
	 */
	private void updateAlertDialogFont(Context context){
		// Must run after show(), because the dialog's views do not exist before that.
		try {
			// Set Font Style
        	Typeface chosenTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/arial.ttf");
        	
        	// Get Dialog Main View
		    int titleId = context.getResources().getIdentifier("alertTitle", "id", "android");
		    
		    // Get Dialog Texts
		    TextView textView = alertDialog.findViewById(titleId);
		    TextView textViewMessage = alertDialog.findViewById(android.R.id.message);
		    
		    // Get Dialog Buttons
		    Button buttonPos = alertDialog.findViewById(android.R.id.button1);
		    Button buttonNeg = alertDialog.findViewById(android.R.id.button2);
		    Button buttonNeu = alertDialog.findViewById(android.R.id.button3);
			
			// Set Fonts
            textView.setTypeface(chosenTypeFace);
            // A missing view throws into the empty catch and every later assignment is skipped.
            // The order decides which fonts still apply.
            textViewMessage.setTypeface(chosenTypeFace);
            buttonPos.setTypeface(chosenTypeFace);
            buttonNeg.setTypeface(chosenTypeFace);
            buttonNeu.setTypeface(chosenTypeFace);
		} catch (Exception e) {
		}
	}
	
	/* END - Private Methods ****************************************************/
}
