/*
 * Row model for one text input field. Label and hint come from the field definition, while the
 * typed value is kept in private SharedPreferences keyed by the field's id, so it outlives this
 * object and any rebuilt list.
 */
package com.velvitra.views.fstm.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.velvitra.models.ui.FSTMInputField;

public class FSTMInputFieldViewModel {
    private static final String SHARED_PREFERENCES = ".FSTMInputFieldViewModel";

    private final FSTMInputField inputField;
    private final String localValueKey;

    public FSTMInputFieldViewModel(@NonNull FSTMInputField inputField) {
        this.inputField = inputField;

        // The key depends only on the id, so a view model recreated during a rebuild finds the
        // earlier value again, and models for the same id share one value.
        localValueKey = inputField.getId() + "_inputFieldLocalValue";
    }

    @Nullable
    public String getFieldLabel() {
        return inputField.getFieldLabel();
    }

    @Nullable
    public String getHint() {
        return inputField.getPlaceholderText();
    }

    public void setValue(@NonNull Context context, @Nullable String value) {
        // apply() writes asynchronously; passing a null value removes the entry, so getValue then
        // returns null.
        context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE).edit().putString(localValueKey, value)
                .apply();
    }

    @Nullable
    public String getValue(@NonNull Context context) {
        return context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE).getString(localValueKey, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FSTMInputFieldViewModel that = (FSTMInputFieldViewModel) o;

        return inputField != null ? inputField.equals(that.inputField) : that.inputField == null;
    }

    @Override
    public int hashCode() {
        return inputField.getId() != null ? inputField.getId().hashCode() : 0;
    }
}
