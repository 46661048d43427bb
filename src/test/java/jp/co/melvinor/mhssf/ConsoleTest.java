/*
 * Drives MTFPConsoleView inside a Robolectric BootActivity and checks which events reach
 * EngineStandIn. Each test starts from a cleared EngineStandIn and a console that openConsole has
 * already added and laid out. closed() waits for the console's events and clears them, so one test
 * can check several closes in a row. Work the view posts to the main looper runs only when idle()
 * is called, so each setter is followed by idle() before its effect is read.
 */
package jp.co.melvinor.mhssf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import jp.co.melvinor.mhssf.engine.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ConsoleTest
{
	private BootActivity activity;
	private MTFPConsoleView console;

	@Before
	public void openConsole()
	{
		EngineStandIn.clear();
		activity = Robolectric.buildActivity(BootActivity.class).setup().get();
		console = new MTFPConsoleView(activity, "console");
		activity.addView(console);
		// Runs the posted layout work, so the console is attached and measured before any test
		// reads it.
		idle();
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the console's close thread: the names of the events it sent, in order. */
	private static String closed() throws InterruptedException
	{
		// Polls up to 50 times at 20 ms, about one second, for the first event to arrive.
		for (int i = 0; i < 50 && EngineStandIn.received.isEmpty(); i++) {
			Thread.sleep(20);
		}
		// Waits a further 150 ms so that a second event, if one is sent, is caught before the
		// names are built.
		Thread.sleep(150);
		// Joins two slots with a comma, each slot empty when its event is absent: OK alone gives
		// "ConsoleViewOK," and cancel alone gives ",ConsoleViewCancel".
		String names = String.join(",", EngineStandIn.events("ConsoleViewOK").isEmpty() ? "" : "ConsoleViewOK",
				EngineStandIn.events("ConsoleViewCancel").isEmpty() ? "" : "ConsoleViewCancel");
		EngineStandIn.clear();
		return names;
	}

	@Test
	@Config(qualifiers = "w320dp-h480dp-mdpi")
	public void typedTextIsReadBackInAConsoleAsWideAsTheScreen()
	{
		console.editText.setText("typed");
		assertEquals("typed", console.getEditText());
		assertTrue(console.rootView.getLayoutParams() instanceof LinearLayout.LayoutParams);

		// added as the engine does it, at the screen's width: the edit text and buttons span it
		MTFPConsoleView wide = new MTFPConsoleView(activity, "console");
		// Width is MATCH_PARENT and height WRAP_CONTENT; at the mdpi qualifier one dp is one
		// pixel, so the 320dp screen gives 320 px.
		activity.addSizedView(wide, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		idle();
		assertEquals(320, wide.getWidth());
		assertEquals(320, wide.editText.getWidth());
		assertEquals(320, wide.findViewById(R.id.console_buttonOK).getWidth());
	}

	@Test
	public void okAndDoneReachTheEngineOverTheLimitToo() throws InterruptedException
	{
		console.setTextLimit(3);
		console.setString("abc");
		idle();
		console.findViewById(R.id.console_buttonOK).performClick();
		// Three characters against a limit of 3 is not over the limit.
		assertEquals("ConsoleViewOK,", closed());
		assertFalse(console.isOverLen());

		console.setString("abcd");
		idle();
		// Four characters against the limit of 3: the done action still sends OK, and isOverLen
		// turns true.
		console.editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertEquals("ConsoleViewOK,", closed());
		assertTrue(console.isOverLen());

		// Returning false means the listener does not consume the next action, so it is left to
		// the editor's default handling.
		assertFalse(new ConsoleEditorActionListener(console).onEditorAction(console.editText, EditorInfo.IME_ACTION_NEXT, null));
	}

	@Test
	public void cancelReachesTheEngineAndHidingSendsNothing() throws InterruptedException
	{
		console.findViewById(R.id.console_buttonCancel).performClick();
		assertEquals(",ConsoleViewCancel", closed());

		InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		console.setAutoOpenKeyboard();
		idle();
		assertTrue(console.editText.hasFocus());
		assertTrue(shadowOf(keyboard).isSoftInputVisible());
		console.hideKeyInput();
		// Sleeps longer than closed() would wait, so a close event sent by hiding the keyboard
		// would have arrived before the check.
		Thread.sleep(300);
		assertTrue(EngineStandIn.received.isEmpty());
		assertFalse(shadowOf(keyboard).isSoftInputVisible());
	}

	@Test
	public void settersTakeEffectOnTheViews()
	{
		console.setString("text");
		console.setTextSize(20);
		console.setConsoleHeight(123);
		console.setBackgroundColor(0xff336699);
		console.setFullScreen();
		idle();
		assertEquals("text", console.getEditText());
		// The size is given in sp, so the expected pixel size is 20 times the scaled density.
		assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, console.editText.getTextSize(), 0.01f);
		assertEquals(123, console.editText.getLayoutParams().height);
		assertEquals(0xff336699, ((ColorDrawable) console.rootView.getBackground()).getColor());
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, console.layout.getLayoutParams().height);
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, console.rootView.getLayoutParams().width);

		// Expected input types are indexed by keyboard mode; the last pass sends 9 instead of 6
		// and expects 0.
		int[] types = {InputType.TYPE_CLASS_TEXT, 0x00020091, 0x2, 0x3, 0x2002, 0x81, 0};
		for (int mode = 0; mode < types.length; mode++) {
			console.setKeyboardType(mode == 6 ? 9 : mode);
			idle();
			assertEquals(types[mode], console.editText.getInputType());
		}
		int[] actions = {EditorInfo.IME_ACTION_NEXT, EditorInfo.IME_ACTION_DONE, EditorInfo.IME_ACTION_UNSPECIFIED};
		for (int mode = 0; mode < actions.length; mode++) {
			// The third pass sends 7 instead of 2 and expects IME_ACTION_UNSPECIFIED.
			console.setReturnKeyType(mode == 2 ? 7 : mode);
			idle();
			assertEquals(actions[mode], console.editText.getImeOptions());
		}
		console.setTextLimit(8);
		idle();
		assertEquals(8, console.inputLimit);
	}
}
