/*
 * Covers the static helpers of MTFPUtils and the typed parameters of MTFPEvent. The helpers tested
 * are directory creation, available memory, text measurement, external storage state, and input
 * device listing and lookup. Each test sets Android state through Robolectric shadows or a
 * TemporaryFolder, then checks the helper's return value, or for enumGamePadDevice the events it
 * sent to EngineStandIn. Native graphics mode lets getTextBounds measure real glyphs.
 */
package jp.co.melvinor.mhssf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.os.Environment;
import android.view.InputDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.melvinor.mhssf.engine.EngineStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInputManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void directoriesAreCreatedOnlyWhereNothingIs()
	{
		String root = folder.getRoot().getPath();
		assertTrue(MTFPUtils.createDir(root + "/a"));
		// createDir answers true only when it made the directory: false when it exists, and false
		// when the parent is missing.
		assertFalse(MTFPUtils.createDir(root + "/a"));
		assertFalse(MTFPUtils.createDir(root + "/b/c"));
		assertTrue(MTFPUtils.createDirRecursive(root + "/b/c"));
		assertTrue(new File(root, "b/c").isDirectory());
		// createDirRecursive makes missing parents, but still answers false for an existing
		// directory.
		assertFalse(MTFPUtils.createDirRecursive(root + "/b/c"));
	}

	@Test
	public void memoryTextAndStorage()
	{
		// Built without setup, since only a system service of the activity is needed.
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.availMem = 123456789L;
		shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		assertEquals(123456789L, MTFPUtils.getAvailMemory(activity));

		Rect small = new Rect();
		Rect large = new Rect();
		MTFPUtils.getTextBounds(small, "Hello", "sans-serif", 10);
		MTFPUtils.getTextBounds(large, "Hello", "sans-serif", 40);
		assertTrue(small.width() > 0);
		// The measured width grows with the size, from 10 to 40.
		assertTrue(large.width() > small.width());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(MTFPUtils.isExternalStorageMounted());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(MTFPUtils.isExternalStorageMounted());
	}

	private static InputDevice device(int id, String name, int sources)
	{
		return new InputDevice.Builder().setId(id).setName(name).setSources(sources).build();
	}

	@Test
	public void gamePadsAreListedAndDevicesFoundById()
	{
		EngineStandIn.clear();
		ShadowInputManager input = shadowOf(RuntimeEnvironment.getApplication().getSystemService(InputManager.class));
		input.addInputDevice(device(11, "Pad One", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK));
		input.addInputDevice(device(12, "Keyboard", InputDevice.SOURCE_KEYBOARD));
		input.addInputDevice(device(13, "Pad Two", InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK));
		MTFPUtils.enumGamePadDevice();
		List<String> pads = new ArrayList<String>();
		for (MTFPEvent event : EngineStandIn.events("UtilEnumInputDevice")) {
			pads.add(EngineStandIn.describe(event));
		}
		// Only devices with a gamepad source are listed, in the order added, by id and name; the
		// keyboard with id 12 is skipped.
		assertEquals(Arrays.asList("UtilEnumInputDevice(11, Pad One)", "UtilEnumInputDevice(13, Pad Two)"), pads);

		assertTrue(MTFPUtils.isInputDeviceAvailable(12));
		assertEquals("Keyboard", MTFPUtils.getInputDeviceName(12));
		// Lookup by id still finds the keyboard, while the unknown id 99 gives false and a null
		// name.
		assertFalse(MTFPUtils.isInputDeviceAvailable(99));
		assertNull(MTFPUtils.getInputDeviceName(99));
	}

	@Test
	public void eventGettersAnswerOnlyForTheirOwnType()
	{
		// Six slots are made but only five filled, so slot 5 reports PARAM_NONE.
		MTFPEvent event = new MTFPEvent("Typed", 6);
		event.setParameter(0, new BoolEventParam(event, true));
		event.setParameter(1, new IntEventParam(event, 42));
		event.setParameter(2, new FloatEventParam(event, 1.5f));
		event.setParameter(3, new StringEventParam(event, "text"));
		Object object = new Object();
		event.setParameter(4, new ObjectEventParam(event, object));
		assertEquals(6, event.getParameterNum());
		assertEquals("Typed", event.getEventName());

		assertTrue(event.getBooleanParameter(0));
		assertEquals(42, event.getIntegerParameter(1));
		assertEquals(1.5f, event.getFloatParameter(2), 0f);
		assertEquals("text", event.getStringParameter(3));
		assertEquals(object, event.getObjectParameter(4));
		int[] types = {MTFPEvent.PARAM_BOOLEAN, MTFPEvent.PARAM_INTEGER, MTFPEvent.PARAM_FLOAT,
				MTFPEvent.PARAM_STRING, MTFPEvent.PARAM_OBJECT, MTFPEvent.PARAM_NONE};
		for (int i = 0; i < 6; i++) {
			assertEquals(types[i], event.getParameterType(i));
		}

		// another type's slot, then the empty slot
		for (int slot : new int[] {1, 5}) {
			// For slot 1 (an integer), the boolean and integer getters are pointed at slots 4 and
			// 0, so every getter reads a slot of another type. Wrong-type and empty slots give
			// false, 0, 0f or null rather than a converted value.
			assertFalse(event.getBooleanParameter(slot == 1 ? 4 : slot));
			assertEquals(0, event.getIntegerParameter(slot == 1 ? 0 : slot));
			assertEquals(0f, event.getFloatParameter(slot), 0f);
			assertNull(event.getStringParameter(slot));
			assertNull(event.getObjectParameter(slot));
		}
	}
}
