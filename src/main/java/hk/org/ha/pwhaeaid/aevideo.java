/*
 * Shows a menu of four A&E video parts, labelled in Chinese or English from the Globals language
 * setting, with each button starting the matching part activity. The four part activities subclass
 * this one and call this onCreate first. They therefore inherit the chosen language in the lang
 * field, and this menu's click wiring, before installing their own video layout.
 */
package hk.org.ha.pwhaeaid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class aevideo extends Activity {
	/**
	 * Defaults to 1 until onCreate copies the global setting. Subclasses read it after
	 * super.onCreate to pick their own title and content description.
	 */
	int lang = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aevideo);

		// Get language setting
		Globals g = (Globals) getApplication();
		lang = g.getLang();

		// Value 1 picks the _chi string resources; any other value picks the _eng ones.
		if (lang == 1) {
			// Chinese version

			this.setTitle("新界東急症先Phone");

			((TextView) findViewById(R.id.textViewhospitalname))
					.setText(R.string.hospital_name_chi);

			((TextView) findViewById(R.id.textViewAEinfoVideo))
					.setText(R.string.play_aevideo_chi);

			((Button) findViewById(R.id.buttonPlayAEVideoPart1))
					.setText(R.string.ae_info_video_part1_chi);

			((Button) findViewById(R.id.buttonPlayAEVideoPart2))
					.setText(R.string.ae_info_video_part2_chi);

			((Button) findViewById(R.id.buttonPlayAEVideoPart3))
					.setText(R.string.ae_info_video_part3_chi);

			((Button) findViewById(R.id.buttonPlayAEVideoPart4))
					.setText(R.string.ae_info_video_part4_chi);

		} else {
			// Other language version

			this.setTitle("NTEC AE Aid");

			((TextView) findViewById(R.id.textViewhospitalname))
					.setText(R.string.hospital_name_eng);

			((TextView) findViewById(R.id.textViewAEinfoVideo))
					.setText(R.string.play_aevideo_eng);

			((Button) findViewById(R.id.buttonPlayAEVideoPart1))
					.setText(R.string.ae_info_video_part1_eng);

			((Button) findViewById(R.id.buttonPlayAEVideoPart2))
					.setText(R.string.ae_info_video_part2_eng);

			((Button) findViewById(R.id.buttonPlayAEVideoPart3))
					.setText(R.string.ae_info_video_part3_eng);

			((Button) findViewById(R.id.buttonPlayAEVideoPart4))
					.setText(R.string.ae_info_video_part4_eng);

		}

		// These lookups need the aevideo layout set above. In the part subclasses they run before
		// the subclass calls setContentView, so the buttons still exist at this point.
		configureButtonPlayAEVideoPart1();
		configureButtonPlayAEVideoPart2();
		configureButtonPlayAEVideoPart3();
		configureButtonPlayAEVideoPart4();
	}

	// Button PlayAEVideo Part1

	private void configureButtonPlayAEVideoPart1() {
		// Each configure method follows this pattern: find one button, then start one part
		// activity with no extras; the part reads the language through this class's onCreate.
		final Button button = (Button) findViewById(R.id.buttonPlayAEVideoPart1);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(aevideo.this, aevideopart1.class);
				startActivity(intent);

			}
		});
	}
	
	// Button PlayAEVideo Part2

	private void configureButtonPlayAEVideoPart2() {
		final Button button = (Button) findViewById(R.id.buttonPlayAEVideoPart2);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(aevideo.this, aevideopart2.class);
				startActivity(intent);

			}
		});
	}
	// Button PlayAEVideo Part3

	private void configureButtonPlayAEVideoPart3() {
		final Button button = (Button) findViewById(R.id.buttonPlayAEVideoPart3);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(aevideo.this, aevideopart3.class);
				startActivity(intent);

			}
		});
	}
	// Button PlayAEVideo Part4

	private void configureButtonPlayAEVideoPart4() {
		final Button button = (Button) findViewById(R.id.buttonPlayAEVideoPart4);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(aevideo.this, aevideopart4.class);
				startActivity(intent);

			}
		});
	}
}
