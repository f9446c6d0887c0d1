/*
 * Stand-in for the support design library's FloatingActionButton, which is served only as an AAR
 * that this build can neither put on a class path nor link. A plain round-less ImageButton with the
 * constructors that layout inflation needs; the app only sets its image, visibility and listener.
 */
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only ImageButton reads attrs here; the library class also applies fabSize, elevation and
     * tint.
     */
    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
