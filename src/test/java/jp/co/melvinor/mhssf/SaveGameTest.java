/*
 * Tests MTFPSaveGameClient, the activity's saveGameClient, against GamesServerStandIn: writes and
 * reads of slots stored as "Snapshot-" plus the slot number, refusals while busy or disconnected,
 * conflicts and their resolution, the dialogs whose answers are left in fields, and the picker's
 * result path to the engine. Each request returns at once whether it was accepted and finishes on
 * the main looper. Tests therefore idle() before reading isSuccess, isWaiting, getStatusCode or
 * mLocalData. Private members are reached through ReflectionHelpers.
 */
package jp.co.melvinor.mhssf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.android.gms.games.GamesServerStandIn;
import com.google.android.gms.games.GamesStatusCodes;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;

import jp.co.melvinor.mhssf.engine.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class SaveGameTest
{
	private BootActivity activity;
	private MTFPSaveGameClient saves;

	@Before
	public void start()
	{
		GamesServerStandIn.reset();
		activity = Robolectric.buildActivity(BootActivity.class).setup().get();
		idle();
		saves = activity.saveGameClient;
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static byte[] bytes(ByteBuffer buffer)
	{
		// Copies from index 0 up to capacity, whatever the buffer's position or limit, so a buffer
		// wrapped from n bytes yields those n bytes.
		byte[] bytes = new byte[buffer.capacity()];
		buffer.rewind();
		buffer.get(bytes);
		return bytes;
	}

	private static ByteBuffer text(String text)
	{
		return ByteBuffer.wrap(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void writeThenReadTheSameBytes()
	{
		byte[] data = {1, 2, 3, 4, 5};
		assertTrue(saves.writeSavedGames(2, ByteBuffer.wrap(data)));
		// While a request runs, its progress dialog shows and isWaiting is false; after idling the
		// dialog field is null and isWaiting is true again.
		assertTrue(saves.mProgressDialog.isShowing());
		assertFalse(saves.isWaiting());
		idle();
		assertNull(saves.mProgressDialog);
		assertTrue(saves.isSuccess());
		assertTrue(saves.isWaiting());
		assertArrayEquals(data, GamesServerStandIn.savedGame("Snapshot-2"));

		assertTrue(saves.readSavedGames(2));
		idle();
		assertArrayEquals(data, bytes(saves.mLocalData));
		assertEquals(GamesStatusCodes.STATUS_OK, saves.getStatusCode());
		assertTrue(saves.isWaiting());
	}

	@Test
	public void refusedWhenBusyOrNotConnected()
	{
		assertTrue(saves.readSavedGames(1));
		// A read still pending makes a write refused with status 1, and resolveConflict is refused
		// too.
		assertFalse(saves.writeSavedGames(1, ByteBuffer.wrap(new byte[1])));
		assertEquals(1, saves.getStatusCode());
		assertFalse(saves.resolveConflict(1, false));
		idle();
		activity.mGameHelper.onStop();
		assertFalse(saves.readSavedGames(1));
		// Once the helper is stopped, a read is refused with status 2.
		assertEquals(2, saves.getStatusCode());
	}

	@Test
	public void conflictOnReadAndItsResolution()
	{
		byte[] server = {10, 11};
		byte[] local = {20, 21, 22};
		saves.writeSavedGames(1, ByteBuffer.wrap(server));
		idle();

		// The next open of Snapshot-1 reports a conflict, with the given bytes as the local side.
		GamesServerStandIn.conflictOnNextOpens("Snapshot-1", local, 1);
		saves.readSavedGames(1);
		idle();
		assertTrue(saves.isConflict());
		assertEquals(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, saves.getStatusCode());
		assertArrayEquals(local, bytes(saves.mLocalData));
		// mServerData has no accessor here, so it is read by reflection.
		assertArrayEquals(server, bytes((ByteBuffer) ReflectionHelpers.getField(saves, "mServerData")));
		// This flag picks the side resolveConflict stores: true keeps the server bytes, false the
		// local ones, as the next two checks show.
		saves.setUseServerVersion(true);
		assertTrue(saves.resolveConflict(1, false));
		assertFalse(saves.isConflict());
		assertArrayEquals(server, GamesServerStandIn.savedGame("Snapshot-1"));

		GamesServerStandIn.conflictOnNextOpens("Snapshot-1", local, 1);
		saves.readSavedGames(1);
		idle();
		saves.setUseServerVersion(false);
		assertTrue(saves.resolveConflict(1, false));
		assertArrayEquals(local, GamesServerStandIn.savedGame("Snapshot-1"));

		// still conflicting after every attempt
		GamesServerStandIn.conflictOnNextOpens("Snapshot-1", server, 4);
		saves.readSavedGames(1);
		idle();
		assertFalse(saves.resolveConflict(1, false));
		assertTrue(saves.isResolveConflictFailed());

		GamesServerStandIn.conflictOnNextOpens("Snapshot-1", server, 1);
		saves.writeSavedGames(1, ByteBuffer.wrap(local));
		idle();
		assertTrue(saves.isConflict());
		// A write that meets a conflict reports the conflict, not success.
		assertFalse(saves.isSuccess());
	}

	@Test
	public void resolveWithNoConflictPendingChangesNothing()
	{
		byte[] older = {1};
		byte[] newer = {2, 2};
		GamesServerStandIn.conflictOnNextOpens("Snapshot-1", older, 1);
		saves.readSavedGames(1);
		idle();
		saves.setUseServerVersion(false);
		assertTrue(saves.resolveConflict(1, false));
		saves.writeSavedGames(1, ByteBuffer.wrap(newer));
		idle();

		// the service refuses the spent conflict id: a failure, not a success
		assertFalse(saves.resolveConflict(1, false));
		assertTrue(saves.isResolveConflictFailed());
		assertArrayEquals(newer, GamesServerStandIn.savedGame("Snapshot-1"));
		assertTrue(saves.readSavedGames(1));
		idle();
		assertArrayEquals(newer, bytes(saves.mLocalData));
	}

	private static void call(Object target, String method, Object... texts)
	{
		ClassParameter<?>[] parameters = new ClassParameter<?>[texts.length];
		for (int i = 0; i < texts.length; i++) {
			// Each String is wrapped as UTF-8 bytes, and every parameter is looked up with type
			// Object.
			parameters[i] = ClassParameter.from(Object.class, texts[i] instanceof String ? text((String) texts[i]) : texts[i]);
		}
		ReflectionHelpers.callInstanceMethod(target, method, parameters);
		// Idling lets the dialog appear before the caller looks for it.
		idle();
	}

	@Test
	public void eachDialogSetsItsAnswers()
	{
		call(saves, "showInfoDialog", "Title", "Saved.", "OK");
		// The dismissed flag is false while the dialog shows and turns true when a button is
		// clicked.
		assertFalse(saves.mIsDissmissedInfoDialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(saves.mIsDissmissedInfoDialog);

		call(saves, "showConfirmDialog", "Title", "Overwrite?", "Yes", "No");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Positive sets mConfirmedResult true and negative sets it false; both set the dismissed
		// flag.
		assertTrue(saves.mConfirmedResult);
		assertTrue(saves.mIsDissmissedConfirmDialog);
		call(saves, "showConfirmDialog", "Title", "Overwrite?", "Yes", "No");
		assertFalse(saves.mIsDissmissedConfirmDialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(saves.mConfirmedResult);
		assertTrue(saves.mIsDissmissedConfirmDialog);

		call(saves, "showSelectDialog", "Pick a slot", "Slots", new ByteBuffer[] {text("one"), text("two")});
		// mSelectedNum stays -1 until an item is clicked, then holds that item's index.
		assertEquals(-1, saves.mSelectedNum);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		idle();
		assertEquals(1, saves.mSelectedNum);
		assertTrue(saves.mIsDissmissedSelectDialog);

		call(saves, "showListViewDialog", "Saves", "Choose", new ByteBuffer[] {text("a"), text("b"), text("c")},
				new ByteBuffer[] {text("1"), text("2"), text("3")});
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		ListView view = (ListView) shadowOf(list).getView();
		// Clicking row 2 selects it, and the positive button then leaves 2 in
		// mListViewSelectedNum.
		view.performItemClick(view.getAdapter().getView(2, null, view), 2, 2);
		list.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2, saves.mListViewSelectedNum);
		assertTrue(saves.mIsDissmissedListViewDialog);
	}

	@Test
	public void thePickersChoiceReachesTheEngine()
	{
		EngineStandIn.clear();
		saves.showSavedGamesUI();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		// The picker is started for a result with request code 9009.
		assertEquals(9009, started.requestCode);
		Intent choice = new Intent().putExtra("snapshotName", "Snapshot-2");
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, choice);
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

		List<MTFPEvent> results = EngineStandIn.events("ActivityResult");
		// Each result, OK (-1) or cancelled (0), reaches the engine as an ActivityResult event
		// carrying the request code, the result code, and the same intent object or null.
		assertEquals("ActivityResult(9009, -1, " + choice + ")", EngineStandIn.describe(results.get(0)));
		assertSame(choice, results.get(0).getObjectParameter(2));
		assertEquals("ActivityResult(9009, 0, null)", EngineStandIn.describe(results.get(1)));
	}
}
