/*
 * Adds a mute toggle button to the standard media controls, labelled in Chinese or English and
 * wired to a CustomVideoView. setVideoView must be called before the controls are anchored and
 * before the button is clicked. setAnchorView reads lang for the first label, and the click
 * handler calls the video view.
 */
package hk.org.ha.pwhaeaid;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.MediaController;

/**
 * 自定义MediaController
 */
public class CustomMediaController extends MediaController {
	private CustomVideoView customVideoView;
    Context context;
	/**
	 * Tracks the toggle; each click flips it and relabels the button with the next action.
	 */
	Boolean isMuted = false;
	/**
	 * 1 selects Chinese labels, and any other value selects English.
	 */
	int lang = 1;

	public CustomMediaController(Context context) {
		super(context);
        this.context = context;
	}

	@Override
	public void setAnchorView(View view) {
	    super.setAnchorView(view);
	    final Button muteButton = new Button(context);
	    muteButton.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            if(isMuted) {
	            	customVideoView.unmute();
	            	if(lang == 1){
            			muteButton.setText("靜音");
            			muteButton.setContentDescription("靜音");
            		}else{
            			muteButton.setText("mute");
            			muteButton.setContentDescription("mute");
            		}
	            	isMuted = false;
	            } else {
	            	customVideoView.mute();
	            	if(lang == 1){
            			muteButton.setText("取消静音");
            			muteButton.setContentDescription("取消静音");
            		}else{
            			muteButton.setText("unmute");
            			muteButton.setContentDescription("unmute");
            		}

	            	isMuted = true;
	            }
	        }
	    });
	    
	    if(lang == 1){
			muteButton.setText("靜音");
			muteButton.setContentDescription("靜音");
		}else{
			muteButton.setText("mute");
			muteButton.setContentDescription("mute");
		}
	    
	    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
	                                      ViewGroup.LayoutParams.WRAP_CONTENT,
	                                      ViewGroup.LayoutParams.WRAP_CONTENT);
	    // Right gravity places the button at the right edge of the controller frame.
	    params.gravity = Gravity.RIGHT;
	    addView(muteButton, params);
	    
	  }
	
	public void setVideoView(CustomVideoView view, int lang) {
		customVideoView = view;
		this.lang = lang;
	}
}
