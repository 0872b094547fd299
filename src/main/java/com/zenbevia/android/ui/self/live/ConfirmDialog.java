/*
 * Modal confirmation dialog that shows a title with sure and cancel buttons and reports the choice
 * to an optional ConfirmListener. onCreate sizes the window to its content, centres it, sets the
 * layout and wires the buttons, so the views exist only after the dialog is first shown. The sure,
 * cancel and back-key paths each call the listener first and then dismiss.
 */
package com.zenbevia.android.ui.self.live;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zenbevia.android.R;
import com.zenbevia.android.ui.self.dialog.SafeAlertDialog;
import com.zenbevia.android.util.common.CommonUtils;

public class ConfirmDialog extends SafeAlertDialog {

	public interface ConfirmListener {
		void onSure();

		void onCancel();
	}

	TextView sureView;
	TextView cancelView;
	Context context;
	String title;
	ConfirmListener listener;
	String sureText;

	private void initViews() {
		((TextView) findViewById(R.id.title)).setText(title);
		sureView = (TextView) findViewById(R.id.sure);
		// Without custom text the sure button keeps the label from the layout; only the
		// four-argument constructor sets sureText.
		if (CommonUtils.isNotEmpty(sureText)) {
			sureView.setText(sureText);
		}
		cancelView = (TextView) findViewById(R.id.cancle);
		sureView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The listener may be null; the dialog still dismisses either way.
				ConfirmListener localAlertListener = listener;
				if (localAlertListener != null)
					localAlertListener.onSure();
				dismiss();
			}
		});
		cancelView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				ConfirmListener localAlertListener = listener;
				if (localAlertListener != null)
					localAlertListener.onCancel();
				dismiss();
			}
		});
	}

	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams localLayoutParams = window.getAttributes();
		localLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		localLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		localLayoutParams.gravity = Gravity.CENTER;
		window.setAttributes(localLayoutParams);
		setContentView(R.layout.dialog_mirror);
		// Touching outside does not close it, so every close goes through a button or the back key
		// and reaches the listener.
		setCanceledOnTouchOutside(false);
		initViews();

		setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent keyEvent) {

				// Only the first back event fires onCancel, so a held key does not repeat the
				// callback; returning false leaves the event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& keyEvent.getRepeatCount() == 0) {
					if (listener != null) {

						listener.onCancel();
					}
					dismiss();
				}

				return false;

			}

		});
	}

	public ConfirmDialog(Context paramContext, String title,
			ConfirmListener listener) {
		super(paramContext, R.style.loading_dialog);
		context = paramContext;
		this.title = title;
		this.listener = listener;
	}

	public ConfirmDialog(Context paramContext, String title, String oktxt,
			ConfirmListener listener) {
		super(paramContext, R.style.loading_dialog);
		context = paramContext;
		this.title = title;
		sureText = oktxt;
		this.listener = listener;
	}

}
