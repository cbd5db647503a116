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
 * Streams A&E video part 4 from a remote mp4. lang comes from Globals via super.onCreate before
 * this method reads it.
 */
public class aevideopart4 extends aevideo {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
        
        // set up window & controller
        try {
        	// Force to landscape mode

        	setContentView(R.layout.ae_video_part4);
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        	
        	// The view in ae_video_part4 must be a CustomVideoView. Any other type throws
        	// ClassCastException, which is shown as the error toast.
        	final CustomVideoView videoView = (CustomVideoView)findViewById(R.id.ae_video_view_part4);
            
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
            // Marked final for the listener. It is sampled once, so accessibility changes during
            // playback do not change when the controller is attached.
            final boolean isExploreByTouchEnabled = am.isTouchExplorationEnabled();
            if (!isExploreByTouchEnabled) {
                // Without explore-by-touch the media controller is attached right away;
                // otherwise it is attached on the first touch
                videoView.setMediaController(mediaController);
            	mediaController.setVideoView(videoView, lang );
            	mediaController.setAnchorView(videoView);

				mediaController.setMediaPlayer(videoView);
            }
        
            // Called for each touch. With touch exploration on, it reattaches the same controller
            // every time. Returning false passes the event on.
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
            
            
            // Remote media. Load and playback errors surface asynchronously from the VideoView and
            // never reach the catch below.
            String uriPath = "https://www3.hospital.example/pwh/iphonepage/film/aeprt4.mp4";
        	

            Uri uri = Uri.parse(uriPath);


            videoView.setVideoURI(uri);

            videoView.start();

        } catch(Exception ec) {
            // Show an error toast
            Toast.makeText(aevideopart4.this, "Error connecting", Toast.LENGTH_SHORT).show();
        }
    }

}
