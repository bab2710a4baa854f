/*
 * Wraps a TextView with an r31 whose q is an n81 made for that view; loadAttributes reads one
 * boolean style attribute and hands it to M on that q.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

public final class TextAppearanceHelper {
    public final r31 fontHelper;
    public final TextView textView;

    public TextAppearanceHelper(TextView textView) {
        this.textView = textView;
        r31 helper = new r31();
        helper.q = new n81(textView);
        this.fontHelper = helper;
    }

    public final void loadAttributes(AttributeSet attributeSet, int defStyleAttr) {
        // Enabled unless the style sets attribute 14 to false.
        boolean z = true;
        TypedArray attributes = this.textView.getContext().obtainStyledAttributes(attributeSet, e84.c, defStyleAttr, 0);
        try {
            if (attributes.hasValue(14)) {
                z = attributes.getBoolean(14, true);
            }
        } finally {
            // recycle runs in finally, so the TypedArray is released even if reading fails, and
            // before M is called.
            attributes.recycle();
        }
        ((ep0) this.fontHelper.q).M(z);
    }
}
