/*
 * Shows one journey as a grid cell. The layout is inflated once in the constructors, then
 * bindJourney fills the title, a description joining the subtitle and text with a space, the image
 * loaded through ImageLoader, and the discover button's text when that button exists. The button's
 * click handler is set separately through setDiscoverOnClickListener.
 */
package com.velvitra.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.models.ui.JourneyListModel;
import com.velvitra.utils.UrlFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JourneyGridItem extends RelativeLayout {


    private TextView mTitle;
    private TextView mDescription;
    private ImageView mImage;
    private Button mDiscoverMoreBtn;


    public JourneyGridItem(Context context) {
        this(context, null);
    }

    public JourneyGridItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JourneyGridItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }


    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_journey_list_item, this, true);
        mTitle = (TextView) findViewById(R.id.journey_item_title_text);
        mDescription = (TextView) findViewById(R.id.journey_item_description);
        mImage = (ImageView) findViewById(R.id.journey_item_image);
        mDiscoverMoreBtn = (Button)findViewById(R.id.journey_item_discover_more);
    }


    /**
     * Expects a non-null model. Rebinding overwrites the title, the description, the image and the
     * button text, so no value from a previous journey remains.
     */
    public void bindJourney(JourneyListModel journey){
        mTitle.setText(journey.getTitle());
        mDescription.setText(journey.getSubTitle() + " " + journey.getText());
        ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(journey.getImageUrl()), mImage);
        // This layout may lack the discover button, so it is checked before use;
        // setDiscoverOnClickListener has no such check.
        if(mDiscoverMoreBtn!=null) {
            mDiscoverMoreBtn.setText(journey.getDiscoverMoreText());
        }

    }

    /**
     * Independent of bindJourney, so the listener stays across rebinds until it is replaced.
     */
    public void setDiscoverOnClickListener(View.OnClickListener onClickListener){
        mDiscoverMoreBtn.setOnClickListener(onClickListener);
    }

}
