/*
 * Holds the levels of the current template and which one is chosen, tracked by id rather than
 * position so a selection survives replacing the level list. The parent FSTMViewModel feeds levels
 * through setLevels, writes a restored id straight into selectedLevelId, and appends the rows from
 * buildDataSource after this selector row. Picking a new index stores the id and calls the
 * listener, which in the parent persists the choice and rebuilds the whole list.
 */
package com.velvitra.views.fstm.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.velvitra.models.ui.FSTMInputField;
import com.velvitra.models.ui.FSTMLevel;
import com.velvitra.models.ui.FSTMVideo;
import com.velvitra.models.ui.Training;
import com.velvitra.screen_api.FirstStepsToManagerScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FSTMLevelSelectViewModel {
    private List<FSTMLevel> levels = Collections.emptyList();
    private final FSTMViewModel parentViewModel;
    private final Listener listener;

    /**
     * Package-private so FSTMViewModel can restore and save it directly; it may name a level
     * absent from levels until setLevels or buildDataSource corrects it.
     */
    String selectedLevelId;

    public FSTMLevelSelectViewModel(@NonNull FSTMViewModel parentViewModel, @NonNull Listener listener) {
        this.parentViewModel = parentViewModel;
        this.listener = listener;
    }

    @Nullable
    public String getLabel(@NonNull Context context) {
        return FirstStepsToManagerScreen.getFromCache(context).getLevelDropDownLabel();
    }

    @Nullable
    public FSTMLevel selectedLevel() {
        if (selectedLevelId == null)
            return null;

        for (FSTMLevel level : levels) {
            if (TextUtils.equals(level.getId(), selectedLevelId)) {
                return level;
            }
        }
        return null;
    }

    @NonNull
    public List<? extends CharSequence> getLevelsList() {
        List<String> levelsNames = new ArrayList<>();
        if (levels != null) {
            for (FSTMLevel level : levels) {
                levelsNames.add(level.getName());
            }
        }
        return levelsNames;
    }

    public int getSelectedLevelIndex() {
        for (int i = 0; i < levels.size(); ++i) {
            if (TextUtils.equals(selectedLevelId, levels.get(i).getId())) {
                return i;
            }
        }
        // Falls back to 0 when nothing matches, so a spinner shows the first entry even without a
        // valid selection.
        return 0;
    }

    public void setSelectedLevelIndex(@NonNull Context context, int index) {
        // Indices at or beyond the list size are ignored, and choosing the already selected level
        // triggers no listener call.
        if (index < levels.size()) {
            setSelectedLevel(context, levels.get(index), true);
        }
    }

    private void setSelectedLevel(@NonNull Context context, @Nullable FSTMLevel level, boolean notifyListener) {
        if (TextUtils.equals(selectedLevelId, level.getId()))
            return;

        this.selectedLevelId = level.getId();

        if (notifyListener) {
            listener.selectedLevelDidChange(context);
        }
    }

    void setLevels(@NonNull List<FSTMLevel> levels) {
        this.levels = levels;

        // Keeps the current id when it still names one of the new levels, otherwise picks the
        // first; an empty list clears the selection.
        if (!levels.isEmpty()) {
            if (selectedLevel() == null) {
                selectedLevelId = levels.get(0).getId();
            }
        } else {
            selectedLevelId = null;
        }
    }

    List<Object> buildDataSource() {
        FSTMLevel selectedLevel = selectedLevel();
        if (selectedLevel == null) {
            // With no matching level but levels present, the first level becomes the selection,
            // for example when a saved id names a removed level.
            if (levels.isEmpty())
                return Collections.emptyList();

            selectedLevel = levels.get(0);
            selectedLevelId = selectedLevel.getId();
        }

        List<Object> dataSource = new ArrayList<>();
        for (FSTMVideo video : selectedLevel.getVideos()) {
            dataSource.add(new FSTMVideoViewModel(video));
        }

        for (FSTMInputField field : selectedLevel.getInputFields()) {
            dataSource.add(new FSTMInputFieldViewModel(field));
        }

        // Attachment rows get the parent so a tap opens them alongside the template's own
        // attachments.
        for (Training attachment : selectedLevel.getAttachments()) {
            dataSource.add(new FSTMAttachmentViewModel(parentViewModel, attachment));
        }

        return dataSource;
    }

    interface Listener {
        void selectedLevelDidChange(@NonNull Context context);
    }
}
