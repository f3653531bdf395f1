/*
 * Immutable row holding a template's headline and marketing text, either of which may be null; it
 * carries no behaviour beyond value equality over both strings.
 */
package com.velvitra.views.fstm.viewmodel;

import android.support.annotation.Nullable;

public class FSTMBodyViewModel {
    private final String title;
    private final String description;

    public FSTMBodyViewModel(@Nullable String title, @Nullable String description) {
        this.title = title;
        this.description = description;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FSTMBodyViewModel that = (FSTMBodyViewModel) o;

        return (title != null ? title.equals(that.title) : that.title == null) && (description != null ? description.equals(that.description) : that.description == null);
    }

    @Override
    public int hashCode() {
        // Combines the two string hashes with the usual 31 multiplier, and a null string
        // contributes 0, so a row with null title and null description hashes to 31*0+0 = 0.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        return result;
    }
}
