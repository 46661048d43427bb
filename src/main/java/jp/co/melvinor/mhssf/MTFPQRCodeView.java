/*
 * Hosts an inflated layout with two panes: a camera pane that scans QR codes and an image pane
 * that shows a generated QR code. startDecode opens the back camera, sizes the preview and
 * registers surface callbacks. surfaceCreated then binds the preview and schedules AutoFocusTask 1
 * s later and every 4 s after that, and onAutoFocus requests one preview frame for
 * QrPreviewCallback. endDecode tears this down, and a touch outside the preview cancels through
 * the native onCancelDecode. startEncode renders data with zxing into a bitmap. Positions and
 * sizes passed in are multiplied by a scale taken from the base view.
 */
package jp.co.melvinor.mhssf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;
import java.util.Timer;

public class MTFPQRCodeView extends RelativeLayout implements Camera.AutoFocusCallback, SurfaceHolder.Callback, View.OnTouchListener {

	/**
	 * Implemented in native code; called here when the user cancels a scan.
	 */
	public native static void onCancelDecode();
	public native static void onCompleteDecode(byte[] data, int length);

	public MTFPQRCodeView(Context context, View baseView) {
		super(context);

		// The context must be an Activity, and startDecode also casts it to MTFPActivity.
		activity = (Activity)context;

		// scale relative to the 1136x640 reference layout
		scale = Math.min(baseView.getWidth() / 1136.0f, baseView.getHeight() / 640.0f);

		LayoutParams rp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		setLayoutParams(rp);

		try {
			LayoutInflater inflater = activity.getLayoutInflater();
			rootView = inflater.inflate(R.layout.qrcode, this, false);
			scanLayout = (RelativeLayout)rootView.findViewById(R.id.qrCamera);
			encodeLayout = (RelativeLayout)rootView.findViewById(R.id.qrCode);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		scanLayout.setOnTouchListener(this);

		addView(rootView);
	}

	/**
	 * Returns the index of the first back-facing camera, or 0 when none is found.
	 */
	private static int findBackCameraId() {
		for(int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(i, info);
			if(info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Registers a callback that receives only the next preview frame.
	 */
	private void requestOneShotPreview(Camera camera) {
		camera.setOneShotPreviewCallback(new QrPreviewCallback(this));
	}

	private void setCameraDisplayOrientation(int orient) {
		if(camera != null) {
			try {
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(findBackCameraId(), info);
				// Adding 360 keeps the value non-negative before the modulo. Example: a sensor
				// orientation of 270 with orient 0 gives (270 - 90 + 0 + 360) % 360 = 180.
				int result = (info.orientation - 90 + orient + 360) % 360;
				camera.setDisplayOrientation(result);
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Detaches the surface callbacks and cancels the timer before releasing the camera, so no
	 * further callbacks or scheduled tasks reach the released camera.
	 */
	public void endDecode() {

		if(surfaceView != null) {
			surfaceView.setOnTouchListener(null);
			surfaceView.getHolder().removeCallback(this);
		}

		if(timer != null) {
			timer.cancel();
			timer = null;
		}

		if(camera != null) {
			camera.release();
			camera = null;
		}

		scanLayout.setVisibility(View.GONE);
	}

	public void endEncode() {
		encodeLayout.setVisibility(View.GONE);
	}

	public byte[] getResult() {
		return decodeResult;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Checks the field rather than the argument, so a focus result arriving after endDecode
		// does not request a frame. The frame is requested whether or not focus succeeded.
		if(this.camera != null) {
			camera.setOneShotPreviewCallback(new QrPreviewCallback(this));
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touches on the preview are consumed. A touch-down elsewhere on the scan pane ends
		// scanning and reports cancellation.
		if(v == surfaceView){
			return true;
		}

		if(event.getAction() == MotionEvent.ACTION_DOWN){
			endDecode();
			onCancelDecode();
		}
		return false;
	}

	public void setOrientation(int orient) {
		// Other orientation values leave the camera display orientation unchanged.
		if(orient == MTFPJNI.DeviceLandscapeLeft) {
			setCameraDisplayOrientation(0);
		}
		else if(orient == MTFPJNI.DeviceLandscapeRight) {
			setCameraDisplayOrientation(180);
		}
	}

	public void startDecode(int x, int y, int w, int h) {

		// Compound assignment truncates back to int, so with scale 1.5, x = 101 becomes 151.
		x *= scale;
		y *= scale;
		h *= scale;

		int camera_id = findBackCameraId();

		try {
			// If opening fails, camera stays null: the pane is still shown, but without preview
			// sizing or padding.
			camera = Camera.open(camera_id);
		} catch (final Exception e) {
			camera = null;
		}

		setOrientation(((MTFPActivity)activity).getScreenOrientation());

		surfaceView = (SurfaceView)rootView.findViewById(R.id.qrCameraSurface);
		surfaceView.setOnTouchListener(this);
		SurfaceHolder holder = surfaceView.getHolder();

		if(camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			// Takes the first supported preview size as-is.
			previewSize = parameters.getSupportedPreviewSizes().get(0);
			parameters.setPreviewSize(previewSize.width, previewSize.height);
			camera.setParameters(parameters);
			// Keeps the preview's aspect ratio at height h. For example, a 1280x720 preview with h
			// = 360 gives a width of 640.
			holder.setFixedSize(previewSize.width * h  / previewSize.height, h);

			// shift the centered frame by padding the side opposite to the offset
			RelativeLayout v = (RelativeLayout)rootView.findViewById(R.id.qrCameraFrame);
			// x = 20 gives a left padding of 40 and a right padding of 0, which moves the centred
			// frame 20 pixels to the right.
			v.setPadding(x > 0 ? x * 2 : 0, y > 0 ? y * 2 : 0, x < 0 ? x * -2 : 0, y < 0 ? y * -2 : 0);
		}

		holder.setFormat(PixelFormat.TRANSLUCENT);
		holder.addCallback(this);

		scanLayout.setVisibility(View.VISIBLE);
		encodeLayout.setVisibility(View.GONE);
	}

	public void startEncode(byte[] data, int level, int x, int y, int w, int h) {

		// Clears any earlier scan result, so getResult returns null after encoding.
		decodeResult = null;

		x *= scale;
		y *= scale;
		w *= scale;
		h *= scale;

		encodeLayout.setPadding(x > 0 ? x * 2 : 0, y > 0 ? y * 2 : 0, x < 0 ? x * -2 : 0, y < 0 ? y * -2 : 0);

		Hashtable hints = new Hashtable();

		// Levels 0-3 map to L, M, Q and H error correction, and any other value adds no hint.
		switch(level) {
		case 0:	hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.L); break;
		case 1: hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.M); break;
		case 2: hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.Q); break;
		case 3: hints.put(EncodeHintType.ERROR_CORRECTION, com.google.zxing.qrcode.decoder.ErrorCorrectionLevel.H); break;
		}

		QRCodeWriter encoder = new QRCodeWriter();
		com.google.zxing.common.BitMatrix image = null;

		try {
			// ISO-8859-1 maps each byte to one char. zxing encodes chars that are all digits, or all
			// upper-case alphanumerics, in numeric or alphanumeric mode, which holds no byte segment
			// (QrPreviewCallback then takes the text's ISO-8859-1 bytes); others in byte mode, one byte a char.
			image = encoder.encode(new String(data, java.nio.charset.StandardCharsets.ISO_8859_1), BarcodeFormat.QR_CODE, w, h, hints);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		if(image != null) {
			// Uses the scaled w and h, with each module cell black and each other pixel white.
			Bitmap qr = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
			for(int ix = 0; ix < w; ix++) {
				for(int iy = 0; iy < h; iy++) {
					int color = image.get(ix, iy) ? android.graphics.Color.BLACK : android.graphics.Color.WHITE;
					qr.setPixel(ix, iy, color);
				}
			}

			ImageView imageView = (ImageView)rootView.findViewById(R.id.qrCodeImage);
			imageView.setImageBitmap(qr);
		}

		scanLayout.setVisibility(View.GONE);
		encodeLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if(camera != null) {
			camera.startPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// With a null camera this call throws and the exception is caught, so no autofocus timer
		// starts.
		try {
			camera.setPreviewDisplay(holder);
			timer = new Timer();
			timer.schedule(new AutoFocusTask(this), 1000, 4000);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Stops the timer and the preview but keeps the camera open; only endDecode releases it.
		if(timer != null) {
			timer.cancel();
			timer = null;
		}

		if(camera != null) {
			camera.stopPreview();
		}
	}

	/**
	 * Package-private, like camera and decodeResult, so helper classes in this package can reach
	 * them.
	 */
	Camera.Size previewSize;

	private Activity activity;
	private RelativeLayout scanLayout;
	private RelativeLayout encodeLayout;

	private View rootView;
	private SurfaceView surfaceView;
	Camera camera;
	private Timer timer;

	byte[] decodeResult;

	private float scale = 1.0f;

	private float originX;

	private float originY;

}
