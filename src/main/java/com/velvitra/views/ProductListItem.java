/*
 * Renders one product row. Its layout is inflated once at construction. bindProduct then copies
 * the name, starts an asynchronous thumbnail load through the shared image loader, and sets the
 * favorite star. The star can be rebound on its own through setFavorite, and the caller supplies
 * its click handling.
 */
package com.velvitra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.utils.UrlFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ProductListItem extends FrameLayout {

    private FixedAspectRatioImageView mProductImageView;
    private TextView mProductTitleTextView;
    private ImageView mProductFavoriteStar;

    public ProductListItem(Context context) {
        this(context, null);
    }

    public ProductListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_products_item, this, true);

        mProductImageView = (FixedAspectRatioImageView) findViewById(R.id.products_item_image);
        mProductTitleTextView = (TextView) findViewById(R.id.products_item_title);
        mProductFavoriteStar = (ImageView) findViewById(R.id.products_item_favorite_star);
    }

    public void bindProduct(ProductGSON product) {
        mProductTitleTextView.setText(product.getName());
        // The thumbnail path goes through the URL helper before loading; the image arrives later,
        // and the loader fills in the view.
        ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(product.getThumbnail()), mProductImageView);
        setFavorite(product.isFavorite());
    }

    public void setFavorite(boolean favorite) {
        // A favorite always shows the filled star; otherwise the star is hidden with INVISIBLE,
        // which keeps its space so the row layout does not shift.
        if (favorite) {
            mProductFavoriteStar.setImageResource(R.drawable.favorite_star_filled);
            mProductFavoriteStar.setVisibility(VISIBLE);
        } else {
            mProductFavoriteStar.setVisibility(INVISIBLE);
        }
    }

    public void setFavoriteButtonOnClickListener(View.OnClickListener listener) {
        mProductFavoriteStar.setOnClickListener(listener);
    }

}
