/*
 * Follows a clinic's website button from SearchClinicResultDetail into ClinicWebSite and checks
 * that the client installed on its WebView keeps Back, Forward, Stop, Reload and the activity
 * title in step with page events. The test simulates loads by calling the installed client's
 * onPageStarted and onPageFinished itself.
 */
package hk.org.ha.pwhaeaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClinicWebSiteTest extends FeedTestSupport {

	@Test
	public void detailOpensTheClinicSiteWhoseButtonsFollowPageLoads() {
		SearchClinicResultDetail detail = launch(SearchClinicResultDetail.class,
				new Intent().putExtra("CLINIC_DRID", "1004"));
		detail.findViewById(R.id.buttonSearchClinicResultDetailUrl).performClick();
		Intent open = shadowOf(detail).getNextStartedActivity();
		assertEquals(ClinicWebSite.class.getName(), open.getComponent().getClassName());
		assertEquals("https://fanling.clinic.example", open.getStringExtra("CLINIC_URL"));

		ClinicWebSite site = Robolectric.buildActivity(ClinicWebSite.class, open).setup().get();
		WebView webView = site.findViewById(R.id.webView);
		assertEquals("https://fanling.clinic.example", shadowOf(webView).getLastLoadedUrl());
		Button back = site.findViewById(R.id.btnGoBack);
		Button forward = site.findViewById(R.id.btnGoForward);
		Button stop = site.findViewById(R.id.btnStop);
		Button reload = site.findViewById(R.id.btnReload);
		WebViewClient client = shadowOf(webView).getWebViewClient();

		client.onPageStarted(webView, "https://fanling.clinic.example", null);
		assertTrue(stop.isEnabled());
		assertFalse(reload.isEnabled());

		// canGoBack is set before onPageFinished so Back becomes enabled, while canGoForward keeps
		// its false default and Forward stays disabled.
		shadowOf(webView).setCanGoBack(true);
		client.onPageFinished(webView, "https://fanling.clinic.example");
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());
		assertTrue(reload.isEnabled());
		assertFalse(stop.isEnabled());
		// String.valueOf on both sides lets a null title compare equal as "null".
		assertEquals(String.valueOf(webView.getTitle()), String.valueOf(site.getTitle()));

		// A second load is started and then stopped without onPageFinished; the Stop handler alone
		// enables Reload, disables Stop and puts the title back to app_name.
		client.onPageStarted(webView, "https://fanling.clinic.example/hours", null);
		stop.performClick();
		assertTrue(reload.isEnabled());
		assertFalse(stop.isEnabled());
		assertEquals(site.getString(R.string.app_name), site.getTitle().toString());
	}
}
