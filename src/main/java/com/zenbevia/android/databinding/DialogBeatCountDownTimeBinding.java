/*
 * Declares the countdown time dialog binding: final references to an EditText and two ImageViews,
 * the bindable CountDownTimeDialog, and static factories that inflate or bind
 * R.layout.dialog_beat_count_down_time through ViewDataBinding. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). A subclass implements setDialog.
 */
package com.zenbevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenbevia.android.R;
import com.zenbevia.android.dialog.CountDownTimeDialog;

public abstract class DialogBeatCountDownTimeBinding extends ViewDataBinding {
    @Bindable
    protected CountDownTimeDialog mDialog;
    @NonNull
    public final EditText editCountDown;
    @NonNull
    public final ImageView imageClose;
    @NonNull
    public final ImageView imageConfirm;

    /**
     * A subclass must pass the edit field, the close image and the confirm image in exactly this
     * order, because each is assigned to the field of the same position.
     */
    protected DialogBeatCountDownTimeBinding(Object _bindingComponent, View _root, int _localFieldCount
            , EditText editCountDown
            , ImageView imageClose
            , ImageView imageConfirm) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editCountDown = editCountDown;
        this.imageClose = imageClose;
        this.imageConfirm = imageConfirm;
    }

    @Deprecated
    @NonNull
    public static DialogBeatCountDownTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflated with no parent and no attach, so the caller must place the returned root.
        return (DialogBeatCountDownTimeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_beat_count_down_time, null, false, component);
    }

    public static DialogBeatCountDownTimeBinding bind(@NonNull View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static DialogBeatCountDownTimeBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
        // The view must be the root of an inflated dialog_beat_count_down_time layout, since the
        // result is cast to this type.
        return (DialogBeatCountDownTimeBinding) ViewDataBinding.bind(component, view, R.layout.dialog_beat_count_down_time);
    }

    @NonNull
    public static DialogBeatCountDownTimeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DialogBeatCountDownTimeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attach) {
        // With attach false, viewGroup only supplies layout parameters; with attach true the root
        // is added to it.
        return inflateWithComponent(inflater, viewGroup, attach, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogBeatCountDownTimeBinding inflateWithComponent(@NonNull LayoutInflater inflater, @Nullable ViewGroup viewGroup, boolean attach, @Nullable Object component) {
        return (DialogBeatCountDownTimeBinding) ViewDataBinding.inflateInternal(inflater, R.layout.dialog_beat_count_down_time, viewGroup, attach, component);
    }

    /**
     * Implementations store the dialog in mDialog so that getDialog returns it.
     */
    public abstract void setDialog(@Nullable CountDownTimeDialog countDownTimeDialog);

    @Nullable
    public CountDownTimeDialog getDialog() {
        return mDialog;
    }
}
