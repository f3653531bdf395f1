/*
 * Presents one media or literature entry of a product as a single button. Its title comes from the
 * bound model, and its trailing icon marks the kind: a play icon for media, a PDF icon for
 * literature. Callers attach the click handlers and drive the enabled state through the progress
 * methods. The view also records its own width whenever its size changes.
 */
package com.velvitra.views;

import android.content.Context;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velvitra.R;
import com.velvitra.models.network.ProductLiterature;
import com.velvitra.models.network.ProductMedia;

public class ProductMediaItem extends FrameLayout {

    private static final String TAG = "ProductMediaItem";
    private Button mProductMediaButton;
    private int mProgressFullWidth;

    public ProductMediaItem(Context context) {
        this(context, null);
    }

    public ProductMediaItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductMediaItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_products_media_item, this, true);

        mProductMediaButton = (Button) findViewById(R.id.product_detail_media_button);
    }

    public void bindMedia(ProductMedia media, String mediaPath) {
        // The third argument is the right-hand slot, so the icon sits after the text; the other
        // slots are cleared.
        mProductMediaButton.setCompoundDrawablesWithIntrinsicBounds(null, null,  AppCompatResources.getDrawable(getContext(), R.drawable.ic_play_circle_outline_white_24dp), null);
        mProductMediaButton.setText(media.getTitle());
    }

    public void bindLiterature(ProductLiterature literature, String literaturePath) {
        mProductMediaButton.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(getContext(), R.drawable.ic_pdf_24dp), null);
        mProductMediaButton.setText(literature.getTitle());
    }

    public void setMediaListeners(View.OnClickListener cancelListener, View.OnClickListener openListener) {
        mProductMediaButton.setOnClickListener(cancelListener);
        mProductMediaButton.setOnClickListener(openListener);
    }

    public void setLiteratureListener(View.OnClickListener listener) {
        mProductMediaButton.setOnClickListener(listener);
    }

    /**
     * Re-enables the button whatever the last progress value was.
     */
    public void hideProgress() {
        mProductMediaButton.setEnabled(true);
    }

    public void setProgress(int percentage) {
        // Enabled below 100 and disabled at 100 or above; for example, 40 keeps the button
        // clickable while 100 turns it off.
        mProductMediaButton.setEnabled(percentage < 100 || percentage == 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs after layout gives the view a new size, so getWidth() already returns the new width
        // w here.
        super.onSizeChanged(w, h, oldw, oldh);
        mProgressFullWidth = getWidth();
    }

    /**
     * Callback type with a single completion notice and no arguments.
     */
    public interface ProductMediaItemDownloadControlListener {
        public void onDownloadComplete();
    }
}
