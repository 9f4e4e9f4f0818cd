/*
 * Supplies a plain TextView as the main view of the movable, scalable sticker frame from
 * StickerView, creating it the first time the parent asks for it. The setters forward text, color,
 * size, typeface, gravity and line limit to that TextView and do nothing while it does not exist
 * yet. TextFrameLayout edits the sticker's text through tv_main and these setters.
 */
package com.bramerel.basic.tl.te.v;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class StickerTextView extends StickerView {

    /**
     * Must stay without an initializer. StickerView's constructor calls getMainView() before this
     * class's field initializers would run, so an explicit value would replace the view
     * StickerView has already added.
     */
    public TextView tv_main;

    public StickerTextView(Context context, int width, int height, Activity activity) {
        super(context, width, height, activity);
    }


    public StickerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StickerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public View getMainView() {

        // The cached view must be returned because StickerView's init asks for the main view more
        // than once, to add it as a child and to register it in selectedSView, and TextFrameLayout
        // later finds stickers by identity with indexOf.
        if (tv_main != null) {
            return tv_main;
        }
        tv_main = new TextView(getContext());
        tv_main.setCursorVisible(true);
        tv_main.setHint("Tap to add text");
        tv_main.setHintTextColor(Color.parseColor("#88000000"));
        tv_main.setBackgroundColor(Color.TRANSPARENT);
        tv_main.setPadding(10, 8, 10, 8);
        // These params are replaced when StickerView's init adds this view with its own margin
        // params.
        LayoutParams layParam = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_main.setLayoutParams(layParam);
        return tv_main;
    }

    /**
     * Returns null only while the text view does not exist yet. The setters below likewise do
     * nothing then.
     */
    public String getText() {
        if (tv_main != null) {
            return tv_main.getText().toString();
        }
        return null;
    }

    @Override
    public void setBackgroundColor(int color) {
        if (tv_main != null) {
            tv_main.setBackgroundColor(color);
        }
    }

    @Override
    public void setControlItemsHidden(boolean isHidden) {
        // Only delegates: true hides the border and both buttons, false shows them.
        super.setControlItemsHidden(isHidden);
    }

    public void setGravity(int gravity) {
        if (tv_main != null) {
            tv_main.setGravity(gravity);
        }
    }

    public void setMaxLines(int maxLines) {
        if (tv_main != null) {
            tv_main.setMaxLines(maxLines);
        }
    }

    public void setText(String text) {
        if (tv_main != null) {
            tv_main.setText(text);
        }
        // Redraws this frame even when tv_main is null.
        this.invalidate();
    }

    public void setTextColor(int textColor) {
        if (tv_main != null) {
            tv_main.setTextColor(textColor);
        }
    }

    public void setTextSize(int unit, float textSize) {
        if (tv_main != null) {
            // TextFrameLayout passes TypedValue.COMPLEX_UNIT_PX here, so the size is in pixels.
            tv_main.setTextSize(unit, textSize);
        }
    }

    public void setTypeface(Typeface tf) {
        if (tv_main != null) {
            tv_main.setTypeface(tf);
        }
    }
}
