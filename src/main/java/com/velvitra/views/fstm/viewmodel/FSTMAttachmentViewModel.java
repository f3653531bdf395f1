/*
 * Wraps one training attachment as a list row. It exposes the attachment's title, tells whether it
 * is a video, and hands taps back to the owning FSTMViewModel, which opens it among its sibling
 * attachments. Equality compares the wrapped Training objects, while the hash uses the
 * attachment's unique ID.
 */
package com.velvitra.views.fstm.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velvitra.models.ui.Training;

public class FSTMAttachmentViewModel {
    private final FSTMViewModel parentViewModel;
    private final Training attachment;

    public FSTMAttachmentViewModel(@NonNull FSTMViewModel parentViewModel, @NonNull Training attachment) {
        this.parentViewModel = parentViewModel;
        this.attachment = attachment;
    }

    @Nullable
    public String getLabel() {
        return attachment.getTitle();
    }

    public boolean isVideo() {
        // TextUtils.equals is null-safe, so a missing type yields false rather than throwing.
        return TextUtils.equals(attachment.getType(), "training_video");
    }

    public void openAttachment(@NonNull Context context) {
        parentViewModel.openAttachments(context, attachment);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FSTMAttachmentViewModel that = (FSTMAttachmentViewModel) o;

        return attachment != null ? attachment.equals(that.attachment) : that.attachment == null;
    }

    @Override
    public int hashCode() {
        return attachment.getUniqueID() != null ? attachment.getUniqueID().hashCode() : 0;
    }
}
