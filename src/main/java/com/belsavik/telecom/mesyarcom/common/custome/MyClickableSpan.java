/*
 * Base for clickable text spans that skips the stock link colour and underline; subclasses supply
 * only the click action.
 */
package com.belsavik.telecom.mesyarcom.common.custome;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public abstract class MyClickableSpan extends ClickableSpan {

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(false);
    }

    @Override
    public abstract void onClick(View widget);

}
