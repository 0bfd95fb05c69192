/*
 * TextView that reports itself focused at all times, so focus-dependent text behaviour such as
 * marquee scrolling runs without real focus.
 */
package com.lorvitec.games;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollForeverTextView extends TextView {

    public ScrollForeverTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollForeverTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }
    @Override  
    public boolean isFocused() {  
        return true;  
    }  
}
