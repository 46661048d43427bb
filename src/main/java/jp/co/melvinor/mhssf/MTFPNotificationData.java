/*
 * Holds the settings for one local notification (delay, foreground flag, icon, texts and sound)
 * behind plain getters and setters. getNotificationId is the only getter not backed by a field.
 */
package jp.co.melvinor.mhssf;

public class MTFPNotificationData {

	public long getDelay() {
		return delay;
	}

	public boolean getForegroundEnable() {
		return foregroundEnable;
	}

	public int getIcon() {
		return icon;
	}

	public int getNotificationId() {
		// Returns the clock in milliseconds truncated to int, so each call normally gives a new
		// id. Two calls in the same millisecond return the same id.
		return (int) System.currentTimeMillis();
	}

	public boolean getSoundDefault() {
		return soundDefault;
	}

	public String getSoundFile() {
		return soundFile;
	}

	public String getText() {
		return text;
	}

	public String getTicker() {
		return ticker;
	}

	public String getTitle() {
		return title;
	}

	public void setDelay(long delay) {
		this.delay = delay;
	}

	public void setForegroundEnable(boolean foregroundEnable) {
		this.foregroundEnable = foregroundEnable;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * Only sets the flag to true, and no method clears it once set.
	 */
	public void setSoundDefault() {
		soundDefault = true;
	}

	public void setSoundFile(String path) {
		soundFile = path;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTicker(String ticker) {
		this.ticker = ticker;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private long delay;

	private boolean foregroundEnable;

	private int icon;

	/**
	 * The default is empty rather than null, and MTFPPushService skips a null or empty soundFile
	 * extra.
	 */
	private String soundFile = "";

	private boolean soundDefault = false;

	private String text;

	private String ticker;

	private String title;
}
