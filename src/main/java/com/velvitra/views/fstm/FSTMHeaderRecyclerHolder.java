/*
 * Header row whose only behavior is a back control: the factory inflates the header layout, the
 * constructor finds the back view, and onBind sends its clicks to the view model's goBack with the
 * holder's context.
 */
package com.velvitra.views.fstm;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvitra.R;
import com.velvitra.adapters.FirstStepsToManagerRecyclerHolder;
import com.velvitra.views.fstm.viewmodel.FSTMHeaderViewModel;

public final class FSTMHeaderRecyclerHolder
    extends FirstStepsToManagerRecyclerHolder<FSTMHeaderViewModel> {

  @CheckResult @NonNull
  public static FSTMHeaderRecyclerHolder newInstance(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    return new FSTMHeaderRecyclerHolder(
        inflater.inflate(R.layout.layout_fstm_header, parent, false));
  }

  private final View back;

  private FSTMHeaderRecyclerHolder(@NonNull View itemView) {
    super(itemView);
    this.back = itemView.findViewById(R.id.back);
  }

  @Override public void onBind(@NonNull final FSTMHeaderViewModel header) {
    // Replaced on every bind so the listener always calls the header currently bound, not one from
    // an earlier position.
    this.back.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        header.goBack(context);
      }
    });
  }
}
