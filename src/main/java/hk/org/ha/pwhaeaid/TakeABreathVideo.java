/*
 * Plays a video stored in the app package in landscape. It reuses the TakeABreath screen's
 * creation steps, then swaps in a video layout with a standard media controller. Any exception
 * during setup shows a short error toast instead.
 */
package hk.org.ha.pwhaeaid;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

public class TakeABreathVideo extends TakeABreath {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // set up window & controller
        try {
        	// Force to landscape mode
        	setContentView (R.layout.take_a_breath_video);
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        	
        	// This later landscape request is the one left in effect, replacing the portrait
        	// request made just before it.
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	
            // Builds an android.resource URI from the package name and the raw resource id, so the
            // video is read from the installed app rather than the network.
            String uriPath = "android.resource://" + getPackageName() + "/" + R.raw.takeabreath;
            VideoView videoView = (VideoView)findViewById(R.id.relex_video);
            MediaController mediaController= new MediaController(TakeABreathVideo.this);
            mediaController.setAnchorView(videoView);


            Uri uri = Uri.parse(uriPath);
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(uri);
            videoView.start();

        } catch(Exception ec) {
            // Show an error toast
            Toast.makeText(TakeABreathVideo.this, "Error connecting", Toast.LENGTH_SHORT).show();
        }
    }


}
