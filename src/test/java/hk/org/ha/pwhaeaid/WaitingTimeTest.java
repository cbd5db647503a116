/*
 * Checks the WaitingTime board against the feed: the hospital name, two ticket ranges, patient
 * count and update time taken from the board feed, a maintenance dialog when a code has no
 * figures, and a holiday line shown only while today lies in holiday.properties' date range. It
 * also covers offline handling and what the explanation, refresh and nearby-clinic buttons do.
 * Values changed through setData are restored after each test, and a refresh click followed by
 * settle fetches the feed again so the changes show.
 */
package hk.org.ha.pwhaeaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WaitingTimeTest extends FeedTestSupport {

	private WaitingTime launch(String hospCode) {
		return launch(WaitingTime.class, new Intent().putExtra("hospCode", hospCode));
	}

	@Test
	public void boardShowsTheHospitalsFiguresAndRefreshFetchesAgain() throws Exception {
		WaitingTime activity = launch("PWH");
		assertEquals("威爾斯親王醫院", text(activity, R.id.textViewWaitingTimeDept));
		assertEquals("4013-4030", text(activity, R.id.textViewWaitingTimeCurrentTicketNo_Semi));
		assertEquals("4006-4028", text(activity, R.id.textViewWaitingTimeCurrentTicketNo_Non));
		assertEquals("35", text(activity, R.id.textViewNoOfPatientsNo));
		// The update time must begin with today's date in LocalDate's year-month-day form.
		assertTrue(text(activity, R.id.textViewLastUpdatedTime).startsWith(LocalDate.now().toString()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// PWH.C4.waitinglist feeds the first ticket range; after the change, refresh plus settle
		// must show the new value.
		setData("board.properties", "PWH.C4.waitinglist", "4020-4041");
		activity.findViewById(R.id.buttonWaitingTimeRefresh).performClick();
		settle();
		assertEquals("4020-4041", text(activity, R.id.textViewWaitingTimeCurrentTicketNo_Semi));
	}

	@Test
	public void maintenanceDialogWhenNoFiguresArrive() {
		// XYZ has no figures in the board feed, so the "輪候情況" dialog is shown instead.
		launch("XYZ");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("輪候情況", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void specialAttentionLineFollowsTheHolidayPeriodAndOpensThePage() throws Exception {
		// Start yesterday and end tomorrow put today inside the period, so the line is visible and
		// mentions "農曆新年"; moving the end to yesterday and refreshing hides it as INVISIBLE, not
		// GONE.
		setData("holiday.properties", "startdate", LocalDate.now().minusDays(1).toString());
		setData("holiday.properties", "enddate", LocalDate.now().plusDays(1).toString());
		WaitingTime activity = launch("NDH");
		TextView line = activity.findViewById(R.id.buttonLNY);
		assertEquals(View.VISIBLE, line.getVisibility());
		assertTrue(line.getText().toString().contains("農曆新年"));
		line.performClick();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://aeboard.example/PWH/longholidaygp.htm", browser.getDataString());

		setData("holiday.properties", "enddate", LocalDate.now().minusDays(1).toString());
		activity.findViewById(R.id.buttonWaitingTimeRefresh).performClick();
		settle();
		assertEquals(View.INVISIBLE, line.getVisibility());
	}

	@Test
	public void emptyHolidayDescriptionStillShowsTheLine() throws Exception {
		setData("holiday.properties", "startdate", LocalDate.now().minusDays(1).toString());
		// An empty description must not stop the line from showing or the figures from loading.
		setData("holiday.properties", "cdesc", "");
		WaitingTime activity = launch("PWH");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonLNY).getVisibility());
		assertEquals("4013-4030", text(activity, R.id.textViewWaitingTimeCurrentTicketNo_Semi));
	}

	@Test
	public void offlineScreenSaysSoAndFetchesNothing() {
		goOffline();
		WaitingTime activity = launch("PWH");
		assertEquals("網路問題", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Offline, the "網路問題" dialog appears and the ticket range stays empty because nothing is
		// fetched.
		assertEquals("", text(activity, R.id.textViewWaitingTimeCurrentTicketNo_Semi));
	}

	@Test
	public void ticketNumberButtonExplainsTheNumbers() {
		((Globals) RuntimeEnvironment.getApplication()).setLang(2);
		WaitingTime activity = launch("AHN");
		// Under lang 2 the explanation dialog uses the _eng definition title and an English
		// message.
		activity.findViewById(R.id.buttonWaitingTimeCurrentTicket_Semi).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.waiting_time_pwh_ae_number_defination_eng),
				shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Because patients"));
	}

	@Test
	public void nearbyClinicButtonSearchesClinicsOpenNow() {
		WaitingTime activity = launch("PWH");
		activity.findViewById(R.id.buttonNearByClinic).performClick();
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchClinic.class.getName(), search.getComponent().getClassName());
		assertEquals("Y", search.getStringExtra("NOW_SEARCH"));

		// With NOW_SEARCH "Y", SearchClinic starts SearchClinicResult during setup, with no click
		// or settle, sending "新界東", "任何" and "現在".
		SearchClinic searchClinic = Robolectric.buildActivity(SearchClinic.class, search).setup().get();
		Intent result = shadowOf(searchClinic).getNextStartedActivity();
		assertEquals(SearchClinicResult.class.getName(), result.getComponent().getClassName());
		assertEquals("新界東", result.getStringExtra("CLINIC_ADDRESS"));
		assertEquals("任何", result.getStringExtra("CLINIC_SPECIALTY"));
		assertEquals("現在", result.getStringExtra("CLINIC_SERVICEHR"));
	}
}
