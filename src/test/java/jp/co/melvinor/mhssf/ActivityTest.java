/*
 * Robolectric tests that drive BootActivity through its lifecycle, touches, a pinch, game pad keys
 * and stick motion, view calls, text capture, clipboard, screen flags and broadcasts, and check
 * what reached the engine through EngineStandIn. EngineStandIn keeps its record statically, so
 * start() clears it before each test and gestures() clears it after reading. Each check therefore
 * sees only the calls since the last one. MTFPActivity.rootLayout is likewise static and holds the
 * GL view plus any added views. Checks follow idle() so that work posted to the main looper has
 * run.
 */
package jp.co.melvinor.mhssf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.melvinor.mhssf.engine.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest
{
	private ActivityController<BootActivity> controller;
	private BootActivity activity;

	@Before
	public void start()
	{
		EngineStandIn.clear();
		// setup() takes the activity through create, start and resume, so the engine already has
		// those three calls when a test starts.
		controller = Robolectric.buildActivity(BootActivity.class).setup();
		activity = controller.get();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startReachesTheEngineAndShowsTheGlView()
	{
		RelativeLayout root = MTFPActivity.rootLayout;
		assertTrue(root.getChildAt(0) instanceof MTFPGLTextureView);
		assertEquals(root, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		controller.pause().stop().destroy();
		// Finishing the lifecycle adds pause, stop and destroy, so the engine sees all six calls
		// in order.
		assertEquals(Arrays.asList("notifyOnCreate", "notifyOnStart", "notifyOnResume",
				"notifyOnPause", "notifyOnStop", "notifyOnDestroy"), EngineStandIn.names());
		// The first call carries the activity's simple name and its package.
		assertEquals("[BootActivity, jp.co.melvinor.mhssf]", Arrays.toString(EngineStandIn.received.get(0).args));
	}

	/**
	 * Start time shared by the events touch() builds; set it at the start of each gesture.
	 */
	private long downTime;

	private void touch(int action, float x, float y, long at)
	{
		// The event time is downTime plus at, so at is the offset in milliseconds from the
		// gesture's start.
		MotionEvent event = MotionEvent.obtain(downTime, downTime + at, action, x, y, 0);
		activity.onTouchEvent(event);
	}

	/** The gesture codes the engine got since the last call, with each one's x and y. */
	private List<String> gestures()
	{
		// Each gesture is shown as code@x,y, with the coordinates cut to int.
		List<String> gestures = new ArrayList<String>();
		for (MTFPEvent event : EngineStandIn.events("Gesture")) {
			gestures.add(event.getIntegerParameter(0) + "@" + (int) event.getFloatParameter(1) + "," + (int) event.getFloatParameter(2));
		}
		EngineStandIn.clear();
		return gestures;
	}

	@Test
	public void gesturesReachTheEngineRelativeToTheVisibleFrame()
	{
		// With the visible frame's top at 24, the engine gets y less 24: a touch at y 300 arrives
		// as 276.
		activity.m_visibleFrame.top = 24;
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, 300, 0);
		touch(MotionEvent.ACTION_UP, 100, 300, 10);
		idle();
		// Waiting past the double-tap timeout lets the single tap be confirmed, since no second
		// tap came.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
		// down, tap, release, then the confirmed single tap
		assertEquals(Arrays.asList("0@100,276", "5@100,276", "12@100,276", "6@100,276"), gestures());

		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, 300, 0);
		touch(MotionEvent.ACTION_UP, 100, 300, 10);
		// The second down comes 60 ms after the first, within the double-tap timeout, so the pair
		// counts as a double tap.
		touch(MotionEvent.ACTION_DOWN, 100, 300, 60);
		assertTrue(gestures().containsAll(Arrays.asList("7@100,276", "8@100,276")));

		downTime = SystemClock.uptimeMillis();
		// An up ends the double-tap gesture still open from above; the clear that follows drops
		// what it sends.
		touch(MotionEvent.ACTION_UP, 100, 300, 0);
		EngineStandIn.clear();
		touch(MotionEvent.ACTION_DOWN, 50, 80, 0);
		// Holding the down past the long-press timeout fixes the cursor; y 80 less 24 gives the 56
		// expected below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		assertTrue(activity.cursorFixed);
		assertTrue(gestures().contains("2@50,56"));

		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 50, 80, 0);
		// The finger moves down 200 px each step; the move to y 280 reaches the engine as 256.
		touch(MotionEvent.ACTION_MOVE, 50, 280, 10);
		touch(MotionEvent.ACTION_UP, 50, 480, 20);
		List<String> moves = gestures();
		assertTrue(moves.contains("4@50,256"));
		assertTrue(moves.stream().anyMatch(g -> g.startsWith("3@")));
	}

	@Test
	public void pinchReachesTheEngineWithTheSpan()
	{
		downTime = SystemClock.uptimeMillis();
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
		}
		// Each row gives the action, the pointer count and the half-span; the second row puts
		// pointer index 1 in the action's index bits, starting the pinch.
		int[][] steps = {{MotionEvent.ACTION_DOWN, 1, 100}, {MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, 100},
				{MotionEvent.ACTION_MOVE, 2, 300}, {MotionEvent.ACTION_MOVE, 2, 500}};
		for (int[] step : steps) {
			MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
			for (int i = 0; i < 2; i++) {
				coords[i] = new MotionEvent.PointerCoords();
				// The two pointers sit symmetrically about x 300, so the span is twice step[2]:
				// 200, then 600, then 1000 as they spread.
				coords[i].x = 300 + (i == 0 ? -step[2] : step[2]);
				coords[i].y = 400;
			}
			activity.onTouchEvent(MotionEvent.obtain(downTime, downTime + 10, step[0], step[1], properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
		}
		List<Integer> codes = new ArrayList<Integer>();
		for (MTFPEvent event : EngineStandIn.events("Gesture")) {
			codes.add(event.getIntegerParameter(0));
		}
		assertTrue(codes.containsAll(Arrays.asList(MTFPJNI.GestureOnScaleBegin, MTFPJNI.GestureOnScale)));
	}

	private void key(int action, int code, int device, int source)
	{
		long now = SystemClock.uptimeMillis();
		activity.dispatchKeyEvent(new KeyEvent(now, now, action, code, 0, 0, device, 0, 0, source));
	}

	@Test
	public void gamePadButtonsAndSticksReachTheEngine()
	{
		// Each row is a device id and a key code; keys from SOURCE_GAMEPAD reach the engine,
		// unlike the keyboard keys below.
		int[][] presses = {{11, KeyEvent.KEYCODE_BUTTON_A}, {13, KeyEvent.KEYCODE_BUTTON_B}};
		for (int[] press : presses) {
			key(KeyEvent.ACTION_DOWN, press[1], press[0], InputDevice.SOURCE_GAMEPAD);
			key(KeyEvent.ACTION_UP, press[1], press[0], InputDevice.SOURCE_GAMEPAD);
		}
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
		coords[0].setAxisValue(MotionEvent.AXIS_X, 0.75f);
		coords[0].setAxisValue(MotionEvent.AXIS_Y, -0.5f);
		coords[0].setAxisValue(MotionEvent.AXIS_BRAKE, 0.25f);
		long now = SystemClock.uptimeMillis();
		// The stick event comes from device 11 with source SOURCE_JOYSTICK; its X, Y and brake
		// axes are set and all other axes stay 0.
		activity.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, properties, coords,
				0, 0, 1, 1, 11, 0, InputDevice.SOURCE_JOYSTICK, 0));

		List<String> received = new ArrayList<String>();
		for (MTFPEvent event : EngineStandIn.events("GamePadEvent")) {
			received.add(EngineStandIn.describe(event));
		}
		// Each key gives device, key action (0 down, 1 up) and key code (96 for BUTTON_A, 97 for
		// BUTTON_B). The stick gives device, 2 for a move, then the axis values, with X and Y
		// first and the brake last.
		assertEquals(Arrays.asList("GamePadEvent(11, 0, 96)", "GamePadEvent(11, 1, 96)", "GamePadEvent(13, 0, 97)",
				"GamePadEvent(13, 1, 97)", "GamePadEvent(11, 2, 0.75, -0.5, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.25)"), received);

		// a keyboard's keys go on to the activity: the back key finishes it
		key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1, InputDevice.SOURCE_KEYBOARD);
		key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 1, InputDevice.SOURCE_KEYBOARD);
		// The keyboard keys add no game pad event, so the count stays at the five above.
		assertEquals(5, EngineStandIn.events("GamePadEvent").size());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void viewsAreAddedRemovedAndClearedAroundTheGlView()
	{
		RelativeLayout root = MTFPActivity.rootLayout;
		View plain = new View(activity);
		View sized = new View(activity);
		TextView text = new TextView(activity);
		activity.addView(plain);
		activity.addSizedView(sized, 40, 20);
		// -1 is the MATCH_PARENT width; only the height is checked.
		activity.addTextView(text, -1, 30);
		idle();
		// Four children: the GL view and the three added views.
		assertEquals(4, root.getChildCount());
		assertEquals(40, sized.getLayoutParams().width);
		assertEquals(30, text.getLayoutParams().height);
		activity.removeView(plain);
		idle();
		assertEquals(3, root.getChildCount());
		assertEquals(-1, root.indexOfChild(plain));
		// clearExtraViews removes every added view and keeps the GL view at index 0.
		activity.clearExtraViews();
		idle();
		assertEquals(1, root.getChildCount());
		assertTrue(root.getChildAt(0) instanceof MTFPGLTextureView);
	}

	@Test
	public void capturedTextBecomesPixelsForTheEngine()
	{
		TextView text = new TextView(activity);
		text.setText("Hello");
		text.setTextSize(20);
		// The capture gets id 7 and lands in systemFontDataList; idle() lets it run before the
		// list is read.
		activity.captureView(text, 0, 0, 7);
		idle();
		ViewSnapshot snapshot = activity.systemFontDataList.get(0);
		assertEquals(7, snapshot.id);
		assertEquals(text.getMeasuredWidth(), snapshot.width);
		assertEquals(text.getMeasuredHeight(), snapshot.height);
		// Buffer sides are the next power of two at or above the measured size. A width of 50
		// gives highestOneBit(49) = 32, doubled to 64, and a width of 64 stays 64. Each pixel
		// takes four bytes.
		int bufferWidth = Integer.highestOneBit(snapshot.width - 1) << 1;
		int bufferHeight = Integer.highestOneBit(snapshot.height - 1) << 1;
		assertEquals(bufferWidth * bufferHeight * 4, snapshot.pixels.capacity());
		// The capture leaves no view in the layout: only the GL view remains.
		assertEquals(1, MTFPActivity.rootLayout.getChildCount());
	}

	@Test
	public void clipboardScreenAndVisibility()
	{
		activity.clipboardCopy("copied text");
		activity.keepScreenOn(true);
		idle();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("copied text", clipboard.getPrimaryClip().getItemAt(0).getText());
		// The clip is labelled text_data.
		assertEquals("text_data", clipboard.getPrimaryClip().getDescription().getLabel());
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		activity.keepScreenOn(false);
		View view = new View(activity);
		MTFPUtils.setViewVisibility(activity, view, false);
		idle();
		assertFalse((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// Passing false gives GONE rather than INVISIBLE.
		assertEquals(View.GONE, view.getVisibility());
		MTFPUtils.setViewVisibility(activity, view, true);
		idle();
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	@Test
	public void volumeAndHeadphoneBroadcastsReachTheEngine()
	{
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		audio.setWiredHeadsetOn(true);
		// One volume change broadcast brings both the headphone status and the music stream
		// volume.
		activity.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
		idle();
		assertTrue(EngineStandIn.events("HeadphoneStatus").get(0).getBooleanParameter(0));
		assertEquals(5, EngineStandIn.events("AndroidVolumeChanged").get(0).getIntegerParameter(0));
		audio.setWiredHeadsetOn(false);
		activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
		idle();
		assertFalse(EngineStandIn.events("HeadphoneStatus").get(1).getBooleanParameter(0));
		// After pause, the plug broadcast adds no event, so the count stays at 2.
		controller.pause();
		activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG));
		idle();
		assertEquals(2, EngineStandIn.events("HeadphoneStatus").size());
	}
}
