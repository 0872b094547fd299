/* Stand-in for AndroidX TintTypedArray (androidx.appcompat.widget.TintTypedArray): wraps a
 * TypedArray. Short names kept as this app calls them: x getText, h getDrawable, u getResourceId,
 * I recycle. */
package androidx.appcompat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class TintTypedArray {
    private final Context mContext;
    private final TypedArray mWrapped;

    private TintTypedArray(Context context, TypedArray array) {
        mContext = context;
        mWrapped = array;
    }

    public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs) {
        return new TintTypedArray(context, context.obtainStyledAttributes(set, attrs));
    }

    public CharSequence x(int index) {
        return mWrapped.getText(index);
    }

    public Drawable h(int index) {
        if (mWrapped.hasValue(index)) {
            int resourceId = mWrapped.getResourceId(index, 0);
            if (resourceId != 0) {
                // Unlike AndroidX, which loads this through AppCompatResources with its compat
                // drawable handling, this stub uses the plain Context.getDrawable.
                return mContext.getDrawable(resourceId);
            }
        }
        return mWrapped.getDrawable(index);
    }

    public int u(int index, int defValue) {
        return mWrapped.getResourceId(index, defValue);
    }

    public void I() {
        mWrapped.recycle();
    }
}
