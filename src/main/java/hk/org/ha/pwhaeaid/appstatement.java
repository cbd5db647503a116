/*
 * Shows the app statement menu: a heading and six buttons labelled from Chinese or English string
 * resources, chosen by the Globals language setting. Every button opens the same
 * appstatementcontent activity. The only thing telling it which document to show is a "SELECTION"
 * string extra, "1" through "6" in button order. onCreate sets all labels first, then attaches one
 * click listener per button.
 */
package hk.org.ha.pwhaeaid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class appstatement extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appstatement);

		// get language setting
		Globals g = (Globals) getApplication();
		int lang = g.getLang();
		
		// Any language value other than 1 falls into the English branch below.
		if (lang == 1) {
			this.setTitle("新界東急症先Phone");
			((TextView) findViewById(R.id.txtappstatement))
					.setText(R.string.appstatement_title_chi);
			((Button) findViewById(R.id.btncopyright))
					.setText(R.string.str_copyrighttitle_chi);
			((Button) findViewById(R.id.btndisclaimer))
					.setText(R.string.str_disclaimertitle_chi);
			((Button) findViewById(R.id.btnprivacypolicy))
					.setText(R.string.str_privacypolicytitle_chi);
			((Button) findViewById(R.id.btntermsofuse))
					.setText(R.string.str_termsofusetitle_chi);
			((Button) findViewById(R.id.btnwac))
					.setText(R.string.str_wactitle_chi);
			((Button) findViewById(R.id.btnopinion))
					.setText(R.string.str_opiniontitle_chi);
		} else {
			this.setTitle("NTEC AE Aid");
			// Only this branch makes the statement text scroll by itself through
			// ScrollingMovementMethod; the Chinese branch sets the text without it.
			final TextView myTextViewAppStatement = (TextView) findViewById(R.id.txtappstatement);
			myTextViewAppStatement.setText(R.string.appstatement_title_eng);
			myTextViewAppStatement
					.setMovementMethod(new ScrollingMovementMethod());
			((Button) findViewById(R.id.btncopyright))
					.setText(R.string.str_copyrighttitle_eng);
			((Button) findViewById(R.id.btndisclaimer))
					.setText(R.string.str_disclaimertitle_eng);
			((Button) findViewById(R.id.btnprivacypolicy))
					.setText(R.string.str_privacypolicytitle_eng);
			((Button) findViewById(R.id.btntermsofuse))
					.setText(R.string.str_termsofusetitle_eng);
			((Button) findViewById(R.id.btnwac))
					.setText(R.string.str_wactitle_eng);
			((Button) findViewById(R.id.btnopinion))
					.setText(R.string.str_opiniontitle_eng);
		}

		// Labels and listeners look up the same view ids separately, so renaming an id in the
		// layout must be matched in both places.
		configureCopyright();
		configureDisclaimer();
		configurePrivacyPolicy();
		configureTermsOfUse();
		configureWAC();
		configureOpinion();
	}

	private void configureCopyright() {
		final Button button = (Button) findViewById(R.id.btncopyright);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// A fresh Bundle is built on each click and merged into the Intent, so no
				// selection carries over between taps.
				Intent intent = new Intent(appstatement.this,
						appstatementcontent.class);

				// Put parameters into Bundle for passing to appstatementcontent
				Bundle extras = new Bundle();
				extras.putString("SELECTION", "1");

				// Add the Bundle to the Intent
				intent.putExtras(extras);

				startActivity(intent);
			}
		});
	}

	private void configureDisclaimer() {
		final Button button = (Button) findViewById(R.id.btndisclaimer);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(appstatement.this,
						appstatementcontent.class);

				// Put parameters into Bundle for passing to appstatementcontent
				Bundle extras = new Bundle();
				// "2" marks the disclaimer button. The six codes must stay in step with the values
				// appstatementcontent reads from "SELECTION".
				extras.putString("SELECTION", "2");

				// Add the Bundle to the Intent
				intent.putExtras(extras);

				startActivity(intent);
			}
		});
	}

	private void configurePrivacyPolicy() {
		final Button button = (Button) findViewById(R.id.btnprivacypolicy);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(appstatement.this,
						appstatementcontent.class);

				// Put parameters into Bundle for passing to appstatementcontent
				Bundle extras = new Bundle();
				// "3" marks the privacy policy button.
				extras.putString("SELECTION", "3");

				// Add the Bundle to the Intent
				intent.putExtras(extras);

				startActivity(intent);
			}
		});
	}

	private void configureTermsOfUse() {
		final Button button = (Button) findViewById(R.id.btntermsofuse);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(appstatement.this,
						appstatementcontent.class);

				// Put parameters into Bundle for passing to appstatementcontent
				Bundle extras = new Bundle();
				// "4" marks the terms of use button.
				extras.putString("SELECTION", "4");

				// Add the Bundle to the Intent
				intent.putExtras(extras);

				startActivity(intent);
			}
		});
	}

	private void configureWAC() {
		final Button button = (Button) findViewById(R.id.btnwac);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(appstatement.this,
						appstatementcontent.class);

				// Put parameters into Bundle for passing to appstatementcontent
				Bundle extras = new Bundle();
				// "5" marks the button labelled by the str_wactitle resources.
				extras.putString("SELECTION", "5");

				// Add the Bundle to the Intent
				intent.putExtras(extras);

				startActivity(intent);
			}
		});
	}

	private void configureOpinion() {
		final Button button = (Button) findViewById(R.id.btnopinion);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(appstatement.this,
						appstatementcontent.class);

				// Put parameters into Bundle for passing to appstatementcontent
				Bundle extras = new Bundle();
				// "6" marks the opinion button, the last of the six codes.
				extras.putString("SELECTION", "6");

				// Add the Bundle to the Intent
				intent.putExtras(extras);

				startActivity(intent);
			}
		});
	}

}
