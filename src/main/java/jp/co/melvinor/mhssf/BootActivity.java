package jp.co.melvinor.mhssf;

/**
 * The game activity: MHSDownloaderActivity boots it once the expansion files are there, and a
 * touched notification opens it.
 */
public class BootActivity extends MTFPActivity
{
}
