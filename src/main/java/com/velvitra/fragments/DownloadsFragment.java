/*
 * Shows the user's downloads in a pull-to-refresh grid and lets them open, pause, restart or
 * delete each one. The screen text comes from a cached DownloadsScreen, and the rows are reread
 * through DownloadUtils together with the local favorites list. After every download action, the
 * adapter's whole list is replaced from that source. Tapping a finished PDF hands it to an outside
 * viewer, and tapping a finished video starts VideoPlayActivity. Tapping a training item
 * broadcasts the whole list of downloaded trainings, with a position, so a pager can open on the
 * chosen one.
 */
package com.velvitra.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.velvitra.activities.MainActivity;
import com.velvitra.R;
import com.velvitra.activities.VideoPlayActivity;
import com.velvitra.adapters.DownloadsAdapter;
import com.velvitra.dialogs.ConfirmationDialog;
import com.velvitra.models.ui.DownloadModel;
import com.velvitra.models.ui.Training;
import com.velvitra.screen_api.DownloadsScreen;
import com.velvitra.utils.CacheUtils;
import com.velvitra.utils.DownloadUtils;
import com.velvitra.utils.FavoritesStorageUtils;
import com.velvitra.utils.RemoteUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the DownloadsAdapter's control listener, so the adapter's buttons call back into the
 * delete, restart, pause and complete handlers below.
 */
public class DownloadsFragment extends BaseFragment implements DownloadsAdapter.DownloadControlListener {
    public static final String TAG = "DownloadsFragment";

    private GridView mGridView;
    private DownloadsAdapter mDownloadsAdapter;
    /**
     * Holds the screen's title and delete-confirmation text, reread from cache in onAttach and in
     * updateData.
     */
    private DownloadsScreen downloadScreen;
    /**
     * Cached trainings that have been downloaded; getTrainingByUniqueID reloads this before every
     * lookup.
     */
    private List<Training> mTrainingDownloads;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Loads whatever screen text is already cached first, so the title and dialog text exist
        // before the remote request below returns.
        downloadScreen = DownloadsScreen.getFromCache(getActivity());
        RemoteUtils.getRemoteDownloadScreen(context, false);
    }

    @Override
    public void updateData(boolean updateAdapter, String fragmentName) {
        downloadScreen = DownloadsScreen.getFromCache(getActivity());
        getActivity().setTitle(downloadScreen.getTitle());

        if (updateAdapter) {
            if (mDownloadsAdapter != null) {
                // Replaces both the downloads and the favorites in one call, so the adapter never
                // pairs new rows with old favorite flags.
                mDownloadsAdapter.setDataList(getFromDatabase(), FavoritesStorageUtils.getFavoritesLocalList(getActivity()));
                mDownloadsAdapter.notifyDataSetChanged();
            }
        }
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        this.mGridView = (GridView) view.findViewById(R.id.downloads_fragment_grid);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Only requests fresh data; the spinner is turned off later, when updateData
                    // runs.
                    RemoteUtils.silentGetAllData(getActivity(), true);
                }
            });
            swipeRefreshLayout.setColorSchemeResources(R.color.forever_gold);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs before the adapter is created, so at this point it only sets the title and clears
        // the refresh state.
        updateData(false, null);
        mDownloadsAdapter = new DownloadsAdapter(getActivity(), getFromDatabase(), this, FavoritesStorageUtils.getFavoritesLocalList(getActivity()));
        mGridView.setAdapter(mDownloadsAdapter);
        // Kept for the training lookup, which reloads it anyway on each call.
        mTrainingDownloads = CacheUtils.getDownloadedTrainingsList(getActivity());
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                final DownloadModel item = (DownloadModel) parent.getItemAtPosition((int) rowId);
                Log.d(TAG, "onItemClick: " + item);
                // Files are opened only once their download exists; otherwise the user gets a
                // toast. The training check below runs either way.
                if (DownloadUtils.isDownloadExist(getActivity(), item.getDownloadUrl())) {
                    if (item.getType().equals("product_guide_pdf")) {
                        // PDFs open in an outside app through openFile.
                        openFile(item.getSavedDataLocalPath(), item.getDownloadMimeType());
                    }
                    if (item.getType().equals("product_guide_video")) {
                        Intent intent = new Intent(getActivity(), VideoPlayActivity.class);

                        Bundle bundle = new Bundle();
                        // The player gets the local file and its MIME type, plus the remote URL.
                        bundle.putString("EXTRA_LOCAL_LINK", item.getSavedDataLocalPath());
                        bundle.putString("EXTRA_LOCAL_MIME", item.getDownloadMimeType());
                        bundle.putString("EXTRA_PLAY_LINK", item.getDownloadUrl());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(getActivity(), "Download in progress", Toast.LENGTH_SHORT).show();
                }
                // Training rows open only if a cached training has the same unique ID. For
                // example, a row whose training was removed from the cache does nothing here.
                if (item.getType().equals("training_pdf") || item.getType().equals("training_video")) {
                    Training tr = getTrainingByUniqueID(item.getItemUniqueID());
                    if (tr != null) {
                        openTrainingDetailsPager(tr);
                    }
                    Log.d(TAG, "onItemClick111: " + item.getDownloadMimeType());

                }
            }
        });

    }

    /**
     * Sends the training as JSON in a broadcast that only receivers holding
     * MainActivity.BROADCAST_PERMISSION can receive.
     */
    private void openTrainingDetails(Training trainingItem) {
        Intent intent = new Intent("anything.com.com.CHECK_CURRENT_PAGE_ITEM");
        Bundle bundle = new Bundle();
        bundle.putString("training", new Gson().toJson(trainingItem));
        intent.putExtras(bundle);
        getActivity().sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);
        Log.d(TAG, "SEND BROADCAST: ");
    }

    private void openFile(String localPath, String mime) {
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(localPath);
        // The authority string has to match a FileProvider declared for the app, or getUriForFile
        // throws.
        uri = FileProvider.getUriForFile(getContext(), "com.velvitra.provider", file);
        intent.setDataAndType(uri, mime);
        // The read grant lets the outside viewer open the content URI without storage permission.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The viewer starts only if some app can handle this MIME type; otherwise the tap does
        // nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            getActivity().startActivity(intent);
        }
    }


    /**
     * Returns null while the fragment is detached, so callers pass that null straight to the
     * adapter.
     */
    private List<DownloadModel> getFromDatabase() {
        if (getActivity() != null) {
            return DownloadUtils.getDownloadsList(getActivity());
        } else {
            return null;
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onDisconnected() {

    }

    @Override
    public void onDeleteDownloadClick(final DownloadModel downloadModel) {
        Log.d(TAG, "onDeleteDownloadClick() called with: downloadModel = [" + downloadModel + "]");
        // Nothing is deleted until the user confirms in the dialog, whose message comes from the
        // cached screen.
        ConfirmationDialog dialog = new ConfirmationDialog(getActivity(), downloadScreen.getConfirmMessage(), new ConfirmationDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Passes both the database row ID and the download-manager ID, so both records of
                // the download are removed.
                DownloadUtils.deleteDownload(getActivity(), downloadModel.getDatabaseID(), downloadModel.getDownloadManagerID());
                // Drops the cached training too, so getTrainingByUniqueID and the pager stop
                // finding it.
                CacheUtils.removeDownloadedTraining(downloadModel.getItemUniqueID(), getActivity());
                mDownloadsAdapter.setDataList(getFromDatabase(), FavoritesStorageUtils.getFavoritesLocalList(getActivity()));
                mDownloadsAdapter.notifyDataSetChanged();
            }
        });
        dialog.show();
    }

    @Override
    public void onRestartDownloadClick(DownloadModel downloadModel) {
        // After asking DownloadUtils to restart the download, rereads the list so the row shows
        // its new state.
        DownloadUtils.redownload(getActivity(), downloadModel);
        mDownloadsAdapter.setDataList(getFromDatabase(), FavoritesStorageUtils.getFavoritesLocalList(getActivity()));
        mDownloadsAdapter.notifyDataSetChanged();

    }

    @Override
    public void onDownloadComplete() {
        mDownloadsAdapter.setDataList(getFromDatabase(), FavoritesStorageUtils.getFavoritesLocalList(getActivity()));
        mDownloadsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPauseDownloadClick(DownloadModel downloadModel) {
        // Passes the current progress along so the pause is saved with how far the download got.
        DownloadUtils.markDownloadPause(downloadModel.getDownloadManagerID(), getActivity(), downloadModel.getPauseProgress());
        mDownloadsAdapter.setDataList(getFromDatabase(), FavoritesStorageUtils.getFavoritesLocalList(getActivity()));
        mDownloadsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the pager list from the grid's current rows, in grid order, keeping only rows that
     * have a cached training. For example, if the grid shows training A, then a product guide,
     * then training B, and B is tapped, the list is A and B and the position is 1.
     */
    private void openTrainingDetailsPager(Training selectedTraining) {
        ArrayList<Training> mWorkingList = new ArrayList<>();
        for (DownloadModel model : mDownloadsAdapter.getDataList()) {
            Training tr = getTrainingByUniqueID(model.getItemUniqueID());
            if (tr != null) {
                mWorkingList.add(tr);
            }
        }
        // Stays 0 if no entry matches. If the same ID appears twice, the last match wins.
        int selectedTrainingPosition = 0;
        for (int i = 0; i < mWorkingList.size(); i++) {
            if (mWorkingList.get(i).getUniqueID().equals(selectedTraining.getUniqueID())) {
                selectedTrainingPosition = i;
            }
        }
        for (Training tr : mWorkingList) {
            Log.d(TAG, selectedTrainingPosition + "openTrainingDetailsPager: " + tr.getTitle());
        }
        Intent intent = new Intent("velvitra.com.OPEN_TRAINING_VIEW_PAGER");
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_TRAINING_LIST", new Gson().toJson(mWorkingList));
        bundle.putInt("EXTRA_TRAINING_LIST_POSITION", selectedTrainingPosition);
        intent.putExtras(bundle);
        // The pager opens from a broadcast: the list travels as JSON together with the chosen
        // index.
        getContext().sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);
        Log.d("openTrainigDetailsPager", "SEND BROADCAST: ");
    }

    /**
     * Linear search over a freshly loaded cache, so each call pays for a cache read. Returns null
     * when no ID matches.
     */
    private Training getTrainingByUniqueID(String uniqueTrainingID) {
        mTrainingDownloads = CacheUtils.getDownloadedTrainingsList(getActivity());
        for (Training training : mTrainingDownloads) {
            if (training.getUniqueID().equals(uniqueTrainingID)) {
                return training;
            }
        }
        return null;
    }
}
