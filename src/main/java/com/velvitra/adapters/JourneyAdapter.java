/*
 * Fills a grid with one JourneyGridItem per journey model taken from the Journey passed in.
 * Tapping a cell's discover control sends a broadcast with action velvitra.com.OPEN_JOURNEY. The
 * broadcast carries that cell's index for whichever receiver handles the action.
 */
package com.velvitra.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvitra.activities.MainActivity;
import com.velvitra.models.ui.Journey;
import com.velvitra.models.ui.JourneyExtendedModel;
import com.velvitra.models.ui.JourneyListModel;
import com.velvitra.views.JourneyGridItem;

import java.util.List;

public class JourneyAdapter extends BaseAdapter {

    private Context mContext;
    private List<JourneyListModel> mJourneyList;
    private List<JourneyExtendedModel> mJourneyExtendedModels;
    private final LayoutInflater mInflater;
    private static final String TAG = "JourneyAdapter";

    public JourneyAdapter(Context context, Journey journey, List<JourneyExtendedModel> journeyExtendedModels) {
        mContext = context;
        // journey must not be null; a null models list makes the grid empty.
        mJourneyList = journey.getModels();
        mJourneyExtendedModels = journeyExtendedModels;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return (mJourneyList == null) ? 0 : mJourneyList.size();
    }

    @Override
    public Object getItem(int index) {
        return (mJourneyList == null) ? null : mJourneyList.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        JourneyGridItem item;
        if (view == null) {
            item = new JourneyGridItem(mContext);
        } else {
            item = (JourneyGridItem) view;
        }

        // getItem returns null only when the list is null, and then getCount is 0, so no row is
        // drawn.
        item.bindJourney((JourneyListModel) getItem(position));

        // Cells 0 and 1 get their own listener; every later cell opens the journey at its index,
        // so a recycled view never keeps the listener of the cell it was before.
        if (position == 0) {
            item.setDiscoverOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openJourney(0);
                }
            });
        }
        if (position == 1) {
            item.setDiscoverOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openJourney(1);
                }
            });
        }
        if (position >= 2) {
            item.setDiscoverOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this call's position value, so each cell opens its own
                    // index, matching the two branches above that hard-code 0 and 1.
                    openJourney(position);
                }
            });
        }
        return item;
    }

    private void openJourney(int index) {
        Intent intent = new Intent("velvitra.com.OPEN_JOURNEY");
        Bundle args = new Bundle();
        // The index travels as a string, e.g. "3", under key joy_index; the permission argument
        // limits delivery to receivers holding MainActivity.BROADCAST_PERMISSION.
        args.putString("joy_index", String.valueOf(index));
        intent.putExtras(args);
        mContext.sendBroadcast(intent, MainActivity.BROADCAST_PERMISSION);
        Log.d(TAG, "SEND BROADCAST:openJourney ");
    }
}
