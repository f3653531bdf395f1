/*
 * Displays the first-steps screen as a RecyclerView of mixed rows, one per view-model object. An
 * FSTMViewModel pushes a new list through dataSourceDidChange. Each object's class picks one of
 * seven view types, and that type picks the holder class whose newInstance inflates the row.
 * onBindViewHolder then hands the object to that holder's onBind. Item ids come from hashCode, and
 * the adapter declares them stable.
 */
package com.velvitra.adapters;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.velvitra.views.fstm.FSTMAttachmentRecyclerHolder;
import com.velvitra.views.fstm.FSTMBodyRecyclerHolder;
import com.velvitra.views.fstm.FSTMHeaderRecyclerHolder;
import com.velvitra.views.fstm.FSTMInputFieldRecyclerHolder;
import com.velvitra.views.fstm.FSTMLevelSelectRecyclerHolder;
import com.velvitra.views.fstm.FSTMNextButtonRecyclerHolder;
import com.velvitra.views.fstm.FSTMVideoRecyclerHolder;
import com.velvitra.views.fstm.viewmodel.FSTMAttachmentViewModel;
import com.velvitra.views.fstm.viewmodel.FSTMBodyViewModel;
import com.velvitra.views.fstm.viewmodel.FSTMHeaderViewModel;
import com.velvitra.views.fstm.viewmodel.FSTMInputFieldViewModel;
import com.velvitra.views.fstm.viewmodel.FSTMLevelSelectViewModel;
import com.velvitra.views.fstm.viewmodel.FSTMNextButtonViewModel;
import com.velvitra.views.fstm.viewmodel.FSTMVideoViewModel;
import com.velvitra.views.fstm.viewmodel.FSTMViewModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirstStepsToManagerAdapter extends RecyclerView.Adapter implements FSTMViewModel.DataSourceObserver {

    /**
     * Source-only annotation that lets lint check that getItemViewType returns one of the seven
     * constants below.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VIEW_TYPE_HEADER, VIEW_TYPE_BODY, VIEW_TYPE_VIDEO, VIEW_TYPE_INPUT_FIELD, VIEW_TYPE_ATTACHMENT,
            VIEW_TYPE_LEVEL_SWITCH, VIEW_TYPE_NEXT_BUTTON})
    @interface ViewType {}
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_BODY = 1;
    private static final int VIEW_TYPE_VIDEO = 2;
    private static final int VIEW_TYPE_INPUT_FIELD = 3;
    private static final int VIEW_TYPE_ATTACHMENT = 4;
    private static final int VIEW_TYPE_LEVEL_SWITCH = 5;
    private static final int VIEW_TYPE_NEXT_BUTTON = 6;

    private List<Object> dataSource = new ArrayList<>();

    public FirstStepsToManagerAdapter() {
        super();
        // Set in the constructor because RecyclerView.Adapter throws if stable ids are changed
        // once observers are registered; with them, RecyclerView can match rows by id across
        // notifyDataSetChanged.
        setHasStableIds(true);
    }

    @Override
    public void dataSourceDidChange(List<Object> newDataSource) {
        // The wrapper stops the adapter from changing the list, but it is a view of newDataSource,
        // so later edits by the caller show through without a notify.
        dataSource = Collections.unmodifiableList(newDataSource);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    @NonNull
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Two items with the same hashCode get the same id, and an item whose hashCode changes
        // gets a new id.
        return getItem(position).hashCode();
    }

    @Override
    @ViewType
    public int getItemViewType(int position) {
        Object object = getItem(position);

        // Checks run in this order, so an object matching more than one class gets the first type;
        // any other class throws.
        if (object instanceof FSTMHeaderViewModel) return VIEW_TYPE_HEADER;
        if (object instanceof FSTMBodyViewModel) return VIEW_TYPE_BODY;
        if (object instanceof FSTMVideoViewModel) return VIEW_TYPE_VIDEO;
        if (object instanceof FSTMInputFieldViewModel) return VIEW_TYPE_INPUT_FIELD;
        if (object instanceof FSTMAttachmentViewModel) return VIEW_TYPE_ATTACHMENT;
        if (object instanceof FSTMLevelSelectViewModel) return VIEW_TYPE_LEVEL_SWITCH;
        if (object instanceof FSTMNextButtonViewModel) return VIEW_TYPE_NEXT_BUTTON;

        throw new IllegalArgumentException("Unexpected object type " + object);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case VIEW_TYPE_HEADER:
                return FSTMHeaderRecyclerHolder.newInstance(layoutInflater, parent);
            case VIEW_TYPE_BODY:
                return FSTMBodyRecyclerHolder.newInstance(layoutInflater, parent);
            case VIEW_TYPE_VIDEO:
                return FSTMVideoRecyclerHolder.newInstance(layoutInflater, parent);
            case VIEW_TYPE_INPUT_FIELD:
                return FSTMInputFieldRecyclerHolder.newInstance(layoutInflater, parent);
            case VIEW_TYPE_ATTACHMENT:
                return FSTMAttachmentRecyclerHolder.newInstance(layoutInflater, parent);
            case VIEW_TYPE_LEVEL_SWITCH:
                return FSTMLevelSelectRecyclerHolder.newInstance(layoutInflater, parent);
            case VIEW_TYPE_NEXT_BUTTON:
                return FSTMNextButtonRecyclerHolder.newInstance(layoutInflater, parent);
            default:
                throw new IllegalArgumentException("viewType == " + viewType);
        }
    }

    /**
     * The raw cast requires every holder created above to extend
     * FirstStepsToManagerRecyclerHolder, or ClassCastException is thrown; the item is passed as
     * Object, so it must fit the holder's T.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((FirstStepsToManagerRecyclerHolder) holder).onBind(getItem(position));
    }
}
