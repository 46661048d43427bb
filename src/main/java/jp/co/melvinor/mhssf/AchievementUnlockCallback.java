/*
 * Carries an asynchronous unlock result back to the achievement object. When the result arrives,
 * only its status code is passed on, and the rest of the result is dropped.
 */
package jp.co.melvinor.mhssf;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Hands an unlock's status code to MTFPAchievement.onAchievementUpdated.
 */
final class AchievementUnlockCallback implements ResultCallback {

	private MTFPAchievement achievement;

	AchievementUnlockCallback(MTFPAchievement achievement) {
		this.achievement = achievement;
	}

	@Override
	public final void onResult(Result result) {
		achievement.onAchievementUpdated(result.getStatus().getStatusCode());
	}
}
