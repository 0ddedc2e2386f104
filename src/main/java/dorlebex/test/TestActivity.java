package dorlebex.test;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {
	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DataActivity test = new DataActivity();
		// Passes this activity to show during onCreate, after super.onCreate has run.
		test.show(this);
	}
}
