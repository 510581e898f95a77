/*
 * A clickable span whose text and background colours follow the pressed state, drawn with no
 * underline; subclasses handle taps in onSpanClick, which onClick forwards to.
 */
package com.edu.jimu.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.StateSet;
import android.view.View;

/**
 * 可点击的文字，按下时换色，没有下划线
 */
public abstract class QMUITouchableSpan extends ClickableSpan {
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private final int normalTextColor;
    private final int pressedTextColor;
    private final int normalBackgroundColor;
    private final int pressedBackgroundColor;

    public QMUITouchableSpan(int normalTextColor, int pressedTextColor,
                             int normalBackgroundColor, int pressedBackgroundColor) {
        this.normalTextColor = normalTextColor;
        this.pressedTextColor = pressedTextColor;
        this.normalBackgroundColor = normalBackgroundColor;
        this.pressedBackgroundColor = pressedBackgroundColor;
    }

    public abstract void onSpanClick(View widget);

    @Override
    public void onClick(View widget) {
        onSpanClick(widget);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // A null drawableState counts as not pressed. stateSetMatches is true when state_pressed
        // is among the current states, so a pressed and enabled view matches.
        boolean pressed = ds.drawableState != null && StateSet.stateSetMatches(PRESSED, ds.drawableState);
        ds.setColor(pressed ? pressedTextColor : normalTextColor);
        // A bgColor of 0 draws no background, so passing 0 leaves the span's background clear.
        ds.bgColor = pressed ? pressedBackgroundColor : normalBackgroundColor;
        ds.setUnderlineText(false);
    }
}
