/*
 * Displays one article entry as a card. The constructor inflates the item layout and caches its
 * child views, and bindArticle then fills the title, text and button label from a JArticleModel
 * and wires three click handlers. The discover-more button opens a JArticleDialog for the article,
 * while the two share icons pass the article's share URL to IntentUtils. bindArticle must come
 * after construction, since it relies on the cached views.
 */
package com.velvitra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.dialogs.JArticleDialog;
import com.velvitra.models.ui.JArticleModel;
import com.velvitra.utils.IntentUtils;

public class JArticleListItem extends FrameLayout {

	private ImageView mShareTwitter;
	private ImageView mShareFacebook;
	private TextView mTitle;
	private TextView mText;
	private Button mDiscoverMoreButton;

	/**
	 * The one- and two-argument constructors chain to the three-argument one, so initialize runs
	 * exactly once however the view is created.
	 */
	public JArticleListItem(Context context) {
		this(context, null);
	}

	public JArticleListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JArticleListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching the inflated layout to this view makes its widgets children of this view,
		// which is why the findViewById lookups below can find them.
		inflater.inflate(R.layout.layout_journey_essay_item, this, true);

		mShareTwitter = (ImageView) findViewById(R.id.article_share_twitter);
		mShareFacebook = (ImageView) findViewById(R.id.article_share_facebook);
		mTitle = (TextView) findViewById(R.id.article_title);
		mText = (TextView) findViewById(R.id.article_text);
		mDiscoverMoreButton = (Button) findViewById(R.id.article_discover_more);
	}

	/**
	 * A null model leaves the view unchanged, keeping any text and listeners from an earlier bind;
	 * each non-null bind replaces all three click listeners.
	 */
	public void bindArticle (final JArticleModel jArticle) {
		if (jArticle != null) {
			mTitle.setText(jArticle.getTitle());
			mText.setText(jArticle.getText());
			mDiscoverMoreButton.setText(jArticle.getButtonText());
			mDiscoverMoreButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new JArticleDialog(getContext(), jArticle).show();
				}
			});
			mShareTwitter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					IntentUtils.shareTwitterIntent(getContext(), jArticle.getShareUrl());
				}
			});
			mShareFacebook.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					IntentUtils.shareFacebookIntent(getContext(), jArticle.getShareUrl());
				}
			});
		}
	}
}
