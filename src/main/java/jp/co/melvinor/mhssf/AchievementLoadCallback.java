/*
 * Forwards the result of an achievement load request to an MTFPAchievement, first copying onto it
 * the load-all flag captured when this callback was built, so each result is handled in the mode
 * of its own request.
 */
package jp.co.melvinor.mhssf;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;

final class AchievementLoadCallback implements ResultCallback {

	private MTFPAchievement achievement;
	private boolean loadAllMode;
    
    AchievementLoadCallback(MTFPAchievement achievement, boolean loadAllMode)
    {
    	this.achievement = achievement;
    	this.loadAllMode = loadAllMode;
    }
    
    private void notifyAchievementsLoaded(Achievements.LoadAchievementsResult result) {
    	achievement.onAchievementsLoaded(result);
    }
    
    @Override
    public final void onResult(Result result) {
    	// The cast assumes this callback is used only for achievement loads; any other Result type
    	// throws ClassCastException here.
    	Achievements.LoadAchievementsResult result1 = ( Achievements.LoadAchievementsResult ) result;
    	// The result is reported in the mode of the request that it answers.
    	achievement.loadAllMode = loadAllMode;
    	achievement.onAchievementsLoaded( result1 );
    }
}
