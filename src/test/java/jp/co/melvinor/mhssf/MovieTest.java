/*
 * Plays MTFPMoviePlayer over Robolectric's ShadowMediaPlayer and checks the events it forwards to
 * EngineStandIn, the player's state transitions, and the subtitle slots of MTFPMovieView. start()
 * registers one 3000 ms media for both the asset name and the external path. It also takes the
 * player's mediaPlayer field by reflection, so tests can read the shadow's state and call its
 * listeners directly.
 */
package jp.co.melvinor.mhssf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;

import java.time.Duration;
import java.util.List;

import jp.co.melvinor.mhssf.engine.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MovieTest
{
	private Activity activity;
	private MTFPMoviePlayer player;
	private MediaPlayer media;

	@Before
	public void start()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Robolectric's player knows a source by name: an asset's descriptor is named "asset".
		DataSource.setFileDescriptorTransform((descriptor, offset) -> "asset");
		// Sets a duration of 3000 ms and a preparation delay of 0.
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(3000, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("asset"), info);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/movie.mp4"), info);
		EngineStandIn.clear();
		player = new MTFPMoviePlayer();
		media = ReflectionHelpers.getField(player, "mediaPlayer");
	}

	private static List<String> names()
	{
		List<String> events = new java.util.ArrayList<String>();
		for (EngineStandIn.Call call : EngineStandIn.received) {
			// Each received call's first argument is taken as the event; names keep their order of
			// arrival.
			events.add(((MTFPEvent) call.args[0]).getEventName());
		}
		return events;
	}

	@Test
	public void assetMoviePlaysThroughItsEvents()
	{
		player.setAssetPath(activity, "movie.mp4");
		assertEquals(ShadowMediaPlayer.State.INITIALIZED, shadowOf(media).getState());
		player.prepare();
		// The prepared event arrives only once the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(java.util.Arrays.asList("MediaPlayerOnPrepared"), names());
		assertEquals(3000, player.getDuration());
		player.play();
		player.seek(1000);
		// Seeking completes through the looper, so the position is read after 100 ms of looper
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(player.getCurrentPosition() >= 1000);
		player.pause();
		player.setVolume(0.5f);
		assertEquals(0.5f, shadowOf(media).getLeftVolume(), 0f);
		player.play();
		// Playing on for 3000 ms from about one second in reaches the end and sends the completion
		// event.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(java.util.Arrays.asList("MediaPlayerOnPrepared", "MediaPlayerOnSeekCompleted", "MediaPlayerOnCompletion"), names());

		EngineStandIn.clear();
		// Calling the error listener directly: its what and extra values arrive as the event's two
		// integer parameters.
		shadowOf(media).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, -1004);
		MTFPEvent error = EngineStandIn.events("MediaPlayerOnError").get(0);
		assertEquals(MediaPlayer.MEDIA_ERROR_SERVER_DIED, error.getIntegerParameter(0));
		assertEquals(-1004, error.getIntegerParameter(1));

		ReflectionHelpers.setField(shadowOf(media), "videoWidth", 640);
		ReflectionHelpers.setField(shadowOf(media), "videoHeight", 360);
		// The size listener registered on the player is called by hand after the shadow's size
		// fields are set, and the getters then report those fields.
		MediaPlayer.OnVideoSizeChangedListener sizes = ReflectionHelpers.getField(media, "mOnVideoSizeChangedListener");
		sizes.onVideoSizeChanged(media, 640, 360);
		assertEquals(1, EngineStandIn.events("MTFPMoviePlayerVideoSizeChanged").size());
		assertEquals(640, player.getVideoWidth());
		assertEquals(360, player.getVideoHeight());

		player.stop();
		// cleanUp takes the player from STOPPED to END and drops the field's reference.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(media).getState());
		player.cleanUp();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(media).getState());
		assertNull(ReflectionHelpers.getField(player, "mediaPlayer"));
	}

	@Test
	public void externalStorageMovieAndAMissingAsset()
	{
		player.setExternalStoragePath("/sdcard/movie.mp4");
		player.prepare();
		// The state is PREPARED without idling the looper.
		assertEquals(ShadowMediaPlayer.State.PREPARED, shadowOf(media).getState());

		MTFPMoviePlayer missing = new MTFPMoviePlayer();
		MediaPlayer missingMedia = ReflectionHelpers.getField(missing, "mediaPlayer");
		// a wrong state throws, as on a device
		shadowOf(missingMedia).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		missing.setAssetPath(activity, "no-such-movie.mp4");
		missing.prepare();
		missing.play();
		// With emulated state checks, the missing asset leaves the player in ERROR, and no
		// prepared event is sent.
		assertEquals(ShadowMediaPlayer.State.ERROR, shadowOf(missingMedia).getState());
		assertTrue(EngineStandIn.events("MediaPlayerOnPrepared").isEmpty());
	}

	@Test
	public void theEngineCanCreateTheViewWithItsSubtitleSlots()
	{
		MTFPMovieView view = new MTFPMovieView(activity, player, 2);
		// The flags 0xffff8000 hold 255, 128 and 0 as ff, 80 and 00 below a top byte of ff.
		view.setSubtitle(1, "label", 10, 20, "sans-serif", 12, 255, 128, 0, true, 0);
		// Index 2 lies outside the view's two slots, so this call stores nothing, and the array
		// keeps a length of 2.
		view.setSubtitle(2, "dropped", 0, 0, null, 12, 0, 0, 0, false, 0);
		MovieInfo[] slots = ReflectionHelpers.getField(view, "subtitles");
		assertEquals(2, slots.length);
		assertEquals("label", slots[1].label);
		assertEquals(0xffff8000, slots[1].flags);
		// Slot 0 is never set and keeps a null label.
		assertNull(slots[0].label);
	}
}
