package hk.org.ha.pwhaeaid;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * Keeps ClinicWebSite's four buttons in step with page loads: while a page loads Stop is enabled
 * and Reload is not; once it finishes Back and Forward follow the history, Reload is enabled, Stop
 * is not, and the title is the page's.
 */
public class MyWebViewClient extends WebViewClient {
	private Activity activity;
	private Button btnGoBack;
	private Button btnGoForward;
	private Button btnReload;
	private Button btnStop;

	public MyWebViewClient setupViewComponent(Activity activity, WebView webView,
			Button btnGoBack, Button btnGoForward, Button btnReload, Button btnStop) {
		this.activity = activity;
		this.btnGoBack = btnGoBack;
		this.btnGoForward = btnGoForward;
		this.btnReload = btnReload;
		this.btnStop = btnStop;
		return this;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		btnStop.setEnabled(true);
		btnReload.setEnabled(false);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		btnGoBack.setEnabled(view.canGoBack());
		btnGoForward.setEnabled(view.canGoForward());
		btnReload.setEnabled(true);
		btnStop.setEnabled(false);
		activity.setTitle(view.getTitle());
	}
}
