/*
 * Tests the A&E information and video screens directly under Robolectric, without the feed server
 * or FeedTestSupport. The path runs from aeinfo, which loads a per-hospital, per-language page
 * into its WebView, to aevideo, whose four buttons start the four part screens, and on to a part
 * screen that streams its film behind a media controller carrying an extra mute button. The
 * language is set on the Globals application before an activity is built, so the expected page
 * names and labels follow it.
 */
package hk.org.ha.pwhaeaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AeVideoTest {

	@Test
	public void aeInfoLoadsEachHospitalsPageInTheLanguageAndOpensTheVideos() {
		Globals globals = (Globals) RuntimeEnvironment.getApplication();
		String[][] pages = {{"PWH", "pwh"}, {"AHN", "ahn"}, {"NDH", "ndh"}};
		// Language 1 expects the "chi" page and 2 the "eng" page; each hospital code goes in as
		// the hospCode extra and its lower-case pair forms the page name, e.g. lang 2 with AHN
		// expects ahnaeinfo_eng.html.
		for (int lang = 1; lang <= 2; lang++) {
			globals.setLang(lang);
			for (String[] page : pages) {
				aeinfo screen = Robolectric.buildActivity(aeinfo.class,
						new Intent().putExtra("hospCode", page[0])).setup().get();
				assertEquals("https://www3.hospital.example/ntec/ntehc/ntecgplist/aeinfo/" + page[1] + "aeinfo_"
						+ (lang == 1 ? "chi" : "eng") + ".html",
						shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl());
				screen.findViewById(R.id.buttonPlayAEVideo).performClick();
				// getNextStartedActivity removes the intent it returns, so each click is checked
				// against the intent that click started.
				assertEquals(aevideo.class.getName(),
						shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void menuButtonsOpenTheFourParts() {
		aevideo menu = Robolectric.buildActivity(aevideo.class).setup().get();
		int[] buttons = {R.id.buttonPlayAEVideoPart1, R.id.buttonPlayAEVideoPart2,
				R.id.buttonPlayAEVideoPart3, R.id.buttonPlayAEVideoPart4};
		Class<?>[] parts = {aevideopart1.class, aevideopart2.class, aevideopart3.class, aevideopart4.class};
		// buttons and parts are parallel arrays: the button at index i must start the part class
		// at the same index.
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(parts[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void partStreamsItsVideoAndTheMuteButtonMutesInTheScreensLanguage() {
		((Globals) RuntimeEnvironment.getApplication()).setLang(2);
		aevideopart3 part = Robolectric.buildActivity(aevideopart3.class).setup().get();
		CustomVideoView video = part.findViewById(R.id.ae_video_view_part3);
		assertEquals("https://www3.hospital.example/pwh/iphonepage/film/aeprt3.mp4", shadowOf(video).getVideoURIString());

		// mMediaController is read by reflection and searched for Button children; if more than
		// one Button were present, the loop would keep the last one.
		ViewGroup controller = ReflectionHelpers.getField(video, "mMediaController");
		Button mute = null;
		for (int i = 0; i < controller.getChildCount(); i++) {
			if (controller.getChildAt(i) instanceof Button) {
				mute = (Button) controller.getChildAt(i);
			}
		}
		assertNotNull(mute);
		assertEquals("mute", mute.getText().toString());

		// The mute button is only tested after onPrepared has handed it this MediaPlayer, because
		// the click results are read from this player's volume.
		MediaPlayer player = new MediaPlayer();
		shadowOf(video).getOnPreparedListener().onPrepared(player);
		mute.performClick();
		assertEquals("unmute", mute.getText().toString());
		// The first click sets the left volume to 0 and relabels the button "unmute"; the second
		// restores 1 and "mute".
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		mute.performClick();
		assertEquals("mute", mute.getText().toString());
		assertEquals(1f, shadowOf(player).getLeftVolume(), 0f);
	}
}
