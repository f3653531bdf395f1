/*
 * Renders a text block with an optional title and description, hiding whichever of the two ends up
 * empty so it takes no space in the row.
 */
package com.velvitra.views.fstm;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.adapters.FirstStepsToManagerRecyclerHolder;
import com.velvitra.views.fstm.viewmodel.FSTMBodyViewModel;

public final class FSTMBodyRecyclerHolder
    extends FirstStepsToManagerRecyclerHolder<FSTMBodyViewModel> {

  @CheckResult @NonNull
  public static FSTMBodyRecyclerHolder newInstance(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    return new FSTMBodyRecyclerHolder(
        inflater.inflate(R.layout.layout_fstm_body, parent, false));
  }

  private final TextView title;
  private final TextView description;

  private FSTMBodyRecyclerHolder(@NonNull View itemView) {
    super(itemView);
    this.title = (TextView) itemView.findViewById(R.id.title);
    this.description = (TextView) itemView.findViewById(R.id.description);
  }

  @Override public void onBind(@NonNull FSTMBodyViewModel body) {
    title.setText(body.getTitle());
    description.setText(body.getDescription());

    // The check reads the TextView after setText, not the model value, so a missing title and an
    // empty title both collapse the view to GONE.
    if (TextUtils.isEmpty(title.getText())) {
      title.setVisibility(View.GONE);
    } else {
      // VISIBLE must be set explicitly because a recycled holder may still be GONE from an earlier
      // item with no title.
      title.setVisibility(View.VISIBLE);
    }

    if (TextUtils.isEmpty(description.getText())) {
      description.setVisibility(View.GONE);
    } else {
      description.setVisibility(View.VISIBLE);
    }
  }
}
