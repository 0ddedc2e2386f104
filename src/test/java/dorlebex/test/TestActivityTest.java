/*
 * Starts TestActivity through Robolectric and checks that the package name is as expected and that
 * a MyDialog is showing. Its content view must have a cyan ColorDrawable background and fill both
 * width and height.
 */
package dorlebex.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {

	@Test
	public void startShowsTheCyanFullScreenDialog() {
		TestActivity activity = Robolectric.setupActivity(TestActivity.class);

		assertEquals("com.dorlebex.dialogtest", activity.getPackageName());
		// The latest dialog is assumed to be a MyDialog; any other type makes this cast throw.
		MyDialog dialog = (MyDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The first child of the window's content frame is the view the dialog set as its content.
		View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(Color.CYAN, ((ColorDrawable) content.getBackground()).getColor());
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getLayoutParams().width);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, content.getLayoutParams().height);
	}
}
