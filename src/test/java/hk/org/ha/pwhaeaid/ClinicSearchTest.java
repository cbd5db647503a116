/*
 * Drives the clinic search chain through FeedTestSupport: SearchClinic fills its specialty spinner
 * from the clinics feed and passes the three chosen values to SearchClinicResult.
 * SearchClinicResult lists the matching clinics and opens SearchClinicResultDetail by doctor id,
 * and the detail screen in turn starts a map intent and ClinicServiceHr. Edits made through
 * replaceData to clinics.tsv are written back after each test, so every test begins with the same
 * rows. launch runs the queued feed tasks and the main looper before any assertion; one test
 * builds the screen with Robolectric directly so it can click before the feed arrives.
 */
package hk.org.ha.pwhaeaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ClinicSearchTest extends FeedTestSupport {

	/**
	 * The three extras must carry labels in the current language, matching the spinner texts
	 * SearchClinic would send.
	 */
	private Intent search(String address, String specialty, String serviceHour) {
		return new Intent().putExtra("CLINIC_ADDRESS", address).putExtra("CLINIC_SPECIALTY", specialty)
				.putExtra("CLINIC_SERVICEHR", serviceHour);
	}

	/**
	 * Reads every spinner item in adapter order, so the assertions also check the ordering and the
	 * leading "任何" entry.
	 */
	private List<Object> specialties(SearchClinic activity) {
		Spinner specialty = activity.findViewById(R.id.spinner_specialty2);
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < specialty.getCount(); i++) {
			names.add(specialty.getItemAtPosition(i));
		}
		return names;
	}

	@Test
	public void specialtiesComeFromTheFeedAndTheSearchPassesTheChoicesOn() {
		// NOW_SEARCH "N" leaves the screen waiting for the user's choices; WaitingTimeTest shows
		// that "Y" starts the result screen at once.
		SearchClinic activity = launch(SearchClinic.class, new Intent().putExtra("NOW_SEARCH", "N"));
		Spinner specialty = activity.findViewById(R.id.spinner_specialty2);
		assertEquals(List.of("任何", "全科", "兒科", "中醫"), specialties(activity));

		((Spinner) activity.findViewById(R.id.spinner_address2)).setSelection(1);
		specialty.setSelection(2);
		((Spinner) activity.findViewById(R.id.spinner_servicehr2)).setSelection(2);
		activity.findViewById(R.id.button_search2).performClick();
		Intent result = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchClinicResult.class.getName(), result.getComponent().getClassName());
		assertEquals("沙田", result.getStringExtra("CLINIC_ADDRESS"));
		assertEquals("兒科", result.getStringExtra("CLINIC_SPECIALTY"));
		assertEquals("24小時", result.getStringExtra("CLINIC_SERVICEHR"));
	}

	@Test
	public void specialtyWithAnEmptyNameIsLeftOut() throws Exception {
		// Swapping "\t兒科\t" for "\t\t" blanks that row's specialty column; the expected list shows
		// the blank name is dropped rather than listed as an empty entry.
		replaceData("clinics.tsv", "\t兒科\t", "\t\t");
		SearchClinic activity = launch(SearchClinic.class, new Intent().putExtra("NOW_SEARCH", "N"));
		assertEquals(List.of("任何", "全科", "中醫"), specialties(activity));
	}

	@Test
	public void searchTappedBeforeTheSpecialtiesArriveSearchesAnySpecialty() {
		// Built without settle, so the paused executor never runs the feed task and the
		// specialties have not arrived; the search then sends "任何".
		SearchClinic activity = Robolectric.buildActivity(SearchClinic.class,
				new Intent().putExtra("NOW_SEARCH", "N")).setup().get();
		activity.findViewById(R.id.button_search2).performClick();
		assertEquals("任何", shadowOf(activity).getNextStartedActivity().getStringExtra("CLINIC_SPECIALTY"));
	}

	@Test
	public void offlineSearchScreenSaysSoAndStillOffersTheDistricts() {
		// With no active network the screen shows the "網路問題" dialog, yet the district spinner
		// still holds "新界東", so the district list does not depend on the network.
		goOffline();
		SearchClinic activity = launch(SearchClinic.class, new Intent().putExtra("NOW_SEARCH", "N"));
		assertEquals("網路問題", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("新界東", ((Spinner) activity.findViewById(R.id.spinner_address2)).getSelectedItem());
	}

	@Test
	public void resultsListTheMatchingClinicsAndOpenTheirDetail() {
		SearchClinicResult activity = launch(SearchClinicResult.class, search("大埔", "兒科", "任何"));
		ListView list = activity.getListView();
		assertEquals(1, list.getAdapter().getCount());
		// populateItems creates the list's row views; without it getChildAt(0) has no row to read
		// text1 and text2 from.
		shadowOf(list).populateItems();
		assertEquals("大埔兒科診所", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
		// The subtitle is address, "/", then doctor id, and that id 1003 is the CLINIC_DRID the
		// item click passes on.
		assertEquals("寶鄉街20號2樓/1003", ((TextView) list.getChildAt(0).findViewById(android.R.id.text2)).getText().toString());

		shadowOf(list).performItemClick(0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchClinicResultDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1003", detail.getStringExtra("CLINIC_DRID"));
	}

	@Test
	public void resultWithAnEmptyAddressIsStillListed() throws Exception {
		// With the address emptied the row is still listed and its subtitle keeps the separator,
		// giving "/1003".
		replaceData("clinics.tsv", "寶鄉街20號2樓", "");
		SearchClinicResult activity = launch(SearchClinicResult.class, search("大埔", "兒科", "任何"));
		Map<?, ?> clinic = (Map<?, ?>) activity.getListView().getAdapter().getItem(0);
		assertEquals("大埔兒科診所", clinic.get("TITLE"));
		assertEquals("/1003", clinic.get("SUBTITLE"));
	}

	@Test
	public void roundTheClockSearchInEnglishFindsOnlyTheAllDayClinic() {
		((Globals) RuntimeEnvironment.getApplication()).setLang(2);
		// Under lang 2 the search values are English labels; "24-Hour" narrows the district's
		// clinics to the one with id 1002.
		SearchClinicResult activity = launch(SearchClinicResult.class, search("N.T. East", "Any", "24-Hour"));
		assertEquals(1, activity.getListView().getAdapter().getCount());
		Map<?, ?> clinic = (Map<?, ?>) activity.getListView().getAdapter().getItem(0);
		assertEquals("Ma On Shan All-Day Clinic", clinic.get("TITLE"));
		assertTrue(clinic.get("SUBTITLE").toString().endsWith("/1002"));
	}

	@Test
	public void noResultDialogClosesTheScreen() {
		SearchClinicResult activity = launch(SearchClinicResult.class, search("大埔", "中醫", "任何"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("搜尋結果", shadowOf(dialog).getTitle().toString());
		// The positive click is handled on the main looper, so isFinishing only turns true after
		// the looper is idled.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void detailShowsTheClinicAndOpensMapAndServiceHours() {
		SearchClinicResultDetail activity = launch(SearchClinicResultDetail.class,
				new Intent().putExtra("CLINIC_DRID", "1001"));
		// The name field joins the English and Chinese names with a newline.
		assertEquals("Sha Tin Health Clinic\n沙田健康診所", text(activity, R.id.textViewSearchClinicResultDetailNameContent));
		assertEquals("2600 0001", text(activity, R.id.textViewSearchClinicResultDetailTelContent));
		assertEquals("全科", text(activity, R.id.textViewSearchClinicResultDetailSpecialtyContent));
		assertEquals("沙田正街1號地下", text(activity, R.id.textViewSearchClinicResultDetailAddressContent));
		assertEquals("shatin@clinic.example", text(activity, R.id.textViewSearchClinicResultDetailEmailContent));

		activity.findViewById(R.id.buttonSearchClinicResultDetailMap).performClick();
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		// The map intent's query is "loc:" latitude,longitude followed by a bracketed "Chinese
		// name-address" label.
		assertEquals("http://maps.google.com/maps?q=loc:22.3817,114.1886 (沙田健康診所-沙田正街1號地下)", map.getDataString());

		activity.findViewById(R.id.buttonSearchClinicResultDetailServiceHr).performClick();
		Intent hours = shadowOf(activity).getNextStartedActivity();
		assertEquals(ClinicServiceHr.class.getName(), hours.getComponent().getClassName());
		assertEquals("1001", hours.getStringExtra("CLINIC_DRID"));
	}

	@Test
	public void serviceHoursShowThePeriodsAndHighlightToday() {
		ClinicServiceHr activity = launch(ClinicServiceHr.class, new Intent().putExtra("CLINIC_DRID", "1001"));
		assertEquals("09:00-13:00, 14:00-18:00", text(activity, R.id.textViewClinicServiceHrMon));
		assertEquals("09:00-13:00", text(activity, R.id.textViewClinicServiceHrSat));
		assertEquals("休息", text(activity, R.id.textViewClinicServiceHrPH));
		int[] rows = {R.id.tableRowMon, R.id.tableRowTue, R.id.tableRowWed, R.id.tableRowThu,
				R.id.tableRowFri, R.id.tableRowSat, R.id.tableRowSun, R.id.tableRowPH};
		// DayOfWeek runs 1 for Monday to 7 for Sunday, so subtracting 1 indexes rows, e.g.
		// Wednesday 3 gives 2, tableRowWed; the PH row at index 7 is never today and so must never
		// be yellow.
		int today = LocalDate.now().getDayOfWeek().getValue() - 1;
		for (int i = 0; i < rows.length; i++) {
			Object background = activity.findViewById(rows[i]).getBackground();
			// A row counts as highlighted only if its background is a ColorDrawable of exactly
			// Color.YELLOW.
			boolean yellow = background instanceof ColorDrawable && ((ColorDrawable) background).getColor() == Color.YELLOW;
			assertEquals("row " + i, i == today, yellow);
		}
	}

	@Test
	public void serviceHoursWithAnEmptyPeriodShowThatDayBlank() throws Exception {
		// The last field of this row changes from "-" to empty; the earlier test shows "-"
		// displayed as "休息", while an empty field is displayed as blank text.
		replaceData("clinics.tsv", "09:00-13:00\t-\t-", "09:00-13:00\t-\t");
		ClinicServiceHr activity = launch(ClinicServiceHr.class, new Intent().putExtra("CLINIC_DRID", "1001"));
		assertEquals("09:00-13:00", text(activity, R.id.textViewClinicServiceHrSat));
		assertEquals("", text(activity, R.id.textViewClinicServiceHrPH));
	}
}
