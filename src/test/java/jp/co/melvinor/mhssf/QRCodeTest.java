/*
 * Exercises BootActivity's QR code support: showing a code for given bytes, scanning camera
 * preview frames, cancelling by touch, waiting for camera permission, and turning and stopping the
 * preview. A shown code or scan lives in activity.qrCodeView, an MTFPQRCodeView attached to
 * MTFPActivity.rootLayout and detached when encoding or scanning ends, after which the next code
 * gets a new view. Native graphics mode lets shown bitmaps be read back pixel by pixel and decoded
 * with zxing. Scanner input is built by drawing a zxing-encoded matrix into a frame's luminance
 * plane. Scan results are checked as calls recorded in EngineStandIn.received.
 */
package jp.co.melvinor.mhssf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import jp.co.melvinor.mhssf.engine.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeTest
{
	/**
	 * Mixes zero, 0xfe, 0xff and letters, so a passing test shows that bytes outside printable
	 * text survive the round trip.
	 */
	private static final byte[] DATA = {0, 1, 2, (byte) 0xfe, (byte) 0xff, 'q', 'r', 'C', 'o', 'd', 'e'};

	private BootActivity activity;

	@Before
	public void start()
	{
		// The camera info is added before the activity is built, so it is in place when the
		// activity opens a camera.
		backCamera();
		activity = Robolectric.buildActivity(BootActivity.class).setup().get();
		EngineStandIn.clear();
	}

	/** A back camera whose sensor is at 90 degrees (Robolectric's camera overwrites it with each display orientation). */
	private static void backCamera()
	{
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The text a shown code holds, as its ISO-8859-1 bytes (the data, whatever mode zxing chose). */
	private static byte[] decode(Bitmap bitmap) throws Exception
	{
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		// Reads the pixels row by row with stride width, then binarizes and decodes them;
		// ISO-8859-1 maps each char 0–255 back to exactly one byte.
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)));
		return new QRCodeReader().decode(binary).getText().getBytes(StandardCharsets.ISO_8859_1);
	}

	/** A camera preview frame (NV21: the luminance plane first) showing a code that holds text. */
	private static byte[] frame(String text, int width, int height) throws Exception
	{
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE,
				width, height, Collections.singletonMap(EncodeHintType.MARGIN, 4));
		// NV21 holds width*height luminance bytes followed by half as many chroma bytes; for
		// example, 640x480 gives 307200 + 153600 = 460800. The chroma bytes stay zero.
		byte[] frame = new byte[width * height * 3 / 2];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Dark modules become 0 and light ones 255, with margin 4 keeping a light border
				// around the code.
				frame[y * width + x] = matrix.get(x, y) ? 0 : (byte) 255;
			}
		}
		return frame;
	}

	/** Encodes data as the engine does and checks that the code is on screen and decodes to data. */
	private void encodeAndFindOnScreen(byte[] data, int level) throws Exception
	{
		activity.qrEncode(data, level, 0, 0, 600, 600);
		idle();
		View code = activity.qrCodeView.findViewById(R.id.qrCode);
		assertTrue(code.isShown());
		assertEquals(MTFPActivity.rootLayout, activity.qrCodeView.getParent());
		Bitmap shown = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.qrCodeImage)).getDrawable()).getBitmap();
		assertArrayEquals(data, decode(shown));
	}

	@Test
	public void encodeShowsACodeThatDecodesToTheData() throws Exception
	{
		for (int level : new int[] {3, -1}) {
			encodeAndFindOnScreen(DATA, level);
		}
		// After two encodes the view is still child 1, and at the end the count is 2, so repeated
		// encodes reuse one view.
		assertEquals(activity.qrCodeView, MTFPActivity.rootLayout.getChildAt(1));
		// Kept in a local because qrEnd detaches this view and a later encode uses another.
		MTFPQRCodeView view = activity.qrCodeView;
		activity.qrEnd();
		idle();
		assertEquals(View.GONE, view.findViewById(R.id.qrCode).getVisibility());
		assertEquals(-1, MTFPActivity.rootLayout.indexOfChild(view));

		// a second code after the end shows in a view of its own
		encodeAndFindOnScreen("second".getBytes(StandardCharsets.ISO_8859_1), 1);
		assertEquals(2, MTFPActivity.rootLayout.getChildCount());
	}

	private void scanWithCamera()
	{
		// Permission is granted before qrScanStart, so the scan starts at once instead of
		// requesting it.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		activity.qrScanStart(0, 0, 200, 200);
		idle();
	}

	@Test
	public void scanDecodesAFrameHoldingACode() throws Exception
	{
		scanWithCamera();
		MTFPQRCodeView view = activity.qrCodeView;
		assertEquals(View.VISIBLE, view.findViewById(R.id.qrCamera).getVisibility());
		Camera camera = view.camera;
		int width = view.previewSize.width;
		int height = view.previewSize.height;

		view.onAutoFocus(true, camera);
		// An all-zero frame holds no code, so nothing reaches the engine and the scan keeps
		// running.
		shadowOf(camera).invokePreviewCallback(new byte[width * height * 3 / 2]);
		assertTrue(EngineStandIn.received.isEmpty());

		view.onAutoFocus(true, camera);
		// Building the text from DATA with ISO-8859-1 gives one char per byte. The engine gets the
		// bytes and their count, then the camera is released and the preview hidden.
		shadowOf(camera).invokePreviewCallback(frame(new String(DATA, StandardCharsets.ISO_8859_1), width, height));
		assertEquals("onCompleteDecode", EngineStandIn.received.get(0).name);
		assertArrayEquals(DATA, (byte[]) EngineStandIn.received.get(0).args[0]);
		assertEquals(DATA.length, EngineStandIn.received.get(0).args[1]);
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(View.GONE, view.findViewById(R.id.qrCamera).getVisibility());

		// a code of digits alone (numeric mode, no byte segment) reaches the engine as its bytes
		activity.qrScanStop();
		scanWithCamera();
		view = activity.qrCodeView;
		view.onAutoFocus(true, view.camera);
		// The previous preview size is reused for the frame.
		shadowOf(view.camera).invokePreviewCallback(frame("20261215", width, height));
		assertEquals("onCompleteDecode", EngineStandIn.received.get(1).name);
		assertArrayEquals("20261215".getBytes(StandardCharsets.ISO_8859_1), (byte[]) EngineStandIn.received.get(1).args[0]);
	}

	@Test
	public void touchOutsideThePreviewCancels()
	{
		scanWithCamera();
		View scan = activity.qrCodeView.findViewById(R.id.qrCamera);
		long now = SystemClock.uptimeMillis();
		// A down event at (1, 1) on the scan view cancels: the engine gets onCancelDecode and the
		// preview is hidden.
		activity.qrCodeView.onTouch(scan, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("onCancelDecode", EngineStandIn.received.get(0).name);
		assertEquals(View.GONE, scan.getVisibility());
	}

	@Test
	public void scanWithoutPermissionKeepsTheRegionAndStartsWhenGranted()
	{
		activity.qrScanStart(10, 20, 300, 400);
		idle();
		// Without camera permission, the region is stored, permission is requested with code 1 and
		// no view is made yet.
		assertEquals(400, activity.qrRegionHeight);
		assertEquals(10, activity.qrRegionX);
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertEquals(null, activity.qrCodeView);

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// A granted result with the same request code 1 starts the scan in the stored region.
		activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
		idle();
		assertEquals(View.VISIBLE, activity.qrCodeView.findViewById(R.id.qrCamera).getVisibility());
		assertTrue(MTFPActivity.rootLayout.indexOfChild(activity.qrCodeView) > 0);
	}

	@Test
	public void stopAndOrientation() throws Exception
	{
		scanWithCamera();
		MTFPQRCodeView view = activity.qrCodeView;
		Camera camera = view.camera;
		view.setOrientation(MTFPJNI.DeviceLandscapeLeft);
		// With the sensor at 90, landscape left gives display orientation 0.
		assertEquals(0, shadowOf(camera).getDisplayOrientation());
		// Added again so the second turn also starts from a 90-degree sensor.
		backCamera();
		view.setOrientation(MTFPJNI.DeviceLandscapeRight);
		assertEquals(180, shadowOf(camera).getDisplayOrientation());
		activity.qrScanStop();
		idle();
		// Stopping releases the camera and detaches the view from rootLayout.
		assertTrue(shadowOf(camera).isReleased());
		assertEquals(-1, MTFPActivity.rootLayout.indexOfChild(view));

		// a code after the scan shows in a view of its own
		encodeAndFindOnScreen(DATA, 0);
	}
}
