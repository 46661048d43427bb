package jp.co.melvinor.mhssf;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.achievement.Achievements;

final class AchievementLoadCallback implements ResultCallback {

	private MTFPAchievement achievement;
    
    AchievementLoadCallback(MTFPAchievement achievement)
    {
    	this.achievement = achievement;
    }
    
    private void notifyAchievementsLoaded(Achievements.LoadAchievementsResult result) {
    	achievement.onAchievementsLoaded(result);
    }
    
    @Override
    public final void onResult(Result result) {
    	// The cast assumes this callback is registered only for an achievements load; any other
    	// Result type throws ClassCastException.
    	Achievements.LoadAchievementsResult result1 = ( Achievements.LoadAchievementsResult ) result;
    	achievement.onAchievementsLoaded( result1 );
    }
}
