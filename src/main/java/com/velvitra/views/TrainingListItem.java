/*
 * Renders one training tile. bindTraining fills the title, starts an asynchronous load of the wrap
 * image through the shared image loader, and sets the favorite star. When the training has a type,
 * it also picks PDF or play icons and a gold title strip. showCentralBadge switches the tile to
 * another look by hiding the title strip and revealing the large central icon.
 */
package com.velvitra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.models.ui.Training;
import com.velvitra.utils.UrlFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TrainingListItem extends FrameLayout {

    private TextView mTitle;
    private ImageView mImage, mImageFavorite, mCentral, mImageItemType;
    private RelativeLayout mTitleHolder, mDiscoverMoreBtn;

    public TrainingListItem(Context context) {
        this(context, null);
    }

    public TrainingListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrainingListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_training_item, this, true);

        mTitle = (TextView) findViewById(R.id.training_item_title);
        mImage = (ImageView) findViewById(R.id.training_item_image);
        mImageFavorite = (ImageView) findViewById(R.id.training_item_favorite_star);
        mImageItemType = (ImageView) findViewById(R.id.training_item_type);
        mTitleHolder = (RelativeLayout) findViewById(R.id.training_item_title_holder);
        mCentral = (ImageView) findViewById(R.id.training_central_play);
    }

    public void bindTraining(Training training) {
        // A null training leaves every child as it was.
        if(training!=null) {
            mTitle.setText(training.getTitle());
            ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(training.getWrapImageUrl()), mImage);
            setFavorite(training.isFavorite());

            // Only the exact type string training_pdf selects PDF icons; any other non-null type
            // gets play icons. A null type skips the icons and the gold background, so a reused
            // tile keeps its previous ones.
            if(training.getType()!=null) {
                // Central PDF or Play icon
                mCentral.setImageResource(training.getType().equals("training_pdf") ? R.drawable.ic_pdf_48dp : R.drawable.ic_play_circle_outline_white_48dp);
                // Item type icon
                mImageItemType.setImageResource(training.getType().equals("training_pdf") ? R.drawable.ic_pdf_24dp : R.drawable.ic_play_original_white_24dp);
                mTitleHolder.setBackgroundColor(getContext().getResources().getColor(R.color.forever_gold));
            }
        }
    }

    public void setFavorite(boolean favorite) {
        // A favorite always gets the filled star; non-favorites hide it with INVISIBLE, so its
        // space stays reserved.
        if (favorite) {
            mImageFavorite.setImageResource(R.drawable.favorite_star_filled);
            mImageFavorite.setVisibility(VISIBLE);
        } else {
            mImageFavorite.setVisibility(INVISIBLE);
        }
    }

    public void setFavoriteOnClickListener(View.OnClickListener listener) {
    }

    /**
     * Changes visibility only, and bindTraining does not undo it, so a tile keeps the badge once
     * shown.
     */
    public void showCentralBadge(){
        mTitleHolder.setVisibility(INVISIBLE);
        mCentral.setVisibility(VISIBLE);
    }
}
