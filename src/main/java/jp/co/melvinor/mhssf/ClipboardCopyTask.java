/*
 * Runnable that puts a string on the system clipboard as a single plain-text item labeled
 * text_data, which replaces the current primary clip.
 */
package jp.co.melvinor.mhssf;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;

final class ClipboardCopyTask implements Runnable
{
MTFPActivity	activity;
String			text;

ClipboardCopyTask(MTFPActivity activity,String text)
{
	this.activity = activity;
	this.text = text;
}

@Override
public final void run(){
    String[] mimeTypes = { ClipDescription.MIMETYPE_TEXT_PLAIN };
    // The MIME list marks the clip as plain text, so apps that paste it can read it as text.
    ClipDescription description = new ClipDescription("text_data", mimeTypes);

    ClipData.Item item = new ClipData.Item(text);

    ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);

    ClipData data = new ClipData(description, item);

    clipboard.setPrimaryClip(data);
        
}

}
