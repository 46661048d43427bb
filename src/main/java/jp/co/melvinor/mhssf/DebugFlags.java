/*
 * Holds a single private static boolean flag named enabled, which defaults to false.
 */
package jp.co.melvinor.mhssf;

public final class DebugFlags
{
	private static boolean enabled;


}
