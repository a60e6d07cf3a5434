/*
 * Puts a clear icon at the right end of an EditText; a finger lifted over that icon's strip
 * empties the text and consumes the event.
 */
package com.quavotro.temperature.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a delete control at its end; a tap on the control empties it.
 */
public class EditTextWithDelete extends EditText {
    private final Drawable deleteDrawable;

    public EditTextWithDelete(Context context) {
        super(context);
        // A framework drawable; its intrinsic width sets the width of the tap strip in
        // onTouchEvent.
        deleteDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        setCompoundDrawablesWithIntrinsicBounds(null, null, deleteDrawable, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release's x position counts: with width 300, right padding 10 and an icon 48
        // wide, x at or beyond 242 clears the text, and anything else goes to normal editing.
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - deleteDrawable.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
