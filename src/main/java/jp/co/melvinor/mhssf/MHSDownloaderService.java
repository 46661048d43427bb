/*
 * Configures the downloader service that MHSDownloaderActivity starts: the library calls these
 * overrides to get the public key for license checks, the salt and the name of the alarm receiver
 * class.
 */
package jp.co.melvinor.mhssf;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class MHSDownloaderService extends DownloaderService {
	// BASE64 公開鍵
	private static final String publicKeyPrimary = "YOUR_BASE64_PUBLIC_KEY_1";
	// BASE64 公開鍵1
	private static final String publicKeySecondary = "YOUR_BASE64_PUBLIC_KEY_2";
	// BASE64 公開鍵2
	private static final String publicKeyTertiary = "YOUR_BASE64_PUBLIC_KEY_3";
	// 使用する公開鍵
	private static final String publicKey = "YOUR_BASE64_PUBLIC_KEY";
	// salt
	private static final byte[] saltOne = { 0, 0, 0, 0, 0, 0, 0,
															0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		// salt
	private static final byte[] saltTwo = { 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	// salt
	private static final byte[] saltThree = { 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
		// 使用するsalt
	private static final byte[] salt = { 0, 0, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

	@Override
	public final String getPublicKey() {
		// Returns publicKey; the other key constants are not what the library receives.
		return publicKey;
	}

	@Override
	public final byte[] getSALT() {
		// Returns the static array itself on every call, so all callers share one instance.
		return salt;
	}

	@Override
	public final String getAlarmReceiverClassName() {
		// Gives the class name of MHSAlarmReceiver as a string, which the library uses as the
		// target of its alarms.
		return MHSAlarmReceiver.class.getName();
	}

}
