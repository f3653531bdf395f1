package com.velvitra.models.dto;

/**
 * A record of one share: who shared which media and link, and when.
 */
public class ShareRequest {

    /**
     * There are no getters, so these fields are read only by reflection, such as a JSON
     * serializer.
     */
    private String userId;
    private String media;
    private String url;
    private long timeStamp;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
