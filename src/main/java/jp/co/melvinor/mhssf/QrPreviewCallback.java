/*
 * Tries to decode a QR code in every camera preview frame it receives and hands the decoded bytes
 * to MTFPQRCodeView. Each frame's luminance is binarized and passed to ZXing's QRCodeReader. On
 * success, the bytes go to the static onCompleteDecode and then view.endDecode is called. Frames
 * without a readable code only leave view.decodeResult null.
 */
package jp.co.melvinor.mhssf;

import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Hashtable;

/** カメラプレビュー画像のQR解析処理 */
final class QrPreviewCallback implements Camera.PreviewCallback  {
	private MTFPQRCodeView view;

	QrPreviewCallback(MTFPQRCodeView view) {
		this.view = view;
	}
	
	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		Hashtable hints =
				new Hashtable();

		// Only the leading width times height bytes are read as luminance; for a 640x480 preview
		// that is the first 307200 bytes. The crop covers the whole frame, and the final false
		// means no horizontal mirroring.
		BinaryBitmap binaryBmp = new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
				data,
				view.previewSize.width,
				view.previewSize.height,
				0, 0, view.previewSize.width, view.previewSize.height,
				false)));

		Reader q_reader = new QRCodeReader();
		// Cleared before each attempt, so a frame that fails to decode does not leave an earlier
		// result in place.
		view.decodeResult = null;
		Result q_result = null;
		try {
			// Decode throws when no code is found or the data fails its checks; each such frame is
			// dropped silently. The empty hints leave ZXing's defaults in place.
			q_result = q_reader.decode(binaryBmp, hints);
		} catch (Exception e) {
			/*
			 * QRコードが見つからない場合などはここで例外となる
			 */
		}

		// The first raw byte segment is forwarded; a code in numeric or alphanumeric mode has none,
		// and then the decoded text's ISO-8859-1 bytes are.
		if (q_result != null) {
			ArrayList<byte[]> lst_byte = (ArrayList<byte[]>)
					q_result.getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS);
			view.decodeResult = lst_byte != null ? lst_byte.get(0) : q_result.getText().getBytes(StandardCharsets.ISO_8859_1);
			// The length is passed alongside the array.
			MTFPQRCodeView.onCompleteDecode(
					view.decodeResult, view.decodeResult.length);
			view.endDecode();
		}
	}
}
