/*
 * Wraps the Play Games snapshots API for saved games named by index, plus dialogs whose text
 * arrives as UTF-8 ByteBuffers. readSavedGames and writeSavedGames open a snapshot and pass the
 * asynchronous result to SnapshotOpenCallback or WriteResultCallback. resolveConflict instead
 * blocks on each resolve call. Each of the three starts only from STATE_IDLE and moves mState out
 * of it, so only one runs at a time. handleConflict stores the conflict data these calls share,
 * and resetConflictState clears it. The show methods decode their arguments and post tasks to the
 * UI thread.
 */
package jp.co.melvinor.mhssf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MTFPSaveGameClient {
	public static final String TAG = "MTFPSaveGameClient";

	// request code when showing the Snapshot selection UI.
	private static final int REQUEST_SELECT_SNAPSHOT = 9009;

	// states
	static final int STATE_IDLE = 0;
	/**
	 * The state values are distinct but not contiguous. The code here only compares mState against
	 * STATE_IDLE.
	 */
	private static final int STATE_READING = 1;
	private static final int STATE_WRITING = 3;
	private static final int STATE_RESOLVING = 4;

	/**
	 * Upper bound on resolve calls within one resolveConflict. A conflict still reported on the
	 * third attempt ends in failure.
	 */
	private static final int MAX_RESOLVE_ATTEMPTS = 3;

	/**
	 * When true, read and write post a progress dialog while the snapshot opens.
	 */
	boolean mShowProgress = true;

	// Client used to interact with the snapshots API.
	GoogleApiClient mApiClient;
	// Activity要素を追加
	Activity mActivity;

	// Status
	int mState;

	// Conflict-related info 競合関連
	private boolean mIsConflict;
	/**
	 * Set by handleConflict. The server snapshot is the result's snapshot and the local one is its
	 * conflicting snapshot. resolveConflict keeps one of the two.
	 */
	private Snapshot mServerSnapshot;
	private Snapshot mLocalSnapshot;
	/**
	 * Bytes of each snapshot in native order. Each stays null if reading it throws or returns
	 * null.
	 */
	private ByteBuffer mServerData;
	ByteBuffer mLocalData;
	private String mConflictID;

	boolean mIsSuccess;
	/**
	 * The status code is 2 when a call finds the client disconnected and 1 when another operation
	 * is running.
	 */
	int mStatusCode;

	ProgressDialog mProgressDialog;
	/**
	 * Each flag is set false by its matching show method just before the dialog task is posted.
	 */
	boolean mIsDissmissedInfoDialog;
	boolean mIsDissmissedSelectDialog;
	boolean mIsDissmissedConfirmDialog;
	boolean mIsDissmissedListViewDialog;

	/**
	 * Reset to -1 by showListViewDialog and showSelectDialog before posting, so -1 means no choice
	 * has been recorded since that dialog was shown.
	 */
	int mListViewSelectedNum;
	int mSelectedNum;
	boolean mConfirmedResult;
	private boolean mIsResolveConflictFailed;

	/**
	 * Picks the snapshot that resolveConflict keeps: the server one when true, the local one when
	 * false, which is the default.
	 */
	private boolean mUseServerVersion;

	private boolean mIsInitialized;

	public MTFPSaveGameClient(final Activity activity, GoogleApiClient client) {
		mApiClient = client;
		mActivity = activity;
		mState = STATE_IDLE;

		// Conflict-related initialization 競合関連
		mIsConflict = false;

		mIsSuccess = false;
		mIsResolveConflictFailed = false;
		mUseServerVersion = false;
	}

	/**
	 * Index 3 gives Snapshot-3, so reads and writes with the same index use the same snapshot.
	 */
	private static String getSnapshotName(int index) {
		return "Snapshot-" + String.valueOf(index);
	}

	/** 競合関連のフラグ&データを初期化 */
	private void resetConflictState() {
		mIsConflict = false;
		// Cleanup transient data.
		mLocalData = null;
		mServerData = null;
		mConflictID = null;
	}

	/**
	 * 競合関連のフラグ&データを設定 競合用ダイアログ表示は行わない。
	 * */
	void handleConflict(Snapshots.OpenSnapshotResult result) {
		int statusCode = result.getStatus().getStatusCode();
		// Any other status leaves the stored conflict state as it was.
		if (statusCode == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
			// Reset conflict state and raise the flag
			resetConflictState();
			mIsConflict = true;
			mServerSnapshot = result.getSnapshot();
			mLocalSnapshot = result.getConflictingSnapshot();
			mConflictID = result.getConflictId();

			// Load the data from both snapshots, and store it so we can
			// use it later.
			try {
				// A readFully failure is swallowed and leaves that buffer null. The other snapshot
				// is still read.
				byte[] byteArray = mLocalSnapshot.getSnapshotContents()
						.readFully();
				if (byteArray != null) {
					// A direct buffer in native byte order, sized exactly to the snapshot
					// contents.
					mLocalData = ByteBuffer.allocateDirect(byteArray.length);
					mLocalData.order(ByteOrder.nativeOrder());
					mLocalData.put(byteArray);
				}
			} catch (IOException e) {
			}
			try {
				byte[] byteArray = mServerSnapshot.getSnapshotContents()
						.readFully();
				if (byteArray != null) {
					mServerData = ByteBuffer.allocateDirect(byteArray.length);
					mServerData.order(ByteOrder.nativeOrder());
					mServerData.put(byteArray);
				}
			} catch (IOException e) {
			}
		}
	}

	/** ByteBufferをbyte[]に変換 **/
	private static byte[] toByteArray(ByteBuffer buffer) {
		byte[] byteArray;
		// A heap-backed buffer returns its whole backing array. Otherwise capacity bytes are read
		// with get, which starts at the current position and advances it.
		if (buffer.hasArray()) {
			byteArray = buffer.array();
		} else {
			byteArray = new byte[buffer.capacity()];
			buffer.get(byteArray);
		}
		return byteArray;
	}

	/** ByteBufferを文字列に変換 **/
	private String decodeUtf8(ByteBuffer byteBuffer) {
		String string = new String(toByteArray(byteBuffer),
				Charset.forName("UTF-8"));
		return string;
	}

	/** プログレスダイアログを消す */
	final void dissmissProgressDialog() {
		// Dismissal goes through DismissProgressTask on the UI thread, so any thread can call
		// this.
		mActivity.runOnUiThread(new DismissProgressTask(this));
	}

	/** 確認ダイアログ表示 */
	private void showConfirmDialog(Object title, Object message,
			Object ok, Object cancel) {
		// Each argument is cast to ByteBuffer, so any other type throws ClassCastException before
		// the flag is touched.
		String cTitle = decodeUtf8((ByteBuffer) title);
		String cMessage = decodeUtf8((ByteBuffer) message);
		String cOk = decodeUtf8((ByteBuffer) ok);
		String cCancel = decodeUtf8((ByteBuffer) cancel);

		mIsDissmissedConfirmDialog = false;

		// The task takes the message before the title, the reverse of this method's parameter
		// order.
		mActivity.runOnUiThread(new ShowConfirmDialogTask(this, cMessage,
				cTitle, cOk, cCancel));
	}

	/** 情報ダイアログ表示 */
	@SuppressWarnings("unused")
	private void showInfoDialog(Object title, Object message, Object ok) {
		String cTitle = decodeUtf8((ByteBuffer) title);
		String cMessage = decodeUtf8((ByteBuffer) message);
		String cOk = decodeUtf8((ByteBuffer) ok);

		mIsDissmissedInfoDialog = false;

		mActivity.runOnUiThread(new ShowInfoDialogTask(this, cMessage, cTitle,
				cOk));
	}

	/** リスト表示ダイアログを表示する **/
	@SuppressWarnings("unused")
	private void showListViewDialog(Object title, Object messsage, Object item,
			Object subitem) {
		// Javaで扱いやすいデータに変換
		String title2 = decodeUtf8((ByteBuffer) title);
		String message2 = decodeUtf8((ByteBuffer) messsage);
		// Items and subitems are paired by index, so subitems needs at least as many entries as
		// items.
		ByteBuffer[] items = (ByteBuffer[]) item;
		ByteBuffer[] subitems = (ByteBuffer[]) subitem;
		// リスト用
		List<Map<String, String>> adapterData = new ArrayList<Map<String, String>>();
		for (int i = 0; i < items.length; i++) {
			Map<String, String> item2 = new HashMap<String, String>();
			item2.put("item", decodeUtf8(items[i]));
			item2.put("subitem", decodeUtf8(subitems[i]));
			adapterData.add(item2);
		}
		// アダプタ
		SimpleAdapter adapter = new SimpleAdapter(mActivity, adapterData,
				android.R.layout.simple_list_item_2, new String[] { "item",
						"subitem" }, new int[] { android.R.id.text1,
						android.R.id.text2 });
		// リストView
		ListView listView = new ListView(mActivity);
		// The selector color comes from the theme's colorActivatedHighlight attribute. It is
		// resolved to a resource id and then to a color.
		TypedValue highlighColorValue = new TypedValue();
		mActivity.getTheme().resolveAttribute(
				android.R.attr.colorActivatedHighlight, highlighColorValue,
				true);
		int highlighColor = mActivity.getResources().getColor(
				highlighColorValue.resourceId);
		Drawable drawable = new PaintDrawable(highlighColor);
		listView.setSelector(drawable);
		listView.setItemsCanFocus(true);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setAdapter(adapter);
		// Row clicks go to ListItemClickListener, which receives this client.
		listView.setOnItemClickListener(new ListItemClickListener(this));

		mIsDissmissedListViewDialog = false;
		mListViewSelectedNum = -1;

		// The list view is built on the calling thread but only shown by the task posted to the UI
		// thread.
		mActivity.runOnUiThread(new ShowListViewDialogTask(this, title2,
				listView, message2, highlighColor));
	}

	/** プログレスダイアログを表示する */
	final void showProgressDialog(String message) {
		mActivity.runOnUiThread(new ShowProgressTask(this, message));
	}

	@SuppressWarnings("unused")
	private void showProgressDialogBinding(Object message) {
		// Entry point for callers that pass the message as a UTF-8 ByteBuffer.
		showProgressDialog(decodeUtf8((ByteBuffer) message));
	}

	/** 選択ダイアログを表示する */
	private void showSelectDialog(Object message, Object title, Object item) {
		String cMessage = decodeUtf8((ByteBuffer) message);
		String cTitle = decodeUtf8((ByteBuffer) title);
		// The output holds one string per item buffer, decoded in order.
		String[] cItem = new String[((ByteBuffer[]) item).length];

		int i = 0;
		for (ByteBuffer b : ((ByteBuffer[]) item)) {
			String bb = decodeUtf8(b);
			cItem[i] = bb;
			i++;
		}

		mIsDissmissedSelectDialog = false;
		mSelectedNum = -1;

		// The task takes the message, the items and then the title.
		mActivity.runOnUiThread(new ShowSelectDialogTask(this, cMessage, cItem,
				cTitle));
	}

	public int getMaxDataSize() {
		return Games.Snapshots.getMaxDataSize(mApiClient);
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public boolean isConflict() {
		return mIsConflict;
	}

	/** クライアントが接続済みか？ **/
	public boolean isConnected() {
		return mApiClient != null && mApiClient.isConnected();
	}

	public boolean isResolveConflictFailed() {
		return mIsResolveConflictFailed;
	}

	public boolean isSuccess() {
		return mIsSuccess;
	}

	public boolean isWaiting() {
		// True exactly when mState is STATE_IDLE, the only state from which read, write and
		// resolveConflict proceed.
		return mState == STATE_IDLE;
	}

	/** セーブデータを読み込む。 **/
	public boolean readSavedGames(int index) {
		// Both early exits return false and leave mState and the conflict data untouched.
		if (!isConnected()) {
			mStatusCode = 2;
			return false;
		}
		if (mState != STATE_IDLE) {
			mStatusCode = 1;
			return false;
		}

		// report that we're loading
		mState = STATE_READING;

		// Data Cleanup
		resetConflictState();

		// Reading never creates a missing snapshot, whereas writeSavedGames does.
		boolean createIfNotFound = false;
		// Open the saved game using its name.
		PendingResult<Snapshots.OpenSnapshotResult> pendingResult = Games.Snapshots
				.open(mApiClient, getSnapshotName(index), createIfNotFound);
		
		if (mShowProgress) {
			showProgressDialog("Now Loading...");
		}

		// The result arrives later in SnapshotOpenCallback. This method returns true as soon as
		// the request is issued.
		pendingResult
				.setResultCallback(new SnapshotOpenCallback(this));

		return true;
	}
	
	/** 競合を解消する */
	public boolean resolveConflict(int index, boolean enableIndependentWrite) {
		boolean result;

		if (!isConnected()) {
			mStatusCode = 2;
			return false;
		}
		if (mState != STATE_IDLE) {
			mStatusCode = 1;
			return false;
		}

		// report that we're resolving a conflict
		mState = STATE_RESOLVING;
		boolean resolve;
		Snapshots.OpenSnapshotResult openSnapshot;

		// await blocks the calling thread until each resolve call completes. Three conflicts in a
		// row end the loop as a failure.
		for (int i = 0; i < MAX_RESOLVE_ATTEMPTS; ++i) {
			// mUseServerVersion is read on every pass. The two branches differ only in the
			// snapshot they pass.
			if (mUseServerVersion) {
				// resolve with the server version
				openSnapshot = Games.Snapshots
						.resolveConflict(mApiClient, mConflictID, mServerSnapshot)
						.await();

				// if a conflict still exists, try again
				resolve = openSnapshot.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT;
				if (resolve) {
					// handleConflict replaces the conflict id and both snapshots, so the next
					// attempt resolves the newer conflict.
					this.handleConflict(openSnapshot);
				} else if (!openSnapshot.getStatus().isSuccess()) {
					// An error status ends the attempts as a failure.
					break;
				} else {
					// Success ends the call with true.
					mState = STATE_IDLE;

					// Data Cleanup
					resetConflictState();
					// Success
					mIsResolveConflictFailed = false;
					return true;
				}
			} else {
				// resolve with the local version
				openSnapshot = Games.Snapshots
						.resolveConflict(mApiClient, mConflictID, mLocalSnapshot)
						.await();

				// if a conflict still exists, try again
				resolve = openSnapshot.getStatus().getStatusCode() == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT;
				if (resolve) {
					this.handleConflict(openSnapshot);
				} else if (!openSnapshot.getStatus().isSuccess()) {
					break;
				} else {
					mState = STATE_IDLE;

					// Data Cleanup
					resetConflictState();
					// Success
					mIsResolveConflictFailed = false;
					return true;
				}
			}
		}

		// Failure
		mState = STATE_IDLE;
		// Data Cleanup
		resetConflictState();
		// This path covers both an error status and repeated conflicts. In either case the state
		// returns to idle and the conflict data is cleared.
		mIsResolveConflictFailed = true;
		result = false;

		return result;
	}

	/** 競合解消時にサーバデータ/ローカルデータのどちらを使用するか変更。**/
	public void setUseServerVersion(boolean enable) {
		mUseServerVersion = enable;
	}
	
	/** セーブデータ選択画面を表示する **/
	public void showSavedGamesUI() {
		// -1 puts no limit on how many saved games the picker lists. Adding and deleting are both
		// allowed.
		int maxNumberOfSavedGamesToShow = -1;
		boolean allowDelete = true;
		boolean allowAdd = true;

		Intent intent = Games.Snapshots.getSelectSnapshotIntent(mApiClient,
				"Saved Games", allowAdd, allowDelete,
				maxNumberOfSavedGamesToShow);

		// The picker's result returns to the activity's onActivityResult under
		// REQUEST_SELECT_SNAPSHOT.
		mActivity.startActivityForResult(intent, REQUEST_SELECT_SNAPSHOT);
	}

	/** セーブデータを保存する。 **/
	public boolean writeSavedGames(int index, Object data) {
		if (!isConnected()) {
			mStatusCode = 2;
			return false;
		}
		if (mState != STATE_IDLE) {
			mStatusCode = 1;
			return false;
		}

		// Data Cleanup
		resetConflictState();

		// report that we're updating
		mState = STATE_WRITING;

		// Writing creates the snapshot when it does not exist yet.
		boolean createIfNotFound = true;
		// Open the saved game using its name.
		PendingResult<Snapshots.OpenSnapshotResult> pendingResult = Games.Snapshots
				.open(mApiClient, getSnapshotName(index), createIfNotFound);
		
		if (mShowProgress) {
			showProgressDialog("Now update...");
		}

		// data is passed to WriteResultCallback as given, to be used once the open result arrives.
		pendingResult.setResultCallback(new WriteResultCallback(this, data));

		return true;
	}
}
