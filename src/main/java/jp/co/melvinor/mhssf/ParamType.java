/*
 * Int constants used in place of an enum. values() returns a copy, so callers cannot change the
 * shared array, and its order matches the constants 1 to 5.
 */
package jp.co.melvinor.mhssf;

/**
 * Parameter types that the EventParam subclasses store. EventTypeSwitchMap maps BOOLEAN to OBJECT,
 * 1 to 5 in this order, onto its switch cases.
 */
final class ParamType
{
	static final int BOOLEAN = 1;
	static final int INTEGER = 2;
	static final int FLOAT = 3;
	static final int STRING = 4;
	static final int OBJECT = 5;

	private static final int[] VALUES = { BOOLEAN, INTEGER, FLOAT, STRING, OBJECT };

	static int[] values()
	{
		return VALUES.clone();
	}
}
