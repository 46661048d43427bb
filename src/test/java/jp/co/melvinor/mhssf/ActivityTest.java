package jp.co.melvinor.mhssf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import java.util.Arrays;

import jp.co.melvinor.mhssf.engine.EngineStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivityTest
{
	@Before
	public void clearEngine()
	{
		EngineStandIn.clear();
	}

	@Test
	public void startReachesTheEngineAndShowsTheGlView()
	{
		ActivityController<BootActivity> controller = Robolectric.buildActivity(BootActivity.class).setup();
		RelativeLayout root = MTFPActivity.rootLayout;
		assertTrue(root.getChildAt(0) instanceof MTFPGLTextureView);
		assertEquals(root, ((android.view.ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0));
		controller.pause().stop().destroy();
		assertEquals(Arrays.asList("notifyOnCreate", "notifyOnStart", "notifyOnResume",
				"notifyOnPause", "notifyOnStop", "notifyOnDestroy"), EngineStandIn.names());
		assertEquals("[BootActivity, jp.co.melvinor.mhssf]", Arrays.toString(EngineStandIn.received.get(0).args));
	}
}
