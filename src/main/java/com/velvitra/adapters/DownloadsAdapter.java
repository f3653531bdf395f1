/*
 * Backs a list of downloads with one DownloadListItem row per DownloadModel. A model is marked as
 * a favourite when the favourites list holds a FavoriteModel equal to one built from its unique
 * id. Each row's delete, restart and pause buttons are forwarded to the DownloadControlListener
 * with that row's model, and the same listener is told when a download finishes. setDataList swaps
 * in new data and recomputes every favourite flag but does not redraw by itself, so
 * notifyDataSetChanged must follow.
 */
package com.velvitra.adapters;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvitra.models.ui.DownloadModel;
import com.velvitra.models.ui.FavoriteModel;
import com.velvitra.views.DownloadListItem;

import java.util.List;

public class DownloadsAdapter extends BaseAdapter {

    private static final String TAG = "DownloadsAdapter";

    Context mContext;
    List<DownloadModel> mDataList;
    /**
     * Entries are matched against a probe FavoriteModel(id, 0), so a match depends on
     * FavoriteModel's equals.
     */
    private List<FavoriteModel> mFavoritesIdList;
    DownloadControlListener mDownloadControlListener;

    public DownloadsAdapter(Context context, List<DownloadModel> dataList, DownloadControlListener downloadControlListener, List<FavoriteModel> favoritesIdList) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mFavoritesIdList = favoritesIdList;
        this.mDownloadControlListener = downloadControlListener;
        // Here flags are only ever set to true, so a model that is already flagged stays flagged,
        // unlike in setDataList.
        if (dataList != null && mFavoritesIdList != null) {
            for (DownloadModel dm : dataList) {
                if (mFavoritesIdList.contains(new FavoriteModel(dm.getItemUniqueID(),0))) {
                    dm.setFavorite(true);
                }
            }
        }
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DownloadListItem downloadListItem;
        // Recycled rows are cast to DownloadListItem, so every view this adapter returns must be
        // of that type.
        if (convertView == null) {
            downloadListItem = new DownloadListItem(mContext);
        } else {
            downloadListItem = (DownloadListItem) convertView;
        }

        final DownloadModel downloadModel = mDataList.get(position);
        Log.d(TAG, "getView: "+downloadModel);
        // Listeners are set again on every call, because a recycled row may have been showing a
        // different model.
        downloadListItem.bindDownload(downloadModel);

        downloadListItem.setDeleteOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownloadControlListener.onDeleteDownloadClick(downloadModel);
            }
        });

        downloadListItem.setRestartOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDownloadControlListener.onRestartDownloadClick(downloadModel);
            }
        });

        downloadListItem.setPauseOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the row's displayed progress in the model before the listener handles the
                // pause.
                downloadModel.setPauseProgress(downloadListItem.getCurrentProgress());
                mDownloadControlListener.onPauseDownloadClick(downloadModel);
            }
        });
        downloadListItem.setDownloadCompleteListener(mDownloadControlListener);

        return downloadListItem;
    }

    public void setDataList(List<DownloadModel> dataList, List<FavoriteModel> favoritesIdList) {
        mFavoritesIdList = favoritesIdList;
        // A null list keeps the current one, but its favourite flags are still recomputed against
        // the new favourites list.
        if (dataList != null) {
            mDataList = dataList;
        }
        // Flags are cleared too, so an item removed from favourites loses its star.
        if (mDataList != null && mFavoritesIdList != null) {
            for (DownloadModel dm : mDataList) {
                if (mFavoritesIdList.contains(new FavoriteModel(dm.getItemUniqueID(), 0))) {
                    dm.setFavorite(true);
                } else {
                    dm.setFavorite(false);
                }
            }
        }
    }

    public List<DownloadModel> getDataList() {
        return mDataList;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Logs each refresh at error level; the list redraw itself comes from the superclass call.
        Log.e(TAG, "notifyDataSetChanged: ");

    }

    /**
     * The three click callbacks receive the model of the tapped row, and onDownloadComplete is
     * passed to each row.
     */
    public interface DownloadControlListener{
        void onPauseDownloadClick(DownloadModel downloadModel);
        void onRestartDownloadClick(DownloadModel downloadModel);
        void onDeleteDownloadClick(DownloadModel downloadModel);
        void onDownloadComplete();
    }
}
