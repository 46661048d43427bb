/*
 * Exercises MHSDownloaderActivity and MHSDownloaderService under Robolectric. It covers the check
 * of expansion files in the obb folder, the storage permission dialogs, the service start when a
 * file is missing, and how the download screen reacts to states, progress and buttons. host()
 * gives each test an empty external volume and binds the created service, so the activity's bind
 * reaches that one instance; tests then drive the service by hand with startCommand. Expansion
 * files are written before launch because the check runs while the activity starts, and outcomes
 * are read through started(), dialog buttons and TextViews.
 */
package jp.co.melvinor.mhssf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloaderTest
{
	private Application application;
	private ServiceController<MHSDownloaderService> service;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void host() throws IOException
	{
		application = RuntimeEnvironment.getApplication();
		// an external storage volume of this test's own, so that the obb folder is the app's and starts empty
		ShadowEnvironment.addExternalDir(folder.newFolder().getPath());
		// Android's part: the downloader service, bound by whoever connects to it
		service = Robolectric.buildService(MHSDownloaderService.class).create();
		// Any bindService call for this component receives this service's binder.
		shadowOf(application).setComponentNameAndServiceForBindService(
				new ComponentName(application, MHSDownloaderService.class), service.get().onBind(null));
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void expansionFile(boolean main, int size) throws IOException
	{
		// The name comes from the expansion library for version 1; the file holds size zero bytes,
		// so only its size can matter to the check.
		String name = Helpers.getExpansionAPKFileName(application, main, 1);
		try (FileOutputStream out = new FileOutputStream(new File(application.getObbDir(), name))) {
			out.write(new byte[size]);
		}
	}

	private MHSDownloaderActivity launch(String... granted)
	{
		// Grants are added before the activity is built, because the first permission dialog or
		// request is already present right after launch.
		shadowOf(application).grantPermissions(granted);
		MHSDownloaderActivity activity = Robolectric.buildActivity(MHSDownloaderActivity.class).setup().get();
		// Runs work that setup posted to the main looper, such as dialogs and the service start.
		idle();
		return activity;
	}

	private static String started(MHSDownloaderActivity activity)
	{
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Returns null when nothing was started. Otherwise returns the component's short class
		// name, such as ".BootActivity", or the action for intents with no component, such as
		// settings screens.
		return intent == null ? null : intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction();
	}

	private static void click(int button)
	{
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles so that work posted by the button's handler runs before the next assertion.
		idle();
	}

	private static String text(MHSDownloaderActivity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void bothFilesThereBootTheGame() throws IOException
	{
		// With both files at these sizes and both permissions granted, nothing is downloaded and
		// the game activity starts at once.
		expansionFile(true, 4096);
		expansionFile(false, 1024);
		MHSDownloaderActivity activity = launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		assertEquals(".BootActivity", started(activity));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aMissingFileWaitsForTheNetworkThenTheLicenceIsRefused() throws Exception
	{
		expansionFile(true, 4096);
		// A 10-byte patch file does not pass the check: the assertions below show it deleted and
		// the service started.
		expansionFile(false, 10);
		MHSDownloaderActivity activity = launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		assertEquals(MHSDownloaderService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
		assertFalse(new File(application.getObbDir(), Helpers.getExpansionAPKFileName(application, false, 1)).exists());
		assertTrue(activity.findViewById(R.id.downloaderDashboard).isShown());

		// no network: paused, and an alarm set for the app's alarm receiver
		ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so that the network can be restored after the paused phase.
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		shadowOf(connectivity).setActiveNetworkInfo(null);
		service.startCommand(0, 1);
		idle();
		assertEquals(activity.getString(R.string.state_paused_network_unavailable), text(activity, R.id.statusText));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
		// Exactly one alarm is set, and its PendingIntent's saved intent targets MHSAlarmReceiver.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(MHSAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// the network is back: the alarm fires, its receiver starts the service, and the licence is refused
		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Sending the alarm's PendingIntent delivers the broadcast; after idling, the receiver has
		// started the service again.
		alarm.operation.send();
		idle();
		assertEquals(MHSDownloaderService.class.getName(), shadowOf(application).getNextStartedService().getComponent().getClassName());
		// A second start id runs the service again, now with a network; the run ends unlicensed
		// and the dashboard is hidden.
		service.startCommand(0, 2);
		idle();
		assertEquals(activity.getString(R.string.state_failed_unlicensed), text(activity, R.id.statusText));
		assertEquals(View.GONE, activity.findViewById(R.id.downloaderDashboard).getVisibility());
	}

	@Test
	public void writePermissionDialogAndItsDenial() throws IOException
	{
		expansionFile(true, 4096);
		expansionFile(false, 1024);
		// With no permission granted, the first dialog appears instead of a download or a boot.
		MHSDownloaderActivity activity = launch();
		assertEquals(activity.getString(R.string.message_network_noconnect),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The positive button requests the write permission.
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		int[] denied = {PackageManager.PERMISSION_DENIED};
		// Request code 1 belongs to the write request; a denial shows the not-granted dialog.
		activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, denied);
		assertEquals(activity.getString(R.string.message_storage_permission_not_granted),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		// That dialog's positive button asks again with the same request code 1.
		assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
		activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, denied);
		// After a second denial, the negative button opens the app's details page in system
		// settings.
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started(activity));

		// granted: on to the read permission
		activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
		// A granted write goes straight on to the read permission request.
		assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void readPermissionRationaleRequestAndDenial() throws IOException
	{
		expansionFile(true, 4096);
		expansionFile(false, 1024);
		// With only write granted, read is requested directly with request code 2 and no dialog
		// first.
		MHSDownloaderActivity direct = launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		assertEquals(2, shadowOf(direct).getLastRequestedPermission().requestCode);

		shadowOf(application.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
		// The write grant from the first launch is still in place, so this launch reaches the read
		// step; with the rationale flag set, it shows the rationale and requests nothing yet.
		MHSDownloaderActivity activity = launch();
		assertEquals(null, shadowOf(activity).getLastRequestedPermission());
		assertEquals(activity.getString(R.string.message_storage_permission_rationale),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		// The rationale's positive button sends the read request, code 2.
		assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);

		int[] denied = {PackageManager.PERMISSION_DENIED};
		activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, denied);
		// A read denial offers a retry dialog with its own message.
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.message_storage_permission_not_granted_read), shadowOf(retry).getMessage().toString());
		click(DialogInterface.BUTTON_POSITIVE);
		// the retry checks again: the rationale shows again
		assertEquals(activity.getString(R.string.message_storage_permission_rationale),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Denied again after the repeated rationale; the retry dialog's negative button then boots
		// the game without read access.
		activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, denied);
		click(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(".BootActivity", started(activity));
	}

	@Test
	public void downloadScreenFollowsStatesProgressAndButtons()
	{
		MHSDownloaderActivity activity = launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		ProgressBar bar = activity.findViewById(R.id.progressBar);
		Button pause = activity.findViewById(R.id.pauseButton);

		// After state 7 the button reads resume and the bar is determinate; after state 3 the
		// status is connecting, the button reads pause and the bar is indeterminate.
		activity.onDownloadStateChanged(7);
		assertEquals(activity.getString(R.string.text_button_resume), pause.getText().toString());
		assertFalse(bar.isIndeterminate());
		activity.onDownloadStateChanged(3);
		assertEquals(activity.getString(R.string.state_connecting), text(activity, R.id.statusText));
		assertEquals(activity.getString(R.string.text_button_pause), pause.getText().toString());
		assertTrue(bar.isIndeterminate());
		// State 8 hides the dashboard and shows the cellular approval panel; state 4 brings the
		// dashboard back.
		activity.onDownloadStateChanged(8);
		assertEquals(View.GONE, activity.findViewById(R.id.downloaderDashboard).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.approveCellular).getVisibility());
		activity.onDownloadStateChanged(4);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.downloaderDashboard).getVisibility());

		// Total 3,000,000,000 bytes, 750,000,000 done, 5,400,000 ms left and a speed of 12.5: that
		// is 25 percent. The bar's max and progress equal the byte counts divided by 256
		// (11,718,750 and 2,929,687 after truncation). 5,400,000 ms is 90 s, shown as 1:30. The
		// byte counts divided by 1,048,576 give 715.26 and 2861.02 MB.
		activity.onDownloadProgress(new DownloadProgressInfo(3000000000L, 750000000L, 5400000L, 12.5f));
		assertEquals("25%", text(activity, R.id.progressAsPercentage));
		assertEquals(11718750, bar.getMax());
		assertEquals(2929687, bar.getProgress());
		assertEquals("12.50 KB/s", text(activity, R.id.progressAverageSpeed));
		assertEquals("1:30 left", text(activity, R.id.progressAsFraction));
		assertEquals("715.26MB / 2861.02MB", text(activity, R.id.timeRemaining));

		// The first click pauses by request; after the second, the status shows the unlicensed
		// failure.
		pause.performClick();
		idle();
		assertEquals(activity.getString(R.string.state_paused_by_request), text(activity, R.id.statusText));
		pause.performClick();
		idle();
		assertEquals(activity.getString(R.string.state_failed_unlicensed), text(activity, R.id.statusText));

		activity.findViewById(R.id.wifiSettingsButton).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, started(activity));
		// Cancel both finishes the activity and shows the cancelled state.
		activity.findViewById(R.id.cancelButton).performClick();
		idle();
		assertTrue(activity.isFinishing());
		assertEquals(activity.getString(R.string.state_failed_cancelled), text(activity, R.id.statusText));

		// State 5 starts the game activity.
		activity.onDownloadStateChanged(5);
		assertEquals(".BootActivity", started(activity));
	}
}
