/*
 * Binds an editable text field to a view model: the label and hint are shown, the stored value is
 * written into the EditText, and every text change is pushed back through setValue. The holder
 * keeps the watcher it added last in previousTextWatcher, so that rebinding a recycled row swaps
 * the watcher out instead of stacking a second one.
 */
package com.velvitra.views.fstm;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.adapters.FirstStepsToManagerRecyclerHolder;
import com.velvitra.views.fstm.viewmodel.FSTMInputFieldViewModel;

public final class FSTMInputFieldRecyclerHolder
    extends FirstStepsToManagerRecyclerHolder<FSTMInputFieldViewModel> {

  @CheckResult @NonNull
  public static FSTMInputFieldRecyclerHolder newInstance(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent) {
    return new FSTMInputFieldRecyclerHolder(
        inflater.inflate(R.layout.layout_fstm_input_field, parent, false));
  }

  private final TextView fieldLabel;
  private final EditText editText;
  /**
   * Holds the watcher added by the most recent onBind; null before the first bind.
   */
  private TextWatcher previousTextWatcher;

  private FSTMInputFieldRecyclerHolder(@NonNull View itemView) {
    super(itemView);
    this.fieldLabel = (TextView) itemView.findViewById(R.id.field_label);
    this.editText = (EditText) itemView.findViewById(R.id.edit_text);
  }

  /**
   * Order matters: the old watcher is removed before setText, otherwise populating the field would
   * fire it and write this model's value into the previously bound model.
   */
  @Override public void onBind(@NonNull final FSTMInputFieldViewModel viewModel) {
    fieldLabel.setText(viewModel.getFieldLabel());
    editText.setHint(viewModel.getHint());

    // Remove the previous text watcher
    editText.removeTextChangedListener(previousTextWatcher);

    // Populate the current value in the input field
    editText.setText(viewModel.getValue(context));

    // Add a text watcher that makes sure the new value is cached on the view model
    previousTextWatcher = new TextWatcher() {
      // Runs on each change, so the model always holds the whole current text rather than the
      // edited fragment.
      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
        viewModel.setValue(context, s.toString());
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing
      }

      @Override public void afterTextChanged(Editable s) {
        // Nothing
      }
    };
    // Added only after setText, so filling in the stored value does not echo it straight back into
    // setValue.
    editText.addTextChangedListener(previousTextWatcher);
  }
}
