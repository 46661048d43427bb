/*
 * Writes zero-filled main and patch expansion files of the sizes set in resources and lets
 * MHSDownloaderActivity choose the next activity. It then boots BootActivity with that intent,
 * feeds it one tap, takes it through pause, stop and destroy, and prints every call EngineStandIn
 * recorded.
 */
package jp.co.melvinor.mhssf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jp.co.melvinor.mhssf.engine.EngineStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start (README): runs the program under Robolectric, its host, with the engine stand-in, and
 * prints what the engine received. The launcher finds both expansion files, which the start writes
 * where Helpers looks (the obb folder on an external volume in Robolectric's temporary files), and boots the game. Not a test: `mvn -q test -Dtest=Start` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	@Test
	public void run() throws IOException
	{
		Application application = RuntimeEnvironment.getApplication();
		// The external directory and storage permissions are set up before getObbDir and the
		// launcher run.
		ShadowEnvironment.addExternalDir("external");
		Shadows.shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		for (boolean main : new boolean[] {true, false}) {
			// Both files use version 1 in their names and are filled with zeros to the size in
			// their own resource.
			int size = application.getResources().getInteger(main ? R.integer.main_obb_file_size : R.integer.patch_obb_file_size);
			String name = Helpers.getExpansionAPKFileName(application, main, 1);
			try (FileOutputStream out = new FileOutputStream(new File(application.getObbDir(), name))) {
				out.write(new byte[size]);
			}
		}
		// Clearing here means only the calls made from booting onward are printed.
		EngineStandIn.clear();
		MHSDownloaderActivity launcher = Robolectric.buildActivity(MHSDownloaderActivity.class).setup().get();
		Intent boot = Shadows.shadowOf(launcher).getNextStartedActivity();
		System.out.println("The launcher started " + boot.getComponent().getShortClassName());

		// Passing the launcher's intent gives BootActivity the same extras it would get from the
		// launcher.
		ActivityController<BootActivity> game = Robolectric.buildActivity(BootActivity.class, boot).setup();
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make one tap.
		game.get().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 200, 0));
		game.get().onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 120, 200, 0));
		game.pause().stop().destroy();
		System.out.println("The engine received:");
		for (EngineStandIn.Call call : EngineStandIn.received) {
			System.out.println("  " + call);
		}
	}
}
