/*
 * Video view that mutes and unmutes by setting the player's volume directly. The player is
 * captured in onPrepared, which only the attribute constructor registers.
 */
package hk.org.ha.pwhaeaid;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView implements MediaPlayer.OnPreparedListener {

	private MediaPlayer mediaPlayer;

	public CustomVideoView(Context context, AttributeSet attr) {
		super(context, attr);
		this.setOnPreparedListener(this);

	}

	public CustomVideoView(Context context) {
		super(context);
	}

	public void mute() {
		setVolume(0);
	}

	public void unmute() {
		setVolume(100);
	}

	private void setVolume(int level) {
		// The level is inverted onto a log scale. Level 0 gives log 100 over log 100, so volume 0;
		// level 100 gives 0 over log 100, so volume 1.
		level = 100 - level;
		double log1 = (level > 0 ? (Math.log(level)) : 0.0);
		double log2 = Math.log(100.0);
		float vol = (float) (1.0 - (log1 / log2));

		mediaPlayer.setVolume(vol, vol);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		this.mediaPlayer = mp;
	}
}
