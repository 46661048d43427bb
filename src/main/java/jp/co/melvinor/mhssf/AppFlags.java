/*
 * Holds two private static flags: initialized starts false and defaultEnabled starts true.
 */
package jp.co.melvinor.mhssf;

public final class AppFlags {

	private static boolean initialized;
	
	private static boolean defaultEnabled = true;

}
