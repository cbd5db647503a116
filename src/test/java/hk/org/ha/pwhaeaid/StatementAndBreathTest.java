/*
 * Covers screens that need no feed, so the class builds activities directly instead of using
 * FeedTestSupport. TakeABreath opens TakeABreathVideo, which starts a bundled raw video;
 * appstatement's six buttons open appstatementcontent with SELECTION "1" to "6"; and
 * appstatementcontent shows its extra views only for selections 5 and 6.
 */
package hk.org.ha.pwhaeaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class StatementAndBreathTest {

	@Test
	public void takeABreathOpensTheBundledRelaxVideo() {
		TakeABreath breath = Robolectric.buildActivity(TakeABreath.class).setup().get();
		breath.findViewById(R.id.imageButtonTakeABreathVideo).performClick();
		Intent open = shadowOf(breath).getNextStartedActivity();
		assertEquals(TakeABreathVideo.class.getName(), open.getComponent().getClassName());

		TakeABreathVideo video = Robolectric.buildActivity(TakeABreathVideo.class, open).setup().get();
		VideoView view = video.findViewById(R.id.relex_video);
		// The URI is the android.resource scheme, package name and raw resource id; the START
		// state shows playback began during setup, and no toast means none was raised.
		assertEquals("android.resource://hk.org.ha.pwhaeaid/" + R.raw.takeabreath, shadowOf(view).getVideoURIString());
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachStatementButtonOpensItsSelection() {
		appstatement menu = Robolectric.buildActivity(appstatement.class).setup().get();
		int[] buttons = {R.id.btncopyright, R.id.btndisclaimer, R.id.btnprivacypolicy,
				R.id.btntermsofuse, R.id.btnwac, R.id.btnopinion};
		// The button at index i must send SELECTION i+1 as a string, e.g. btnwac at index 4 sends
		// "5".
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			Intent open = shadowOf(menu).getNextStartedActivity();
			assertEquals(appstatementcontent.class.getName(), open.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), open.getStringExtra("SELECTION"));
		}
	}

	private appstatementcontent open(String selection) {
		return Robolectric.buildActivity(appstatementcontent.class,
				new Intent().putExtra("SELECTION", selection)).setup().get();
	}

	/**
	 * Encodes the visibility of four views as Y or N in the order email button, second text, link
	 * button, image; e.g. "YYNN" means only the email button and second text are visible.
	 */
	private String shown(appstatementcontent screen) {
		StringBuilder shown = new StringBuilder();
		int[] extras = {R.id.btn_email, R.id.txtcontent_2, R.id.btn_wars_link, R.id.wars_image};
		for (int id : extras) {
			shown.append(screen.findViewById(id).getVisibility() == View.VISIBLE ? "Y" : "N");
		}
		return shown.toString();
	}

	@Test
	public void accessibilityAndOpinionShowTheirExtrasAndTheOthersNone() {
		((Globals) RuntimeEnvironment.getApplication()).setLang(2);
		for (String plain : new String[] {"1", "2", "3", "4"}) {
			appstatementcontent screen = open(plain);
			assertEquals(plain, "NNNN", shown(screen));
		}
		// Under lang 2 the privacy selection shows the _eng content string.
		appstatementcontent privacy = open("3");
		assertEquals(privacy.getString(R.string.str_privacypolicycontent_eng),
				((TextView) privacy.findViewById(R.id.txtcontent)).getText().toString());

		appstatementcontent accessibility = open("5");
		assertEquals("YYYY", shown(accessibility));
		// The email button sends ACTION_SENDTO with mailto data, and the link button sends
		// ACTION_VIEW.
		accessibility.findViewById(R.id.btn_email).performClick();
		Intent mail = shadowOf(accessibility).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@clinic.example", mail.getDataString());
		accessibility.findViewById(R.id.btn_wars_link).performClick();
		Intent link = shadowOf(accessibility).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://www.web-accessibility.hk", link.getDataString());

		appstatementcontent opinion = open("6");
		assertEquals("YYNN", shown(opinion));
		// The opinion text is rendered from HTML, so it is a Spanned holding exactly one URLSpan.
		Spanned html = (Spanned) ((TextView) opinion.findViewById(R.id.txtcontent)).getText();
		assertEquals(1, html.getSpans(0, html.length(), URLSpan.class).length);
	}
}
