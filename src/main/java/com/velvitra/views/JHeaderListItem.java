/*
 * Builds the list header from a banner carousel and a scroll-to-discover label. After inflation,
 * bindHeader fills whichever carousel the inflated layout contains. The tablet cover-flow view
 * gets the tablet banner images and the phone carousel gets the mobile images, and the label text
 * is set afterwards.
 */
package com.velvitra.views;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvitra.R;
import com.velvitra.adapters.CarouselPhoneAdapter;
import com.velvitra.adapters.tablet.CoverFlowAdapterImplementation;
import com.velvitra.models.ui.JHeader;

public class JHeaderListItem extends FrameLayout {

	/**
	 * findViewById leaves either carousel field null when the inflated layout has no view with
	 * that id, and bindHeader relies on these nulls to pick one.
	 */
	private JourneyBannerPhoneCarouselView mPhoneCarouselView;
	private TabletCarouselView mTabletCarouselView;
	private TextView mScrollText;

	public JHeaderListItem(Context context) {
		this(context, null);
	}

	public JHeaderListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JHeaderListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_journey_header_item, this, true);

		mPhoneCarouselView = (JourneyBannerPhoneCarouselView) findViewById(R.id.journey_phone_carousel_view);
		mTabletCarouselView = (TabletCarouselView) findViewById(R.id.journey_tablet_carousel_view);
		mScrollText = (TextView) findViewById(R.id.jheader_scroll_text);
	}

	public void bindHeader(Fragment fragment, JHeader jHeader) {
		if (jHeader != null) {
			// The tablet view wins if both are present, so the phone carousel is filled only when
			// the tablet one is absent; with neither, only the label is set.
			if (mTabletCarouselView != null) {
				CoverFlowAdapterImplementation adapter = new CoverFlowAdapterImplementation(getContext(), jHeader.getTabletBannerImages());

				mTabletCarouselView.setAdapter(adapter);
				mTabletCarouselView.setListener(new TabletCarouselView.OnCarousePageChanged() {
					@Override
					public void onCarousePageChanged(int pos) {

					}
				});
			}
			else if (mPhoneCarouselView != null) {
				// The fragment argument is used only here, where it is handed to the phone
				// adapter.
				CarouselPhoneAdapter adapter = new CarouselPhoneAdapter(fragment, jHeader.getMobileBannerImages());
				mPhoneCarouselView.setAdapter(adapter);
			}
			mScrollText.setText(jHeader.getScrollToDiscoverText());
		}
	}
}
