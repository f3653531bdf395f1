/*
 * Holds a video's id, video URL and thumbnail URL, set through setters. Only the id takes part in
 * equals and hashCode, so adding a video to a HashSet that already holds one with the same id
 * keeps the old one.
 */
package com.velvitra.models.ui;

/**
 * A first-steps video, identified by its item id (FSTMVideoViewModel hashes by it).
 */
public class FSTMVideo {

    private String id;
    private String videoUrl;
    private String videoThumbnailUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoThumbnailUrl() {
        return videoThumbnailUrl;
    }

    public void setVideoThumbnailUrl(String videoThumbnailUrl) {
        this.videoThumbnailUrl = videoThumbnailUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FSTMVideo that = (FSTMVideo) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which matches equals treating two null ids as equal.
        return id != null ? id.hashCode() : 0;
    }
}
