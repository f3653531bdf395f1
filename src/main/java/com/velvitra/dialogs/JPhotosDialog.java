/*
 * Shows a model's photos in a swipeable pager inside an untitled, transparent dialog, with
 * previous and next arrows, a close button and a current/total page indicator. The model
 * constructor wraps each photo string in a JourneyCarouselItem and passes the list to setAdapter
 * with a starting pager position. setAdapter installs the adapter, moves to that position and
 * writes the first indicator text. It also wires the arrows and a page listener that keep the
 * indicator and a static position field on CarouselPhotoJourneyAdapter in step with the photo
 * shown.
 */
package com.velvitra.dialogs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.adapters.DetailsPhotosViewPagerAdapter;
import com.velvitra.adapters.tablet.CarouselPhotoJourneyAdapter;
import com.velvitra.models.ui.JPhotosModel;
import com.velvitra.models.ui.JourneyCarouselItem;

import java.util.ArrayList;

public class JPhotosDialog extends Dialog {
	
	private static final String TAG = JPhotosDialog.class.getSimpleName();
	
	private ImageView mNextImage;
	private ImageView mPrevImage;	
	private TextView mPageIndicator;
	private ImageButton mCloseButton;
	private ViewPager mViewPager;
    
	private OnConfirmListener mOnConfirmListener;
	private boolean mHighlightPositiveButton;
	private boolean mHighlightNegativeButton;
	
	private View mView;

	
    public interface OnConfirmListener {
        public abstract void onConfirm();
    }

    public JPhotosDialog(Context context) {

        super(context);

        inflate();
        initialize();
    }

    public JPhotosDialog(Context context, int theme) {

        super(context, theme);

        inflate();
        initialize();
    }

    public JPhotosDialog(Context context, CharSequence question, OnConfirmListener onConfirmListener) {

        this(context);
        setOnConfirmListener(onConfirmListener);
    }

    /**
     * A null model leaves the pager with no adapter and the arrows with no listeners, so only the
     * close button does anything.
     */
    public JPhotosDialog(Context context, JPhotosModel model, int position) {

        this(context);
        
        if (model != null){
        	
        	setTitle(model.getTitle());

			ArrayList<JourneyCarouselItem> images = new ArrayList<>();
			
			for (String photo : model.getPhotos())
			images.add(new JourneyCarouselItem(photo));

        	setAdapter(new DetailsPhotosViewPagerAdapter(getContext(), images), position);
        }
    }

    public JPhotosDialog(Context context, int question, OnConfirmListener onConfirmListener) {

        this(context);
        setOnConfirmListener(onConfirmListener);
    }

    @SuppressLint("InflateParams")
    private void inflate() {

        mView = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialod_journey_photos_item, null);
        mViewPager = (ViewPager) mView.findViewById(R.id.photos_view_pager);
        mNextImage = (ImageView) mView.findViewById(R.id.photos_next_page);
        mPrevImage = (ImageView) mView.findViewById(R.id.photos_previous_page);
        mPageIndicator = (TextView) mView.findViewById(R.id.photos_page_indicator);
        // Looks up the same view id as the article dialog's close button, so this layout must use
        // that id for closing to work.
        mCloseButton = (ImageButton) mView.findViewById(R.id.dialog_article_close_button);
    }

    private void initialize() {
    	
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(mView);
    	
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
       
        if (mCloseButton != null) 
        mCloseButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JPhotosDialog.this.dismiss();
			}
		});
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {

        mOnConfirmListener = onConfirmListener;
    }

    public void setHighlightPositiveButton(boolean highlight) {

        mHighlightPositiveButton = highlight;
    }

    public void setHighlightNegativeButton(boolean highlight) {

        mHighlightNegativeButton = highlight;
    }

    @Override  
    protected void onStart() {

        super.onStart();        
    }

    private class DefaultOnClickListener implements DialogInterface.OnClickListener {

        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
        }
    }
	
	/**
	 * The adapter must be a DetailsPhotosViewPagerAdapter despite the parameter type, because its
	 * getRealCount is read through a cast. The position is a raw pager index that may be larger
	 * than the photo count, hence the modulo used below.
	 */
	public void setAdapter(PagerAdapter adapter, int position){
		
		Log.d(TAG, "setAdapter: fakePos=" + position);
		
        mViewPager.setAdapter(adapter);
        
        // The pager moves here before the page listener is added, so no onPageSelected fires for
        // the start page. The indicator is set directly instead, and current_real_position is not
        // updated for this first page.
        mViewPager.setCurrentItem(position);
        
        int realCount = ((DetailsPhotosViewPagerAdapter)mViewPager.getAdapter()).getRealCount();
        // Maps a pager index to a 1-based photo number. For example, with 5 photos, position 12
        // shows 3/5. With no photos it shows 0/0.
        int realPos = realCount != 0 ? position % realCount + 1 : 0;
        
        mPageIndicator.setText(""+ realPos + "/" + realCount);
        
        // Each call to setAdapter adds one more listener, and every registered listener runs on
        // each page change.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
				if (mViewPager.getAdapter() != null){
					
					int realCount = ((DetailsPhotosViewPagerAdapter)mViewPager.getAdapter()).getRealCount();
					
					// Skips the update when there are no photos, which also avoids a modulo by
					// zero.
					if (realCount != 0) {
						
						mPageIndicator.setText(""+ (position % realCount + 1) + "/" + realCount);					
						Log.d(TAG, "onPageSelected: " + (position % realCount));
						// Shares the index of the shown photo through a static field. For example,
						// with 4 photos and pager position 9, 9 % 4 = 1, so the indicator reads
						// 2/4 and the field becomes 1.
						CarouselPhotoJourneyAdapter.current_real_position = position % realCount;
					}
				}				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
        
        mNextImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Steps one page with a smooth scroll. ViewPager keeps the index between 0 and its
				// adapter count minus one, for this arrow and for the previous arrow alike.
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}
		});
        
        mPrevImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1, true);
			}
		});
	}
}
