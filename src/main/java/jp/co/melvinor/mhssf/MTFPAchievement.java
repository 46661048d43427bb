/*
 * Wraps Google Play Games achievements for native code: requests run asynchronously through
 * Games.Achievements, and their results go back as MTFPEvent objects passed to
 * MTFPJNI.notifyEvent. The first successful load with items caches each achievement's id and state
 * in achievementList, and later loads refresh the cached states by id. loadAllMode tells
 * onAchievementsLoaded whether to send a load-finished event, with parameter 3, or to answer the
 * single-id query from getAchievement with an unlocked flag, with parameter 4. Failures send an
 * event whose first parameter is 1 and whose second is the status code.
 */
package jp.co.melvinor.mhssf;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;

/**
 * MTFPAchievementクラス<br/>
 * 
 * 実績機能に関するクラス
 * 
 * 
 */
class MTFPAchievement {
	/** Achievement Activity */
	private Activity activity;
	/** GoogleApiClient */
	private GoogleApiClient apiClient;
	/** ログ用タグ */
	private static final String TAG = "MTFPAchievement";
	/** 取得したい実績をリストにする用 */
	private ArrayList achievementList;
	/** 全実績を取得する用 */
	boolean loadAllMode = false;
	/** 実績を全部ロードし終わったかどうか */
	private boolean loaded = false;
	/** MTFPイベントID */
	private static final String eventTag = "MTFPAchievementEvent";
	/** 取得したい実績 */
	private String targetAchievementId;
	
	private int totalCount;
	private int loadedCount;
	private int unlockedCount;
	private boolean pending;
	private int updatedCount;
	private int failedCount;
	
	private int lastStatus;

	/**
	 * MTFPAchievement コンストラクタ
	 * 
	 * @param activity
	 *            始めたActivity
	 * @param apiClient
	 *            GoogleApiClient
	 * @return なし
	 */
	public MTFPAchievement(Activity activity, GoogleApiClient apiClient) {
		// logMessage builds a string and discards it, so this call has no visible effect.
		logMessage("MTFPAchievement");
		this.activity = null;
		this.apiClient = null;
		this.targetAchievementId = null;
		this.achievementList = null;
		this.loadAllMode = false;
		this.loaded = false;

		this.activity = activity;
		this.apiClient = apiClient;
	}

	/**
	 * CleanUp メソッド
	 * 
	 * 終了処理用です（処理なし）。
	 * 
	 * @param なし
	 * @return なし
	 */
	public void CleanUp() {

	}

	/**
	 * getAchievement メソッド
	 * 
	 * 指定ＩＤ実績の状態を取得します。ネットワーク通信を行うので、結果はすぐに得られません。
	 * コールバック取得のタイミングはネットワークの状態に依存します。
	 * 
	 * 
	 * @param achivementId
	 *            取得したい実績ID
	 * @return 0
	 */
	public int getAchievement(String achivementId) {

		final GoogleApiClient apiClient = this.apiClient;
		// Kept until the result arrives; a later getAchievement call before then replaces the id
		// that gets checked.
		this.targetAchievementId = achivementId;
		// The callback sets loadAllMode back to this request's mode when the result arrives, so a
		// loadAchievement call made before then does not change how this result is reported.
		this.loadAllMode = false;
		// false requests the local cached data rather than a forced reload from the server; the
		// method returns 0 without waiting.
		PendingResult<Achievements.LoadAchievementsResult> res = Games.Achievements
				.load(apiClient, false);
		res.setResultCallback(new AchievementLoadCallback(this, false));
		return 0;
	}

	/**
	 * loadAchievement メソッド
	 * 
	 * 全実績の状態を取得します。ネットワーク通信を行うので、結果はすぐに得られません。
	 * コールバック取得のタイミングはネットワークの状態に依存します。
	 * 
	 * @param なし
	 * @return 0
	 */
	public int loadAchievement() {
		final GoogleApiClient apiClient = this.apiClient;
		// true forces a reload from the server instead of using the local cache.
		PendingResult<Achievements.LoadAchievementsResult> res = Games.Achievements
				.load(apiClient, true);
		res.setResultCallback(new AchievementLoadCallback(this, true));
		this.loadAllMode = true;
		return 0;
	}

	/**
	 * onAchievementUpdated メソッド
	 * 
	 * 結果取得のためのコールバックメソッド
	 * 
	 * @param statusCode
	 *            コールバックの結果
	 * @return なし
	 */
	public void onAchievementUpdated(int statusCode) {
		//ダミーログ出力
		if(statusCode == GamesStatusCodes.STATUS_OK) {
			logMessage("statusCode :"+statusCode);
		}
		
		//返り値の値が0もしくは5のときだけイベントを送る
		if(statusCode == GamesStatusCodes.STATUS_OK || 
				statusCode == 5) {
		
			// Event id 2 with parameters [2, statusCode]; any other status is sent as the error
			// event [1, statusCode].
			MTFPEvent achievementEvent = new MTFPEvent(eventTag, 2);
			// 2: 実績更新イベント
			IntEventParam eventStateParam = new IntEventParam(achievementEvent, 2);
			IntEventParam statusCodeParam = new IntEventParam(achievementEvent, statusCode);
			
			achievementEvent.setParameter(0, eventStateParam);
			
			achievementEvent.setParameter(1, statusCodeParam);		

			MTFPJNI.notifyEvent(achievementEvent);
		} else {
			sendErrorEvent(1, statusCode);
		}
	}

	/**
	 * onAchievementsLoaded メソッド
	 * 
	 * 結果取得のためのコールバックメソッド
	 * 
	 * @param res
	 *            コールバックの結果
	 * @return なし
	 */
	public void onAchievementsLoaded(
			Achievements.LoadAchievementsResult res) {
		// 結果・ステータスの取得
		AchievementBuffer buffer = res.getAchievements();
		int statusCode = res.getStatus().getStatusCode();

		// ステータスが正常時の場合
		if (statusCode == GamesStatusCodes.STATUS_OK) {
			// 実績総数確認
			int itemCount = buffer.getCount();
			// A successful but empty result leaves the cache as it is, but the events below are
			// still sent.
			if (itemCount > 0) {
				// ロードされた
				if (!this.loaded) {
					// The first non-empty load builds the list in buffer order. Later loads only
					// update state on entries matched by id.
					this.loaded = true;
					// Entries are built in buffer order, so index n in the list matches index n in
					// this first buffer.
					achievementList = new ArrayList();
					// 実績をリストに追加
					for (int n = 0; n < itemCount; ++n) {
						// デフォルトコンストラクタでセット
						achievementList.add(new AchievementEntry(this));
						// 状態を取得
						((AchievementEntry) achievementList.get(n)).state = buffer
								.get(n).getState();
						// IDを取得
						String achievementId = buffer.get(n)
						.getAchievementId();
						
						((AchievementEntry) achievementList.get(n)).achievementId = achievementId;
					}
				}
				// 既にロード済みの場合
				else {
					// For each returned achievement, the first itemCount cached entries are
					// scanned for the same id; the first match takes the new state, and an id with
					// no match is skipped.
					for (int i = 0; i < itemCount; ++i) {
						// 返されてきたアチーブIDをKEYとして、リスト内のIDと照らし合わせる
						String achievementId = buffer.get(i)
								.getAchievementId();
						for (int j = 0; j < itemCount; ++j) {
							// IDが一致する場合
							if (achievementId
									.equals(((AchievementEntry) achievementList
											.get(j)).achievementId)) {
								// リストのもののレベルを照会
								((AchievementEntry) achievementList.get(j)).state = buffer
										.get(i).getState();
								break;
							}
						}
					}
				}
			}
			// The buffer is closed on both status branches before any event goes out; the ids and
			// states have already been copied into the list.
			buffer.close();

			// ロードの場合、イベント通知処理
			if (this.loadAllMode) {
				// Load-finished event: event id 2 is not used here; it is id 1 with the single
				// parameter 3.
				MTFPEvent achievementEvent = new MTFPEvent(eventTag, 1);
				// 3: 実績ロードイベント
				IntEventParam eventStateParam = new IntEventParam(
						achievementEvent,
						3);
				achievementEvent.setParameter(0, eventStateParam);
					
				MTFPJNI.notifyEvent(achievementEvent);
					
			}
			// ロードでない場合（個別取得）
			else {
				// 実績リストの中にターゲットIDが含まれているか取得チェック
				//最下段でフラグを見て結果を返す
				boolean unlockeFlag = false;
				// state holds Achievement.getState(). A target id
				// missing from the list reports false.
				for (int i = 0; i < itemCount; ++i) {
					// Only the first itemCount cached entries are searched, and the first id match
					// decides the flag.
					if (((AchievementEntry) achievementList.get(i)).achievementId.equals(targetAchievementId)) {
						if(((AchievementEntry) achievementList.get(i)).state == Achievement.STATE_UNLOCKED){
							unlockeFlag = true;
						}
						break;
					}

				}
				
				if(statusCode == GamesStatusCodes.STATUS_OK) {	
					// The answer event has id 2 and parameters [4, unlocked flag].
					MTFPEvent achievementEvent = new MTFPEvent(eventTag, 2);
					// 4: 実績が取れているかイベント
					IntEventParam eventStateParam = new IntEventParam(achievementEvent, 4);
					BoolEventParam eventBoolParam = new BoolEventParam(achievementEvent, unlockeFlag);
					
					achievementEvent.setParameter(0, eventStateParam);
					achievementEvent.setParameter(1, eventBoolParam);
					
					MTFPJNI.notifyEvent(achievementEvent);
				} else {
					sendErrorEvent(1, statusCode);
				}
			}
		} else {
			buffer.close();

			// 実績取得エラー
			sendErrorEvent(1, statusCode);
			}
	}
	
		
	
	//エラーイベントを生成するメソッド
	private static void sendErrorEvent(int id, int status) {
		// Event id 2 with parameters [1, status], the shape that onAchievementUpdated and
		// onAchievementsLoaded both use for failures.
		MTFPEvent errorEvent = new MTFPEvent(eventTag, 2);
		// 1: 実績が取れなかったとき
		errorEvent.setParameter(0, new IntEventParam(errorEvent, 1));
		errorEvent.setParameter(1, new IntEventParam(errorEvent, status));
		MTFPJNI.notifyEvent(errorEvent);
	}
	
	private static void sendLoadingEvent(int id) {
		// Builds the same event as the load-all branch of onAchievementsLoaded: id 1 with the
		// single parameter 3.
		MTFPEvent loadingEvent = new MTFPEvent(eventTag, 1);
		IntEventParam loadingParam = new IntEventParam(loadingEvent, 3);
		loadingEvent.setParameter(0, loadingParam);
		MTFPJNI.notifyEvent(loadingEvent);
	}
	
	private static void sendStatusEvent(int id, int status) {
		// Builds the same shape as the success event in onAchievementUpdated: id 2 with parameters
		// [2, status].
		MTFPEvent updateEvent = new MTFPEvent(eventTag, 2);
		IntEventParam stateParam = new IntEventParam(updateEvent, 2);
		IntEventParam statusParam = new IntEventParam(updateEvent, status);
		updateEvent.setParameter(0, stateParam);
		updateEvent.setParameter(1, statusParam);
		MTFPJNI.notifyEvent(updateEvent);
	}
	
	private static void sendIsUnlockedEvent(int id, boolean unlocked) {
		// Builds the same shape as the single-query answer: id 2 with parameters [4, unlocked].
		MTFPEvent isUnlockedEvent = new MTFPEvent(eventTag, 2);
		IntEventParam stateParam = new IntEventParam(isUnlockedEvent, 4);
		BoolEventParam boolParam = new BoolEventParam(isUnlockedEvent, unlocked);
		isUnlockedEvent.setParameter(0, stateParam);
		isUnlockedEvent.setParameter(1, boolParam);
		MTFPJNI.notifyEvent(isUnlockedEvent);
		
	}


	

	/**
	 * showAchievement メソッド
	 * 
	 * 実績画面を呼び出します。
	 * 
	 * @param なし
	 * @return なし
	 */
	public void showAchievement() {
		// startActivityForResult sends the achievements screen's result back to activity under the
		// request code MTFPJNI.REQUEST_ACHIEVEMENTS.
		activity.startActivityForResult(
				Games.Achievements.getAchievementsIntent(this.apiClient),
				MTFPJNI.REQUEST_ACHIEVEMENTS);

	}

	/**
	 * unlockAchievement メソッド
	 * 
	 * 指定ＩＤの実績を開放します。
	 * 
	 * @param achivementId
	 *            取得したい実績ID
	 * @return 0
	 */
	public int unlockAchievement(String achivementId) {
		// unlockImmediate waits for the server before its result reaches
		// AchievementUnlockCallback; this method returns 0 without waiting.
		Games.Achievements.unlockImmediate(apiClient, achivementId)
				.setResultCallback(new AchievementUnlockCallback(this));
		return 0;
	}

	/**
	 * logMessage メソッド
	 * 
	 * ログ文字列を組み立てます（出力はしません）。
	 * 
	 * @param message
	 *            メッセージ
	 * @return なし
	 */
	private static void logMessage(String message) {
		
		// The assembled string is dropped when the method returns, and nothing is written to the
		// log.
		String logTag = "Achievement: ";
		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append(logTag);
		stringBuilder.append(message);
	
	}
	
}
