/*
 * Text view type used in the layouts; each of its three constructors passes straight to
 * AppCompatTextView, covering creation from code and from layout inflation.
 */
package com.jallerix.appmapsminecraft.utils.customComponents;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

// TextView de la aplicacion para los layouts
public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
