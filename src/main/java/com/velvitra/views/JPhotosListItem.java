/*
 * Shows one photo entry of a journey: a title, a text, share buttons and a paged photo carousel
 * that loops by starting deep inside a large page range and mapping each page to a photo by its
 * remainder. The layout is inflated once in the constructors. bindPhotos then fills the texts,
 * builds carousel items from the model's photo strings and hands them to setAdapter with a
 * starting page. setAdapter hides the carousel when that page is 0 or below; otherwise it sets up
 * the pager, the "n/total" indicator, the arrow buttons and a page listener. The stateChanged
 * flag, shared by the page listener and the arrow buttons, lets only user-driven page changes
 * reach the NavigationClickListener.
 */
package com.velvitra.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.adapters.ViewPagerAdapterWithView;
import com.velvitra.dialogs.JPhotosDialog;
import com.velvitra.models.ui.JPhotosModel;
import com.velvitra.models.ui.JourneyCarouselItem;
import com.velvitra.utils.IntentUtils;

import java.util.ArrayList;

public class JPhotosListItem extends FrameLayout {

    private static final String TAG = "JPhotosListItem";
    private ImageView mShareFacebook;
    private ImageView mShareTwitter;
    private TextView mTitle;
    private TextView mText;
    private TextView mPageIndicator;
    private ImageView mNextImage;
    private ImageView mPrevImage;
    private ViewPager mViewPager;
    private RelativeLayout mCarouselHolder;

    /**
     * Marks that the next page selection comes from the user. It is set by a drag, a settle or an
     * arrow tap, and cleared on idle or once a selection has been reported.
     */
    private boolean stateChanged = false;

    public JPhotosListItem(Context context) {
        this(context, null);
    }

    public JPhotosListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JPhotosListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }


    private void initialize() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_journey_photos_item, this, true);

        mShareTwitter = (ImageView) findViewById(R.id.photos_share_twitter);
        mShareFacebook = (ImageView) findViewById(R.id.photos_share_facebook);
        mTitle = (TextView) findViewById(R.id.photos_title);

        mText = (TextView) findViewById(R.id.photos_text);

        mViewPager = (ViewPager) findViewById(R.id.photos_view_pager);
        mPageIndicator = (TextView) findViewById(R.id.photos_page_indicator);
        mNextImage = (ImageView) findViewById(R.id.photos_next_page);
        mPrevImage = (ImageView) findViewById(R.id.photos_previous_page);

        mCarouselHolder = (RelativeLayout) findViewById(R.id.carousel_holder);

    }


    /**
     * A null model leaves the view as it was, with any earlier content and listeners still in
     * place. savedScrollPosition is added to the start page as an offset, and listener may be
     * null.
     */
    public void bindPhotos(final JPhotosModel photosModel, Integer savedScrollPosition, final NavigationClickListener listener) {
        if (photosModel != null) {
            Log.d(TAG, "bindPhotos() called with: jPhotosModel = [" + photosModel + "], savedScrollPosition = [" + savedScrollPosition + "], list = [" + listener + "]");
            mTitle.setText(photosModel.getTitle());
            mText.setText(photosModel.getText());
            ArrayList<JourneyCarouselItem> photos = new ArrayList<>();
            for (String photo : photosModel.getPhotos()) {
                photos.add(new JourneyCarouselItem(photo));
            }

            PagerAdapter adapter = new ViewPagerAdapterWithView(getContext(), photos, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new JPhotosDialog(getContext(), photosModel, mViewPager.getCurrentItem()).show();
                }
            });

            // Start at a multiple of the photo count well inside the looping page range
            int add = photos.size() > 0 ? 5000 / photos.size() : 0;
            // Worked example: 3 photos give add = 5000 / 3 = 1666 and a start of 4998, which maps
            // to photo 0. A saved offset of 2 makes it 5000, shown as "3/3". No photos give 0, so
            // setAdapter hides the carousel.
            int posicija = photos.size() * add;
            if (savedScrollPosition != null && photos.size() > 0) {
                Log.e(TAG, photosModel.getTitle() + "bindPhotos: +savedScrollPosition " + savedScrollPosition);
                posicija += savedScrollPosition;
            }
            setAdapter(adapter, posicija, listener);

            mShareTwitter.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.shareTwitterIntent(getContext(), photosModel.getShareUrl());
                }
            });
            mShareFacebook.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.shareFacebookIntent(getContext(), photosModel.getShareUrl());
                }
            });
        }
    }

    public void setAdapter(PagerAdapter adapter, int fakePos, final NavigationClickListener listener) {
        // A start of 0 or less happens when there are no photos, as a saved offset is then not
        // added; the whole carousel is hidden and no adapter, indicator or listeners are set.
        if (fakePos <= 0) {
            mCarouselHolder.setVisibility(GONE);
            return;
        } else {
            mCarouselHolder.setVisibility(VISIBLE);
        }
        Log.d(TAG, "setAdapter: fakePos=" + fakePos);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(fakePos);
        final int realCount = ((ViewPagerAdapterWithView) mViewPager.getAdapter()).getRealCount();
        // realCount is read back from the adapter just attached, so the cast needs a
        // ViewPagerAdapterWithView. The indicator is 1-based: for example, page 4998 with 3 photos
        // shows "1/3".
        mPageIndicator.setText(fakePos % realCount + 1 + "/" + realCount);
        // This listener is set after the initial setCurrentItem, so that jump is not delivered
        // here, and it replaces the listener from any earlier call.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mViewPager.getAdapter() != null) {
                    final int realCount = ((ViewPagerAdapterWithView) mViewPager.getAdapter()).getRealCount();
                    if (realCount == 0) {
                        return;
                    }
                    // Maps the looping page to a 0-based photo index: for example, page 4999 with
                    // 3 photos gives 1, shown as "2/3".
                    final int pos = position % realCount;
                    mPageIndicator.setText(pos + 1 + "/" + realCount);
                    Log.d(TAG, "onPageSelected: " + pos);
                    // Only a change flagged by a drag, a settle or an arrow tap is reported. The
                    // flag is cleared first so the same flag cannot report a second selection.
                    if (listener != null && stateChanged) {
                        stateChanged = false;
                        Log.d(TAG, "onPageSelected:by User ");
                        listener.onPos(pos);
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.d(TAG, "onPageScrollStateChanged: " + state);
                // Both states count, so a fling that settles onto a page is still reported. Idle
                // clears the flag so that later selections without user input are not reported.
                if (state == ViewPager.SCROLL_STATE_DRAGGING || state == ViewPager.SCROLL_STATE_SETTLING) {
                    stateChanged = true;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    stateChanged = false;
                }
            }
        });
        mNextImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps one raw page on. Wrapping from the last photo to the first comes from the
                // modulo in onPageSelected, not from here.
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
                stateChanged = true;
            }
        });
        mPrevImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
                stateChanged = true;
            }
        });
    }

    /**
     * Receives the 0-based photo index after a user-driven page change.
     */
    public interface NavigationClickListener {
        public void onPos(int pos);
    }

    /**
     * Adds a listener beside the one set in setAdapter. It sees raw looping page positions, not
     * photo indexes.
     */
    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }
}
