/*
 * Shows a text-entry panel whose layout is picked at runtime by name. The constructor looks up the
 * layout id and the ids of its edit field, OK and Cancel buttons and inner layout through
 * reflection on R.layout and R.id, adding the suffixes "_editText", "_buttonOK", "_buttonCancel"
 * and "_LinearLayout" to the name. It then attaches listener objects to whichever of those
 * children exist. The setters may be called from any thread, since each posts a Runnable to the
 * hosting Activity's UI thread. The context is always cast to Activity, so it must be one.
 */
package jp.co.melvinor.mhssf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

public class MTFPConsoleView extends LinearLayout
{
	View rootView;
	EditText editText;
	private Button okButton;
	private Button cancelButton;
	LinearLayout layout;
	Context context;
	String resourceName;
	InputMethodManager inputMethodManager;
	int inputLimit;
	boolean overLen;

	/**
	 * Leaves context null, so the setters on an instance made this way throw NullPointerException;
	 * only the two-argument constructor gives a usable view.
	 */
	public MTFPConsoleView(Context context)
	{
		super(context);
	}

	public MTFPConsoleView(Context context, String name)
	{
		super(context);
		this.context = context;
		this.resourceName = name;
		LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();
		// Looper.prepare throws when the thread already has a Looper, as the UI thread does;
		// ignoring that lets the constructor run on either kind of thread.
		try {
			Looper.prepare();
		} catch(Exception e) {
		}

		// An unknown layout name resolves to id 0, which the inflate cannot load.
		this.rootView = inflater.inflate(getLayoutIdByName(this.resourceName), null);
		addView(this.rootView);
		this.editText = ((EditText)this.rootView.findViewById(findResourceIdByKeyWord(this.resourceName + "_editText")));
		this.okButton = ((Button)this.rootView.findViewById(findResourceIdByKeyWord(this.resourceName + "_buttonOK")));
		this.cancelButton = ((Button)this.rootView.findViewById(findResourceIdByKeyWord(this.resourceName + "_buttonCancel")));
		this.layout = ((LinearLayout)this.rootView.findViewById(findResourceIdByKeyWord(this.resourceName + "_LinearLayout")));
		this.inputLimit = -1;
		this.overLen = false;
		// A child the layout lacks resolves to id 0, so its field stays null and it gets no
		// listener.
		if(this.cancelButton != null) {
			this.cancelButton.setOnClickListener(new ConsoleCancelClickListener(this));
		}
		if(this.okButton != null) {
			this.okButton.setOnClickListener(new ConsoleOkClickListener(this));
		}
		if(this.editText != null) {
			this.editText.setOnFocusChangeListener(new ConsoleFocusChangeListener(this));
			this.editText.setOnEditorActionListener(new ConsoleEditorActionListener(this));
		}
		((Activity)this.context).runOnUiThread(new SetLayoutParamsRunnable(this));
	}

	/**
	 * Sets overLen to true whatever paramBoolean is, and returns true; isOverLen reads the flag.
	 */
	static boolean setOverLenFlag(MTFPConsoleView paramTridentFrameworkConsoleView, boolean paramBoolean)
	{
		paramTridentFrameworkConsoleView.overLen = true;
		return true;
	}

	// Resolves an R.id field by name through reflection; 0 when not found
	public int findResourceIdByKeyWord(String name)
	{
		int ret = 0;
		try {
			Field field = R.id.class.getField(name);
			ret = ((Integer) field.get(null)).intValue();
		} catch(SecurityException e) {
			e.printStackTrace();
		} catch(NoSuchFieldException e) {
			e.printStackTrace();
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Returns "" when the layout has no edit field; it reads the text directly, not through the UI
	 * thread.
	 */
	public String getEditText()
	{
		String text = "";
		if(this.editText != null) {
			text = this.editText.getText().toString();
		}
		return text;
	}

	// Resolves an R.layout field by name through reflection; 0 when not found
	public int getLayoutIdByName(String name)
	{
		int layoutId = 0;
		try {
			Field field = R.layout.class.getField(name);
			layoutId = ((Integer) field.get(null)).intValue();
		} catch(SecurityException e) {
			e.printStackTrace();
		} catch(NoSuchFieldException e) {
			e.printStackTrace();
		} catch(IllegalArgumentException e) {
			e.printStackTrace();
		} catch(IllegalAccessException e) {
			e.printStackTrace();
		}
		return layoutId;
	}

	public void hideKeyInput()
	{
		// Returns at once; the closing runs on the new ConsoleCloseThread.
		new ConsoleCloseThread(this,-1).start();
	}

	public boolean isOverLen()
	{
		return this.overLen;
	}

	public void setAutoOpenKeyboard()
	{
		((Activity)this.context).runOnUiThread(new RequestFocusRunnable(this));
	}

	@Override
	public void setBackgroundColor(int color)
	{
		((Activity)this.context).runOnUiThread(new SetBackgroundColorRunnable(this,color));
	}

	public void setConsoleHeight(int height)
	{
		((Activity)this.context).runOnUiThread(new SetHeightRunnable(this,height));
	}

	public void setFullScreen()
	{
		((Activity)this.context).runOnUiThread(new FillParentRunnable(this));
	}

	public void setKeyboardType(int type)
	{
		((Activity)this.context).runOnUiThread(new SetInputTypeRunnable(this,type));
	}

	public void setReturnKeyType(int mode)
	{
		((Activity)this.context).runOnUiThread(new SetImeOptionsRunnable(this,mode));
	}

	public void setString(String text)
	{
		((Activity)this.context).runOnUiThread(new SetTextRunnable(this,text));
	}

	public void setTextLimit(int limit)
	{
		((Activity)this.context).runOnUiThread(new SetMaxLengthRunnable(this,limit));
	}

	public void setTextSize(int size)
	{
		((Activity)this.context).runOnUiThread(new SetTextSizeRunnable(this,size));
	}
}
