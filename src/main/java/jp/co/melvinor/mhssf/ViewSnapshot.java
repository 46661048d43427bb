/*
 * Plain holder for a captured view: its bitmap, copied pixel bytes, id and measured size.
 */
package jp.co.melvinor.mhssf;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

final class ViewSnapshot
{
public	Bitmap		bitmap;
public	ByteBuffer	pixels;
public	int			id;
public	int			width;
public	int			height;
private	MTFPActivity	activity;

ViewSnapshot(MTFPActivity activity)
{
}

}
