/*
 * Drives a paged flow of templates: it loads the template list from cache, tracks the selected
 * template and level by id, and rebuilds a flat list of row view models that it pushes to the
 * DataSourceObserver. Rows call back into it for back, next and opening attachments, and the level
 * selector calls back when its choice changes. Both ids are saved to a Bundle or to private
 * SharedPreferences, and restoreInstanceState must run before loadDataSource for a saved selection
 * to take effect. Moving past either end of the template list is reported by broadcast.
 */
package com.velvitra.views.fstm.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velvitra.activities.MainActivity;
import com.velvitra.models.ui.FSTMInputField;
import com.velvitra.models.ui.FSTMLevel;
import com.velvitra.models.ui.FSTMTemplate;
import com.velvitra.models.ui.FSTMVideo;
import com.velvitra.models.ui.Training;
import com.velvitra.utils.CacheUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class FSTMViewModel implements FSTMLevelSelectViewModel.Listener {
    private static final String SELECTED_TEMPLATE_ID_KEY = ".selectedTemplateId";
    private static final String SELECTED_LEVEL_ID_KEY = ".selectedLevelId";

    private final DataSourceObserver dataSourceObserver;
    private final PageChangedListener pageChangedListener;
    private List<FSTMTemplate> templates = Collections.emptyList();
    private final FSTMHeaderViewModel headerViewModel;
    private final FSTMLevelSelectViewModel levelSelectViewModel;

    /**
     * Null until restored or until rebuildDataSource picks the first template.
     */
    private String selectedTemplateId;

    public FSTMViewModel(@NonNull DataSourceObserver dataSourceObserver,
                         @Nullable PageChangedListener pageChangedListener) {
        this.dataSourceObserver = dataSourceObserver;
        this.pageChangedListener = pageChangedListener;

        headerViewModel = new FSTMHeaderViewModel(this);
        levelSelectViewModel = new FSTMLevelSelectViewModel(this, this);
    }

    public void restoreInstanceState(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;

        // The level id is set on the selector before any levels are known; setLevels later keeps
        // it only if it matches one of them.
        selectedTemplateId = savedInstanceState.getString(SELECTED_TEMPLATE_ID_KEY);
        levelSelectViewModel.selectedLevelId = savedInstanceState.getString(SELECTED_LEVEL_ID_KEY);
    }

    public void restoreInstanceState(@NonNull Context context) {
        SharedPreferences prefs = sharedPreferences(context);
        selectedTemplateId = prefs.getString(SELECTED_TEMPLATE_ID_KEY, null);
        levelSelectViewModel.selectedLevelId = prefs.getString(SELECTED_LEVEL_ID_KEY, null);
    }

    public void saveInstanceState(@NonNull Bundle outState) {
        outState.putString(SELECTED_TEMPLATE_ID_KEY, selectedTemplateId);
        outState.putString(SELECTED_LEVEL_ID_KEY, levelSelectViewModel.selectedLevelId);
    }

    public void saveInstanceState(@NonNull Context context) {
        sharedPreferences(context).edit().putString(SELECTED_TEMPLATE_ID_KEY, selectedTemplateId)
                .putString(SELECTED_LEVEL_ID_KEY, levelSelectViewModel.selectedLevelId).apply();
    }

    public void loadDataSource(@NonNull Context context) {
        // A null list from the cache is treated as empty, which makes rebuildDataSource publish an
        // empty list.
        templates = CacheUtils.getTemplateList(context);
        if (templates == null)
            templates = Collections.emptyList();

        if (selectedTemplateId != null) {
            FSTMTemplate selectedTemplate = selectedTemplate();
            // Levels are passed on only for a known template that has levels; if the saved
            // template no longer exists, rebuildDataSource selects the first one and
            // setSelectedTemplateId supplies its levels.
            if (selectedTemplate != null && !selectedTemplate.getLevels().isEmpty()) {
                levelSelectViewModel.setLevels(selectedTemplate.getLevels());
            }
        }

        rebuildDataSource();
    }

    @Nullable
    public FSTMTemplate selectedTemplate() {
        if (selectedTemplateId == null)
            return null;

        for (FSTMTemplate template : templates) {
            if (TextUtils.equals(template.getId(), selectedTemplateId)) {
                return template;
            }
        }
        return null;
    }

    @Nullable
    public FSTMLevel selectedLevel() {
        FSTMTemplate selectedTemplate = selectedTemplate();
        // Returns null for a template without levels, so a stale level id left in the selector is
        // not reported.
        if (selectedTemplate == null || selectedTemplate.getLevels().isEmpty())
            return null;

        return levelSelectViewModel.selectedLevel();
    }

    public int indexOfSelectedTemplate() {
        if (selectedTemplateId == null)
            return -1;

        for (int i = 0; i < templates.size(); ++i) {
            if (TextUtils.equals(templates.get(i).getId(), selectedTemplateId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void selectedLevelDidChange(@NonNull Context context) {
        // Persists first so the new level survives a restart, then rebuilds so the rows below the
        // selector show the new level's content.
        saveInstanceState(context);
        rebuildDataSource();
    }

    private void setSelectedTemplateId(@NonNull String selectedTemplateId) {
        this.selectedTemplateId = selectedTemplateId;

        FSTMTemplate selectedTemplate = selectedTemplate();
        if (selectedTemplate != null) {
            // Switching templates replaces the selector's levels; an id that matches no template
            // clears them.
            levelSelectViewModel.setLevels(selectedTemplate.getLevels());
        } else {
            levelSelectViewModel.setLevels(Collections.<FSTMLevel>emptyList());
        }
        rebuildDataSource();
    }

    private void rebuildDataSource() {
        FSTMTemplate selectedTemplate = selectedTemplate();
        // With no valid selection the first template is chosen; setSelectedTemplateId calls back
        // into this method, which then finds that template and builds its rows.
        if (selectedTemplate == null) {
            if (!templates.isEmpty()) {
                setSelectedTemplateId(templates.get(0).getId());
            } else {
                dataSourceObserver.dataSourceDidChange(Collections.emptyList());
            }
            return;
        }

        // Rows go in fixed order: header, optional body, template videos, input fields,
        // attachments, then the level selector and the selected level's rows when levels exist,
        // and last the next button.
        List<Object> dataSource = new ArrayList<>();

        dataSource.add(headerViewModel);

        // The body row is added when either headline or marketing text is non-empty; the other may
        // still be null in the row.
        if (!TextUtils.isEmpty(selectedTemplate.getHeadline()) || !TextUtils.isEmpty(selectedTemplate.getMarketingText())) {
            dataSource.add(new FSTMBodyViewModel(selectedTemplate.getHeadline(), selectedTemplate.getMarketingText()));
        }

        for (FSTMVideo video : selectedTemplate.getVideos()) {
            dataSource.add(new FSTMVideoViewModel(video));
        }

        for (FSTMInputField inputField : selectedTemplate.getInputFields()) {
            dataSource.add(new FSTMInputFieldViewModel(inputField));
        }

        for (Training training : selectedTemplate.getAttachments()) {
            dataSource.add(new FSTMAttachmentViewModel(this, training));
        }

        if (!selectedTemplate.getLevels().isEmpty()) {
            dataSource.add(levelSelectViewModel);
            dataSource.addAll(levelSelectViewModel.buildDataSource());
        }

        dataSource.add(new FSTMNextButtonViewModel(this, selectedTemplate.getNextButtonLabel()));

        dataSourceObserver.dataSourceDidChange(dataSource);
    }

    void goBack(@NonNull Context context) {
        if (pageChangedListener != null)
            pageChangedListener.onPageChanged();

        int selectedTemplateIndex = indexOfSelectedTemplate();
        // Only an index above 0 has a previous template, e.g. index 2 of 3 moves to index 1; index
        // 0, or -1 with no selection, broadcasts OPEN_PREVIOUS instead.
        if (selectedTemplateIndex > 0 && !templates.isEmpty()) {
            setSelectedTemplateId(templates.get(selectedTemplateIndex - 1).getId());
            // Saved after setSelectedTemplateId so the stored level id is the one setLevels just
            // chose for the new template.
            saveInstanceState(context);
        } else {
            context.sendBroadcast(new Intent("velvitra.com.OPEN_PREVIOUS"), MainActivity.BROADCAST_PERMISSION);
        }
    }

    void goNext(@NonNull Context context) {
        if (pageChangedListener != null)
            pageChangedListener.onPageChanged();

        int selectedTemplateIndex = indexOfSelectedTemplate();
        // With 3 templates, indices 0 and 1 advance and index 2 broadcasts OPEN_HOME; with no
        // selection the index is -1, so the first template is selected.
        if (selectedTemplateIndex < templates.size() - 1 && !templates.isEmpty()) {
            setSelectedTemplateId(templates.get(selectedTemplateIndex + 1).getId());
            saveInstanceState(context);
        } else {
            context.sendBroadcast(new Intent("velvitra.com.OPEN_HOME"), MainActivity.BROADCAST_PERMISSION);
            // Finishing the flow clears the saved ids, so the next restore from SharedPreferences
            // starts at the first template.
            sharedPreferences(context).edit().remove(SELECTED_TEMPLATE_ID_KEY).remove(SELECTED_LEVEL_ID_KEY)
                    .apply();
        }
    }

    public void openAttachments(@NonNull Context context, @NonNull Training startTraining) {
        // Template attachments come first, then the selected level's; with 2 template and 3 level
        // attachments, the level's second one has position 3.
        List<Training> attachments = new LinkedList<>();
        FSTMTemplate template = selectedTemplate();
        if (template != null) {
            for (Training training : template.getAttachments()) {
                attachments.add(training);
            }
        }

        FSTMLevel level = selectedLevel();
        if (level != null) {
            for (Training training : level.getAttachments()) {
                attachments.add(training);
            }
        }

        int i;
        for (i = 0; i < attachments.size(); ++i) {
            if (TextUtils.equals(startTraining.getUniqueID(), attachments.get(i).getUniqueID())) {
                break;
            }
        }
        // An attachment whose unique ID is found in neither list opens nothing.
        if (i == attachments.size())
            return;

        // The whole list is sent as Gson JSON together with the tapped position, so the receiver
        // can page through all attachments.
        context.sendBroadcast(new Intent("velvitra.com.OPEN_TRAINING_VIEW_PAGER")
                .putExtra("EXTRA_TRAINING_LIST", new Gson().toJson(attachments))
                .putExtra("EXTRA_TRAINING_LIST_POSITION", i), MainActivity.BROADCAST_PERMISSION);
    }

    @NonNull
    private SharedPreferences sharedPreferences(@NonNull Context context) {
        // All saved ids share this one preferences file, separate from the file used for input
        // field values.
        return context.getSharedPreferences("FSTMViewModel", Context.MODE_PRIVATE);
    }

    public interface DataSourceObserver {
        void dataSourceDidChange(List<Object> dataSource);
    }

    public interface PageChangedListener {
        void onPageChanged();
    }
}
