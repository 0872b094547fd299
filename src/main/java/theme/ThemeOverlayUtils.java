/*
 * Wraps a Context in a ContextThemeWrapper carrying the materialThemeOverlay style resolved from a
 * view's attributes and default style, then re-applies the view's own theme on top.
 * wrapWithOverlay drives the flow, reading the overlay through getOverlayThemeId and the view
 * theme through getThemeId.
 */
package theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class ThemeOverlayUtils
{
  // android:theme and the library's theme attribute
  private static final int[] THEME_ATTRS = { 16842752, R.attr.theme };
  private static final int[] OVERLAY_ATTRS = { R.attr.materialThemeOverlay };

  @NonNull
  public static Context wrapWithOverlay(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
  {
    int overlayId = getOverlayThemeId(context, attrs, defStyleAttr, defStyleRes);
    boolean alreadyOverlaid = false;
    if ((context instanceof ContextThemeWrapper))
      if (((ContextThemeWrapper)context).getThemeResId() == overlayId)
        alreadyOverlaid = true;
    // No overlay, or a context already themed with this overlay id, returns the context unchanged,
    // which stops the same overlay from being wrapped twice.
    if ((overlayId == 0) || alreadyOverlaid)
      return context;
    Context wrapped = new ContextThemeWrapper(context, overlayId);
    int themeId = getThemeId(context, attrs);
    if (themeId != 0)
      wrapped.getTheme().applyStyle(themeId, true);
    return wrapped;
  }

  @StyleRes
  private static int getThemeId(@NonNull Context context, AttributeSet attrs)
  {
    TypedArray array = context.obtainStyledAttributes(attrs, THEME_ATTRS);
    int androidThemeId = array.getResourceId(0, 0);
    int appThemeId = array.getResourceId(1, 0);
    array.recycle();
    // android:theme wins when both are set; 0 means neither was.
    if (androidThemeId != 0)
      appThemeId = androidThemeId;
    return appThemeId;
  }

  @StyleRes
  private static int getOverlayThemeId(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes)
  {
    TypedArray array = context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
    int overlayId = array.getResourceId(0, 0);
    array.recycle();
    return overlayId;
  }

  private ThemeOverlayUtils() {}
}
