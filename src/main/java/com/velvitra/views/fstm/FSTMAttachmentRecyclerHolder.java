/*
 * Shows one attachment as a button whose text is the view model's label and whose right-hand icon
 * marks it as a video or, otherwise, a PDF. The static factory inflates the row layout and hands
 * it to the private constructor, which caches the button; onBind then fills that button and routes
 * its clicks to the bound model's openAttachment.
 */
package com.velvitra.views.fstm;

import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velvitra.R;
import com.velvitra.adapters.FirstStepsToManagerRecyclerHolder;
import com.velvitra.views.fstm.viewmodel.FSTMAttachmentViewModel;

public final class FSTMAttachmentRecyclerHolder
    extends FirstStepsToManagerRecyclerHolder<FSTMAttachmentViewModel> {

  @CheckResult @NonNull
  public static FSTMAttachmentRecyclerHolder newInstance(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    // Inflating with attachToRoot false leaves attaching to the RecyclerView, while the parent
    // still supplies layout params.
    return new FSTMAttachmentRecyclerHolder(
        inflater.inflate(R.layout.layout_fstm_attachment, parent, false));
  }

  private final Button button;

  private FSTMAttachmentRecyclerHolder(@NonNull View itemView) {
    super(itemView);
    this.button = (Button) itemView.findViewById(R.id.button);
  }

  @Override public void onBind(@NonNull final FSTMAttachmentViewModel attachment) {
    this.button.setText(attachment.getLabel());
    Drawable icon;
    // Any attachment that is not a video falls through to the PDF icon.
    if (attachment.isVideo()) {
      icon = AppCompatResources.getDrawable(this.context, R.drawable.ic_play_circle_outline_white_24dp);
    } else {
      icon = AppCompatResources.getDrawable(this.context, R.drawable.ic_pdf_24dp);
    }
    // The icon takes the right slot; the null arguments clear the other three sides on every bind.
    this.button.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);
    // A fresh listener per bind captures the final parameter, so a recycled row opens only its
    // current attachment.
    this.button.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        attachment.openAttachment(context);
      }
    });
  }
}
