/*
 * Shows one journey video entry. The constructors inflate its layout, then bindVideo fills the
 * title, loads the thumbnail through the shared ImageLoader and wires the play and share buttons
 * to the model. Tapping play starts VideoPlayActivity with the prepared video link in its extras,
 * and the share buttons pass the model's share link to IntentUtils.
 */
package com.velvitra.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.activities.VideoPlayActivity;
import com.velvitra.models.ui.JVideoModel;
import com.velvitra.utils.IntentUtils;
import com.velvitra.utils.UrlFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JVideoListItem extends FrameLayout {

    private ImageView mShareFacebook;
    private ImageView mShareTwitter;
    private TextView mTitle;
    private ImageView mPlayImage;
    private ImageView mVideoThumbnail;

    public JVideoListItem(Context context) {
        this(context, null);
    }

    public JVideoListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JVideoListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_journey_video_item, this, true);

        mShareTwitter = (ImageView) findViewById(R.id.video_share_twitter);
        mShareFacebook = (ImageView) findViewById(R.id.video_share_facebook);
        mTitle = (TextView) findViewById(R.id.video_title);
        mPlayImage = (ImageView) findViewById(R.id.video_play_button);
        mVideoThumbnail = (ImageView) findViewById(R.id.video_thumbnail);
    }


    /**
     * A null model leaves earlier content and listeners in place. Each bind creates new listeners
     * holding this model, replacing the previous ones.
     */
    public void bindVideo(final JVideoModel videoModel) {
        if (videoModel != null) {
            mTitle.setText(videoModel.getTitle());
            // The thumbnail URL goes through UrlFormatUtils.prepareURL before the loader fills
            // mVideoThumbnail.
            ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(videoModel.getThumb()), mVideoThumbnail);
            mPlayImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no video link the tap does nothing.
                    if (videoModel.getVideoLink() != null) {
                        playVideo(videoModel.getVideoLink());
                    }
                }
            });
            mShareTwitter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.shareTwitterIntent(getContext(), videoModel.getShareLink());
                }
            });
            mShareFacebook.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.shareFacebookIntent(getContext(), videoModel.getShareLink());
                }
            });
        }
    }

    /**
     * The link is put under the EXTRA_PLAY_LINK key after the same prepareURL step used for the
     * thumbnail, and the activity is started from this view's context.
     */
    private void playVideo(String vidUrl) {
        Intent intent = new Intent(getContext(), VideoPlayActivity.class);
        Bundle extras = new Bundle();
        extras.putString("EXTRA_PLAY_LINK", UrlFormatUtils.prepareURL(vidUrl));
        intent.putExtras(extras);
        getContext().startActivity(intent);
    }

}
