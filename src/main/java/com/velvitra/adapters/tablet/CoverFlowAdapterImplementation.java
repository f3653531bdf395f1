/*
 * Builds cover-flow bitmaps for a carousel of trainings and products, or of journey items. Each
 * item is rendered by drawing its downloaded image, title and type badge onto one shared inflated
 * layout. That layout is then snapshotted into a bitmap, which is cached by image URL. getImage
 * returns the cached bitmap when one exists; otherwise its first call snapshots the empty layout
 * as a placeholder and starts a download for every position. Each finished download caches its
 * snapshot and notifies the registered listener. Lists of one or two items are padded with repeats
 * to three or four positions.
 */
package com.velvitra.adapters.tablet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.BaseObject;
import com.velvitra.models.ui.JourneyCarouselItem;
import com.velvitra.models.ui.Training;
import com.velvitra.utils.NetworkUtils;
import com.velvitra.utils.UrlFormatUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CoverFlowAdapterImplementation extends BaseCoverFlowAdapter {

    private static final String TAG = "CoverFlowAdapter";

    /**
     * Cleared by the first getImage call that starts the loads, so later calls do not request
     * every image again; only recreateImages starts another round.
     */
    private boolean isDownloadNeed = true;

    /**
     * Items in display order, after padding; positions passed to getImage and the loop in
     * startLoadAllImages index this list.
     */
    private List<BaseObject> mMixedList;

    /**
     * Unpadded copies used by getRealCount; which ones are set depends on the constructor used,
     * and the rest stay null.
     */
    private ArrayList<Training> mOriginalTrainingList;
    private ArrayList<ProductGSON> mOriginalProductsList;
    private ArrayList<JourneyCarouselItem> mOriginalJourneyList;

    /**
     * Rendered item bitmaps keyed by the image URI the loader reports when a load completes.
     */
    private HashMap<String, Bitmap> mCacheBitmapHash;
    private Bitmap mPlaceHolderBitmap;

    private Context mContext;

    /**
     * Views of the single inflated item layout; every completed load redraws them and snapshots
     * the result, so they serve as a shared drawing surface rather than as views for individual
     * items.
     */
    private ImageView mHolderImageView;
    private ImageView mAlphaImageView;
    private TextView mItemTitleTextView;
    private View mPlaceHolderView;
    private LinearLayout titleHolder;
    private ImageView badge;

    private OnImageDownloadedListener mOnImageDownloadedListener;

    /**
     * Callback invoked each time a Cover Flow image has been loaded and cached.
     */
    public interface OnImageDownloadedListener {
        void onDownloadFinished();
    }

    /**
     * Set {@link OnImageDownloadedListener} interface to set call back after image load finish
     */
    public void setOnImageDownloadedListener(OnImageDownloadedListener listener) {
        this.mOnImageDownloadedListener = listener;
    }

    /**
     * Items that are null or lack an image URL are dropped from both the original and display
     * lists; with a null context no layout is inflated and the view fields stay null.
     */
    public CoverFlowAdapterImplementation(Context context, ArrayList<JourneyCarouselItem> journeys) {
        this.mContext = context;

        if (journeys != null) {
            mOriginalJourneyList = new ArrayList<>();
            for (JourneyCarouselItem journey : journeys) {
                if (journey != null && journey.getImageUrl() != null) {
                    mOriginalJourneyList.add(journey);
                }
            }
        }

        mMixedList = new ArrayList<>();
            if (journeys != null) {
                for (JourneyCarouselItem journey : journeys) {
                    if (journey != null && journey.getImageUrl() != null) {
                        mMixedList.add(journey);
                    }
                }
            }
        if (mMixedList != null){
            // One item a becomes [a, a, a] and two items a, b become [a, b, a, b]; three or more
            // are left as they are, and an empty list stays empty.
            if (mMixedList.size() == 1) {
                mMixedList.add(mMixedList.get(0));
                mMixedList.add(mMixedList.get(0));
            } else if (mMixedList.size() == 2){
                mMixedList.add(mMixedList.get(0));
                mMixedList.add(mMixedList.get(1));
            }
        }

        if (mContext != null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPlaceHolderView = inflater.inflate(R.layout.layout_carousel_tablet_view_item, null, false);

            mItemTitleTextView   = (TextView) mPlaceHolderView.findViewById(R.id.carousel_item_title);
            titleHolder          = (LinearLayout) mPlaceHolderView.findViewById(R.id.carousel_item_title_holder);

            mHolderImageView = (ImageView)mPlaceHolderView.findViewById(R.id.imageView);
            mAlphaImageView  = (ImageView)mPlaceHolderView.findViewById(R.id.alpha_hack);
            badge            = (ImageView)mPlaceHolderView.findViewById(R.id.carousel_item_type);
        }

        mCacheBitmapHash = new HashMap<String, Bitmap>();
    }

    /**
     * Trainings come first, then products; unlike the journey constructor, entries are copied
     * without filtering.
     */
    public CoverFlowAdapterImplementation(Context context, List<Training> trainings, List<ProductGSON> products) {
        this.mContext = context;

        if (trainings != null) {
            mOriginalTrainingList = new ArrayList<Training>(trainings);
        }
        if (products != null) {
            mOriginalProductsList = new ArrayList<ProductGSON>(products);
        }

        mMixedList = new ArrayList<>();
        if (trainings != null){
            mMixedList.addAll(mOriginalTrainingList);
        }
        if (products != null){
            mMixedList.addAll(products);
        }

        // Same padding as the journey constructor.
        if (mMixedList != null){
            if (mMixedList.size() == 1) {
                mMixedList.add(mMixedList.get(0));
                mMixedList.add(mMixedList.get(0));
            } else if (mMixedList.size() == 2){
                mMixedList.add(mMixedList.get(0));
                mMixedList.add(mMixedList.get(1));
            }
        }

        if (mContext != null){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mPlaceHolderView = inflater.inflate(R.layout.layout_carousel_tablet_view_item, null, false);

            mItemTitleTextView   = (TextView) mPlaceHolderView.findViewById(R.id.carousel_item_title);
            titleHolder          = (LinearLayout) mPlaceHolderView.findViewById(R.id.carousel_item_title_holder);

            mHolderImageView = (ImageView)mPlaceHolderView.findViewById(R.id.imageView);
            mAlphaImageView  = (ImageView)mPlaceHolderView.findViewById(R.id.alpha_hack);
            badge            = (ImageView)mPlaceHolderView.findViewById(R.id.carousel_item_type);
        }

        mCacheBitmapHash = new HashMap<String, Bitmap>();
    }

    @Override
    public Bitmap getImage(int position) {

        String currentImageUrl = null;
        // An index outside the padded list, or any exception from prepareURL, is caught and leaves
        // the URL null.
        if (mMixedList != null && !mMixedList.isEmpty()) {
            try {
                currentImageUrl = UrlFormatUtils.prepareURL(mMixedList.get(position).getTabletImageUrl());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // The cache is keyed by the URL the loader reports back, which is the prepareURL() form
        // used for this lookup too.
        if (mCacheBitmapHash.get(currentImageUrl) != null) {
            return mCacheBitmapHash.get(currentImageUrl);
        }

        // Items appear only after their loads complete and fill the cache; until then every
        // position gets the placeholder.
        if (isDownloadNeed){
            // The placeholder is taken before the loads start, since images already in the
            // loader's memory cache draw their item onto the shared view at once.
            if (mPlaceHolderBitmap == null) mPlaceHolderBitmap = loadBitmapFromView(mPlaceHolderView);
            startLoadAllImages();
            isDownloadNeed = false;
        }

        if (mPlaceHolderBitmap != null){
            return  mPlaceHolderBitmap;
        }
        // The placeholder snapshot is taken once, before any load draws onto the view, and is
        // reused from then on.
        mPlaceHolderBitmap = loadBitmapFromView(mPlaceHolderView);

        return mPlaceHolderBitmap;
    }

    /**
     * Requests one image per display position, picking the URL getter by item type: trainings use
     * the tablet image, products the tablet banner, journeys the plain image URL. Padded
     * duplicates request the same URL again and end up under the same cache key.
     */
    private void
    startLoadAllImages(){

        if (mMixedList != null) {
            for (int i = 0; i < getCount(); i++) {
                // Needed because getCount reports 3 for an empty list, which would otherwise make
                // get(i) fail.
                if (mMixedList.size() > 0){
                    BaseObject baseObject = mMixedList.get(i);
                    if (baseObject != null) {
                        // Anything that is neither product nor journey is loaded as a Training.
                        if (!baseObject.isProduct() && !baseObject.isJourney()) {
                            final Training training = (Training) mMixedList.get(i);
                            ImageLoader.getInstance().loadImage(UrlFormatUtils.prepareURL(training.getTabletImageUrl()), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // A null bitmap shows the placeholder drawable instead, so the
                                    // item is still drawn and cached.
                                    if (loadedImage != null) {
                                        mHolderImageView.setImageBitmap(loadedImage);
                                    } else {
                                        mHolderImageView.setImageResource(R.drawable.placeholder);
                                    }

                                    // Visibility is set on every load because the views are
                                    // shared, and a journey drawn earlier may have hidden the
                                    // title and badge.
                                    titleHolder.setVisibility(View.VISIBLE);
                                    badge.setVisibility(View.VISIBLE);

                                    mItemTitleTextView.setText(training.getTitle());
                                    // Type "training_pdf" gets the PDF icon; every other type gets
                                    // the play icon.
                                    badge.setImageResource(training.getType().equals("training_pdf") ? R.drawable.ic_pdf_24dp : R.drawable.ic_play_original_white_24dp);

                                    // The overlay stays transparent while the training is
                                    // downloaded or the network is available, and otherwise dims
                                    // the item at 0.4 alpha.
                                    if (training.isDownloaded() || NetworkUtils.isNetworkAvailable()) {
                                        mAlphaImageView.setAlpha(0.0f);
                                    } else {
                                        mAlphaImageView.setAlpha(0.4f);
                                    }

                                    // The snapshot freezes this item's drawing, so the cached
                                    // bitmap keeps its look when the shared views are later
                                    // redrawn for another item.
                                    Bitmap bitmap = loadBitmapFromView(mPlaceHolderView);

                                    // Stored under the URI the loader reports, which getImage
                                    // looks up in the same prepareURL form; a later load of the
                                    // same URI replaces the entry.
                                    mCacheBitmapHash.put(imageUri, bitmap);

                                    // Called once per completed load, not once after all of them.
                                    mOnImageDownloadedListener.onDownloadFinished();

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        }
                        if (baseObject.isProduct()) {
                            //PRODUCT
                            final ProductGSON product = (ProductGSON) mMixedList.get(i);
                            ImageLoader.getInstance().loadImage(UrlFormatUtils.prepareURL(product.getTabletBannerImage()), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (loadedImage != null) {
                                        mHolderImageView.setImageBitmap(loadedImage);
                                    } else {
                                        mHolderImageView.setImageResource(R.drawable.placeholder);
                                    }

                                    titleHolder.setVisibility(View.VISIBLE);
                                    badge.setVisibility(View.VISIBLE);

                                    mItemTitleTextView.setText(product.getName());
                                    // Products show their name with a heart badge.
                                    badge.setImageResource(R.drawable.ic_heart_white_24dp);

                                    Bitmap bitmap = loadBitmapFromView(mPlaceHolderView);

                                    mCacheBitmapHash.put(imageUri, bitmap);

                                    mOnImageDownloadedListener.onDownloadFinished();

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        }
                        if (baseObject.isJourney()) {
                            //JOURNEY
                            final JourneyCarouselItem journeyCarouselItem = (JourneyCarouselItem) mMixedList.get(i);
                            ImageLoader.getInstance().loadImage(UrlFormatUtils.prepareURL(journeyCarouselItem.getImageUrl()), new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (loadedImage != null) {
                                        mHolderImageView.setImageBitmap(loadedImage);
                                    } else {
                                        mHolderImageView.setImageResource(R.drawable.placeholder);
                                    }

                                    // Journeys are drawn as an image only, with the title and
                                    // badge hidden.
                                    titleHolder.setVisibility(View.INVISIBLE);
                                    badge.setVisibility(View.INVISIBLE);

                                    Bitmap bitmap = loadBitmapFromView(mPlaceHolderView);

                                    mCacheBitmapHash.put(imageUri, bitmap);

                                    mOnImageDownloadedListener.onDownloadFinished();

                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                        }

                    }
                }
            }
        }
    }

    /**
     * Renders a view off-screen: it measures the view, allocates an ARGB_8888 bitmap of the
     * measured size, lays the view out at that size and draws into the bitmap. Any exception is
     * printed, and the method returns whatever was created, which is null when allocation itself
     * failed, e.g. for a zero measured width or height.
     */
    public Bitmap loadBitmapFromView(View view) {
        Bitmap bitmap = null;
        try {
            view.measure(-1, -1);

            bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.draw(canvas);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Return the number of original items, without the padding duplicates
     **/
    @Override
    public int getRealCount() {
        // For example, one journey gives 1 here, while getCount gives 3 for the padded list.
        int trainingCount=0,productCount=0,journeyCount=0;
        if(mOriginalTrainingList!=null){
            trainingCount = mOriginalTrainingList.size();
        }
        if(mOriginalProductsList!=null){
            productCount = mOriginalProductsList.size();
        }
        if (mOriginalJourneyList != null){
            journeyCount = mOriginalJourneyList.size();
        }
        return  trainingCount + productCount + journeyCount;
    }

    /**
     * These getters return the stored copies, not the padded display list; each is null when its
     * constructor argument was null or when the journey constructor was used.
     */
    public List<Training> getTrainingList(){
        return mOriginalTrainingList;
    }
    public List<ProductGSON> getProductsList(){
        return mOriginalProductsList;
    }

    @Override
    public int getCount() {
        // With no items the carousel still reports three positions, and getImage serves each of
        // them the placeholder because it finds no URL.
        return mMixedList!=null && !mMixedList.isEmpty()? mMixedList.size():3;
    }

    /**
     * Reloads all images
     */
    public void recreateImages(){
        // Runs a new round of loads regardless of isDownloadNeed; each completion overwrites its
        // cache entry, so cached items keep their old look until their reload finishes.
        startLoadAllImages();
    }
}
