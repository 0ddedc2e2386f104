/*
 * Builds a dialog that covers the whole screen without a title bar and shows only an empty cyan
 * layout.
 */
package dorlebex.test;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Testing
 */
class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		LinearLayout lay = new LinearLayout(getContext());
		lay.setBackgroundColor(Color.CYAN);
		// FILL_PARENT on both axes stretches the layout across the whole dialog window, so cyan
		// fills the screen.
		setContentView(lay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}

}
