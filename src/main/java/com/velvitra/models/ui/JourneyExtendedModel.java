/*
 * Extended journey content: a centre image, a header, a footer, and lists of article, video and
 * photo models. The constructor creates an empty JHeader, and the forwarding setters push the
 * title, header URLs, banners and scroll text into whatever header is current. The footer and the
 * three lists start null; each add method creates its list on first use.
 */
package com.velvitra.models.ui;

import java.util.ArrayList;

public class JourneyExtendedModel {

    private String centerPieceImage;
    private JHeader header;
    private JFooter footer;

    private ArrayList<JArticleModel> journeyArticles;
    private ArrayList<JVideoModel> journeyVideo;
    private ArrayList<JPhotosModel> journeyPhotoEssay;

    public JourneyExtendedModel() {
        header = new JHeader();
    }

    public String getCenterPieceImage() {
        return centerPieceImage;
    }

    public void setCenterPieceImage(String centerPieceImage) {
        this.centerPieceImage = centerPieceImage;
    }

    /**
     * Replacing the header drops everything set earlier through the forwarding methods, and later
     * forwarding calls go to the new object. After setHeader(null), those forwarding calls throw
     * NullPointerException.
     */
    public void setHeader(JHeader header) {
        this.header = header;
    }

    public JHeader getHeader() {
        return header;
    }

    public void setHeaderTitle(String title) {
        header.setTitle(title);
    }

    public void setTabletHeaderUrl(String headerUrl) {
        header.setTabletHeaderUrl(headerUrl);
    }

    public void setPhoneHeaderUrl(String headerUrl) {
        header.setPhoneHeaderUrl(headerUrl);
    }

    /**
     * The index must be 0 to 4, the five slots JHeader creates; any other value throws
     * IndexOutOfBoundsException.
     */
    public void addTabletBanner (int index, String imageUrl) {
        header.addTabletBanner(index, imageUrl);
    }

    public void addMobileBanner (int index, String imageUrl) {
        header.addMobileBanner(index, imageUrl);
    }

    public JFooter getFooter() {
        return footer;
    }

    public void setFooter(JFooter footer) {
        this.footer = footer;
    }

    public ArrayList<JArticleModel> getJourneyArticles() {
        return journeyArticles;
    }

    public void setJourneyArticles(ArrayList<JArticleModel> journeyArticles) {
        this.journeyArticles = journeyArticles;
    }

    /**
     * getJourneyArticles stays null until an article is added or a list is set. A list passed to
     * setJourneyArticles is appended to directly, so the caller's list changes too.
     */
    public void addJourneyArticle(JArticleModel article) {
        if (journeyArticles == null) {
            journeyArticles = new ArrayList<>();
        }
        journeyArticles.add(article);
    }

    public ArrayList<JVideoModel> getJourneyVideo() {
        return journeyVideo;
    }

    public void setJourneyVideo(ArrayList<JVideoModel> journeyVideo) {
        this.journeyVideo = journeyVideo;
    }

    public void addJourneyVideo(JVideoModel video) {
        if (journeyVideo == null) {
            journeyVideo = new ArrayList<>();
        }
        journeyVideo.add(video);
    }

    public ArrayList<JPhotosModel> getJourneyPhotoEssay() {
        return journeyPhotoEssay;
    }

    public void setJourneyPhotoEssay(ArrayList<JPhotosModel> journeyPhotoEssay) {
        this.journeyPhotoEssay = journeyPhotoEssay;
    }

    public void addJourneyPhoto(JPhotosModel photo) {
        if (journeyPhotoEssay == null) {
            journeyPhotoEssay = new ArrayList<>();
        }
        journeyPhotoEssay.add(photo);
    }

    /**
     * Forwards to the current header, as the other header setters do.
     */
    public void setScrollToDiscoverText(String text) {
        header.setScrollToDiscoverText(text);
    }
}
