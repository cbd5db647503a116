/*
 * Shows an image button that opens TakeABreathVideo. onCreate reads lang from the Globals
 * application and shows a long toast when no network is connected, then sets the title, image and
 * content description for the language and finally wires the click listener. lang 1 selects the
 * _chi toast and setcontentchi; any other value selects the English variants. Both setcontent
 * methods and the listener use the same button id, so they act on one view.
 */
package hk.org.ha.pwhaeaid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

public class TakeABreath extends Activity {	
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.take_a_breath);
		
		int lang = ((Globals) this.getApplication()).getLang();
		
		// The network check only warns; the screen still loads and the button still opens the
		// video screen.
		if (!isNetworkConnected()) {
			if (lang == 1)
				Toast.makeText(getApplicationContext(), R.string.network_error_message_chi, Toast.LENGTH_LONG).show();		
			else
				Toast.makeText(getApplicationContext(), R.string.network_error_message_eng, Toast.LENGTH_LONG).show();		
		}
		if (lang == 1)
			setcontentchi();
		else
			setcontenteng();
		
		configureImageButtonRelaxVideo();
	}
	
	private void setcontenteng(){
		
		this.setTitle("NTEC AE Aid");
		
		ImageButton imageButtonTakeABreathVideo = (ImageButton)findViewById(R.id.imageButtonTakeABreathVideo);
		imageButtonTakeABreathVideo.setImageResource(R.drawable.photo2_3);
		imageButtonTakeABreathVideo.setContentDescription("Relex image, touch to watch relax video");
	}
	
private void setcontentchi(){
		
		this.setTitle("新界東急症先Phone");	
		ImageButton imageButtonTakeABreathVideo = (ImageButton)findViewById(R.id.imageButtonTakeABreathVideo);
		imageButtonTakeABreathVideo.setImageResource(R.drawable.photo1);
		imageButtonTakeABreathVideo.setContentDescription("放鬆心情, 按下觀看影片");
	}
	
	/**
	 * Only a connected active network counts.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		// getActiveNetworkInfo returns null when there is no default network, so both no network
		// and a network not yet connected give false.
		if (ni == null || !ni.isConnected()) {
			return false;
		}
		return true;
    }
	
	private void configureImageButtonRelaxVideo() {
		// Same view as the one labelled in setcontenteng or setcontentchi, which onCreate runs
		// first.
		ImageButton imageButtonRelaxVideo = (ImageButton) findViewById(R.id.imageButtonTakeABreathVideo);
		imageButtonRelaxVideo.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				Intent intent = new Intent(TakeABreath.this, TakeABreathVideo.class);
				startActivity(intent);
			}
		});
	}
	
}
