/*
 * Wraps a MediaPlayer for native-driven playback. The usual order is: pick a source from an asset
 * or a path, prepare synchronously, attach a SurfaceTexture, then play, pause, seek or stop.
 * IllegalStateException and I/O failures are swallowed, so a call in the wrong player state does
 * nothing. cleanUp releases the player and the surface, and later calls other than cleanUp hit a
 * null player.
 */
package jp.co.melvinor.mhssf;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

public class MTFPMoviePlayer {

	private static final String logTag    = "MTFPMoviePlayer";
	
	private MediaPlayer mediaPlayer;
	
	private Surface surface;

	public MTFPMoviePlayer() {
		mediaPlayer = new MediaPlayer();
		// Each listener receives this wrapper, so the player's callbacks can reach it.
		mediaPlayer.setOnPreparedListener(new MoviePreparedListener(this));
		mediaPlayer.setOnCompletionListener(new MovieCompletionListener(this));
		mediaPlayer.setOnSeekCompleteListener(new MovieSeekCompleteListener(this));
		mediaPlayer.setOnErrorListener(new MovieErrorListener(this));
		mediaPlayer.setOnVideoSizeChangedListener(new MovieVideoSizeListener(this));
		
	}

    private void registerListeners() {
		mediaPlayer.setOnPreparedListener(new MoviePreparedListener(this));
		mediaPlayer.setOnCompletionListener(new MovieCompletionListener(this));
		mediaPlayer.setOnSeekCompleteListener(new MovieSeekCompleteListener(this));
		mediaPlayer.setOnErrorListener(new MovieErrorListener(this));
		mediaPlayer.setOnVideoSizeChangedListener(new MovieVideoSizeListener(this));    	
    }        
    
	/**
	 * After this mediaPlayer is null, so every other method except cleanUp throws
	 * NullPointerException. stop() swallows a wrong state, so an unprepared player is released too.
	 */
	public void cleanUp() {
		if (mediaPlayer != null) {
			stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (surface != null) {
			surface.release();
			surface = null;
		}
	}

	public int getCurrentPosition() {
		// Position and the other getters below have no try block, so their behaviour in a wrong
		// player state comes straight from MediaPlayer.
		return mediaPlayer.getCurrentPosition();
	}

	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	public int getVideoHeight() {
		return mediaPlayer.getVideoHeight();
	}

	public int getVideoWidth() {
		return mediaPlayer.getVideoWidth();
	}

	public void pause() {
		try {
			mediaPlayer.pause();
		} catch (IllegalStateException e) {
		}
	}

	public void play() {
		try {
			mediaPlayer.start();
		} catch (IllegalStateException e) {
		}
	}

	public void prepare() {
		try {
			// Blocks until the source is ready; failures are silent, so the player stays
			// unprepared and later play calls do nothing.
			mediaPlayer.prepare();
			
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
	}

	public void seek(int msec) {
		try {
			// msec is in milliseconds; completion arrives asynchronously through the seek-complete
			// listener.
			mediaPlayer.seekTo(msec);
		} catch (IllegalStateException e) {
		}
	}

	public void setAssetPath(Context context, String path) {
		AssetManager asset = context.getResources().getAssets();
		try {
			// openFd fails with an IOException, swallowed below, for an asset stored compressed in
			// the package.
			AssetFileDescriptor descriptor = asset.openFd(path);
			try {
				mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			} finally {
				// Closing is allowed once setDataSource returns or throws.
				descriptor.close();
			}
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
	}

	public void setExternalStoragePath(String path) {
		try {
			// path may be a file path or a URI string; errors leave the player without a source.
			mediaPlayer.setDataSource(path);
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
	}

	public void setSurface(SurfaceTexture surfaceTexture) {
		// Wraps the texture in a new Surface on every call; the one it replaces is released.
		Surface previous = surface;
		surface = new Surface(surfaceTexture);
		mediaPlayer.setSurface(surface);
		if (previous != null) {
			previous.release();
		}
	}

	public void setVolume(float volume) {
		// The same gain for left and right, where MediaPlayer treats 0.0 as silent and 1.0 as
		// full.
		mediaPlayer.setVolume(volume, volume);
	}

	public void stop() {
		try {
			mediaPlayer.stop();
		} catch (IllegalStateException e) {
		}
	}
}
