package hk.org.ha.pwhaeaid;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

/**
 * Streams A&E video part 1 from a remote mp4. super.onCreate sets lang from Globals before it is
 * read below.
 */
public class aevideopart1 extends aevideo {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
        
        // set up window & controller
        try {
        	// Force to landscape mode

        	setContentView(R.layout.ae_video_part1);
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);       	
        	// Of the two requests, this one comes last, so landscape is the one that stays.
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	
        	// The view in ae_video_part1 must be a CustomVideoView. Any other type throws
        	// ClassCastException, which the catch turns into the error toast.
        	final CustomVideoView videoView = (CustomVideoView)findViewById(R.id.ae_video_view_part1);
            
        	if (lang == 1) {
    			// Chinese version
    			this.setTitle("新界東急症先Phone");
    			videoView.setContentDescription("急症室服務錄像介紹");
    		}
    		else
    		{
    			// Other language version
    			this.setTitle("NTEC AE Aid");
    			videoView.setContentDescription("Videos about A&E service");
    		}
        	
        	
            // check accessibility is turned on 
            final CustomMediaController mediaController = new CustomMediaController(this);
            AccessibilityManager am = (AccessibilityManager) this.getSystemService(Context.ACCESSIBILITY_SERVICE);
            am.isEnabled();
            // Marked final so the touch listener can use it. The value is read once, so
            // accessibility changes made while this screen is open are not seen.
            final boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled();
            if (!isExploreByTouchEnabled) {
                // Without explore-by-touch the media controller is attached right away;
                // otherwise it is attached on the first touch
                videoView.setMediaController(mediaController);
                mediaController.setVideoView(videoView, lang );
                mediaController.setAnchorView(videoView);

				mediaController.setMediaPlayer(videoView);
            }
        
            // Fires on every touch. Under touch exploration it reattaches the same controller each
            // time rather than creating a new one.
            videoView.setOnTouchListener (new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                 
                	if (isExploreByTouchEnabled) {
                		// touch to toggle the control panel if necessary
                		videoView.setMediaController(mediaController);
                		mediaController.setVideoView(videoView, lang );
                		mediaController.setAnchorView(videoView);


                		mediaController.setMediaPlayer(videoView);
                  	  	Log.d("video media player", "not null");
                    }
                		
                	Log.d("video", "on touch");
                  
                    // Returning false here indicates that the event has not
                    // been consumed and thus may be acted on further
                    return false;
                }
            });
            
            
            // The media is fetched over the network. Load and playback errors come back from the
            // VideoView asynchronously, so they do not reach the catch below.
            String uriPath = "https://www3.hospital.example/pwh/iphonepage/film/aeprt1.mp4";

            Uri uri = Uri.parse(uriPath);


            videoView.setVideoURI(uri);

            videoView.start();

        } catch(Exception ec) {
            // Show an error toast
            Toast.makeText(aevideopart1.this, "Error connecting", Toast.LENGTH_SHORT).show();
        }
    }

}
