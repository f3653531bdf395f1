/*
 * A reusable list row that shows one download: a favourite star, a preview image loaded through
 * ImageLoader, the title, the data volume and size texts, and a PDF or video icon picked from the
 * type string. bindDownload sets the controls from the download's status string. For "started" it
 * posts a repeating Runnable that queries DownloadManager by the download's id, moves the progress
 * bar, and on STATUS_SUCCESSFUL calls the complete listener and switches to the finished layout.
 * The field mPoll holds that Runnable so the next bind of the reused row can cancel it. The caller
 * wires the remove, restart/play and pause buttons through the setters.
 */
package com.velvitra.views;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.adapters.DownloadsAdapter;
import com.velvitra.models.ui.DownloadModel;
import com.velvitra.utils.UrlFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Random;

public class DownloadListItem extends FrameLayout {

    private static final String TAG = "DownloadListItem";
    private TextView mTitle;
    private TextView mDuration;
    private TextView mDivider;
    private TextView mSize;
    private FixedAspectRatioImageView mPreviewImage;
    private DownloadsAdapter.DownloadControlListener mDownloadControlListener;
    private RelativeLayout mTitleHolder, mInfoHolder;

    private ImageView mTypeImage;
    private ImageView mRemove, mRestart, mPause, mPlay, mFavoriteStar;
    private ProgressBar mProgressBar;
    private DownloadManager manager;

    /**
     * Cleared when the poll sees STATUS_SUCCESSFUL and set again when a started download is bound;
     * while false, any pending poll removes itself instead of querying again.
     */
    boolean downloading = true;
    /**
     * Set true when a paused download is bound or pauseDownload runs, and false by resumeDownload;
     * a bind with any other status leaves it unchanged.
     */
    boolean paused = false;

    // The pending poll of the last bind, removed when the row is bound again.
    private Runnable mPoll;

    private TextView mDurationStatic;
    private TextView mSizeStatic;

    public DownloadListItem(Context context) {
        this(context, null);
    }

    public DownloadListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }


    /**
     * Inflates layout_download_item with attachToRoot true, so the inflated views become children
     * of this FrameLayout; the findViewById lookups only work after that. The DownloadManager is
     * fetched once here and reused by every poll.
     */
    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_download_item, this, true);
        mTitle = (TextView) findViewById(R.id.download_item_title);
        mDuration = (TextView) findViewById(R.id.download_item_duration);
        mDivider = (TextView) findViewById(R.id.download_item_divider);
        mSize = (TextView) findViewById(R.id.download_item_size);
        mPreviewImage = (FixedAspectRatioImageView) findViewById(R.id.download_item_image);
        mTitleHolder = (RelativeLayout) findViewById(R.id.download_item_info_bar);
        mTypeImage = (ImageView) findViewById(R.id.download_item_type_icon);
        mRemove = (ImageView) findViewById(R.id.download_item_remove);
        mRestart = (ImageView) findViewById(R.id.download_item_progress_restart);
        mPause = (ImageView) findViewById(R.id.download_item_progress_pause);
        mPlay = (ImageView) findViewById(R.id.download_item_progress_play);
        mProgressBar = (ProgressBar) findViewById(R.id.download_item_progressBar);
        mFavoriteStar = (ImageView) findViewById(R.id.download_item_favorite_star);


        manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

    }

    /**
     * The status checks are separate ifs, not an else chain, so a status other than "started",
     * "paused" or "success" leaves the visibilities from the row's previous bind.
     * getDownloadStatus must not be null, since equals is called on it.
     */
    public void bindDownload(final DownloadModel download) {
        if (download.isFavorite())
            mFavoriteStar.setVisibility(VISIBLE);
        else
            mFavoriteStar.setVisibility(GONE);

        ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(download.getPreviewUrl()), mPreviewImage);
        mTitle.setText(download.getTitle());

        mDuration.setText(download.getDataVolume());
        Log.d("getDownloadStatus", download.getTitle() + "" + "getDownloadStatus: " + download.getDownloadStatus());
        mSize.setText(download.getSize());

        // With a null type the icon is not set, so a reused row keeps the icon of the download it
        // showed before.
        if (download.getType() != null) {
            if (download.getType().equals("product_guide_pdf") || download.getType().equals("training_pdf"))

                mTypeImage.setImageResource(R.drawable.ic_pdf_24dp);

            else
                mTypeImage.setImageResource(R.drawable.ic_play_original_white_24dp);
        } else {

            Log.d("bindDownload ", "noType!!: " + download.getTitle());
        }
        // Captured as a final local so the Runnable below keeps querying this download's id even
        // after the row is rebound.
        final Long downloadId = download.getDownloadManagerID();
        // Cancels the poll of the previous bind before anything new is posted, so a recycled row
        // does not keep updating its progress bar from an older download id.
        removeCallbacks(mPoll);

        if (download.getDownloadStatus().equals("started")) {
            mProgressBar.setVisibility(VISIBLE);
            mRestart.setVisibility(VISIBLE);
            mPause.setVisibility(VISIBLE);
            mPlay.setVisibility(INVISIBLE);
            mDuration.setVisibility(INVISIBLE);
            if (mDivider != null)
                mDivider.setVisibility(INVISIBLE);
            if (mSizeStatic != null)
                mSizeStatic.setVisibility(INVISIBLE);
            if (mDurationStatic != null)
                mDurationStatic.setVisibility(INVISIBLE);

            mSize.setVisibility(INVISIBLE);

            // Poll the download manager for progress until the download completes
            downloading = true;
            // The first query runs 1000 ms after the bind; later ticks use the longer randomized
            // delay set inside run.
            postDelayed(mPoll = new Runnable() {
                @Override
                public void run() {
                    Log.w(TAG, "run: ");

                    if (downloading) {
                        DownloadManager.Query query = new DownloadManager.Query();
                        query.setFilterById(downloadId);

                        Cursor cursor = null;
                        try {
                            cursor = manager.query(query);
                            // An empty cursor makes the get calls below throw; the catch
                            // swallows that, and the next tick is then never scheduled, so polling
                            // stops.
                            cursor.moveToFirst();
                            long bytes_downloaded = cursor.getLong(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            long bytes_total = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));


                            // Rescheduled before the status check and the division, so a zero
                            // total still keeps polling, while the success branch cancels this
                            // very tick straight after. randInt(1000, 4000) gives each tick a
                            // delay of 4000 to 7000 ms.
                            postDelayed(this, 3000 + randInt(1000, 4000));

                            if (cursor.getInt(cursor
                                    .getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                                removeCallbacks(this);
                                if (mDownloadControlListener != null) {
                                    removeCallbacks(this);
                                    Log.e(TAG, "run: onDownloadComplete");
                                    mDownloadControlListener.onDownloadComplete();

                                }
                                // Clearing the flag also makes any tick that is still queued
                                // remove itself instead of querying.
                                downloading = false;

                                mProgressBar.setVisibility(GONE);
                                mRestart.setVisibility(GONE);
                                mPlay.setVisibility(GONE);
                                mPause.setVisibility(GONE);
                                mDuration.setVisibility(VISIBLE);
                                if (mDivider != null)
                                    mDivider.setVisibility(VISIBLE);

                                if (mSizeStatic != null)
                                    mSizeStatic.setVisibility(VISIBLE);

                                if (mDurationStatic != null)
                                    mDurationStatic.setVisibility(VISIBLE);

                                mSize.setVisibility(VISIBLE);
                            }

                            // Multiplies as long so large byte counts do not overflow before the
                            // division; 512 of 2048 bytes gives 25. A total of 0 throws
                            // ArithmeticException, and the catch skips the update.
                            int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                            Log.w(TAG, "run: " + dl_progress);

                            // The bar only moves forward, except that values under 5 are always
                            // applied so a restarted download can drop back. Bar at 60: a result
                            // of 40 is ignored, 3 is applied, 75 is applied.
                            if (dl_progress > mProgressBar.getProgress() || dl_progress < 5)
                                mProgressBar.setProgress(dl_progress);

                            // Skipped when any line above throws, so the catch closes the cursor then.
                            cursor.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if (cursor != null)
                                cursor.close();
                        }
                    } else
                        removeCallbacks(this);
                }
            }, 1000);
        }
        // A paused download gets no poll; the bar shows the progress stored in the model, and play
        // replaces pause.
        if (download.getDownloadStatus().equals("paused")) {
            mProgressBar.setVisibility(VISIBLE);
            mRestart.setVisibility(VISIBLE);
            mPlay.setVisibility(VISIBLE);
            mPause.setVisibility(INVISIBLE);
            mProgressBar.setProgress(download.getPauseProgress());
            mDuration.setVisibility(INVISIBLE);
            if (mDivider != null)
                mDivider.setVisibility(INVISIBLE);
            if (mSizeStatic != null)
                mSizeStatic.setVisibility(INVISIBLE);
            if (mDurationStatic != null)
                mDurationStatic.setVisibility(INVISIBLE);

            mSize.setVisibility(INVISIBLE);
            paused = true;

        }

        // Same finished layout the poll applies on STATUS_SUCCESSFUL, for downloads already
        // complete when bound.
        if (download.getDownloadStatus().equals("success")) {
            mProgressBar.setVisibility(GONE);
            mRestart.setVisibility(GONE);
            mPlay.setVisibility(GONE);
            mPause.setVisibility(GONE);
            mDuration.setVisibility(VISIBLE);
            if (mDivider != null)
                mDivider.setVisibility(VISIBLE);
            if (mSizeStatic != null)
                mSizeStatic.setVisibility(VISIBLE);
            if (mDurationStatic != null)
                mDurationStatic.setVisibility(VISIBLE);

            mSize.setVisibility(VISIBLE);
        }

        // Runs after the status branches, so it overrides the VISIBLE divider set for "success"
        // whenever the volume or size text is null or empty.
        if (download.getDataVolume() == null || download.getDataVolume().isEmpty() || download.getSize() == null || download.getSize().isEmpty())
            if (mDivider != null)
                mDivider.setVisibility(INVISIBLE);

    }

    /**
     * Swaps the pause icon for play and records the state; it does not query or change the
     * download itself.
     */
    private void pauseDownload() {
        mPause.setVisibility(GONE);
        mPlay.setVisibility(VISIBLE);
        paused = true;
    }

    /**
     * Opposite of pauseDownload: pause shows again and the flag is cleared.
     */
    private void resumeDownload() {
        mPlay.setVisibility(GONE);
        mPause.setVisibility(VISIBLE);
        paused = false;
    }


    public void setDeleteOnClickListener(OnClickListener onClickListener) {
        mRemove.setOnClickListener(onClickListener);
    }

    /**
     * Restart and play share one listener, so resuming a paused download goes through the same
     * handler as restarting it.
     */
    public void setRestartOnClickListener(OnClickListener onClickListener) {
        mRestart.setOnClickListener(onClickListener);
        mPlay.setOnClickListener(onClickListener);
    }

    public void setPauseOnClickListener(OnClickListener onClickListener) {
        mPause.setOnClickListener(onClickListener);
    }


    public void setDownloadCompleteListener(DownloadsAdapter.DownloadControlListener downloadControlListener) {
        mDownloadControlListener = downloadControlListener;
    }

    /**
     * Returns 0 only if the layout has no progress bar view.
     */
    public int getCurrentProgress() {
        if (mProgressBar != null) {
            return mProgressBar.getProgress();
        } else return 0;
    }

    /**
     * randInt(1000, 4000) calls nextInt(3001) and adds 1000, giving 1000 to 4000 inclusive. If max
     * is less than min the bound is not positive and nextInt throws IllegalArgumentException.
     */
    public static int randInt(int min, int max) {

        Random rand = new Random();

        // nextInt is normally exclusive of the top value,
        // so add 1 to make it inclusive
        return rand.nextInt((max - min) + 1) + min;
    }

}
