/*
 * Base holder for the first-steps rows: it keeps the item view's Context for subclasses and
 * requires an onBind that fills the row from one view-model of type T.
 */
package com.velvitra.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class FirstStepsToManagerRecyclerHolder<T> extends RecyclerView.ViewHolder {

    protected Context context;

    public FirstStepsToManagerRecyclerHolder(@NonNull View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    public abstract void onBind(@NonNull T viewModel);

}
