/*
 * Checks the launcher screen MainActivity: it is the package's launch activity, its language
 * button toggles every label between Chinese and English and records the choice in Globals as 1 or
 * 2, an offline start shows a toast, and the service notice dialog follows the feed's main.msg
 * flag. Changes made through setData are restored after each test.
 */
package hk.org.ha.pwhaeaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends FeedTestSupport {

	private MainActivity launch() {
		Context app = RuntimeEnvironment.getApplication();
		// The package manager's launch intent must name MainActivity, so this also checks the
		// manifest's launcher entry.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
		return launch(MainActivity.class, launcher);
	}

	@Test
	public void languageButtonSwitchesEveryLabelAndStoresTheLanguage() {
		MainActivity activity = launch();
		Globals globals = (Globals) activity.getApplication();
		assertEquals("威院急症先phone", text(activity, R.id.textViewPWH));
		assertEquals("English", text(activity, R.id.buttonLang));

		Button lang = activity.findViewById(R.id.buttonLang);
		// The first click switches to English and lang 2; the second returns to Chinese and lang
		// 1.
		lang.performClick();
		assertEquals("PWH AE Aid", text(activity, R.id.textViewPWH));
		assertEquals("AHNH AE Aid", text(activity, R.id.textViewAHN));
		assertEquals("NDH AE Aid", text(activity, R.id.textViewNdh));
		assertEquals(activity.getString(R.string.app_copyright_eng), text(activity, R.id.textViewCopyright));
		assertEquals(activity.getString(R.string.appstatement_title_eng), text(activity, R.id.btnstatement));
		assertEquals(activity.getString(R.string.app_langauge_chi), text(activity, R.id.buttonLang));
		assertEquals(2, globals.getLang());

		lang.performClick();
		assertEquals("北區急症先phone", text(activity, R.id.textViewNdh));
		assertEquals(activity.getString(R.string.app_copyright_chi), text(activity, R.id.textViewCopyright));
		assertEquals("English", text(activity, R.id.buttonLang));
		assertEquals(1, globals.getLang());
	}

	@Test
	public void offlineStartShowsTheToast() {
		goOffline();
		launch();
		// Default language is Chinese, so the offline toast is the _chi message.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.network_error_message_chi), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noticeDialogFollowsTheFeedAndTheLanguage() throws Exception {
		setData("notice.properties", "main.msg", "Y");
		MainActivity activity = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("服務通知", shadowOf(dialog).getTitle().toString());

		// The first dialog is dismissed so the dialog read afterwards is the one shown after the
		// switch; settle lets background work started by the switch finish before it is read.
		dialog.dismiss();
		activity.findViewById(R.id.buttonLang).performClick();
		settle();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Service notice", shadowOf(dialog).getTitle().toString());
		assertEquals("A&E services run as usual today.", shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void noticeLackingATagStillShows() throws Exception {
		setData("notice.properties", "main.msg", "Y");
		// Removing this one notice key still leaves the Chinese title on the dialog.
		setData("notice.properties", "main.etitledesc", null);
		launch();
		assertEquals("服務通知", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void noDialogWhenTheFeedSaysNo() throws Exception {
		setData("notice.properties", "main.msg", "N");
		launch();
		// Null means no dialog was created at all, since Robolectric clears the latest dialog
		// between tests.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
