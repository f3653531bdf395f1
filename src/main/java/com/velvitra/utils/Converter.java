/*
 * Maps a Training into a new DownloadModel, copying its title, type, size, links and unique ID;
 * the product overload returns a model with only the database ID and local path set, both to null.
 */
package com.velvitra.utils;

import com.velvitra.models.network.ProductGSON;
import com.velvitra.models.ui.DownloadModel;
import com.velvitra.models.ui.Training;

public class Converter {

    public static DownloadModel toDownloadModel(Training training) {
        DownloadModel downloadModel = new DownloadModel();

        // The database ID and local path start null, so the new model refers to no stored row or
        // saved file.
        downloadModel.setDatabaseID(null);

        downloadModel.setTitle(training.getTitle());
        downloadModel.setType(training.getType());

        downloadModel.setSavedDataLocalPath(null);
        downloadModel.setSize(training.getSize());
        // Duration is used when present, otherwise pages: a training with no duration takes its
        // page value as data volume.
        downloadModel.setDataVolume(training.getDuration() == null ? training.getPages(): training.getDuration());

        downloadModel.setDownloadUrl(training.getDownloadLink());
        downloadModel.setPreviewUrl(training.getWrapImageUrl());
        downloadModel.setItemUniqueID(training.getUniqueID());

        return downloadModel;
    }

    public static DownloadModel toDownloadModel(ProductGSON product) {
        DownloadModel downloadModel = new DownloadModel();

        downloadModel.setDatabaseID(null);
        downloadModel.setSavedDataLocalPath(null);

        return downloadModel;
    }
}
