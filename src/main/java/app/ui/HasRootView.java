/*
 * Lets an object expose its root View, which callers may rely on being non-null.
 */
package app.ui;

import android.view.View;

import androidx.annotation.NonNull;

public interface HasRootView {

    @NonNull
    View getRoot();
}
