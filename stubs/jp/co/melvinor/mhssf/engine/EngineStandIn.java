/*
 * Stand-in for the native game engine behind MTFPJNI, which is not part of this source. It is a
 * Robolectric shadow (named in robolectric.properties): each native call is recorded, in order,
 * with its arguments, for the tests and the start to read. It renders and plays nothing.
 */
package jp.co.melvinor.mhssf.engine;

import android.app.Activity;
import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jp.co.melvinor.mhssf.MTFPEvent;
import jp.co.melvinor.mhssf.MTFPJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MTFPJNI.class)
public class EngineStandIn
{
	/** One call the engine received: the native method's name and its arguments. */
	public static final class Call
	{
		public final String name;
		public final Object[] args;

		Call(String name, Object... args)
		{
			this.name = name;
			this.args = args;
		}

		@Override
		public String toString()
		{
			if (args.length == 1 && args[0] instanceof MTFPEvent) {
				return name + " " + describe((MTFPEvent) args[0]);
			}
			return args.length == 0 ? name : name + " " + Arrays.deepToString(args);
		}
	}

	/** Everything received so far, in order. Static, so tests clear it before each run. */
	public static final List<Call> received = new CopyOnWriteArrayList<Call>();

	public static void clear()
	{
		received.clear();
	}

	public static void record(String name, Object... args)
	{
		received.add(new Call(name, args));
	}

	/** The names of the calls received, in order. */
	public static List<String> names()
	{
		List<String> names = new ArrayList<String>();
		for (Call call : received) {
			names.add(call.name);
		}
		return names;
	}

	/** The events named eventName that notifyEvent received, in order. */
	public static List<MTFPEvent> events(String eventName)
	{
		List<MTFPEvent> events = new ArrayList<MTFPEvent>();
		for (Call call : received) {
			if (call.args.length == 1 && call.args[0] instanceof MTFPEvent
					&& ((MTFPEvent) call.args[0]).getEventName().equals(eventName)) {
				events.add((MTFPEvent) call.args[0]);
			}
		}
		return events;
	}

	public static String describe(MTFPEvent event)
	{
		StringBuilder text = new StringBuilder(event.getEventName()).append('(');
		for (int i = 0; i < event.getParameterNum(); i++) {
			int type = event.getParameterType(i);
			Object value = type == MTFPEvent.PARAM_NONE ? null
					: type == MTFPEvent.PARAM_BOOLEAN ? event.getBooleanParameter(i)
					: type == MTFPEvent.PARAM_INTEGER ? event.getIntegerParameter(i)
					: type == MTFPEvent.PARAM_FLOAT ? event.getFloatParameter(i)
					: type == MTFPEvent.PARAM_STRING ? event.getStringParameter(i)
					: event.getObjectParameter(i);
			text.append(i == 0 ? "" : ", ").append(value instanceof byte[] ? Arrays.toString((byte[]) value) : value);
		}
		return text.append(')').toString();
	}

	@Implementation
	protected static void notifyOnCreate(Activity act, String pkg, AssetManager asset)
	{
		record("notifyOnCreate", act.getClass().getSimpleName(), pkg);
	}

	@Implementation
	protected static void notifyOnStart()
	{
		record("notifyOnStart");
	}

	@Implementation
	protected static void notifyOnRestart()
	{
		record("notifyOnRestart");
	}

	@Implementation
	protected static void notifyOnResume()
	{
		record("notifyOnResume");
	}

	@Implementation
	protected static void notifyOnPause()
	{
		record("notifyOnPause");
	}

	@Implementation
	protected static void notifyOnSurfaceChanged(int o, int w)
	{
		record("notifyOnSurfaceChanged", o, w);
	}

	@Implementation
	protected static void notifyOnSurfaceDestroyStart()
	{
		record("notifyOnSurfaceDestroyStart");
	}

	@Implementation
	protected static void notifyOnSurfaceDestroyed()
	{
		record("notifyOnSurfaceDestroyed");
	}

	@Implementation
	protected static void notifyOnStop()
	{
		record("notifyOnStop");
	}

	@Implementation
	protected static void notifyOnDestroy()
	{
		record("notifyOnDestroy");
	}

	@Implementation
	protected static void notifyOnGLContextLost()
	{
		record("notifyOnGLContextLost");
	}

	@Implementation
	protected static void renderFrame()
	{
		record("renderFrame");
	}

	@Implementation
	protected static boolean notifyEvent(MTFPEvent event)
	{
		record("notifyEvent", event);
		return true;
	}
}
