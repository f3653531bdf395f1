/*
 * Shows a yes/no question in an AlertDialog built from a custom layout, and calls an optional
 * listener only when the user picks yes. Every constructor inflates the layout and then installs
 * it with both buttons, so the question text view exists before the question constructors set its
 * text. The flags read when the dialog starts decide whether each button's label is bold.
 */
package com.velvitra.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velvitra.R;

public class ConfirmationDialog extends AlertDialog {

    private TextView mQuestionTextView;
    private OnConfirmListener mOnConfirmListener;
    /**
     * Read only in onStart, so a change takes effect the next time the dialog is shown.
     */
    private boolean mHighlightPositiveButton;
    private boolean mHighlightNegativeButton;
    private View mView;

    public interface OnConfirmListener {

        public abstract void onConfirm();
    }

    public ConfirmationDialog(Context context) {

        super(context);

        inflate();
        initialize();
    }

    public ConfirmationDialog(Context context, int theme) {

        super(context, theme);

        inflate();
        initialize();
    }

    public ConfirmationDialog(Context context, CharSequence question, OnConfirmListener onConfirmListener) {

        this(context);

        mQuestionTextView.setText(question);
        setOnConfirmListener(onConfirmListener);
    }

    /**
     * The question here is a string resource id, resolved by TextView.setText(int).
     */
    public ConfirmationDialog(Context context, int question, OnConfirmListener onConfirmListener) {

        this(context);

        mQuestionTextView.setText(question);
        setOnConfirmListener(onConfirmListener);
    }

    @SuppressLint("InflateParams")
    private void inflate() {

        mView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_confirmation, null);

        mQuestionTextView = (TextView) mView.findViewById(R.id.confirmation_dialog_question);
    }

    private void initialize() {

        setView(mView);

        // The listener may be null. The dialog is dismissed after the callback returns, whether or
        // not a listener is set.
        setButton(AlertDialog.BUTTON_POSITIVE, getContext().getString(R.string.yes), new DialogInterface.OnClickListener() {
            
        	public void onClick(DialogInterface dialog, int which) {

                if (mOnConfirmListener != null)
                    mOnConfirmListener.onConfirm();

                dialog.dismiss();
            }
        });

        // No runs no callback and only dismisses the dialog.
        setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getString(R.string.no), new DefaultOnClickListener());
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {

        mOnConfirmListener = onConfirmListener;
    }

    public void setHighlightPositiveButton(boolean highlight) {

        mHighlightPositiveButton = highlight;
    }

    public void setHighlightNegativeButton(boolean highlight) {

        mHighlightNegativeButton = highlight;
    }

    /**
     * AlertDialog creates its buttons while it is being created, which happens before onStart.
     * getButton is therefore non-null here and the typefaces can be applied.
     */
    @Override
    protected void onStart() {

        super.onStart();

        getButton(BUTTON_POSITIVE).setTypeface(mHighlightPositiveButton ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        getButton(BUTTON_NEGATIVE).setTypeface(mHighlightNegativeButton ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }

    private class DefaultOnClickListener implements DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
        }
    }
}
