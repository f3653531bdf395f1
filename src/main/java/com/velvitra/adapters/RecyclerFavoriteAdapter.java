/*
 * Feeds favourite trainings to a RecyclerView carousel. onCreateViewHolder resizes each inflated
 * item so a whole number of columns fills the parent, and reports half an item width as a shift
 * through ShiftComputedListener. With infinite scroll enabled the adapter reports 50000 items, and
 * onBindViewHolder wraps positions onto the real list so the trainings repeat. Clicking an item
 * broadcasts the whole list as JSON, plus the tapped index, to receivers holding MainActivity's
 * permission.
 */
package com.velvitra.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvitra.activities.MainActivity;
import com.velvitra.R;
import com.velvitra.models.ui.Training;
import com.velvitra.views.AspectRatioTrainingListItem;
import com.google.gson.Gson;

import java.util.List;

public class RecyclerFavoriteAdapter
        extends RecyclerView.Adapter<RecyclerFavoriteAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Set by enableInfiniteScroll and never cleared in this class.
     */
    public boolean isInfinity;
    private int shift;

    private boolean noNetwork = false;
    private Context mContext;
    private int realCount;

    public int getShift() {
        return shift;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public AspectRatioTrainingListItem mTrainingView;

        public ViewHolder(View v) {
            super(v);
            mTrainingView = ((AspectRatioTrainingListItem) v.findViewById(R.id.home_favorite_item));
        }
    }
    private static final String TAG = "MyAdapter";
    ShiftComputedListener mShiftComputedListener;
    List<Training> mFavoritesItemsList;
    /**
     * Static and shared by every instance; each constructor call replaces it with its own dataset.
     */
    public static List<Training> publicTrainingList;

    public RecyclerFavoriteAdapter(List<Training> myDataset, Context context, ShiftComputedListener shiftComputedListener) {
        publicTrainingList = myDataset;
        mFavoritesItemsList = myDataset;
        mShiftComputedListener = shiftComputedListener;
        mContext = context;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        Log.d(TAG, "onAttachedToRecyclerView: ");
        super.onAttachedToRecyclerView(recyclerView);
    }

    public boolean isNoNetwork() {
        return noNetwork;
    }

    public void setNoNetwork(boolean noNetwork) {
        this.noNetwork = noNetwork;
    }

    public void enableInfiniteScroll() {
        isInfinity = true;


    }


    @Override
    public RecyclerFavoriteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fragment_page, parent, false);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();

        Log.d(TAG, lp.height + " onCreateViewHolder: v.getWidth()" + lp.width);

        // How much items can  be shown
        int columns = parent.getWidth() / lp.width;

        int newViewWidth = parent.getWidth() / columns;

        shift = newViewWidth / 2;
        // When the column count equals the number of real items, all of them fit side by side, so
        // no offset is applied.
        if (columns == getRealCount()) {
            shift = 0;
        }
        if (mShiftComputedListener != null) {
            mShiftComputedListener.onComputeShift(shift);
        }

        Log.d(TAG, "onCreateViewHolder: shift" + shift);

        lp.width = newViewWidth;
        v.setLayoutParams(lp);

        return new ViewHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ViewHolder holder, int pos) {

        // - get element from your dataset at this position
        // - replace the contents of the view with that element
        final int realPos = pos % getRealCount();
        // Example: position 7 with 3 trainings binds index 1, which is also the index sent on
        // click.
        holder.mTrainingView.bindTraining(mFavoritesItemsList.get(realPos));
        holder.mTrainingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent("velvitra.com.OPEN_TRAINING_VIEW_PAGER");
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_TRAINING_LIST", new Gson().toJson(mFavoritesItemsList));
                bundle.putInt("EXTRA_TRAINING_LIST_POSITION", realPos);
                intent.putExtras(bundle);
                // Only receivers holding MainActivity.BROADCAST_PERMISSION get this broadcast.
                mContext.sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);
            }
        });
        // Offline, trainings that are not downloaded are dimmed; the else branch resets alpha
        // because a recycled holder may have been dimmed before.
        if (noNetwork && !mFavoritesItemsList.get(realPos).isDownloaded()) {
            holder.mTrainingView.setAlpha(0.6f);
        } else {
            holder.mTrainingView.setAlpha(1f);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return isInfinity ? 50000 : getRealCount();
    }

    public int getRealCount() {
        return mFavoritesItemsList != null ? mFavoritesItemsList.size() : 0;
    }

    @Override
    public void onClick(View view) {
        // Builds the same broadcast as an item click, but from CarouselPhoneAdapter's static list
        // and current position instead of this adapter's data.
        Intent intent = new Intent("velvitra.com.OPEN_TRAINING_VIEW_PAGER");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TRAINING_LIST", new Gson().toJson(CarouselPhoneAdapter.publicTrainingList));
        bundle.putInt("EXTRA_TRAINING_LIST_POSITION", CarouselPhoneAdapter.current_real_position);
        intent.putExtras(bundle);
        mContext.sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);
        Log.d("openTrainigDetailsPager", "SEND BROADCAST: ");
    }

    public interface ShiftComputedListener {
        void onComputeShift(int shift);
    }
}
