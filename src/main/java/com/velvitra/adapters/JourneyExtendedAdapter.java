/*
 * Lays out one journey's detail page as a single list of JModel rows: a header, its articles,
 * videos and photo essays, then a footer, re-ordered by each model's sequence. getItemViewType
 * maps each row's class to one of five view types. getView then reuses or creates the matching
 * list-item view and binds the model to it. Photo-essay rows report their current position, which
 * is kept by essay title in savedPositions and handed back when the row is bound again.
 * getSavedPositions and setSavedPositions let the owner read and replace that map.
 */
package com.velvitra.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velvitra.models.ui.JArticleModel;
import com.velvitra.models.ui.JFooter;
import com.velvitra.models.ui.JHeader;
import com.velvitra.models.ui.JModel;
import com.velvitra.models.ui.JPhotosModel;
import com.velvitra.models.ui.JVideoModel;
import com.velvitra.models.ui.JourneyExtendedModel;
import com.velvitra.views.JArticleListItem;
import com.velvitra.views.JFooterListItem;
import com.velvitra.views.JHeaderListItem;
import com.velvitra.views.JPhotosListItem;
import com.velvitra.views.JVideoListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

public class JourneyExtendedAdapter extends BaseAdapter {


    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ARTICLE = 1;
    public static final int VIEW_TYPE_PHOTO_ESSAY = 2;
    public static final int VIEW_TYPE_VIDEO = 3;
    public static final int VIEW_TYPE_FOOTER = 4;
    ArrayList<JModel> jModels = new ArrayList<>();
    /**
     * Insertion-ordered map from photo-essay title to its last reported position; essays with the
     * same title share one entry.
     */
    private LinkedHashMap<String, Integer> savedPositions = new LinkedHashMap<>();

    private Context mContext;
    JourneyExtendedModel mJourneyExtendedModel;
    private Fragment fragment;
    private static final String TAG = "JourneyExtendedAdapter";


    public LinkedHashMap<String, Integer> getSavedPositions() {
        return savedPositions;
    }

    public void setSavedPositions(LinkedHashMap<String, Integer> savedPositions) {
        this.savedPositions = savedPositions;
    }

    public JourneyExtendedAdapter(Context context, JourneyExtendedModel detail, Fragment fragment) {
        mContext = context;
        mJourneyExtendedModel = detail;
        this.fragment = fragment;

        // With a null detail the list stays empty and getCount returns 0.
        if (mJourneyExtendedModel != null) {
            //Fill header
            jModels.add(detail.getHeader());
            //Fill articles
            if (mJourneyExtendedModel.getJourneyArticles() != null) {
                for (JArticleModel article : mJourneyExtendedModel.getJourneyArticles()) {
                    jModels.add(article);
                }
            }

            //Fill Video's
            if (mJourneyExtendedModel.getJourneyVideo() != null) {
                for (JVideoModel videoModel : mJourneyExtendedModel.getJourneyVideo()) {
                    jModels.add(videoModel);
                }
            }
            //Fill Photo essays
            if (mJourneyExtendedModel.getJourneyPhotoEssay() != null) {
                for (JPhotosModel photoEssay : mJourneyExtendedModel.getJourneyPhotoEssay()) {
                    jModels.add(photoEssay);
                }
            }
            // Fill footer
            jModels.add(detail.getFooter());

        }

        // Sort the list to have the object ordered by "sequence" variable.
        if (jModels != null) {
            // Collections.sort is stable, so rows with equal sequence keep the build order above.
            // A null sequence is written back onto the model as Double.MAX_VALUE, placing it last:
            // header 1.0, an article with none, a video 0.5 and footer 2.0 end up as video,
            // header, footer, article.
            Collections.sort(jModels, new Comparator<JModel>() {
                @Override
                public int compare(JModel a, JModel b) {
                    if (a.getSequence() == null) a.setSequence(Double.MAX_VALUE);
                    if (b.getSequence() == null) b.setSequence(Double.MAX_VALUE);

                    return a.getSequence().compareTo(b.getSequence());
                }
            });
        }
        // Get screen resources.
        Resources res = mContext.getResources();
        List<String> urls = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return (jModels != null) ? jModels.size() : 0;
    }

    @Override
    public JModel getItem(int index) {
        return jModels.get(index);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the view types: ListView requires every value from getItemViewType to lie
        // between 0 and this count minus one, and the constants run 0 to 4.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        JModel object = getItem(position);

        // instanceof checks run in order, so a model matching two classes takes the first; a model
        // of any other class throws.
        if (object instanceof JHeader) return VIEW_TYPE_HEADER;
        if (object instanceof JArticleModel) return VIEW_TYPE_ARTICLE;
        if (object instanceof JPhotosModel) return VIEW_TYPE_PHOTO_ESSAY;
        if (object instanceof JVideoModel) return VIEW_TYPE_VIDEO;
        if (object instanceof JFooter) return VIEW_TYPE_FOOTER;

        throw new RuntimeException("Unknown view type!");
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View targetView;

        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_HEADER:
                JHeaderListItem header;
                // ListView passes back only a view created for the same view type, so each cast in
                // these branches matches its case.
                if (view == null) {
                    header = new JHeaderListItem(mContext);
                } else {
                    header = (JHeaderListItem) view;
                }
                header.bindHeader(fragment, (JHeader) getItem(position));
                targetView = header;
                break;
            case VIEW_TYPE_ARTICLE:
                JArticleListItem article;
                if (view == null) {
                    article = new JArticleListItem(mContext);
                } else {
                    article = (JArticleListItem) view;
                }
                article.bindArticle((JArticleModel) getItem(position));
                targetView = article;
                break;
            case VIEW_TYPE_PHOTO_ESSAY:
                JPhotosListItem photos;
                if (view == null) {
                    photos = new JPhotosListItem(mContext);
                } else {
                    photos = (JPhotosListItem) view;
                }
                final JPhotosModel jPhotosModel = (JPhotosModel) getItem(position);

                // savedPositions.get returns null for an essay with no saved position yet, and
                // bindPhotos receives that null; the listener records every later position under
                // the essay's title.
                photos.bindPhotos(jPhotosModel, savedPositions.get(jPhotosModel.getTitle()), new JPhotosListItem.NavigationClickListener() {
                    @Override
                    public void onPos(int pos) {
                        Log.d(TAG, jPhotosModel.getTitle() + " onPos: " + pos);
                        savedPositions.put(jPhotosModel.getTitle(), pos);
                    }
                });
                targetView = photos;
                break;
            case VIEW_TYPE_VIDEO:
                JVideoListItem video;
                if (view == null) {
                    video = new JVideoListItem(mContext);
                } else {
                    video = (JVideoListItem) view;
                }
                video.bindVideo((JVideoModel) getItem(position));
                targetView = video;
                break;
            case VIEW_TYPE_FOOTER:
                JFooterListItem footer;
                if (view == null) {
                    footer = new JFooterListItem(mContext);
                } else {
                    footer = (JFooterListItem) view;
                }
                footer.bindFooter((JFooter) getItem(position));
                targetView = footer;
                break;
            // Not reached with the five types, because getItemViewType throws before returning any
            // other value.
            default:
                targetView = null;
                break;
        }

        return targetView;
    }
}
