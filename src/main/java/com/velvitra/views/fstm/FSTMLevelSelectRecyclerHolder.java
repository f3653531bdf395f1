/*
 * Shows a labelled spinner of levels and keeps the chosen index in the view model. The constructor
 * tints the spinner background once per holder. On each bind the holder builds a fresh adapter
 * from the model's level list, restores the stored index with setSelection, and installs a
 * listener that writes every new choice back through setSelectedLevelIndex.
 */
package com.velvitra.views.fstm;

import android.graphics.PorterDuff;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.adapters.FirstStepsToManagerRecyclerHolder;
import com.velvitra.views.fstm.viewmodel.FSTMLevelSelectViewModel;

import java.util.List;

public final class FSTMLevelSelectRecyclerHolder
    extends FirstStepsToManagerRecyclerHolder<FSTMLevelSelectViewModel> {

  @CheckResult @NonNull
  public static FSTMLevelSelectRecyclerHolder newInstance(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    return new FSTMLevelSelectRecyclerHolder(
        inflater.inflate(R.layout.layout_fstm_level_select, parent, false));
  }

  private final TextView label;
  private final Spinner spinner;

  /**
   * SRC_ATOP paints the colour only over the background's existing pixels, so the arrow keeps its
   * shape and becomes black.
   */
  private FSTMLevelSelectRecyclerHolder(@NonNull View itemView) {
    super(itemView);
    this.label = (TextView) itemView.findViewById(R.id.label);
    this.spinner = (Spinner) itemView.findViewById(R.id.spinner);

    // re-color the spinner
    spinner.getBackground().setColorFilter(context.getResources().getColor(R.color.forever_black),
        PorterDuff.Mode.SRC_ATOP);
  }

  @Override public void onBind(@NonNull final FSTMLevelSelectViewModel viewModel) {
    label.setText(viewModel.getLabel(context));

    // A new adapter per bind keeps a recycled spinner from showing the levels of the previous
    // item.
    spinner.setAdapter(createNewSpinnerAdapterFromList(viewModel.getLevelsList()));
    spinner.setSelection(viewModel.getSelectedLevelIndex());
    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Positions index the same list handed to the adapter, so the position maps straight onto
        // the model's level index.
        viewModel.setSelectedLevelIndex(context, position);
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {
        // Nothing
      }
    });
  }

  /**
   * Returns null for a null list, leaving the spinner with no adapter and therefore no items.
   */
  @CheckResult @Nullable
  private ArrayAdapter<? extends CharSequence> createNewSpinnerAdapterFromList(
      @Nullable List<? extends CharSequence> data) {
    ArrayAdapter<? extends CharSequence> adapter = null;
    if (data != null) {
      // The closed spinner draws items with the app's own layout, while the open dropdown uses the
      // platform's standard row.
      adapter = new ArrayAdapter<>(context, R.layout.layout_fstm_spinner_item, data);
      adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
    return adapter;
  }
}
