/*
 * Checks BootActivity's game helper and MTFPAchievement against GamesServerStandIn, and the
 * MTFPAchievementEvent values they send to the engine. reset() clears both the server and
 * EngineStandIn before each test. Results arrive through the main looper, so achievementEvents()
 * idles first and clears afterwards, returning only the events since its previous call.
 */
package jp.co.melvinor.mhssf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.android.gms.games.GamesServerStandIn;
import com.google.android.gms.games.achievement.Achievement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.melvinor.mhssf.engine.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameServicesTest
{
	@Before
	public void reset()
	{
		GamesServerStandIn.reset();
		EngineStandIn.clear();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String dialogMessage()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails the test if the latest dialog was dismissed or never shown.
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void signInAtStartAndRetryAfterAFailure()
	{
		// The first argument reappears in parentheses in the dialog text, and the client is
		// connected afterwards all the same.
		GamesServerStandIn.failSignIns(1, 1);
		BootActivity activity = Robolectric.buildActivity(BootActivity.class).setup().get();
		idle();
		assertEquals("Google Play services is not available (1)", dialogMessage());
		assertTrue(activity.mGameHelper.getApiClient().isConnected());

		GamesServerStandIn.failSignIns(8, 1);
		// Reconnecting repeats the sign-in, so the second failure shows its own dialog.
		activity.mGameHelper.reconnectClient();
		idle();
		assertEquals("An unknown error occurred. INTERNAL_ERROR (8)", dialogMessage());
		assertTrue(activity.mGameHelper.getApiClient().isConnected());
	}

	/** The achievement events since the last call, as their values. */
	private static List<String> achievementEvents()
	{
		idle();
		List<String> events = new ArrayList<String>();
		for (MTFPEvent event : EngineStandIn.events("MTFPAchievementEvent")) {
			// One parameter gives its value alone; two give "first,second", where the second is
			// read as a boolean when the first is 4, as in "4,true".
			events.add(event.getParameterNum() == 1 ? "" + event.getIntegerParameter(0)
					: event.getIntegerParameter(0) + "," + (event.getIntegerParameter(0) == 4 ? event.getBooleanParameter(1) : event.getIntegerParameter(1)));
		}
		EngineStandIn.clear();
		return events;
	}

	@Test
	public void achievementsLoadAnswerUnlockAndShow()
	{
		GamesServerStandIn.addAchievement("open", Achievement.STATE_UNLOCKED);
		GamesServerStandIn.addAchievement("shut", Achievement.STATE_REVEALED);
		BootActivity activity = Robolectric.buildActivity(BootActivity.class).setup().get();
		idle();
		MTFPAchievement achievements = activity.achievement;

		achievements.loadAchievement();
		// A load yields a single event with value 3.
		assertEquals(Arrays.asList("3"), achievementEvents());
		// one question at a time: the answer is read against the last id asked
		achievements.getAchievement("open");
		assertEquals(Arrays.asList("4,true"), achievementEvents());
		achievements.getAchievement("shut");
		assertEquals(Arrays.asList("4,false"), achievementEvents());
		achievements.getAchievement("unknown");
		assertEquals(Arrays.asList("4,false"), achievementEvents());

		// Unlocking a known id gives "2,0"; an unknown id gives "1,3001" further down.
		achievements.unlockAchievement("shut");
		assertEquals(Arrays.asList("2,0"), achievementEvents());
		// a question asked before the load is answered: each result in its own request's mode
		achievements.loadAchievement();
		achievements.getAchievement("shut");
		// Both requests are answered in the order asked, and the question's answer still comes in
		// mode 4.
		assertEquals(Arrays.asList("3", "4,true"), achievementEvents());

		achievements.unlockAchievement("unknown");
		assertEquals(Arrays.asList("1,3001"), achievementEvents());

		achievements.showAchievement();
		assertEquals(MTFPJNI.REQUEST_ACHIEVEMENTS, shadowOf(activity).getNextStartedActivityForResult().requestCode);

		// Once onStop disconnects the client, a load fails at once with "1,2"; updateGameHelper
		// connects it again.
		activity.mGameHelper.onStop();
		assertFalse(activity.mGameHelper.getApiClient().isConnected());
		achievements.loadAchievement();
		assertEquals(Arrays.asList("1,2"), achievementEvents());
		activity.updateGameHelper();
		idle();
		assertTrue(activity.mGameHelper.getApiClient().isConnected());
	}
}
