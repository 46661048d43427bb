/*
 * Holds static methods whose bodies are empty, so calling any of them has no effect, and a
 * constant false flag.
 */
package jp.co.melvinor.mhssf;

final class EmptyHooks
{
	/** 全般の処理可能フラグ */
	private final static boolean debugEnabled = false;

	/**
	 * 空処理
	 */
	private static void idle() {
	}
	
	/**
	 * 空処理
	 */
	public static void noOp() {
	}
	
	/**
	 * 空処理
	 */
	private static void pass() {
	}

	/**
	 * 空処理
	 */
	public static void ignore() {
	}
	
	/**
	 * 空処理
	 */
	public static void skip() {
	}
}
