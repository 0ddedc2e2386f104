/*
 * Creates and shows a new MyDialog over the given activity on every call.
 */
package dorlebex.test;

import android.app.Activity;

/**
 * Shows the test dialog on an activity.
 */
public class DataActivity {

	public void show(Activity activity) {
		new MyDialog(activity).show();
	}
}
