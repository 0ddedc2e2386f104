/*
 * Builds a small password dialog in code, a password field above an OK button, placed at a given
 * screen position. A click dismisses it and, when a listener is set, compares the typed text with
 * the stored preference and reports whether they match. The listener can be set at any time before
 * the click.
 */
package com.dorlebex.sdk.api.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dorlebex.sdk.api.general.utils.SharedPreferencesUtils;

/**
 * Asks for the parental lock's password, the value stored under PARENTAL_LOCK_ACTIVE_KEY.
 */
public class ParentalLockDialog extends Dialog {

	private ParentLockDialogListener mListener;

	/**
	 * popLocation must hold at least two values, used as the x and y offsets from the top-left
	 * corner.
	 */
	public ParentalLockDialog(Context context, boolean cancelable, int[] popLocation) {
		super(context);
		setCancelable(cancelable);

		final EditText passwordField = new EditText(context);
		passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		Button okButton = new Button(context);
		okButton.setText("OK");
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
				if (mListener != null) {
					// Read on each click, so a password changed after construction still counts;
					// when none is stored this is null and the listener always gets false.
					String password = SharedPreferencesUtils.loadSharedPreferencesData(getContext(), "PARENTAL_LOCK_ACTIVE_KEY");
					mListener.onPasswordEntered(passwordField.getText().toString().equals(password));
				}
			}
		});

		LinearLayout lay = new LinearLayout(context);
		lay.setOrientation(LinearLayout.VERTICAL);
		lay.addView(passwordField);
		lay.addView(okButton);
		setContentView(lay);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.x = popLocation[0];
		params.y = popLocation[1];
		getWindow().setAttributes(params);
	}

	/**
	 * True only for an Activity that is not finishing; an application context gives false.
	 */
	public static boolean getIsCanShowDialog(Context context) {
		return (context instanceof Activity) && !((Activity) context).isFinishing();
	}

	public void setParentLockDialogListener(ParentLockDialogListener listener) {
		this.mListener = listener;
	}

	public interface ParentLockDialogListener {
		void onPasswordEntered(boolean correct);
	}
}
