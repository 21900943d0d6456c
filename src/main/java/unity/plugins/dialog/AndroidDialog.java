/*
 * Wraps an AlertDialog.Builder so that callers can build a dialog step by step through instance
 * methods. Create must be called first, because every setter and Show use the builder it makes
 * with the DialogThemeHoloLight style.
 */
package unity.plugins.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AndroidDialog { 
	private AlertDialog.Builder mBuilder;
	
  public void Create(Context context) {
    // Calling Create again discards any earlier settings, because it starts a fresh builder.
    mBuilder = new AlertDialog.Builder(context, R.style.DialogThemeHoloLight);  
  }
  
	public void SetTitle(CharSequence title) {
		mBuilder.setTitle(title);
	}
	
	public void SetMessage(CharSequence message) {
		mBuilder.setMessage(message);
	}
	
	public void SetPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
		mBuilder.setPositiveButton(text, listener);
	}
	
	public void SetNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
		mBuilder.setNegativeButton(text, listener);
	}

	public void SetOnDismissListener(DialogInterface.OnDismissListener listener) {
		mBuilder.setOnDismissListener(listener);
	}
	
	public void Show() {
		mBuilder.show();
	}

}
