/*
 * Shows one training item (a video or a document) that arrives as a JSON string argument, and
 * handles its play/view, share, favorite, download/delete and previous/next actions. The lifecycle
 * order matters: onCreate parses the arguments, onCreateView finds the views and applies the
 * captions, and onActivityCreated restores the favorite flag, decides whether the item has usable
 * links and wires every listener. Download state is never kept for long; the record is looked up
 * again by the training's unique ID through DownloadUtils whenever a decision depends on it, and
 * the result is stored in mDownloadModel. showProgressOnButton polls the system DownloadManager
 * every 500 ms to draw progress. The connectivity callbacks and the delete flow go through
 * disableButtons, which also respects mNullLinks and an already finished download.
 */
package com.velvitra.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.processbutton.iml.SubmitProcessButton;
import com.velvitra.activities.MainActivity;
import com.velvitra.R;
import com.velvitra.activities.VideoPlayActivity;
import com.velvitra.dialogs.ConfirmationDialog;
import com.velvitra.models.ui.DownloadModel;
import com.velvitra.models.ui.FavoriteModel;
import com.velvitra.models.ui.Training;
import com.velvitra.screen_api.DiscoverDetailsScreen;
import com.velvitra.screen_api.DownloadsScreen;
import com.velvitra.screen_api.TrainingDetailsScreen;
import com.velvitra.utils.CurrentUserUtils;
import com.velvitra.utils.DownloadUtils;
import com.velvitra.utils.FavoritesStorageUtils;
import com.velvitra.utils.IntentUtils;
import com.velvitra.utils.NetworkUtils;
import com.velvitra.utils.UrlFormatUtils;
import com.velvitra.views.TrainingListItem;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;

public class TrainingDetailsFragment extends BaseFragment {
    public static final String TAG = "TrainingDetailsFragment";

    public static final String ARG_TRAINING = "training";
    /**
     * Argument keys written by the two factory methods and read back in onCreate.
     */
    private static final String BUNDLE_EXTRA_TRAINING = "BUNDLE_EXTRA_TRAINING";
    private static final String BUNDLE_EXTRA_TRAINING_COUNT = "BUNDLE_EXTRA_TRAINING_COUNT";

    private Training mTraining;
    private TrainingListItem mTrainingItem;
    private ImageView mPreviousArrow;
    private ImageView mNextArrow;
    private TextView mVideoTitle;
    private TextView mShortDescription;
    private ImageButton mCloseButton;
    private Button mPlayButton;
    private Button mShareButton;
    /**
     * True when the training has no link this screen can use; computed once in onActivityCreated,
     * and disableButtons then refuses to re-enable the buttons while it is true.
     */
    private boolean mNullLinks;
    private SubmitProcessButton mDownloadProgressButton;
    private AppCompatButton mFavoriteButton;
    private TrainingDetailsScreen trainingDetailsScreen;
    /**
     * Holds the most recent download record lookup; several methods overwrite it, so it reflects
     * whichever lookup ran last, and it is null when the training has never been downloaded.
     */
    private DownloadModel mDownloadModel;
    /**
     * Number of trainings that can be paged through; it stays 0 when the fragment was built by
     * getNewInstance, which hides both arrows.
     */
    private int mTrainingsCount;
    private View mOfflineView;
    /**
     * Poll-loop switch read by the runnable in showProgressOnButton; it is set to false once the
     * DownloadManager reports success or failure.
     */
    private boolean downloading = true;

    /**
     * Stores only the JSON string, so onCreate reads the count as 0 and onActivityCreated hides
     * the paging arrows.
     */
    public static TrainingDetailsFragment getNewInstance(String training) {
        TrainingDetailsFragment fragment = new TrainingDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EXTRA_TRAINING, training);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as getNewInstance, but also stores the count that decides whether the previous/next
     * arrows are shown.
     */
    public static TrainingDetailsFragment getNewCountedInstance(String training, int count) {
        TrainingDetailsFragment fragment = new TrainingDetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_EXTRA_TRAINING, training);
        bundle.putInt(BUNDLE_EXTRA_TRAINING_COUNT, count);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Gson returns null for a null JSON string, which is why later methods check mTraining for
        // null before using it.
        mTraining = new Gson().fromJson(getArguments().getString(BUNDLE_EXTRA_TRAINING), Training.class);
        // getInt falls back to 0 when the key is absent.
        mTrainingsCount = getArguments().getInt(BUNDLE_EXTRA_TRAINING_COUNT);
    }

    @SuppressLint("NewApi")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_training_details, container, false);
        mCloseButton = (ImageButton) view.findViewById(R.id.training_close_button);
        mTrainingItem = (TrainingListItem) view.findViewById(R.id.training_details_preview_item);
        mPreviousArrow = (ImageView) view.findViewById(R.id.training_details_previous_arrow);
        mNextArrow = (ImageView) view.findViewById(R.id.training_details_next_arrow);
        mVideoTitle = (TextView) view.findViewById(R.id.training_details_content_title);
        mShortDescription = (TextView) view.findViewById(R.id.training_details_short_description);
        mPlayButton = (Button) view.findViewById(R.id.training_details_play_button);
        mShareButton = (Button) view.findViewById(R.id.training_details_share_button);
        mDownloadProgressButton = (SubmitProcessButton) view.findViewById(R.id.training_details_download_progress_button);
        mFavoriteButton = (AppCompatButton) view.findViewById(R.id.training_details_favorite_button);

        // The label setters below write into this object, so for discover items every later
        // caption comes from DiscoverDetailsScreen's values.
        trainingDetailsScreen = TrainingDetailsScreen.getFromCache(getContext());

        // if it is discover, get button captions from DiscoverDetailsScreen
        if (mTraining != null && mTraining.isDiscover()) {
            DiscoverDetailsScreen screen = DiscoverDetailsScreen.getFromCache(getContext());
            trainingDetailsScreen.setCloseButtonLabel(screen.getCloseButtonLabel());
            trainingDetailsScreen.setDeleteButtonLabel(screen.getDeleteButtonLabel());
            trainingDetailsScreen.setDownloadButtonLabel(screen.getDownloadButtonLabel());
            trainingDetailsScreen.setFavoriteButtonLabel(screen.getFavoriteButtonLabel());
            trainingDetailsScreen.setOpenButtonLabel(screen.getOpenButtonLabel());
            trainingDetailsScreen.setPlayButtonLabel(screen.getPlayButtonLabel());
            trainingDetailsScreen.setShareButtonLabel(screen.getShareButtonLabel());
            trainingDetailsScreen.setViewButtonLabel(screen.getViewButtonLabel());
            trainingDetailsScreen.setDownloadingButtonLabel(screen.getDownloadingButtonLabel());
        }

        Log.e(TAG, "onCreateView: " + mTraining);

        // Only the type "training_video" gets the play label; any other type, such as a document,
        // gets the view label.
        mPlayButton.setText(mTraining.getType().equals("training_video") ? trainingDetailsScreen.getPlayButtonLabel() : trainingDetailsScreen.getViewButtonLabel());
        mShareButton.setText(trainingDetailsScreen.getShareButtonLabel());
        mFavoriteButton.setText(trainingDetailsScreen.getFavoriteButtonLabel());
        mDownloadProgressButton.setText(trainingDetailsScreen.getDownloadButtonLabel());
        // The progress button shows the loading text while a download is running and the complete
        // text when it finishes; the delete label is used for the complete state because a
        // finished download can then be removed.
        mDownloadProgressButton.setLoadingText(trainingDetailsScreen.getDownloadingButtonLabel());
        mDownloadProgressButton.setCompleteText(trainingDetailsScreen.getDeleteButtonLabel());
        mOfflineView = view.findViewById(R.id.training_details_offline_view);

        try { // give the download button the same text size as the play button
            float unscaledTextSize = mPlayButton.getTextSize();
            // getTextSize returns pixels, so COMPLEX_UNIT_PX copies the size unchanged; applying
            // it as sp would scale it a second time.
            mDownloadProgressButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, unscaledTextSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When the argument could not be parsed, none of the listeners are attached and the screen
        // stays inert.
        if (mTraining == null) return;

        // With a count of 0 or 1 there is no neighbour to switch to, so the arrows stay in the
        // layout but are hidden.
        if (mTrainingsCount <= 1) {
            mPreviousArrow.setVisibility(View.INVISIBLE);
            mNextArrow.setVisibility(View.INVISIBLE);
        }

        //Set if the video is already in favorites
        ArrayList<FavoriteModel> currentFavorites = FavoritesStorageUtils.getFavoritesLocalList(getActivity());

        // When the stored list is null or empty, the favorite flag parsed from the JSON is left as
        // it is.
        if (currentFavorites != null && !currentFavorites.isEmpty()) {
            // This probe carries only the unique ID and 0L, and contains finds a stored entry
            // through FavoriteModel's equals.
            FavoriteModel model = new FavoriteModel(mTraining.getUniqueID(), 0L);
            if (currentFavorites.contains(model)) {
                mTraining.setFavorite(true);
            } else {
                mTraining.setFavorite(false);
            }
        }

        // Binds before the link check so that title, description and favorite tint show even when
        // the buttons end up disabled.
        bindData();
        // A binary link, when present, decides on its own: "Guide.PDF" gives false, while
        // "guide.zip" gives true even if a download link exists; with no binary link, the value is
        // true only when the download link is also null.
        mNullLinks = mTraining.getDownloadLink() == null && mTraining.getBinaryDownloadLink() == null;
        if (mTraining.getBinaryDownloadLink() != null)
            mNullLinks = !mTraining.getBinaryDownloadLink().toLowerCase().endsWith(".pdf");
        if (mNullLinks) {
            // disableButtons does not touch the favorite button or, on its enable path, a training
            // without links, so both are set explicitly here.
            disableButtons(true);
            mFavoriteButton.setAlpha(0.3f);
            mFavoriteButton.setEnabled(false);
            mTrainingItem.setEnabled(false);

        } else {
            // Enables the buttons; disableButtons still turns sharing off when there is no
            // network.
            disableButtons(false);
            mFavoriteButton.setAlpha(1F);
            mFavoriteButton.setEnabled(true);
            mTrainingItem.setEnabled(true);

        }
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Tapping the preview plays a video. For a document it opens the downloaded copy when the
        // record says "success", and otherwise hands the remote link to an external viewer without
        // downloading it.
        mTrainingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mTraining.getType().equals("training_video")) {
                    playTraining();
                } else {
                    boolean isDownloaded = false;
                    mDownloadModel = DownloadUtils.getDownloadByUniqueID(getActivity(), mTraining.getUniqueID());

                    if (mDownloadModel != null) {
                        isDownloaded = mDownloadModel.getDownloadStatus().equals("success");

                        // if (paused or started)
                        if (mDownloadModel.getDownloadStatus().equals("paused") || mDownloadModel.getDownloadStatus().equals("started")) {
                        }
                    }

                    if (isDownloaded) {
                        openFile(mDownloadModel.getSavedDataLocalPath(), mDownloadModel.getDownloadMimeType(), getActivity());
                    } else {
                        openPdfFile(mTraining.getBinaryDownloadLink());
                    }
                }
            }
        });

        // Works like the preview listener, except that a document that is not downloaded is
        // downloaded (isDownloadAgain true) instead of opened remotely.
        mPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTraining.getType().equals("training_video")) {
                    playTraining();
                } else {
                    boolean isDownloaded = false;
                    mDownloadModel = DownloadUtils.getDownloadByUniqueID(getActivity(), mTraining.getUniqueID());

                    if (mDownloadModel != null) {
                        isDownloaded = mDownloadModel.getDownloadStatus().equals("success");

                        // if (paused or started)
                        if (mDownloadModel.getDownloadStatus().equals("paused") || mDownloadModel.getDownloadStatus().equals("started")) {
                        }
                    }

                    if (isDownloaded) {
                        openFile(mDownloadModel.getSavedDataLocalPath(), mDownloadModel.getDownloadMimeType(), getActivity());
                    } else {
                        downloadTraining(true);
                    }
                }
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Prefers the download link and falls back to the binary link.
                final String link;
                if (mTraining.getDownloadLink() == null) {
                    link = mTraining.getBinaryDownloadLink();
                } else {
                    link = mTraining.getDownloadLink();
                }

                // The prepared URL goes both into the body, after the user's share text and a
                // space, and as its own argument, alongside the share caption.
                String body = CurrentUserUtils.getUserDetails(getActivity()).getShareBody() + " " + UrlFormatUtils.prepareURL(link);
                String subject = CurrentUserUtils.getUserDetails(getActivity()).getShareSubject();
                IntentUtils.dispatchTrackShareTextIntent(getActivity(), subject, body, UrlFormatUtils.prepareURL(link), trainingDetailsScreen.getShareButtonLabel());
            }
        });

        if (mTraining != null) {
            // mTraining cannot be null here because of the early return, so this lookup always
            // runs.
            mDownloadModel = DownloadUtils.getDownloadByUniqueID(getActivity(), mTraining.getUniqueID());
        }

        // set button captions
        mDownloadProgressButton.setCompleteText(trainingDetailsScreen.getDeleteButtonLabel());

        // Restores the caption from the stored state: "success" shows the delete label, and
        // "started" resumes polling with the saved manager ID. Any other state keeps the download
        // label set in onCreateView.
        if (mDownloadModel != null) {
            if (mDownloadModel.getDownloadStatus().equals("success")) {
                mDownloadProgressButton.setText(trainingDetailsScreen.getDeleteButtonLabel());
            }
            if (mDownloadModel.getDownloadStatus().equals("started")) {
                showProgressOnButton(mDownloadModel.getDownloadManagerID());
            }
        }

        mDownloadProgressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up again on every click because the record may have changed since the
                // fragment was created.
                DownloadModel dm = DownloadUtils.getDownloadByUniqueID(getActivity(), mTraining.getUniqueID());
                Log.e(TAG, "onClick: dm=" + dm);
                boolean delete;

                if (dm != null) {
                    delete = dm.getDownloadStatus().equals("success");
                } else {
                    delete = false;
                }

                // Branches in order: a finished download asks to be deleted; a paused one is
                // restarted and polled; otherwise a brand-new download starts only if none is in
                // progress and no record exists, and a record in any other state is left alone.
                if (delete) {
                    //delete download
                    new ConfirmationDialog(getActivity(), DownloadsScreen.getFromCache(getActivity()).getConfirmMessage(), new ConfirmationDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            Log.e(TAG, "onConfirm: DELETE");
                            // After deletion the "success" exemption in disableButtons no longer
                            // applies, so the buttons are evaluated again against the current
                            // connection.
                            DownloadUtils.deleteByUniqueId(getActivity(), mTraining.getUniqueID());

                            mDownloadProgressButton.setText(trainingDetailsScreen.getDownloadButtonLabel());
                            Log.d(TAG, "onConfirm: " + NetworkUtils.isNetworkAvailable());
                                    /* enable or disable buttons according to the connection status */
                            disableButtons(!NetworkUtils.isNetworkAvailable());

                        }
                    }).show();
                } else if (dm != null && dm.getDownloadStatus().equals("paused")) {
                    Log.e(TAG, "onClick: REDOWNLOAD");
                    // The returned Long is unboxed into the long parameter of
                    // showProgressOnButton.
                    Long managerId = DownloadUtils.redownload(getActivity(), dm);
                    showProgressOnButton(managerId);
                } else if (!DownloadUtils.isDownloadInProgress(getActivity(), mTraining.getUniqueID())) {
                    if (dm == null) {
                        Log.e(TAG, "onClick: new DOWNLOAD");
                        /* call download method */
                        downloadTraining(false);
                    } else {
                        Log.e(TAG, "onClick: do nothing");
                    }
                }
            }
        });

        mFavoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag, saves the change through FavoritesStorageUtils, then rebinds so
                // the button tint matches the new state.
                mTraining.setFavorite(!mTraining.isFavorite());

                if (mTraining.isFavorite()) {
                    FavoritesStorageUtils.addToFavorites(mTraining.getUniqueID(), getActivity());
                } else {
                    FavoritesStorageUtils.removeFromFavorites(mTraining.getUniqueID(), getActivity());
                }

                bindData();
            }
        });

        mNextArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host to switch pages: EXTRA_PAGE is true for next and false for
                // previous, and only receivers holding MainActivity.BROADCAST_PERMISSION get the
                // broadcast.
                Intent broadcastIntent = new Intent("velvitra.com.PAGE_SWITCH");
                Bundle extras = new Bundle();
                extras.putBoolean("EXTRA_PAGE", true);
                broadcastIntent.putExtras(extras);
                getContext().sendBroadcast(broadcastIntent, MainActivity.BROADCAST_PERMISSION);
            }
        });

        mPreviousArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent broadcastIntent = new Intent("velvitra.com.PAGE_SWITCH");
                Bundle extras = new Bundle();
                extras.putBoolean("EXTRA_PAGE", false);
                broadcastIntent.putExtras(extras);
                getContext().sendBroadcast(broadcastIntent, MainActivity.BROADCAST_PERMISSION);
            }
        });

    }

    /**
     * Opens a downloaded file in another app through a content URI of the given MIME type, as used
     * by the preview and play listeners.
     */
    private void openFile(String savedDataLocalPath, String mime, Context context) {
        Log.d(TAG, "openFile() called with: savedDataLocalPath = [" + savedDataLocalPath + "]");
        Log.d(TAG, "openFile: MIME TYPE:" + mime);

        Intent docIntent = new Intent(Intent.ACTION_VIEW);
        // The file is exposed through the "com.velvitra.provider" authority, which must match
        // the FileProvider declared for the app, and read access is granted to the receiving app
        // by the flag below.
        Uri uri = FileProvider.getUriForFile(context, "com.velvitra.provider", new File(savedDataLocalPath));
        docIntent.setDataAndType(uri, mime);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work with any Context passed in, not only an
        // Activity.
        docIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // When no installed app handles the URI and type, the method returns silently instead of
        // letting startActivity throw.
        if (docIntent.resolveActivity(context.getPackageManager()) == null)
            return;
        context.startActivity(docIntent);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (mTraining != null) {
            // Re-reads the record so that a download finished or deleted while the fragment was
            // paused is reflected in the captions.
            mDownloadModel = DownloadUtils.getDownloadByUniqueID(getActivity(), mTraining.getUniqueID());
        }
        if (mDownloadModel != null) {
            if (mDownloadModel.getDownloadStatus().equals("success")) {
                mDownloadProgressButton.setText(trainingDetailsScreen.getDeleteButtonLabel());
            }
            if (mDownloadModel.getDownloadStatus().equals("started")) {
                showProgressOnButton(mDownloadModel.getDownloadManagerID());
            }
        }
        // Beyond this point the views and screen labels are needed, so the rest is skipped when
        // the view is gone or the labels are missing.
        if (getView() == null || trainingDetailsScreen == null) return;
        mPlayButton.setText(mTraining.getType().equals("training_video") ? trainingDetailsScreen.getPlayButtonLabel() : trainingDetailsScreen.getViewButtonLabel());
        mShareButton.setText(trainingDetailsScreen.getShareButtonLabel());
        mFavoriteButton.setText(trainingDetailsScreen.getFavoriteButtonLabel());

        // With no record the caption returns to the download label; a record in a state other than
        // "success" leaves the current caption.
        if (mDownloadModel != null) {
            if (mDownloadModel.getDownloadStatus().equals("success")) {
                mDownloadProgressButton.setText(trainingDetailsScreen.getDeleteButtonLabel());
            }
        } else {
            mDownloadProgressButton.setText(trainingDetailsScreen.getDownloadButtonLabel());
        }

        mDownloadProgressButton.setLoadingText(trainingDetailsScreen.getDownloadingButtonLabel());
        mDownloadProgressButton.setCompleteText(trainingDetailsScreen.getDeleteButtonLabel());
    }

    /**
     * Polls the DownloadManager row for managerId on the button's message queue, so each update
     * runs on the UI thread, and the first check comes 500 ms after the call.
     */
    private void showProgressOnButton(final long managerId) {
        final DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

        // A single shared flag guards every poll loop, so starting a second loop resets it and
        // both keep running until one sees success or failure.
        downloading = true;
        mDownloadProgressButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.w("RUUUN", "run: ");
                if (downloading) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    // The query is filtered to a single download, so at most one row comes back.
                    q.setFilterById(managerId);

                    Cursor cursor = null;
                    try {
                        cursor = manager.query(q);
                        // When the id matches no row, moveToFirst returns false and the following
                        // getInt throws; the catch closes the cursor and ends polling.
                        cursor.moveToFirst();
                        int bytes_downloaded = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

                        if (cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            downloading = false;
                        } else if (cursor.getInt(cursor
                                .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            // A failed download ends polling and the button offers the download again
                            downloading = false;
                            cursor.close();
                            mDownloadProgressButton.setProgress(0);
                            mDownloadProgressButton.setText(trainingDetailsScreen.getDownloadButtonLabel());
                            return;
                        }

                        // The 100L makes the multiplication run in long: 2,500,000 of 10,000,000
                        // bytes gives 25. A total size of -1, which DownloadManager reports while
                        // the size is unknown, produces a negative value that the check below
                        // ignores.
                        final int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);

                        // Progress values of 0 or 1 (and negative values) leave the button
                        // unchanged. On success this same pass still sets 100 and reposts once,
                        // and that next pass sees downloading false and stops.
                        if (dl_progress > 1) {
                            /* show progress bar on button */
                            mDownloadProgressButton.setProgress(dl_progress);
                        }
                        cursor.close();
                        // Re-arms this same runnable every 500 ms while downloading is true; the
                        // loop ends only when the query reports STATUS_SUCCESSFUL or
                        // STATUS_FAILED, or an exception skips this line.
                        mDownloadProgressButton.postDelayed(this, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (cursor != null) cursor.close();
                    }
                } else {
                    // Drops any pending copy of this runnable so the loop does not run again.
                    mDownloadProgressButton.removeCallbacks(this);
                }
            }
        }, 500);
    }

    /**
     * Plays a downloaded file locally when the record says "success". When the record is "paused"
     * or "started" nothing happens. In every other case, including no record at all, the training
     * is streamed from its download link.
     */
    private void playTraining() {
        boolean isDownloadSuccess = false;
        boolean isDownloadPaused = false;

        mDownloadModel = DownloadUtils.getDownloadByUniqueID(getActivity(), mTraining.getUniqueID());
        if (mDownloadModel != null) {
            isDownloadSuccess = mDownloadModel.getDownloadStatus().equals("success");
            isDownloadPaused = mDownloadModel.getDownloadStatus().equals("paused") || mDownloadModel.getDownloadStatus().equals("started");
        }

        if (isDownloadSuccess) {
            playVideoExtra(mDownloadModel.getSavedDataLocalPath(), mDownloadModel.getDownloadMimeType(), mTraining.getDownloadLink());
        } else {
            // play stream
            Log.e(TAG, "playTraining: play online");
            if (!isDownloadPaused) {
                Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("EXTRA_PLAY_LINK", mTraining.getDownloadLink());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * Passes the local path, the MIME type and the online link to VideoPlayActivity.
     */
    private void playVideoExtra(String savedDataLocalPath, String downloadMimeType, String downloadLink) {
        Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_LOCAL_LINK", savedDataLocalPath);
        bundle.putString("EXTRA_LOCAL_MIME", downloadMimeType);
        bundle.putString("EXTRA_PLAY_LINK", downloadLink);

        intent.putExtras(bundle);
        startActivity(intent);
    }

    /* intent to download the file */
    private long downloadTraining(boolean isDownloadAgain) {
        /* check storage permission for newer devices */
        long managerId = 0;
        // On Android M and later without storage permission, the method only requests it (request
        // code 1) and returns 0 without starting anything or polling. Otherwise it starts the
        // download and begins polling its manager ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.v("PERM", "Permission is denied");

                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                managerId = DownloadUtils.downloadTrainingWithManager(getActivity(), mTraining, isDownloadAgain);
                showProgressOnButton(managerId);
            }
        } else {
            managerId = DownloadUtils.downloadTrainingWithManager(getActivity(), mTraining, isDownloadAgain);
            showProgressOnButton(managerId);
        }
        return managerId;
    }

    /**
     * Refreshes the preview item, text and favorite tint from mTraining. It runs when the screen
     * is set up and again after each favorite toggle.
     */
    private void bindData() {
        if (mTraining == null) return;
        mTrainingItem.bindTraining(mTraining);
        mTrainingItem.showCentralBadge();
        mVideoTitle.setText(mTraining.getTitle());
        mShortDescription.setText(mTraining.getShortDescription());
        int favoritesColor;
        // Favorites use the light gold color and non-favorites the regular gold color.
        if (mTraining.isFavorite()) {
            favoritesColor = ContextCompat.getColor(getContext(), R.color.forever_gold_light);
        } else {
            favoritesColor = ContextCompat.getColor(getContext(), R.color.forever_gold);
        }

        // A single empty state set matches every view state, so the tint stays the same whether
        // the button is pressed, focused or disabled.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{}
                },
                new int[]{
                        favoritesColor
                }
        );

        mFavoriteButton.setSupportBackgroundTintList(colorStateList);
        // Kept in step with onCreateView and onResume, so the caption stays right after a rebind.
        mPlayButton.setText(mTraining.getType().equals("training_video") ? trainingDetailsScreen.getPlayButtonLabel() : trainingDetailsScreen.getViewButtonLabel());
    }

    @Override
    public void updateData(boolean refresh, String fragmentName) {
        // nothing to update here
    }

    /**
     * Re-enables the buttons, subject to the rules in disableButtons, and hides the offline
     * overlay, which may be null before onCreateView runs.
     */
    @Override
    public void onConnected() {
        disableButtons(false);
        if (mOfflineView != null) {
            mOfflineView.setVisibility(View.GONE);
        }
    }

    /**
     * Disables the buttons, except for a downloaded training, and shows the offline overlay.
     */
    @Override
    public void onDisconnected() {
        disableButtons(true);
        if (mOfflineView != null) {
            mOfflineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies connectivity and link rules to the play, share, download and preview controls. When
     * the training has no usable links (mNullLinks), the enable path is skipped, so nothing is
     * re-enabled.
     */
    private void disableButtons(boolean disable) {
        if (mTraining != null) {
            mDownloadModel = DownloadUtils.getDownloadByUniqueID(getActivity(), mTraining.getUniqueID());
            // an already downloaded training never gets its buttons disabled
            if (mDownloadModel != null && mDownloadModel.getDownloadStatus().equals("success") ? false : disable) {
                mPlayButton.setAlpha(0.3f);
                mPlayButton.setEnabled(false);

                mShareButton.setAlpha(0.3f);
                mShareButton.setEnabled(false);

                mDownloadProgressButton.setAlpha(0.3f);

                mDownloadProgressButton.setEnabled(false);
                mTrainingItem.setEnabled(false);

            } else if (!mNullLinks) {
                mPlayButton.setAlpha(1F);
                mPlayButton.setEnabled(true);

                mShareButton.setAlpha(1F);
                mShareButton.setEnabled(true);

                mDownloadProgressButton.setAlpha(1F);
                mDownloadProgressButton.setEnabled(true);

                mTrainingItem.setEnabled(true);
            }

            // Sharing sends a network link, so it is turned off whenever there is no connection,
            // even for a downloaded training and even right after the enable branch above.
            if (!NetworkUtils.isNetworkAvailable()) {
                mShareButton.setAlpha(0.3f);
                mShareButton.setEnabled(false);
            }
        }
    }

    /**
     * Hands the prepared remote URL to whichever app handles ACTION_VIEW for it; the preview
     * listener uses this for documents that are not downloaded.
     */
    private void openPdfFile(String downloadBinaryLink) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlFormatUtils.prepareURL(downloadBinaryLink))));
    }
}
