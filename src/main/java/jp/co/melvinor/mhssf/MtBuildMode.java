/*
 * Static build-mode flags. Develop defaults to false and master to true, and each has a setter
 * that overwrites it independently.
 */
package jp.co.melvinor.mhssf;

public final class MtBuildMode
{
	public static boolean buildDevelop = false;
	public static boolean buildMaster = true;
	private static boolean buildTest;

	public static void setBuildDevelop(boolean b) {
		MtBuildMode.buildDevelop = b;
	}

	public static void setBuildMaster(boolean b) {
		MtBuildMode.buildMaster = b;
	}

}
