/*
 * Renders a step's forward button: the text comes from getNextButtonLabel and a click calls goNext
 * on the bound view model with the holder's context. The factory inflates the layout unattached,
 * and the constructor caches the button so each bind only updates its text and listener.
 */
package com.velvitra.views.fstm;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velvitra.R;
import com.velvitra.adapters.FirstStepsToManagerRecyclerHolder;
import com.velvitra.views.fstm.viewmodel.FSTMNextButtonViewModel;

public final class FSTMNextButtonRecyclerHolder
    extends FirstStepsToManagerRecyclerHolder<FSTMNextButtonViewModel> {

  @CheckResult @NonNull
  public static FSTMNextButtonRecyclerHolder newInstance(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    return new FSTMNextButtonRecyclerHolder(
        inflater.inflate(R.layout.layout_fstm_next_button, parent, false));
  }

  private final Button button;

  private FSTMNextButtonRecyclerHolder(@NonNull View itemView) {
    super(itemView);
    this.button = (Button) itemView.findViewById(R.id.button);
  }

  @Override public void onBind(@NonNull final FSTMNextButtonViewModel nextButton) {
    this.button.setText(nextButton.getNextButtonLabel());
    // A new listener per bind captures the final parameter, so a recycled holder never advances
    // using a stale model.
    this.button.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        nextButton.goNext(context);
      }
    });
  }
}
