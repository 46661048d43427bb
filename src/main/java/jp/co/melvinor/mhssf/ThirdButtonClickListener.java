/*
 * Launches the system Wi-Fi settings screen over the activity. Nothing here pauses or resumes the
 * download.
 */
package jp.co.melvinor.mhssf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** Opens the Wi-Fi settings, so the download can go on over Wi-Fi. */
final class ThirdButtonClickListener implements View.OnClickListener {
	private MHSDownloaderActivity activity;

	ThirdButtonClickListener(MHSDownloaderActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
	}
}
