/*
 * Pairs one achievement's id with its int state, in package-visible fields that code in this
 * package reads and sets directly.
 */
package jp.co.melvinor.mhssf;

/**
 * One achievement in MTFPAchievement's list: its id and its Achievement.getState().
 */
class AchievementEntry {

	String achievementId;
	int state;
	private MTFPAchievement achievement;

	AchievementEntry() {
	}

	AchievementEntry(MTFPAchievement achievement) {
	}
}
