/*
 * Static helpers around Android services: directory creation, input-device queries, available
 * memory, text measurement, storage state, and a visibility change posted to the UI thread.
 * enumGamePadDevice reports to native code, through MTFPEvent, each device that has both button
 * and joystick sources.
 */
package jp.co.melvinor.mhssf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.InputDevice;
import android.view.View;

import java.io.File;

class MTFPUtils
{
public	static boolean createDir(String path)
{
	File file = new File(path);
	// Returns false whenever the path already exists, even as a directory. Otherwise it returns
	// mkdir's result, and mkdir creates no missing parents. createDirRecursive uses mkdirs for
	// that.
	return file.exists() ? false : file.mkdir();
}

public static boolean createDirRecursive(String path)
{
	File file = new File(path);
	return file.exists() ? false : file.mkdirs();
}

public	static void			enumGamePadDevice()
{
	int [] devices = InputDevice.getDeviceIds();
	for(int device : devices){
		InputDevice dev = InputDevice.getDevice(device);
		if(dev == null){
			continue;
		}
		int sources = dev.getSources();
		// Both source classes must be present, so a device with buttons but no joystick class is
		// skipped.
		if( (sources & InputDevice.SOURCE_CLASS_BUTTON) != 0 && (sources & InputDevice.SOURCE_CLASS_JOYSTICK) != 0 ){
			// The event carries two parameters: the device id at index 0 and its name at index 1.
			MTFPEvent	event = new MTFPEvent( "UtilEnumInputDevice", 2 );
			event.setParameter( 0,new IntEventParam(event,device) );
			event.setParameter( 1,new StringEventParam(event,dev.getName()) );
			MTFPJNI.notifyEvent( event );
		}
	}
}

public	static long			getAvailMemory(Activity activity)
{
	ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
    ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
    am.getMemoryInfo(mi);
	// availMem is measured in bytes.
	return mi.availMem;
}

public	static String		getInputDeviceName( int deviceId )
{
	InputDevice device = InputDevice.getDevice(deviceId);
	if( device == null )
		return null;
	return device.getName() ;
}

public	static void			getTextBounds(Rect bounds,String text,String family,int size)
{
	Paint paint = new Paint();
	paint.setTypeface(Typeface.create(family,Typeface.NORMAL));
	paint.setTextSize(size);
	// bounds is filled in place with the smallest rectangle enclosing the whole text, relative to
	// the baseline origin. size is given in pixels.
	paint.getTextBounds(text, 0, text.length(), bounds);
}

public	static boolean		isExternalStorageMounted()
{
	return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
}

/**
 * 
 * <p>接続しているデバイスが利用可能かどうか。
 * 
 * @param deviceId 外部デバイスID
 * @return	true - 利用可能
 * 
 */
public	static boolean		isInputDeviceAvailable(int deviceId)
{
	return InputDevice.getDevice(deviceId) != null;
}

public	static void			setViewVisibility(Activity activity,final View view,final boolean visible)
{
	// Any thread may call this, because the change is applied later on the UI thread.
	activity.runOnUiThread(new SetViewVisibilityTask(visible,view));
}
}
