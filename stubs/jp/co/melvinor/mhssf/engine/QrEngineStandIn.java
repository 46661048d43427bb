/*
 * Stand-in for the native game engine's QR entry points (MTFPQRCodeView's natives), a Robolectric
 * shadow named in robolectric.properties. Each call is recorded in EngineStandIn.received.
 */
package jp.co.melvinor.mhssf.engine;

import jp.co.melvinor.mhssf.MTFPQRCodeView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(MTFPQRCodeView.class)
public class QrEngineStandIn extends ShadowViewGroup
{
	@Implementation
	protected static void onCancelDecode()
	{
		EngineStandIn.record("onCancelDecode");
	}

	@Implementation
	protected static void onCompleteDecode(byte[] data, int length)
	{
		EngineStandIn.record("onCompleteDecode", data.clone(), length);
	}
}
