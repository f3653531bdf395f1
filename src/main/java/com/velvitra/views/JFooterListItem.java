/*
 * Shows a single button whose label comes from a JFooter; tapping it sends a broadcast naming the
 * journey index that the footer links to. The constructors inflate the layout and cache the
 * button, bindFooter sets the label and click handler, and openJourney builds and sends the
 * broadcast.
 */
package com.velvitra.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.velvitra.activities.MainActivity;
import com.velvitra.R;
import com.velvitra.models.ui.JFooter;

public class JFooterListItem extends FrameLayout {

	private static final String TAG = "JFooterListItem";

	private Button mButton;

	public JFooterListItem(Context context) {
		this(context, null);
	}

	public JFooterListItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public JFooterListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	private void initialize() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_journey_footer_item, this, true);

		mButton = (Button) findViewById(R.id.jfooter_button);
	}

	/**
	 * Null input is ignored, so the button keeps its previous label and handler.
	 */
	public void bindFooter(final JFooter jFooter) {
		if (jFooter != null) {
			mButton.setText(jFooter.getLinkText());
			mButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					openJourney(jFooter.getLinkIndex());
				}
			});
		}
	}

	private void openJourney (int index) {
		Intent intent = new Intent("velvitra.com.OPEN_JOURNEY");
		final Bundle extras = new Bundle();
		// The index travels as a string, so index 3 becomes the extra "joy_index" = "3", and
		// receivers have to read it with getString.
		extras.putString("joy_index", String.valueOf(index));
		intent.putExtras(extras);

		// Only receivers that hold MainActivity.BROADCAST_PERMISSION are delivered this intent.
		this.getContext().sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);
		Log.d(TAG, "SEND BROADCAST:openJourney " + index);
	}
}
