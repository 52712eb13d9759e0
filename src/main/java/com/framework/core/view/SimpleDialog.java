/*
 * Message dialog on AnimationDialog with a title, a scrollable message and up to three buttons
 * from base_simple_dialog. The short show overloads supply default button labels and hand off to
 * the eight-argument show. That method sets each view's text and visibility, wraps each button
 * listener so the dialog is dismissed after it runs, and then shows. Cancel listeners are set on
 * the dialog itself, so one set by an earlier call stays until it is replaced.
 */
package com.framework.core.view;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvabex.qdg_container.R;

public class SimpleDialog extends AnimationDialog {

	private TextView titleTextView;
	private TextView messageTextView;
	private Button buttonNeutral;
	private Button buttonNegative;
	private Button buttonPositive;
	public Object data;

	public SimpleDialog(Context context, boolean isAnimation) {
		super(context, R.layout.base_simple_dialog);

		// findViewById works here because the super constructor already called setContentView and
		// inflated the layout.
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		messageTextView = (TextView) findViewById(R.id.messageTextView);
		// ScrollingMovementMethod lets a long message scroll inside its TextView.
		messageTextView.setMovementMethod(ScrollingMovementMethod.getInstance());
		buttonNeutral = (Button) findViewById(R.id.button1);
		buttonNegative = (Button) findViewById(R.id.button2);
		buttonPositive = (Button) findViewById(R.id.button3);
		// When isAnimation is true, every show plays the fixed animator at index 10, because
		// startRandomAnimation is passed false.
		if (isAnimation) {
			setOnShowListener(new OnShowListener() {
				@Override
				public void onShow(DialogInterface dialog) {
					startRandomAnimation(false);
				}
			});
		}

	}

	public void show(CharSequence message, final View.OnClickListener onOkClickListener) {
		if (onOkClickListener != null) {

			// Cancelling with back or an outside touch calls the OK listener with buttonPositive,
			// so dismissing a one-button dialog counts as confirming.
			setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onOkClickListener.onClick(buttonPositive);
				}
			});
		}

		// Only the positive button gets text, so the neutral and negative buttons are hidden.
		show(null, message, null, null, "确定", null, null, onOkClickListener);
	}

	public void show(CharSequence message, final View.OnClickListener onCancelClickListener,
			final View.OnClickListener onOkClickListener) {
		if (onCancelClickListener != null) {

			setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling reports buttonNegative to the cancel listener, so dismissal acts
					// like pressing the negative button.
					onCancelClickListener.onClick(buttonNegative);
				}
			});
		}

		show(null, message, null, "取消", "确定", null, onCancelClickListener, onOkClickListener);
	}

	public void show(CharSequence title, CharSequence message, final View.OnClickListener onOkClickListener) {
		// Unlike the message-only overload, this one sets no cancel listener, so cancelling does
		// not call the OK listener.
		show(title, message, null, null, "确定", null, null, onOkClickListener);
	}

	public void show(CharSequence title, CharSequence message, final View.OnClickListener onCancelClickListener,
			final View.OnClickListener onOkClickListener) {
		if (onCancelClickListener != null) {

			setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					onCancelClickListener.onClick(buttonNegative);
				}
			});
		}

		show(title, message, null, "取消", "确定", null, onCancelClickListener, onOkClickListener);
	}

	public void show(CharSequence title, CharSequence message,

	CharSequence button1Text, CharSequence button2Text, CharSequence button3Text,

	final View.OnClickListener button1OnClickListener, final View.OnClickListener button2OnClickListener,
			final View.OnClickListener button3OnClickListener) {

		// A null title hides the view, but an empty title still shows, because only the message
		// branch checks length.
		if (title != null) {
			titleTextView.setText(title);
			titleTextView.setVisibility(View.VISIBLE);

		} else {
			titleTextView.setText(null);
			titleTextView.setVisibility(View.GONE);
		}

		// A null or zero-length message hides its view entirely.
		if (message != null && message.length() != 0) {
			messageTextView.setText(message);
			messageTextView.setVisibility(View.VISIBLE);

		} else {
			messageTextView.setText(null);
			messageTextView.setVisibility(View.GONE);
		}

		// Visibility depends only on the text: a button with text and a null listener still shows
		// and just dismisses.
		if (button1Text != null) {
			buttonNeutral.setVisibility(View.VISIBLE);
			buttonNeutral.setText(button1Text);
			// A new wrapper replaces any listener left from an earlier show call.
			buttonNeutral.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (button1OnClickListener != null) {
						button1OnClickListener.onClick(v);
					}
					// Dismiss runs after the caller's listener, so the dialog is still showing
					// while that listener runs.
					dismiss();
				}
			});
		} else {
			buttonNeutral.setVisibility(View.GONE);
		}

		if (button2Text != null) {
			buttonNegative.setVisibility(View.VISIBLE);
			buttonNegative.setText(button2Text);
			buttonNegative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (button2OnClickListener != null) {
						button2OnClickListener.onClick(v);
					}
					dismiss();
				}
			});
		} else {
			buttonNegative.setVisibility(View.GONE);
		}

		if (button3Text != null) {
			buttonPositive.setVisibility(View.VISIBLE);
			buttonPositive.setText(button3Text);
			buttonPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (button3OnClickListener != null) {
						button3OnClickListener.onClick(v);
					}
					dismiss();
				}
			});

		} else {
			buttonPositive.setVisibility(View.GONE);
		}

		// Whenever a negative listener is given, cancelling calls it with buttonNegative.
		if (button2OnClickListener != null) {

			setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					button2OnClickListener.onClick(buttonNegative);
				}
			});
		}

		// Showing fires the OnShowListener from the constructor, which starts the animation.
		show();
	}
}
