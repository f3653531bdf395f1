/*
 * Checks that getFavoritesList resolves the ids stored by FavoritesStorageUtils against three
 * cached sources: the trainings list, the discover list, and the attachments of first-steps
 * templates and their levels. The lists are cached first and favorites are marked afterwards. The
 * result is then read back in marking order, with each item flagged as a favorite.
 */
package com.velvitra.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velvitra.models.ui.FSTMLevel;
import com.velvitra.models.ui.FSTMTemplate;
import com.velvitra.models.ui.Training;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

    /**
     * Builds a minimal training whose title is derived from its id, which is enough for it to be
     * cached and matched by id.
     */
    private static Training training(String id) {
        Training training = new Training();
        training.setUniqueID(id);
        training.setTitle("title " + id);
        return training;
    }

    @Test
    public void favoritesComeFromTrainingsDiscoverAndFirstStepsAttachments() {
        Context context = RuntimeEnvironment.getApplication();
        CacheUtils.addTrainingList(Arrays.asList(training("t1"), training("t2")), context, true);
        CacheUtils.addDiscoverList(Arrays.asList(training("d1"), training("d2")), context, true);
        FSTMTemplate template = new FSTMTemplate();
        template.setId("T1");
        // f1 sits on the template itself and f2 on one of its levels, so the lookup has to search
        // both nesting depths.
        template.getAttachments().add(training("f1"));
        FSTMLevel level = new FSTMLevel();
        level.setId("L1");
        level.getAttachments().add(training("f2"));
        template.getLevels().add(level);
        CacheUtils.addTemplateList(Collections.singletonList(template), context, true);

        FavoritesStorageUtils.addToFavorites("d1", context);
        FavoritesStorageUtils.addToFavorites("f2", context);
        FavoritesStorageUtils.addToFavorites("t2", context);
        // gone matches no cached item and must not appear; f1 is marked and then removed, so it
        // must be absent as well.
        FavoritesStorageUtils.addToFavorites("gone", context);
        FavoritesStorageUtils.addToFavorites("f1", context);
        FavoritesStorageUtils.removeFromFavorites("f1", context);

        List<Training> favorites = CacheUtils.getFavoritesList(context);

        List<String> ids = new ArrayList<>();
        for (Training favorite : favorites) {
            ids.add(favorite.getUniqueID());
            // Every returned item must carry the favorite flag, not just match a marked id.
            assertTrue(favorite.isFavorite());
        }
        // in the order they were marked; unknown and removed ids are left out
        assertEquals(Arrays.asList("d1", "f2", "t2"), ids);
    }
}
