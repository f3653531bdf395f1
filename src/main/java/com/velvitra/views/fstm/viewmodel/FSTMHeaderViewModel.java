/*
 * Header row model whose only action is forwarding a back request to the parent FSTMViewModel,
 * which decides between the previous template and the previous screen.
 */
package com.velvitra.views.fstm.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;

public class FSTMHeaderViewModel {
    private final FSTMViewModel parentViewModel;

    public FSTMHeaderViewModel(@NonNull FSTMViewModel parentViewModel) {
        this.parentViewModel = parentViewModel;
    }

    public void goBack(@NonNull Context context) {
        parentViewModel.goBack(context);
    }
}
