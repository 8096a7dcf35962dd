/*
 * Stand-in for the Android support library (not served on Maven Central): the framework's
 * toolbar under the support library's name.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's toolbar.
 */
public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
