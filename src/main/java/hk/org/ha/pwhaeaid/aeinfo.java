/*
 * Shows emergency-department information for one hospital in a WebView. The page is chosen from
 * the hospital code in the launching Intent and the language setting held by the Globals
 * application object. A button then opens the video menu screen.
 */
package hk.org.ha.pwhaeaid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class aeinfo extends Activity {
	// declare variable to store parsed data
	String hospCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aeinfo);

		// Get the value from Intent
		Bundle extras = getIntent().getExtras();

		// The caller must supply a "hospCode" extra. Only PWH, AHN and NDH load a page; any other
		// code leaves the WebView empty while the title is still set.
		hospCode = extras.getString("hospCode");

		// get language setting
		Globals g = (Globals) getApplication();
		int lang = g.getLang();
		
		// Find WebView
		WebView webview = (WebView) findViewById(R.id.webview);
		// Language 1 selects the Chinese title and pages; every other value falls back to English.
		if (lang == 1) {
			this.setTitle("新界東急症先Phone");

			if (hospCode.equals("PWH")) {
				webview.loadUrl("https://www3.hospital.example/ntec/ntehc/ntecgplist/aeinfo/pwhaeinfo_chi.html");
			} else if (hospCode.equals("AHN")) {
				webview.loadUrl("https://www3.hospital.example/ntec/ntehc/ntecgplist/aeinfo/ahnaeinfo_chi.html");
			} else if (hospCode.equals("NDH")) {
				webview.loadUrl("https://www3.hospital.example/ntec/ntehc/ntecgplist/aeinfo/ndhaeinfo_chi.html");
			}
		} else {
			this.setTitle("NTEC AE Aid");

			if (hospCode.equals("PWH")) {
				webview.loadUrl("https://www3.hospital.example/ntec/ntehc/ntecgplist/aeinfo/pwhaeinfo_eng.html");
			} else if (hospCode.equals("AHN")) {
				webview.loadUrl("https://www3.hospital.example/ntec/ntehc/ntecgplist/aeinfo/ahnaeinfo_eng.html");
			} else if (hospCode.equals("NDH")) {
				webview.loadUrl("https://www3.hospital.example/ntec/ntehc/ntecgplist/aeinfo/ndhaeinfo_eng.html");
			}
			
		}
		

		configureButtonPlayAEVideo();

	}

// Button PlayAEVideo

	private void configureButtonPlayAEVideo() {
		// Clicking opens aevideo with no extras, since that screen reads the language from Globals
		// itself.
		final Button button = (Button) findViewById(R.id.buttonPlayAEVideo);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(aeinfo.this, aevideo.class);
				startActivity(intent);
			}
		});
	}


}
