/*
 * Draws a set of text captions onto this TextureView's canvas, placed in a frame that is rotated
 * and scaled to match the playing video. The constructor allocates a fixed number of caption
 * slots. setSubtitle fills one slot, while setOrientation and setSubtitleCenter set the frame
 * transform. update then redraws every non-empty slot in one lockCanvas/unlockCanvasAndPost pass.
 * It reads the current video size from the player, so it only gives a sensible scale once the
 * player reports a nonzero width and height.
 */
package jp.co.melvinor.mhssf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.TextureView;

public class MTFPMovieView extends TextureView {

	private static final String TAG = "MTFPMovieView";

	public MTFPMovieView(Context context, MTFPMoviePlayer player, int subtitleNum) {
		super(context);

		setSurfaceTextureListener(new MovieViewSurfaceListener(this));

		this.player = player;

		// The slot count is fixed here, and setSubtitle can only overwrite existing slots, never
		// add new ones.
		subtitles = new MovieInfo[subtitleNum];
		for (int i = 0; i < subtitleNum; i++) {
			subtitles[i] = new MovieInfo(this, (byte) 0);
		}
		subtitleCount = subtitleNum;

		orientation = 0;

		subtitleCenterX = 0;
		subtitleCenterY = 0;
	}

	public void setOrientation(int val) {
		orientation = val;
	}

	public void setSubtitle(int index, String label, int x, int y, String path, int sizeInPoint, int r, int g, int b, boolean bold, int alignment) {
		// An index at or above the slot count is ignored without error. The colour is forced fully
		// opaque, and bold and alignment are stored in the loop and alpha fields that update
		// reads.
		if (index < subtitleCount) {
			subtitles[index].label = label;
			subtitles[index].startX = x;
			subtitles[index].startY = y;
			subtitles[index].path = path;
			subtitles[index].scale = sizeInPoint;
			subtitles[index].flags = Color.argb(0xff, r, g, b);
			subtitles[index].loop = bold;
			subtitles[index].alpha = alignment;
		}
	}

	public void setSubtitleCenter(int offsetX, int offsetY) {
		subtitleCenterX = offsetX;
		subtitleCenterY = offsetY;
	}

	public void update() {
		float outWidth = getWidth();
		float outHeight = getHeight();
		float inWidth = player.getVideoWidth();
		float inHeight = player.getVideoHeight();

		float rotation = 0.0f;
		float scaleX = 0;
		float scaleY = 0;

		// Picks the rotation and compares view and video sides. For example, a 1920x1080 view with
		// a 1280x720 video at orientation 1 gives scaleX 1920/720 = 2.67 and scaleY 1080/1280 =
		// 0.84, so the smaller value, 0.84, is used.
		switch (orientation) {
		case 1:
			rotation = 90.0f;
			scaleX = outWidth / inHeight;
			scaleY = outHeight / inWidth;
			break;
		case 2:
			rotation = 180.0f;
			scaleX = outHeight / inHeight;
			scaleY = outWidth / inWidth;
			break;
		case 3:
			rotation = 270.0f;
			scaleX = outWidth / inHeight;
			scaleY = outHeight / inWidth;
			break;
		default:
			scaleX = outHeight / inHeight;
			scaleY = outWidth / inWidth;
			break;
		}

		// fit the video into the view, keeping its aspect ratio
		float scale = scaleY < scaleX ? scaleY : scaleX;
		Canvas cv = lockCanvas();
		// Clearing to transparent removes the previous frame's captions, since the canvas keeps
		// its old contents.
		cv.drawColor(0, PorterDuff.Mode.CLEAR);

		Matrix mx = new Matrix();
		// The matrix translates to the view centre plus the offset, then rotates and scales about
		// the view centre. As a result, caption coordinates are relative to that centre, and (0,0)
		// with no offset lands in the middle.
		mx.setTranslate(outWidth / 2.0f + subtitleCenterX, outHeight / 2.0f + subtitleCenterY);
		mx.postRotate(rotation, outWidth / 2.0f, outHeight / 2.0f);
		mx.postScale(scale, scale, outWidth / 2.0f, outHeight / 2.0f);

		cv.setMatrix(mx);

		Paint pt = new Paint();

		Rect bounds = new Rect();

		for (MovieInfo mi : subtitles) {
			if (mi.label != null && mi.label.length() > 0) {
				pt.setTypeface(Typeface.create(mi.path, Typeface.NORMAL));
				pt.setTextSize(mi.scale);
				pt.getTextBounds(mi.label, 0, mi.label.length(), bounds);
				float offsetX = mi.startX;
				float offsetY = mi.startY;

				// horizontal alignment: 0/3/6 left, 1/4/7 center, 2/5/8 right
				switch (mi.alpha) {
				case 1:
				case 4:
				case 7:
					offsetX -= bounds.centerX();
					break;
				case 2:
				case 5:
				case 8:
					offsetX -= bounds.width();
					break;
				default:
					break;
				}

				// vertical alignment: 0-2 top, 3-5 middle, otherwise baseline
				switch (mi.alpha) {
				case 0:
				case 1:
				case 2:
					// ascent() is negative, so subtracting it moves the baseline down until the
					// top of the glyphs sits at startY.
					offsetY -= pt.ascent();
					break;
				case 3:
				case 4:
				case 5:
					offsetY -= pt.ascent() / 2.0f;
					break;
				default:
					break;
				}

				// When loop is true, a black copy is drawn one pixel down and right first, so the
				// coloured text drawn next covers it and leaves a shadow.
				if (mi.loop) {
					pt.setARGB(0xff, 0, 0, 0);
					cv.drawText(mi.label, offsetX + 1, offsetY + 1, pt);
				}
				pt.setColor(mi.flags);
				cv.drawText(mi.label, offsetX, offsetY, pt);
			}
		}

		unlockCanvasAndPost(cv);
	}

	private MTFPMoviePlayer player;

	private int orientation;

	private MovieInfo[] subtitles;

	private int subtitleCount;

	private int subtitleCenterX;

	private int subtitleCenterY;

}
