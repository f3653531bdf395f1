/*
 * Row model for the forward button: it shows the template's button label and forwards taps to the
 * parent FSTMViewModel, which moves to the next template or leaves the flow.
 */
package com.velvitra.views.fstm.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class FSTMNextButtonViewModel {
    private final FSTMViewModel parentViewModel;
    private final String nextButtonLabel;

    public FSTMNextButtonViewModel(@NonNull FSTMViewModel parentViewModel, @Nullable String nextButtonLabel) {
        this.parentViewModel = parentViewModel;
        this.nextButtonLabel = nextButtonLabel;
    }

    @Nullable
    public String getNextButtonLabel() {
        return nextButtonLabel;
    }

    public void goNext(@NonNull Context context) {
        parentViewModel.goNext(context);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FSTMNextButtonViewModel that = (FSTMNextButtonViewModel) o;

        // Equality and hash look only at the label, so two buttons with the same label count as
        // equal even when built for different templates.
        return nextButtonLabel != null ? nextButtonLabel.equals(that.nextButtonLabel) : that.nextButtonLabel == null;
    }

    @Override
    public int hashCode() {
        return nextButtonLabel != null ? nextButtonLabel.hashCode() : 0;
    }
}
