/*
 * A TextView subclass that can be used from XML layouts and adds no behavior of its own.
 */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MTextView extends TextView {
    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
