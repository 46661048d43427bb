/*
 * Holds only resource ids, not the values themselves, so the version code and the size are read
 * from resources when they are needed.
 */
package jp.co.melvinor.mhssf;

/**
 * One expansion file: main or patch, and the integer resources that hold its version code and its
 * size in bytes.
 */
final class ExpansionFileSpec {
	final boolean isMain;
	final int versionResId;
	final int sizeResId;

	ExpansionFileSpec(boolean isMain, int versionResId, int sizeResId) {
		this.isMain = isMain;
		this.versionResId = versionResId;
		this.sizeResId = sizeResId;
	}
}
