/*
 * Builds the engine's screen in onCreate and keeps the engine told of the activity's lifecycle.
 * The game helper is made before the achievement, saved-game and multiplayer objects because all
 * three take its single api client, and the engine hears of the creation only after all of them
 * exist. Touch, key and joystick input is packed into MTFPEvent parameters at fixed indices and
 * sent with MTFPJNI.notifyEvent. The engine's calls on this activity post tasks to the UI thread,
 * and a QR scan that waited for the camera permission restarts from the kept region once the
 * permission result arrives.
 */
package jp.co.melvinor.mhssf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The activity that hosts the engine. Its content is rootLayout, which holds the GL view first and
 * the views the engine adds after it. Lifecycle, touches, game pads, results and volume changes go
 * to the engine through MTFPJNI.
 */
public class MTFPActivity extends Activity
{
	/** The content view; the tasks reach it through the class. */
	public static RelativeLayout rootLayout;

	/** Captured text views, for the engine to take. */
	public ArrayList<ViewSnapshot> systemFontDataList = new ArrayList<ViewSnapshot>();

	/** The window's visible frame; gestures are sent relative to its top. */
	public Rect m_visibleFrame = new Rect();

	/** The QR view, made when none is held (qrEnd and qrScanStop forget it); the scan region kept while the camera is asked for. */
	MTFPQRCodeView qrCodeView;
	int qrRegionX, qrRegionY, qrRegionWidth, qrRegionHeight;

	/** Signs in to game services while the activity runs. */
	GameHelper mGameHelper;

	/** Achievements, saved games and real-time multiplayer, for the engine. */
	MTFPAchievement achievement;
	/**
	 * Both are built in onCreate on the same api client as achievement. realTimeMultiplayer is
	 * also stopped in onStop, before the client is disconnected.
	 */
	MTFPSaveGameClient saveGameClient;
	MTFPGooglePlayRTM realTimeMultiplayer;

	/** Set by a long press, for the engine to read. */
	public boolean cursorFixed;

	/** The stick's axes, in the order of MTFPJNI.GamePadAxisX to GamePadAxisBrake. */
	private static final int[] GAME_PAD_AXES = {
		MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_Z, MotionEvent.AXIS_RX, MotionEvent.AXIS_RY,
		MotionEvent.AXIS_RZ, MotionEvent.AXIS_HAT_X, MotionEvent.AXIS_HAT_Y, MotionEvent.AXIS_LTRIGGER,
		MotionEvent.AXIS_RTRIGGER, MotionEvent.AXIS_GAS, MotionEvent.AXIS_BRAKE,
	};

	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleGestureDetector;
	/**
	 * Registered only between onResume and onPause, so volume and headset broadcasts reach it only
	 * while the activity is in the foreground.
	 */
	private VolumeChangeReceiver volumeChangeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The field is static, so each new activity instance replaces the layout that the tasks
		// reach.
		rootLayout = new RelativeLayout(this);
		// Added first, so it sits at index 0 and is drawn under every view the engine adds later.
		rootLayout.addView(new MTFPGLTextureView(this));
		setContentView(rootLayout);
		gestureDetector = new GestureDetector(this, new GestureListener(this));
		scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener(this));
		volumeChangeReceiver = new VolumeChangeReceiver(this);
		mGameHelper = new GameHelper(this, new GameHelperConnectionHandler(this));
		achievement = new MTFPAchievement(this, mGameHelper.getApiClient());
		saveGameClient = new MTFPSaveGameClient(this, mGameHelper.getApiClient());
		realTimeMultiplayer = new MTFPGooglePlayRTM(this, mGameHelper.getApiClient());
		MTFPJNI.notifyOnCreate(this, getPackageName(), getAssets());
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Connects here and disconnects in onStop. Connecting is asynchronous, and the outcome
		// arrives through GameHelper's callbacks.
		mGameHelper.onStart();
		MTFPJNI.notifyOnStart();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		MTFPJNI.notifyOnRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Made again on every resume. The volume action and headset plugs both reach the one
		// receiver.
		IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(volumeChangeReceiver, filter);
		MTFPJNI.notifyOnResume();
	}

	@Override
	protected void onPause()
	{
		// Must stay paired with the register in onResume, because unregistering a receiver that is
		// not registered throws IllegalArgumentException.
		unregisterReceiver(volumeChangeReceiver);
		MTFPJNI.notifyOnPause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		// Multiplayer is stopped before the helper disconnects the api client it uses.
		realTimeMultiplayer.onStop();
		mGameHelper.onStop();
		MTFPJNI.notifyOnStop();
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		MTFPJNI.notifyOnDestroy();
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// Refreshed on every focus change, whether focus is gained or lost. Until the first call
		// the rect is all zeros, so touches are sent without any shift.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(m_visibleFrame);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every event goes to both detectors, the scale detector first, before the release check
		// below.
		scaleGestureDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// ACTION_UP ends the last pointer and ACTION_POINTER_UP ends any other. getActionIndex
		// picks the lifted pointer, and the pointer count still includes it. Example: with a frame
		// top of 48, a release at y 500 is sent as y 452.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
			int index = event.getActionIndex();
			notifyGesture(MTFPJNI.GestureOnTouchRelease, event.getX(index), event.getY(index) - m_visibleFrame.top,
					event.getPointerCount(), index, event.getPointerId(index));
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Keys from other sources fall through to the default handling.
		if (isSource(event.getSource(), InputDevice.SOURCE_GAMEPAD)) {
			notifyGamePadButton(event, MTFPJNI.GamePadDigitalKeyDown);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if (isSource(event.getSource(), InputDevice.SOURCE_GAMEPAD)) {
			notifyGamePadButton(event, MTFPJNI.GamePadDigitalKeyUp);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/** A game pad's stick: the device id, the type and the twelve axes, in MTFPJNI's GamePadAxis… order. */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		// Only joystick moves are read; other sources and other actions get the default handling.
		if (!isSource(event.getSource(), InputDevice.SOURCE_JOYSTICK) || event.getActionMasked() != MotionEvent.ACTION_MOVE) {
			return super.onGenericMotionEvent(event);
		}
		// The loop fills GamePadAxisX to GamePadAxisX + 11, so those indices must fit within
		// GamePadAxisParameterNum and follow the order of GAME_PAD_AXES.
		MTFPEvent gamePad = new MTFPEvent("GamePadEvent", MTFPJNI.GamePadAxisParameterNum);
		gamePad.setParameter(MTFPJNI.GamePadEventDeviceId, new IntEventParam(gamePad, event.getDeviceId()));
		gamePad.setParameter(MTFPJNI.GamePadEventType, new IntEventParam(gamePad, MTFPJNI.GamePadAnalogStick));
		for (int i = 0; i < GAME_PAD_AXES.length; i++) {
			// getAxisValue gives 0 for an axis the device does not have.
			gamePad.setParameter(MTFPJNI.GamePadAxisX + i, new FloatEventParam(gamePad, event.getAxisValue(GAME_PAD_AXES[i])));
		}
		MTFPJNI.notifyEvent(gamePad);
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		MTFPEvent event = new MTFPEvent("ActivityResult", 3);
		event.setParameter(0, new IntEventParam(event, requestCode));
		event.setParameter(1, new IntEventParam(event, resultCode));
		// what the result carries, such as the saved game the picker chose; null where it has none
		event.setParameter(2, new ObjectEventParam(event, data));
		MTFPJNI.notifyEvent(event);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 1 is StartQrScanRunnable's camera request: the scan starts on the region it kept.
		if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Goes through qrScanStart, so this scan is posted to the UI thread just like one the
			// engine starts.
			qrScanStart(qrRegionX, qrRegionY, qrRegionWidth, qrRegionHeight);
		}
	}

	private static boolean isSource(int source, int gamePadSource)
	{
		// Every bit of the class must be present. Example: a device reporting SOURCE_GAMEPAD |
		// SOURCE_KEYBOARD passes the game pad test, while SOURCE_KEYBOARD alone fails it.
		return (source & gamePadSource) == gamePadSource;
	}

	/** A game pad's button, pressed or released: the device id, the MTFPJNI.GamePadDigitalKey… type and the key code. */
	private static void notifyGamePadButton(KeyEvent key, int type)
	{
		MTFPEvent event = new MTFPEvent("GamePadEvent", MTFPJNI.GamePadButtonParameterNum);
		event.setParameter(MTFPJNI.GamePadEventDeviceId, new IntEventParam(event, key.getDeviceId()));
		event.setParameter(MTFPJNI.GamePadEventType, new IntEventParam(event, type));
		event.setParameter(MTFPJNI.GamePadButtonCode, new IntEventParam(event, key.getKeyCode()));
		MTFPJNI.notifyEvent(event);
	}

	/** The display's rotation as an MTFPJNI.Device… orientation code. */
	int getScreenOrientation()
	{
		// getRotation gives the turn from the display's natural orientation; for example,
		// ROTATION_90 gives DeviceLandscapeLeft.
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_0:	return MTFPJNI.DevicePortrait;
		case Surface.ROTATION_90:	return MTFPJNI.DeviceLandscapeLeft;
		case Surface.ROTATION_180:	return MTFPJNI.DevicePortraitUpsideDown;
		case Surface.ROTATION_270:	return MTFPJNI.DeviceLandscapeRight;
		default:					return MTFPJNI.DeviceOrientationUnknown;
		}
	}

	/**
	 * Sends one gesture: its MTFPJNI.GestureOn… type, the position (or what the listener sends in
	 * its place), the pointer count, the pointer's index and its id.
	 */
	static void notifyGesture(int type, float x, float y, int count, int index, int pointerId)
	{
		// Six parameters at fixed indices 0 to 5, in the order the javadoc lists. Releases from
		// onTouchEvent come through here too.
		MTFPEvent event = new MTFPEvent("Gesture", 6);
		event.setParameter(0, new IntEventParam(event, type));
		event.setParameter(1, new FloatEventParam(event, x));
		event.setParameter(2, new FloatEventParam(event, y));
		event.setParameter(3, new IntEventParam(event, count));
		event.setParameter(4, new IntEventParam(event, index));
		event.setParameter(5, new IntEventParam(event, pointerId));
		MTFPJNI.notifyEvent(event);
	}

	void setCursorFixed(boolean fixed)
	{
		cursorFixed = fixed;
	}

	/** Tells the engine whether wired headphones are plugged in. */
	void updateHeadphoneStatus()
	{
		// Reads the wired-headset state at the moment of the call; isWiredHeadsetOn does not count
		// a Bluetooth headset.
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		MTFPEvent event = new MTFPEvent("HeadphoneStatus", 1);
		event.setParameter(0, new BoolEventParam(event, audio.isWiredHeadsetOn()));
		MTFPJNI.notifyEvent(event);
	}

	/** Tells the engine the music stream's volume and its maximum, with the broadcast's action. */
	void updateAndroidVolumeChanged(Intent intent)
	{
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		MTFPEvent event = new MTFPEvent("AndroidVolumeChanged", 3);
		// Example: volume 7 of a maximum of 15 sends 7 and 15, which are raw steps, not a
		// fraction.
		event.setParameter(0, new IntEventParam(event, audio.getStreamVolume(AudioManager.STREAM_MUSIC)));
		event.setParameter(1, new IntEventParam(event, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)));
		event.setParameter(2, new StringEventParam(event, intent.getAction()));
		MTFPJNI.notifyEvent(event);
	}

	// The engine's calls: each posts its task on the UI thread.

	public void addView(View view)
	{
		// runOnUiThread runs the task at once when called on the UI thread and queues it
		// otherwise, so tasks from one engine thread run in the order of the calls.
		runOnUiThread(new AddViewTask(this, view));
	}

	public void addSizedView(View view, int width, int height)
	{
		runOnUiThread(new AddSizedViewTask(this, view, width, height));
	}

	public void addTextView(TextView view, int width, int height)
	{
		runOnUiThread(new AddTextViewTask(this, view, width, height));
	}

	public void captureView(TextView view, int width, int height, int index)
	{
		runOnUiThread(new CaptureViewTask(this, view, width, height, index));
	}

	public void removeView(View view)
	{
		runOnUiThread(new RemoveViewTask(this, view));
	}

	public void clearExtraViews()
	{
		runOnUiThread(new ClearExtraViewsTask(this));
	}

	public void clipboardCopy(String text)
	{
		runOnUiThread(new ClipboardCopyTask(this, text));
	}

	public void keepScreenOn(boolean keepScreenOn)
	{
		runOnUiThread(new KeepScreenOnRunnable(this, keepScreenOn));
	}

	/** Signs in to game services again if the client is not connected. */
	public void updateGameHelper()
	{
		runOnUiThread(new GameHelperUpdateRunnable(mGameHelper));
	}

	/** Shows data as a QR code; level 0 to 3 is L, M, Q, H, another leaves zxing's default. */
	public void qrEncode(byte[] data, int level, int x, int y, int width, int height)
	{
		runOnUiThread(new QRCodeEncodeTask(this, this, data, level, x, y, width, height));
	}

	public void qrEnd()
	{
		// The task takes the view as it is now, and the field is cleared on the calling thread
		// right away. The next QR call therefore makes a new view while this one is being ended.
		runOnUiThread(new QRCodeEndTask(this, qrCodeView));
		qrCodeView = null;
	}

	public void qrScanStart(int x, int y, int width, int height)
	{
		runOnUiThread(new StartQrScanRunnable(this, this, x, y, width, height));
	}

	public void qrScanStop()
	{
		// Same order as in qrEnd: the task keeps the current view, and the field is cleared at
		// once.
		runOnUiThread(new StopQrScanRunnable(this, qrCodeView));
		qrCodeView = null;
	}

	/**
	 * Schedules one local notification: after data's delay (milliseconds) an alarm sends
	 * MTFPPushService a broadcast carrying data's values, which it posts.
	 */
	public void scheduleNotification(MTFPNotificationData data)
	{
		// The id is used both as the extra and as the PendingIntent's request code, so a second
		// call with the same id matches the same PendingIntent.
		int id = data.getNotificationId();
		Intent intent = new Intent(this, MTFPPushService.class)
				.putExtra("foregroundEnable", data.getForegroundEnable())
				.putExtra("icon", data.getIcon())
				.putExtra("tickerText", data.getTicker())
				.putExtra("contentText", data.getText())
				.putExtra("contentTitle", data.getTitle())
				.putExtra("soundFile", data.getSoundFile())
				.putExtra("soundDefault", data.getSoundDefault())
				.putExtra("notificationid", id);
		// FLAG_UPDATE_CURRENT puts the new extras into a matching PendingIntent, and setting an
		// alarm for an equal PendingIntent cancels the earlier alarm. Example: id 3 scheduled with
		// 60000 and then with 120000 leaves one alarm, two minutes out, carrying the second data.
		PendingIntent pending = PendingIntent.getBroadcast(this, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts wall-clock time and wakes the device. A zero or negative delay gives a
		// time already past, and such an alarm fires at once. Because set may be batched, delivery
		// can come later than the delay.
		alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + data.getDelay(), pending);
	}
}
