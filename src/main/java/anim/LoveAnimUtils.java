/*
 * Builds a dark rounded box holding an icon over a white label and adds it, centred, on top of the
 * activity's content frame. One 1.2-second animation set then scales the box in, lifts it and
 * fades it out, and removes the box from the frame when the set ends. Nothing is kept between
 * calls, so overlapping calls each add and remove their own box.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The short "added" animation shown after liking or downloading: an icon with a line of text pops
 * up in the middle of the screen, floats up and fades out, then is removed.
 */
public final class LoveAnimUtils {

    private static final long DURATION = 1200L;

    private LoveAnimUtils() {
    }

    public static void show(Activity activity, int iconRes, String text) {
        // Returns without showing anything for a null or finishing activity, or when the window
        // has no content frame, so no view is added to a screen that is closing.
        if (activity == null || activity.isFinishing()) return;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) return;
        float density = activity.getResources().getDisplayMetrics().density;

        final LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // Sizes are in dp multiplied by the display density: at density 2 the padding is 32 px,
        // the icon 80 px and the corner radius 16 px.
        int pad = Math.round(16 * density);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        // 0xCC000000 is black at alpha 0xCC, which is 204 of 255, about 80% opaque.
        bg.setColor(0xCC000000);
        bg.setCornerRadius(8 * density);
        box.setBackground(bg);

        ImageView icon = new ImageView(activity);
        icon.setImageResource(iconRes);
        int size = Math.round(40 * density);
        box.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView label = new TextView(activity);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(14);
        label.setPadding(0, Math.round(8 * density), 0, 0);
        box.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        content.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        AnimatorSet set = new AnimatorSet();
        // With three evenly spaced values, the scale goes from 0.6 to 1 in the first half and then
        // holds. Alpha holds at 1 for the first half, then falls to 0. The 60 dp lift runs across
        // the whole duration.
        set.playTogether(
                ObjectAnimator.ofFloat(box, View.SCALE_X, 0.6f, 1f, 1f),
                ObjectAnimator.ofFloat(box, View.SCALE_Y, 0.6f, 1f, 1f),
                ObjectAnimator.ofFloat(box, View.TRANSLATION_Y, 0f, -60 * density),
                ObjectAnimator.ofFloat(box, View.ALPHA, 1f, 1f, 0f));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the box when the set ends keeps finished, invisible boxes from piling
                // up in the content frame.
                content.removeView(box);
            }
        });
        set.start();
    }
}
