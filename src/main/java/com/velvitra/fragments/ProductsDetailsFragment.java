/*
 * Shows one product, passed in as a JSON string, and its downloadable videos and documents. The
 * factory stores the JSON in the arguments, and onCreate parses it into mProduct. onCreateView
 * collects twelve ProductMediaItem slots into mediaViewList. onActivityCreated then fills the
 * header, images and buttons. onResume and onDownloadComplete (re)fill the slots with media
 * followed by literature. For each slot, checkDownloads looks up the saved download record and,
 * while the record says "started", polls DownloadManager on the slot's view thread to update its
 * progress bar until the download succeeds.
 */
package com.velvitra.fragments;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.activities.VideoPlayActivity;
import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.network.ProductLiterature;
import com.velvitra.models.network.ProductMedia;
import com.velvitra.models.ui.DownloadModel;
import com.velvitra.screen_api.ProductsScreen;
import com.velvitra.screen_api.TrainingDetailsScreen;
import com.velvitra.utils.CurrentUserUtils;
import com.velvitra.utils.DownloadUtils;
import com.velvitra.utils.IntentUtils;
import com.velvitra.utils.NetworkUtils;
import com.velvitra.utils.UrlFormatUtils;
import com.velvitra.views.ProductMediaItem;
import com.velvitra.views.SquareImageView;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers as each slot's download-control listener so that a finished download triggers a
 * rebuild of the media slots.
 */
public class ProductsDetailsFragment extends Fragment implements ProductMediaItem.ProductMediaItemDownloadControlListener{

    public static final String TAG = "ProductsDetailsFragment";

    /**
     * Key under which getNewInstance stores the product JSON and onCreate reads it back.
     */
    private static final String BUNDLE_EXTRA_PRODUCT = "BUNDLE_EXTRA_PRODUCT";

    public static final String ARG_PRODUCT = "product";
    /**
     * A single flag shared by every progress poller in this fragment, not one per slot: whichever
     * download finishes first sets it false, and any other poller then takes its stop branch on
     * its next run.
     */
    private boolean downloading;
    /**
     * Holds only the most recently created poller; earlier pollers keep rescheduling themselves
     * through their own view.
     */
    private Runnable progressRunnable;
    private Handler handler;

    // Main - SubViews
    ProductMediaItem productMediaItem0,productMediaItem1,productMediaItem2,productMediaItem3,productMediaItem4,
            productMediaItem5,productMediaItem6,productMediaItem7,productMediaItem8,productMediaItem9,
            productMediaItem10, productMediaItem11;
    /**
     * Slot views in layout order, 0 to 11; slot positions are filled by index, so this order
     * decides which item appears where.
     */
    private ArrayList<ProductMediaItem> mediaViewList;

    private ImageView mBackImage;
    private TextView mActionBarTitle;

    private TextView mProductTitle;
    private TextView mProductIntroVariant;
    private TextView mProductVariant;

    private ImageButton mProductShare;
    private ImageButton mProductShop;
    private ImageButton mProductFave;

    private TextView mProductRelatedMedia;
    private ImageView mProductPrimaryImage;
    private SquareImageView mAdditionalImage1;
    private SquareImageView mAdditionalImage2;
    private SquareImageView mAdditionalImage3;
    private SquareImageView mAdditionalImage4;

    private TextView mProductTextManual1;
    private TextView mProductManualSize1;
    private TextView mProductTextManual2;
    private TextView mProductManualSize2;

    private ImageView mProductImageManual1;
    private ImageView mProductImageManual2;

    private RelativeLayout mProductManual1;
    private RelativeLayout mProductManual2;

    /**
     * Parsed once in onCreate and then read by binding, slot filling and download checks.
     */
    private ProductGSON mProduct;

    /**
     * ProductsScreen instance loaded from cache when attached
     */
    private ProductsScreen productsScreen;

    /*
    * Factory
     */
    public static ProductsDetailsFragment getNewInstance(String product) {
        // The product is passed as serialized JSON so it fits in the argument Bundle; onCreate
        // turns it back into a ProductGSON with Gson.
        final ProductsDetailsFragment fragment = new ProductsDetailsFragment();
        final Bundle args = new Bundle();
        args.putString(BUNDLE_EXTRA_PRODUCT,product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Loaded here because bindProduct later reads the related-media label from it, so it must
        // be set before onActivityCreated.
        productsScreen = ProductsScreen.getFromCache(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the argument set by getNewInstance; a fragment built any other way has no
        // arguments here.
        mProduct = new Gson().fromJson(getArguments().getString(BUNDLE_EXTRA_PRODUCT),ProductGSON.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Stores every view reference in fields; bindProduct and populateMediaLiterature rely on
        // them, so both must run after this method.
        View parent = inflater.inflate(R.layout.activity_product_details,container, false);
        mBackImage = (ImageView) parent.findViewById(R.id.product_detail_back_image);
        mProductTitle =  (TextView)parent.findViewById(R.id.product_detail_title);
        mProductIntroVariant =  (TextView)parent.findViewById(R.id.product_detail_intro_variant);
        mProductVariant =  (TextView)parent.findViewById(R.id.product_detail_variant);

        mProductShare = (ImageButton) parent.findViewById(R.id.product_detail_share);
        mProductShop = (ImageButton) parent.findViewById(R.id.product_detail_shop);

        mProductRelatedMedia = (TextView)parent.findViewById(R.id.product_detail_related_media);
        mProductPrimaryImage = (ImageView) parent.findViewById(R.id.product_detail_image);
        mAdditionalImage1 = (SquareImageView) parent.findViewById(R.id.product_detail_image1);
        mAdditionalImage2 = (SquareImageView) parent.findViewById(R.id.product_detail_image2);
        mAdditionalImage3 = (SquareImageView) parent.findViewById(R.id.product_detail_image3);
        mAdditionalImage4 = (SquareImageView) parent.findViewById(R.id.product_detail_image4);

        productMediaItem0 = (ProductMediaItem)parent.findViewById(R.id.product_detail_manual_0);
        productMediaItem1 = (ProductMediaItem)parent.findViewById(R.id.product_detail_manual_1);
        productMediaItem2 = (ProductMediaItem)parent.findViewById(R.id.product_detail_manual_2);
        productMediaItem3 = (ProductMediaItem)parent.findViewById(R.id.product_detail_manual_3);
        productMediaItem4 = (ProductMediaItem)parent.findViewById(R.id.product_detail_manual_4);
        productMediaItem5 = (ProductMediaItem)parent.findViewById(R.id.product_detail_manual_5);
        productMediaItem6 = (ProductMediaItem)parent.findViewById(R.id.product_detail_manual_6);
        productMediaItem7 = (ProductMediaItem)parent.findViewById(R.id.product_detail_manual_7);
        productMediaItem8 = (ProductMediaItem)parent.findViewById(R.id.product_detail_manual_8);
        productMediaItem9 = (ProductMediaItem)parent.findViewById(R.id.product_detail_manual_9);
        productMediaItem10 = (ProductMediaItem)parent.findViewById(R.id.product_detail_manual_10);
        productMediaItem11 = (ProductMediaItem)parent.findViewById(R.id.product_detail_manual_11);

        // Add media views to a list for easier iteration
        mediaViewList = new ArrayList<>();
        // The twelve items are added in numeric order so that index i in populateMediaLiterature
        // matches slot i in the layout.
        mediaViewList.add(productMediaItem0);
        mediaViewList.add(productMediaItem1);
        mediaViewList.add(productMediaItem2);
        mediaViewList.add(productMediaItem3);
        mediaViewList.add(productMediaItem4);
        mediaViewList.add(productMediaItem5);
        mediaViewList.add(productMediaItem6);
        mediaViewList.add(productMediaItem7);
        mediaViewList.add(productMediaItem8);
        mediaViewList.add(productMediaItem9);
        mediaViewList.add(productMediaItem10);
        mediaViewList.add(productMediaItem11);
        return parent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs once per view creation; listeners registered here capture the product passed in.
        bindProduct(mProduct);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Repeated on every resume so that the slots and download progress reflect downloads
            // that changed while the screen was hidden; any exception, including running out of
            // slots, is only printed.
            populateMediaLiterature(mProduct);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Finds the saved download record whose URL and title both match and, while it is marked
     * "started", starts a progress poller on the slot; a "success" record or no match leaves the
     * slot as bound.
     */
    private void checkDownloads(ProductMediaItem pmItem, String downloadLink, String title) {
        List<DownloadModel> dModels = getFromDatabase();
        DownloadModel currentDownload = null;
        if (mProduct != null) {
            for (DownloadModel dModel : dModels) {
                // Each match overwrites the previous one, so if the list holds duplicates the last
                // matching record wins.
                if (dModel.getDownloadUrl().equals(downloadLink)&&dModel.getTitle().equals(title)) {
                    currentDownload = dModel;
                }
            }
        }

        // Statuses are compared as exact strings; any value other than "success" or "started" is
        // ignored.
        if (currentDownload!=null) {
            if (currentDownload.getDownloadStatus().equals("success")) {

            } else if (currentDownload.getDownloadStatus().equals("started")) {
                showProgressOnButton(currentDownload.getDownloadManagerID(),pmItem);
            }
        }
    }

    /**
     * Returns null when the fragment is not attached to an activity, because the download list is
     * read through the activity context.
     */
    private List<DownloadModel> getFromDatabase() {
        List<DownloadModel> downloads = null;
        if (getActivity()!= null) {
            downloads = DownloadUtils.getDownloadsList(getActivity());
        }
        return downloads;
    }

    /**
     * Display current progress on button
     */
    private void showProgressOnButton(Long downloadManagerID, ProductMediaItem pmItem) {
        // Needs an attached context, since getContext() is dereferenced immediately.
        final DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);

        // Set before the poller is posted so its first run takes the polling branch.
        downloading = true;

        // Each run reads one row from DownloadManager by ID, schedules the next run 2100 ms later,
        // and updates the slot's progress bar; it stops once the download reports success or the
        // shared flag turns false.
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (downloading) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadManagerID);
                    Cursor c = null;
                    try {
                        c = manager.query(q);

                        // Assumes the query returned a row; if it returned none, the reads below
                        // throw and the catch closes the cursor, which ends this poll cycle.
                        c.moveToFirst();
                        int bytes_downloaded = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int bytes_total = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // The next run is scheduled before the status check, so the success branch
                        // has to remove it again to end the loop.
                        pmItem.postDelayed(this, 2100);
                        // On success the slots are rebuilt, which calls checkDownloads again; that
                        // record is presumably saved elsewhere as "success" once done, so no new
                        // poller starts.
                        if (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            downloading = false;
                            pmItem.removeCallbacks(this);
                            populateMediaLiterature(mProduct);
                        }

                        // Multiplies as a long before dividing to avoid int overflow; for example
                        // 512000 of 2048000 bytes gives 51200000 / 2048000 = 25. A total of 0
                        // makes the division throw, and the catch handles it.
                        final int dl_progress = (int) ((bytes_downloaded * 100L) / bytes_total);
                        android.util.Log.d(TAG, String.valueOf(downloadManagerID) + "run: dl_progress=" + dl_progress);
                        // Values of 0 and 1 are skipped, so the bar stays in its previous state
                        // until the download passes 1%.
                        if (dl_progress > 1) {
                            pmItem.setProgress(dl_progress);
                        }
                        c.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (c != null) c.close();
                    }
                } else {
                    // Reached when the shared flag was cleared, either by this poller or by
                    // another slot's poller; this stops the loop and hides this slot's progress
                    // bar.
                    pmItem.removeCallbacks(this);
                    pmItem.hideProgress();
                    pmItem.removeCallbacks(this);
                }
            }
        };

        // Clears any pending copy of the current poller on this slot before scheduling its first
        // run after 500 ms.
        pmItem.removeCallbacks(progressRunnable);
        pmItem.postDelayed(progressRunnable, 500);
    }

    /**
     * Fills the header text, image gallery and action buttons once. Thumbnail 1 always mirrors the
     * primary image, and thumbnails 2 to 4 show additional images 1 to 3; each click handler
     * captures the product passed in.
     */
    private void bindProduct(final ProductGSON product) {

        // Act bar btns
        mBackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        // Title
        mProductTitle.setText(product.getName());
        // Depends on onAttach having loaded productsScreen.
        mProductRelatedMedia.setText(productsScreen.getRelatedMediaLabel());

        // Variants & Desc
        mProductIntroVariant.setText(product.getSubtitle());
        mProductVariant.setText(product.getShortDescription());

        // Images
        ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(product.getPrimaryImage()),mProductPrimaryImage);

        // Additional Images
        if (product.getPrimaryImage()!=null) {
            // Thumbnails are loaded only for non-null paths, but the hiding below also treats an
            // empty string as missing.
            ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(product.getPrimaryImage()),mAdditionalImage1);
        }

        if (product.getAdditionalImage1()!=null) {
            ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(product.getAdditionalImage1()), mAdditionalImage2);
        }

        if (product.getAdditionalImage2()!=null) {
            ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(product.getAdditionalImage2()), mAdditionalImage3);
        }

        if (product.getAdditionalImage3()!=null) {
            ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(product.getAdditionalImage3()), mAdditionalImage4);
        }


        // INVISIBLE rather than GONE keeps the thumbnail row's spacing; for example, with only
        // additional image 1 present, thumbnails 3 and 4 become blank placeholders.
        if (product.getAdditionalImage1()==null || product.getAdditionalImage1().isEmpty()) {
            mAdditionalImage2.setVisibility(View.INVISIBLE);
        }
        if (product.getAdditionalImage2()==null || product.getAdditionalImage2().isEmpty()) {
            mAdditionalImage3.setVisibility(View.INVISIBLE);
        }
        if (product.getAdditionalImage3()==null || product.getAdditionalImage3().isEmpty()) {
            mAdditionalImage4.setVisibility(View.INVISIBLE);
        }



        // Shop
        mProductShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current user's ID is read at click time rather than at bind time, so a
                // change of user is reflected in the shop link.
                String currentId = CurrentUserUtils.getCurrentFboID(getActivity());
                final String productUrl = UrlFormatUtils.insertFboId(currentId,product.getShopLink());
                Log.d(TAG, "onClick: DFMA-503 "+productUrl);
                IntentUtils.openInBrowser(productUrl,getActivity());
            }
        });

        // Share
        mProductShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currentId = CurrentUserUtils.getCurrentFboID(getActivity());
                // Share builds the same user-specific shop URL as the shop button, then runs it
                // through prepareURL, and takes the button label from the cached training screen,
                // not the products screen.
                final String productUrl = UrlFormatUtils.insertFboId(currentId,product.getShopLink());
                IntentUtils.dispatchProductTrackShareTextIntent(getActivity(),product.getName(),
                        UrlFormatUtils.prepareURL(productUrl),
                        (TrainingDetailsScreen.getFromCache(getContext())).getShareButtonLabel());
            }
        });

        // AdditionalImages OnClick
        mAdditionalImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the large image to the thumbnail's source; thumbnails 2 to 4 do this only
                // when their path is non-null.
                ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(product.getPrimaryImage()), mProductPrimaryImage);
                Log.d(TAG, "onClick: "+product.getPrimaryImage());
            }
        });


        mAdditionalImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (product.getAdditionalImage1()!=null) {
                    ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(product.getAdditionalImage1()), mProductPrimaryImage);
                }
            }
        });


        mAdditionalImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (product.getAdditionalImage2()!=null) {
                    ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(product.getAdditionalImage2()), mProductPrimaryImage);
                }
            }
        });


        mAdditionalImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (product.getAdditionalImage3()!=null) {
                    ImageLoader.getInstance().displayImage(UrlFormatUtils.prepareURL(product.getAdditionalImage3()), mProductPrimaryImage);
                }
            }
        });
    }

    /**
     * Fills slots in order from one running index, first with media and then with literature, then
     * hides the rest. For example, 3 media and 2 documents fill slots 0 to 4 and hide slots 5 to
     * 11. More than 12 items in total make get(i) throw, which both callers catch. Slots hidden
     * here are never made visible again.
     */
    private void populateMediaLiterature(final ProductGSON product) {

        int i = 0;

        if (product.getMedia()!=null && product.getMedia().size()>0) {
            for (final ProductMedia productMedia : product.getMedia()) {
                final ProductMediaItem pmItem = mediaViewList.get(i);
                // Builds a suffix such as " (5:30)" from the length, or an empty string when the
                // length is null; the same suffix is shown on the item and passed along with the
                // download.
                final String length = productMedia.getLength()==null ? "" : " (" + productMedia.getLength() + ")";
                pmItem.bindMedia(productMedia,length);
                // Run on each bind so that a download already in progress resumes its progress
                // display on this slot.
                checkDownloads(pmItem,UrlFormatUtils.prepareURL((productMedia.getDownloadLink())),productMedia.getTitle());

                pmItem.setMediaListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // First listener: starts a download tagged "product_guide_video" and then
                        // checks the saved record at once, so a poller starts if the record is
                        // already marked "started".
                        DownloadUtils.downloadProduct(getActivity(), product, UrlFormatUtils.prepareURL((productMedia.getDownloadLink())), "product_guide_video",
                                productMedia.getTitle(),length);
                        checkDownloads(pmItem,UrlFormatUtils.prepareURL((productMedia.getDownloadLink())),productMedia.getTitle());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Second listener: streams the video only when the network is available;
                        // otherwise the click does nothing.
                        if (NetworkUtils.isNetworkAvailable()) {
                            playTraining(productMedia.getDownloadLink());
                        }
                    }
                });
                i++;
            }
        }

        if (product.getProductLiterature()!=null && product.getProductLiterature().size()>0) {
            for (final ProductLiterature productLiterature : product.getProductLiterature()) {

                // Uses the index left by the media loop, so literature always comes after all
                // media.
                final ProductMediaItem pmItem = mediaViewList.get(i);
                final String length = productLiterature.getSize()==null ? "" : " (" + productLiterature.getSize() + ")";

                pmItem.bindLiterature(productLiterature,length);
                checkDownloads(pmItem,UrlFormatUtils.prepareURL((productLiterature.getLink())),productLiterature.getTitle());

                pmItem.setLiteratureListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same flow as the media download but tagged "product_guide_pdf", and a
                        // literature slot has only this one listener.
                        DownloadUtils.downloadProduct(getActivity(), product, UrlFormatUtils.prepareURL(productLiterature.getLink()),
                                "product_guide_pdf",
                                productLiterature.getTitle(),length);
                        checkDownloads(pmItem,UrlFormatUtils.prepareURL((productLiterature.getLink())),productLiterature.getTitle());
                    }
                });
                i++;
            }
        }

        // Hide the rest
        for (int j=i;j<mediaViewList.size();j++) {
            // Hides every slot from the first unfilled index to the end of the twelve.
            mediaViewList.get(j).setVisibility(View.GONE);
        }
    }

    /**
     * Play video training in-app
     */
    private void playTraining(String downloadLink) {
        // Opens the in-app player with the prepared URL under "EXTRA_PLAY_LINK"; nothing is
        // downloaded for playback.
        Intent intent = new Intent(getActivity(), VideoPlayActivity.class);
        Bundle data = new Bundle();
        downloadLink = UrlFormatUtils.prepareURL(downloadLink);
        data.putString("EXTRA_PLAY_LINK",downloadLink);
        intent.putExtras(data);
        startActivity(intent);
    }

    @Override
    public void onDownloadComplete() {
        // Called through ProductMediaItem's download-control listener; it rebuilds every slot so
        // the finished item shows its downloaded state, and prints any exception, like onResume.
        try {
            populateMediaLiterature(mProduct);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
