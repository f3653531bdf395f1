/*
 * Row model for one video: it exposes the thumbnail URL and, when tapped, starts VideoPlayActivity
 * with the video's prepared URL. Equality compares the wrapped FSTMVideo, the hash its id.
 */
package com.velvitra.views.fstm.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velvitra.activities.VideoPlayActivity;
import com.velvitra.models.ui.FSTMVideo;
import com.velvitra.utils.UrlFormatUtils;

public class FSTMVideoViewModel {
    private final FSTMVideo video;

    public FSTMVideoViewModel(@NonNull FSTMVideo video) {
        this.video = video;
    }

    @Nullable
    public String getThumbnailUrl() {
        return video.getVideoThumbnailUrl();
    }

    public void openVideo(@NonNull Context context) {
        String videoUrl = video.getVideoUrl();
        // Without a URL the tap is ignored and no activity starts.
        if (videoUrl == null)
            return;

        // The raw URL goes through UrlFormatUtils.prepareURL before being passed as the
        // EXTRA_PLAY_LINK extra.
        videoUrl = UrlFormatUtils.prepareURL(videoUrl);
        context.startActivity(new Intent(context, VideoPlayActivity.class)
                .putExtra("EXTRA_PLAY_LINK", videoUrl));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FSTMVideoViewModel that = (FSTMVideoViewModel) o;

        return video != null ? video.equals(that.video) : that.video == null;
    }

    @Override
    public int hashCode() {
        return video.getId() != null ? video.getId().hashCode() : 0;
    }
}
