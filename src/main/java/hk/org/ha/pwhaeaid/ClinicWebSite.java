/*
 * Shows a web page, passed in the launching intent, inside a WebView with back, forward, stop and
 * reload buttons. onCreate reads the address. setupViewComponent then loads the page and attaches
 * a custom client given the buttons, a progress reporter and the view settings. Each addListener
 * method binds one button.
 */
package hk.org.ha.pwhaeaid;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

public class ClinicWebSite extends Activity {
	private static final String TAG = "CLINICWEBSITE";
	private WebView mWebView;
	private Button mBtnGoBack;
	private Button mBtnGoForward;
	private Button mBtnStop;
	private Button mBtnReload;
	
	String URL = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clinic_website);
			
		Bundle paramsFromCurrentActivity = getIntent().getExtras();
		// The address comes from the CLINIC_URL extra and is kept in the URL field, where
		// setupViewComponent reads it.
		URL = paramsFromCurrentActivity.getString("CLINIC_URL");
	
		Log.d(TAG, "URL : " + URL);
	
		mWebView = (WebView) findViewById(R.id.webView);
		
		setProgressBarIndeterminateVisibility(false);
		setupViewComponent();
		addListenerOnBtnGoBack();
		addListenerOnBtnGoForward();
		addListenerOnBtnStop();
		addListenerOnBtnReload();

	}
	
	private void setupViewComponent() {
		mBtnGoBack = (Button) findViewById(R.id.btnGoBack);
		mBtnGoForward = (Button) findViewById(R.id.btnGoForward);
		mBtnStop= (Button) findViewById(R.id.btnStop);
		mBtnReload = (Button) findViewById(R.id.btnReload);
		
		mWebView = (WebView) findViewById(R.id.webView);
	    mWebView.loadUrl(URL);

	    // MyWebViewClient is handed the activity, the view and all four buttons, and the object
	    // its setupViewComponent returns is installed as the client.
	    mWebView.setWebViewClient(new MyWebViewClient().setupViewComponent(
	    		ClinicWebSite.this, mWebView,
				mBtnGoBack, mBtnGoForward, mBtnReload, mBtnStop));

	    mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports progress from 0 to 100, while Activity progress runs from 0 to
				// 10000, so 45 percent becomes 4500.
				setProgress(progress * 100);
			}
		});

		// JavaScript, zoom and the wide viewport let full-size pages open fitted to the screen and
		// then be zoomed.
		WebSettings webSettings = mWebView.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		
	}

	private void addListenerOnBtnGoBack() {
		mBtnGoBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.goBack();
			}
		});
	}
	
	private void addListenerOnBtnGoForward() {
		mBtnGoForward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.goForward();
			}
		});
	}
	
	private void addListenerOnBtnReload() {
		mBtnReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.reload();
			}
		});
	}
	
	private void addListenerOnBtnStop() {
		mBtnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After stopping, the title returns to the app name, reload is enabled and stop is
				// disabled.
				mWebView.stopLoading();
				setProgressBarIndeterminateVisibility(false);
				setTitle(R.string.app_name);
				mBtnReload.setEnabled(true);
				mBtnStop.setEnabled(false);
			}
		});
	}
}
