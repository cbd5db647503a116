/*
 * Checks HospMainActivity for several hospital codes: the title in the current language, the
 * notice dialog built from the notice feed, that the four image buttons and their images fit on
 * screen, and the intent and extras each button starts. The local launch helper wraps
 * FeedTestSupport.launch, so the notice feed has been fetched before any assertion.
 */
package hk.org.ha.pwhaeaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HospMainActivityTest extends FeedTestSupport {

	private HospMainActivity launch(String hospCode) {
		return launch(HospMainActivity.class, new Intent().putExtra("hospCode", hospCode));
	}

	/**
	 * Returns the intent started by this click; since getNextStartedActivity consumes it,
	 * successive calls each see their own click's intent.
	 */
	private Intent click(HospMainActivity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void menuShowsTheHospitalAndItsNoticeAndOpensEachScreen() {
		HospMainActivity activity = launch("AHN");
		assertEquals("雅麗氏何妙齡那打素醫院", text(activity, R.id.textViewHospMainTitle));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals("醫院通知", shadowOf(notice).getTitle().toString());
		// Each button's right edge must lie within the display width, and its drawable, mapped
		// through the image matrix, must fit the button width less horizontal padding; e.g. a
		// 200-pixel button with 10 pixels of padding each side allows the image's right edge up to
		// 180.
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		for (int id : new int[] {R.id.imageButtonAEinfo, R.id.imageButtonWaitingTime,
				R.id.imageButtonNearbyClinic, R.id.imageButtonTakeABreath}) {
			ImageButton button = activity.findViewById(id);
			int[] at = new int[2];
			button.getLocationInWindow(at);
			assertTrue(at[0] + button.getWidth() <= screenWidth);
			RectF image = new RectF(button.getDrawable().getBounds());
			button.getImageMatrix().mapRect(image);
			assertTrue(image.left >= 0 && image.right <= button.getWidth() - button.getPaddingLeft() - button.getPaddingRight());
		}

		Intent aeinfo = click(activity, R.id.imageButtonAEinfo);
		assertEquals(aeinfo.class.getName(), aeinfo.getComponent().getClassName());
		assertEquals("AHN", aeinfo.getStringExtra("hospCode"));
		Intent waiting = click(activity, R.id.imageButtonWaitingTime);
		assertEquals(WaitingTime.class.getName(), waiting.getComponent().getClassName());
		assertEquals("AHN", waiting.getStringExtra("hospCode"));
		Intent clinic = click(activity, R.id.imageButtonNearbyClinic);
		assertEquals(SearchClinic.class.getName(), clinic.getComponent().getClassName());
		// The nearby-clinic button opens SearchClinic with NOW_SEARCH "N", unlike the waiting-time
		// screen's "Y".
		assertEquals("N", clinic.getStringExtra("NOW_SEARCH"));
		Intent breath = click(activity, R.id.imageButtonTakeABreath);
		assertEquals(TakeABreath.class.getName(), breath.getComponent().getClassName());
	}

	@Test
	public void noticeLackingATagStillShows() throws Exception {
		// With the hosp.edesc key removed from the feed the dialog is still built and titled.
		setData("notice.properties", "hosp.edesc", null);
		launch("PWH");
		assertEquals("醫院通知", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void englishMenuShowsTheEnglishNotice() {
		((Globals) RuntimeEnvironment.getApplication()).setLang(2);
		HospMainActivity activity = launch("NDH");
		assertEquals("North District Hospital", text(activity, R.id.textViewHospMainTitle));
		assertEquals("Hospital notice", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}
}
