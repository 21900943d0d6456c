package com.netease.npsdk.sh.customview;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Hidden input behind a row of code boxes. The cursor always stays after the last character, so
 * typing appends and delete removes from the end, as the boxes show it.
 */
public class NeEditText extends EditText {

    public NeEditText(Context context) {
        super(context);
    }

    public NeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The text is still null while the EditText constructor runs.
        Editable text = getText();
        if (text != null && (selStart != text.length() || selEnd != text.length())) {
            setSelection(text.length());
        }
    }
}
