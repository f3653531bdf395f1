/*
 * Shows an article popup with a title, body text and an image in an untitled dialog whose window
 * is transparent, so only the inflated layout is visible. Each constructor inflates the layout,
 * keeps references to its views and sets the layout as content. The article constructor then fills
 * the views from the model and loads the image through the shared Universal Image Loader instance.
 * A close button in the layout, when present, dismisses the dialog.
 */
package com.velvitra.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.models.ui.JArticleModel;
import com.velvitra.utils.UrlFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JArticleDialog extends Dialog {
	
    private OnConfirmListener mOnConfirmListener;
    private boolean mHighlightPositiveButton;
    private boolean mHighlightNegativeButton;
    
	private TextView mTitle;
	private TextView mText;
	private ImageView mImage;
	private ImageButton mCloseButton;
    
	private View mView;
	
    @SuppressWarnings("UnusedDeclaration")
    public interface OnConfirmListener {

        public abstract void onConfirm();
    }

    public JArticleDialog(Context context) {

        super(context);

        inflate();
        initialize();
    }

    public JArticleDialog(Context context, int theme) {

        super(context, theme);

        inflate();
        initialize();
    }

    public JArticleDialog(Context context, CharSequence question, OnConfirmListener onConfirmListener) {

        this(context);
        setOnConfirmListener(onConfirmListener);
    }

    /**
     * The image URL passes through UrlFormatUtils.prepareURL before loading. The load is
     * asynchronous, so the dialog can appear before its image does.
     */
    public JArticleDialog(Context context, JArticleModel article) {

        this(context);
        mTitle.setText(article.getPopupTitle());
		mText.setText(article.getBody());
		ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(article.getImage()), mImage);
    }

    public JArticleDialog(Context context, int question, OnConfirmListener onConfirmListener) {

        this(context);
        setOnConfirmListener(onConfirmListener);
    }

    @SuppressLint("InflateParams")
    private void inflate() {

        // Inflated with no parent, so the layout_ attributes on the layout's root are ignored. The
        // four view references found here are used by the constructors and by initialize.
        mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialod_journey_essay_item, null);
 
		mTitle = (TextView) mView.findViewById(R.id.dialog_article_title);
		mText = (TextView) mView.findViewById(R.id.dialog_article_text);
		mImage = (ImageView) mView.findViewById(R.id.dialog_article_image);
		mCloseButton = (ImageButton) mView.findViewById(R.id.dialog_article_close_button);
    }

    private void initialize() {
    	
    	// This must run before setContentView, because Android rejects window feature requests
    	// once content has been added.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mView);
    	
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        
        // Guarded because findViewById returns null when the layout has no view with this id.
        // Without the button, the dialog can still be closed with the back key, since a Dialog is
        // cancelable by default.
        if (mCloseButton != null) 
        mCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JArticleDialog.this.dismiss();
			}
		});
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

    @Override
    protected void onStart() {

        super.onStart();
    }

    private class DefaultOnClickListener implements DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
        }
    }
}
