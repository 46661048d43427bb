/*
 * Static bridge to the native library: lifecycle notifications, per-frame rendering, and
 * notifyEvent, which carries MTFPEvent objects from Java components such as the multiplayer and
 * HTTP classes. The public int fields are codes shared with native code for orientation, device
 * actions, gestures, gamepad events and activity request codes.
 */
package jp.co.melvinor.mhssf;

import android.app.Activity;
import android.content.res.AssetManager;

// ネイティブ呼び出し用クラス
public class MTFPJNI
{
	/**
	 * Orientation codes: -1 for unknown, then 0 to 3.
	 */
	static public int DeviceOrientationUnknown = -1;	// 不明
	static public int DevicePortrait = 0;				// 縦（通常）
	static public int DevicePortraitUpsideDown = 1;		// 縦（上下逆）
	static public int DeviceLandscapeLeft = 2;			// 横（左）
	static public int DeviceLandscapeRight = 3;			// 横（右）

	static public int DeviceActionUnknown = 0;			// 不明
	static public int DeviceActionShake = 1;			// 振った
	static public int DeviceActionRotate = 2;			// 回転した

	/**
	 * Gesture codes run 0 to 12 without gaps.
	 */
	static public int GestureOnDown = 0;				// 指が触れた
	static public int GestureOnShowPress = 1;			// 長押し滞在中
	static public int GestureOnLongPress = 2;			// 長押し決定
	static public int GestureOnFling = 3;				// フリック
	static public int GestureOnScroll = 4;				// スクロール
	static public int GestureOnSingleTapUp = 5;				// タップ
	static public int GestureOnSingleTapConfirmed = 6;
	static public int GestureOnDoubleTap = 7;			// ダブルタップ
	static public int GestureOnDoubleTapEvent = 8;
	static public int GestureOnScaleBegin = 9;			// スケール開始
	static public int GestureOnScaleEnd = 10;			// スケール終了
	static public int GestureOnScale = 11;				// スケール
	static public int GestureOnTouchRelease = 12;		// マルチタッチ

	/**
	 * Each ParameterNum value is one past the last index in its group: ButtonCode 2 gives
	 * ButtonParameterNum 3, and the axes 2..13 give AxisParameterNum 14.
	 */
	static public int GamePadEventDeviceId = 0;			// デバイス検出
	static public int GamePadEventType = 1;				// パッドイベントタイプ
	/**
	 * Event type values sharing numbers with the index fields above; they form a separate set of
	 * codes.
	 */
	static public int GamePadDigitalKeyDown = 0;		// デジタルキー押した
	static public int GamePadDigitalKeyUp = 1;			// デジタルキー離した
	static public int GamePadAnalogStick = 2;			// アナログスティック動いた
	static public int GamePadButtonCode = 2;
	static public int GamePadButtonParameterNum = 3;
	static public int GamePadAxisX = 2;
	static public int GamePadAxisY = 3;
	static public int GamePadAxisZ = 4;
	static public int GamePadAxisRX = 5;
	static public int GamePadAxisRY = 6;
	static public int GamePadAxisRZ = 7;
	static public int GamePadAxisHatX = 8;
	static public int GamePadAxisHatY = 9;
	static public int GamePadAxisLT = 10;
	static public int GamePadAxisRT = 11;
	static public int GamePadAxisGas = 12;
	static public int GamePadAxisBrake = 13;
	static public int GamePadAxisParameterNum = 14;

	/**
	 * Activity request codes in separate thousands per feature, so result handling can tell them
	 * apart.
	 */
	static public int REQUEST_ENABLE_BT				= 1000;
	static public int REQUEST_ENABLE_DISCOVERABLE	= 1001;
	static public int REQUEST_ACHIEVEMENTS			= 2000;
	static public int REQUEST_MEDIACAPTURE			= 3000;

	static {
		// Runs on first use of the class, so the library is loaded before any native method is
		// called; a missing library raises UnsatisfiedLinkError here.
		System.loadLibrary("mhssf");
	}

	public static native void	notifyOnCreate(Activity act, String pkg, AssetManager asset);
	public static native void	notifyOnStart();
	public static native void	notifyOnRestart();
	public static native void	notifyOnResume();
	public static native void	notifyOnPause();
	public static native void	notifyOnSurfaceChanged(int o, int w);
	public static native void	notifyOnSurfaceDestroyStart();
	public static native void	notifyOnSurfaceDestroyed();
	public static native void	notifyOnStop();
	public static native void	notifyOnDestroy();
	public static native void	notifyOnGLContextLost();
	
	public static native void	renderFrame();

	/**
	 * The native side returns a boolean; callers in these classes ignore it.
	 */
	public static native boolean notifyEvent(MTFPEvent event);
}
