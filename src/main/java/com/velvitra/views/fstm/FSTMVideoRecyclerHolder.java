/*
 * Shows a video thumbnail that opens the video when tapped. onBind passes the model's thumbnail
 * URL through UrlFormatUtils.prepareURL and gives the result to the shared Universal Image Loader
 * instance, which fills the ImageView; the click listener hands off to the model's openVideo with
 * the holder's context.
 */
package com.velvitra.views.fstm;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velvitra.R;
import com.velvitra.adapters.FirstStepsToManagerRecyclerHolder;
import com.velvitra.utils.UrlFormatUtils;
import com.velvitra.views.fstm.viewmodel.FSTMVideoViewModel;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class FSTMVideoRecyclerHolder
    extends FirstStepsToManagerRecyclerHolder<FSTMVideoViewModel> {

  @CheckResult @NonNull
  public static FSTMVideoRecyclerHolder newInstance(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    return new FSTMVideoRecyclerHolder(
        inflater.inflate(R.layout.layout_fstm_video, parent, false));
  }

  private final ImageView imageView;

  private FSTMVideoRecyclerHolder(@NonNull View itemView) {
    super(itemView);
    this.imageView = (ImageView) itemView.findViewById(R.id.image_view);
  }

  @Override public void onBind(@NonNull final FSTMVideoViewModel video) {
    // displayImage loads asynchronously, so onBind returns before the thumbnail appears in the
    // view.
    ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(video.getThumbnailUrl()), imageView);
    // Set again on every bind so a tap opens the video of the item currently shown.
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        video.openVideo(context);
      }
    });
  }
}
