/*
 * Plain mutable bean for one video entry: sequence, title, thumbnail, video link and share link,
 * each stored exactly as given, with no checks or defaults.
 */
package com.velvitra.models.ui;

/**
 * A journey video. Unlike the article and photo models its share link is named shareLink.
 */
public class JVideoModel extends JModel {

    /**
     * Boxed Double, so the sequence stays null until setSequence is called, and callers that unbox
     * it must handle that case.
     */
    private Double sequence;
    private String title;
    private String thumb;
    private String videoLink;
    private String shareLink;

    @Override
    public Double getSequence() {
        return sequence;
    }

    @Override
    public void setSequence(Double sequence) {
        this.sequence = sequence;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public void setVideoLink(String videoLink) {
        this.videoLink = videoLink;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }
}
