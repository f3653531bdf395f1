/*
 * Training item model, built either from a network Item, whose components are read by admin name,
 * or from explicit field values. The Item constructor copies the id, sequence and publish date,
 * and walks every component once to fill text, link, image and visibility fields and to collect
 * flagged categories. It then derives the type from whether a video download link was seen.
 * Download state, language, country and favorite moment are filled later through setters, and
 * identity rests only on uniqueID, which equals and hashCode both use.
 */
package com.velvitra.models.ui;

import android.support.annotation.NonNull;

import com.velvitra.models.network.Component;
import com.velvitra.models.network.Item;
import com.velvitra.utils.UrlFormatUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Training extends BaseObject {

	private Long publishDateUtc;
	private String uniqueID;
	private Double sequence;
	private String category;
	private String title;
	private String shortDescription;
	private String duration;
	private String wrapImageUrl;
	private String playLink;
	private boolean isFavorite;
	private String size;
	private String pages;
	private String binaryDownloadLink;
	private String downloadLink;
	private String shareLink;
	private String type;
	private boolean isShowOnTrainingScreen;
	private boolean showOnHomePage;
	/**
	 * Maps a component admin name to its display label; starts empty and is filled by addCategory.
	 */
	private HashMap<String, String> categories = new HashMap<>();
	private String tabletImageUrl;
	private boolean isDiscover;
	private Long faveMoment;
	private boolean isDownloaded;
	private int objectType;
	private String downloadLanguage;
	private String downloadedCountry;
	private String phoneImageUrl;

	public boolean isDownloaded() {
		return isDownloaded;
	}

	public void setDownloaded(boolean downloaded) {
		isDownloaded = downloaded;
	}

	public Training() {
	}

	/**
	 * Both arguments must be non-null; categoryLabels maps the admin names that count as
	 * categories to their labels.
	 */
	public Training(@NonNull Item item, @NonNull Map<String, String> categoryLabels) {
		setUniqueID(item.getId());
		setSequence(item.getSequence());
		setPublishDateUtc(item.getPublishDate());
		// Components are handled in list order, so when two share an admin name the later value
		// overwrites the earlier field.
		Iterator components = item.getComponents().iterator();

		while (components.hasNext()) {
			Component component = (Component) components.next();
			//Set category iff component value is true
			if (!categoryLabels.isEmpty() &&
					categoryLabels.get(component.getAdminName()) != null) {
				if (Boolean.parseBoolean(component.getValue())) {
					addCategory(component.getAdminName(), categoryLabels.get(component.getAdminName()));
				}
			}
			// The admin name must be non-null here, since switching on a null String throws
			// NullPointerException; names with no matching case set no field.
			switch (component.getAdminName()) {
				case "title":
					setTitle(component.getValue());
					break;
				case "thumbnail":
					setWrapImageUrl(UrlFormatUtils.prepareURL(component.getValue()));
					break;
				case "mobile-image":
					setPhoneImageUrl(UrlFormatUtils.prepareURL(component.getValue()));
					break;
				case "tablet-image":
					setTabletImageUrl(UrlFormatUtils.prepareURL(component.getValue()));
					break;
				case "description":
					setShortDescription(component.getValue());
					break;
				case "video-link":
					// The component holds only the video id, so its raw value, for example 12345,
					// is appended to the fixed video host prefix to form the play link.
					setPlayLink("https://vimeo.com/" + component.getValue());
					break;
				case "video-download-link":
					setDownloadLink(component.getValue());
					break;
				case "video-length":
					setDuration(component.getValue());
					break;
				case "binary-size":
					setSize(component.getValue());
					break;
				case "binary-file":
					setBinaryDownloadLink(component.getValue());
					break;
				case "binary-page-count":
					try {
						setPages(component.getValue());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					break;
				case "show-on-home-screen":
					// Boolean.parseBoolean yields false for anything but true in any letter case,
					// including null.
					setShowOnHomePage(Boolean.parseBoolean(component.getValue()));
					break;
				case "show-on-training-screen":
					setShowOnTrainingScreen(Boolean.parseBoolean(component.getValue()));
					break;
			}
		}
		// Runs after the loop so that every component has been seen: any non-null
		// video-download-link makes the type training_video, otherwise it is training_pdf, even
		// when no binary file was given.
		setType(getDownloadLink() != null ? "training_video" : "training_pdf");
		setDiscover(false);
	}

	/**
	 * Stores the given categories map itself, so later addCategory calls change the caller's map,
	 * and a null map makes addCategory throw NullPointerException. isDiscover and the download
	 * fields keep their defaults.
	 */
	public Training(Long publishDateUtc, String uniqueID, Double sequence, String category, String title, String shortDescription, String duration, String wrapImageUrl, String downloadLink, String binaryDownloadLink
			, String playLink, String size, String shareLink, String type, HashMap<String, String> categories, boolean showOnHomePage, boolean isShowOnTrainingScreen, boolean isFavorite) {
		this.publishDateUtc = publishDateUtc;
		this.uniqueID = uniqueID;
		this.sequence = sequence;
		this.category = category;
		this.title = title;
		this.shortDescription = shortDescription;
		this.duration = duration;
		this.wrapImageUrl = wrapImageUrl;
		this.downloadLink = downloadLink;
		this.binaryDownloadLink = binaryDownloadLink;
		this.playLink = playLink;
		this.size = size;
		this.shareLink = shareLink;
		this.type = type;
		this.categories = categories;
		this.showOnHomePage = showOnHomePage;
		this.isShowOnTrainingScreen = isShowOnTrainingScreen;
		this.isFavorite = isFavorite;
	}
	public String getDownloadedCountry() {
		return downloadedCountry;
	}

	public void setDownloadCountry(String country) {
		this.downloadedCountry = country;
	}

	public String getDownloadLanguage() {
		return downloadLanguage;
	}

	public void setDownloadLanguage(String downloadLanguage) {
		this.downloadLanguage = downloadLanguage;
	}

	public String getPages() {
		return pages;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public Long getPublishDateUtc() {
		return publishDateUtc;
	}

	public void setPublishDateUtc(Long publishDateUtc) {
		this.publishDateUtc = publishDateUtc;
	}

	public String getUniqueID() {
		return uniqueID;
	}

	public void setUniqueID(String uniqueID) {
		this.uniqueID = uniqueID;
	}

	public Double getSequence() {
		return sequence;
	}

	public void setSequence(Double sequence) {
		this.sequence = sequence;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getShortDescription() {
		return shortDescription;
	}

	public void setShortDescription(String shortDescription) {
		this.shortDescription = shortDescription;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public String getBinaryDownloadLink() {
		return binaryDownloadLink;
	}

	public void setBinaryDownloadLink(String binaryDownloadLink) {
		this.binaryDownloadLink = binaryDownloadLink;
	}

	public String getPlayLink() {
		return playLink;
	}

	public void setPlayLink(String playLink) {
		this.playLink = playLink;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean favorite) {
		isFavorite = favorite;
	}

	public String getWrapImageUrl() {
		return wrapImageUrl;
	}

	public void setWrapImageUrl(String wrapImageUrl) {
		this.wrapImageUrl = wrapImageUrl;
	}

	public void setPhoneImageUrl(String phoneUrl) {
		this.phoneImageUrl = phoneUrl;
	}

	public String getPhoneImageUrl() {
		return phoneImageUrl;
	}

	public void setTabletImageUrl(String tabletImageUrl) {
		this.tabletImageUrl = tabletImageUrl;
	}

	@Override
	public String getTabletImageUrl() {
		return tabletImageUrl;
	}

	public String getShareLink() {
		return shareLink;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	/**
	 * String concatenation renders a null title or share link as the word null.
	 */
	public String getShareText() {
		return getTitle() + " " + getShareLink();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public HashMap<String, String> getCategories() {
		return categories;
	}

	public void addCategory(String category, String label) {
		this.categories.put(category, label);
	}

	public boolean isShowOnHomePage() {
		return showOnHomePage;
	}

	public void setShowOnHomePage(boolean showOnHomePage) {
		this.showOnHomePage = showOnHomePage;
	}

	public boolean isShowOnTrainingScreen() {
		return isShowOnTrainingScreen;
	}

	public void setShowOnTrainingScreen(boolean showOnTrainingScreen) {
		isShowOnTrainingScreen = showOnTrainingScreen;
	}

	@Override
	public boolean isProduct() {
		return false;
	}

	@Override
	public boolean isDiscover() {
		return isDiscover;
	}

	@Override
	public boolean isJourney() {
		return false;
	}

	public void setDiscover(boolean discover) {
		isDiscover = discover;
	}

	public Long getFaveMoment() {
		return faveMoment;
	}

	/**
	 * Takes a primitive, so it never stores null, but getFaveMoment returns null until this is
	 * first called.
	 */
	public void setFaveMoment(long faveMoment) {
		this.faveMoment = faveMoment;
	}

	// Last path segment of the binary link, made safe for use as a file name
	public String getBinaryFileName() {
		String fileName = null;
		if (binaryDownloadLink != null) {
			// Keeps the last element of the split. String.split drops trailing empty strings, so a
			// link ending in a slash still yields its last named segment, while a link made only
			// of slashes gives an empty array and the method returns null.
			for (String segment : binaryDownloadLink.split("/")) {
				fileName = segment;
			}
			if (fileName != null) {
				// Every character other than letters, digits, underscore, hyphen and dot becomes
				// an underscore, so Guide v2(1).pdf becomes Guide_v2_1_.pdf.
				fileName = fileName.replaceAll("[^a-zA-Z0-9_\\-\\.]", "_");
            }
		}
		return fileName;
	}

	@Override
	public String toString() {
		// Lists only some fields; favorite, categories and image URLs are left out.
		return "Training{" +
				"isDownloaded=" + isDownloaded +
				", publishDateUtc=" + publishDateUtc +
				", uniqueID='" + uniqueID + '\'' +
				", title='" + title + '\'' +
				", pages='" + pages + '\'' +
				", downloadLink='" + downloadLink + '\'' +
				", binaryDownloadLink='" + binaryDownloadLink + '\'' +
				", size='" + size + '\'' +
				", shareLink='" + shareLink + '\'' +
				", type='" + type + '\'' +
				'}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Using getClass rather than instanceof means a subclass instance never equals a plain
		// Training.
		if (o == null || getClass() != o.getClass()) return false;

		Training training = (Training) o;

		// Two items with the same uniqueID are equal whatever their other fields; uniqueID must be
		// non-null, or this throws NullPointerException.
		return uniqueID.equals(training.uniqueID);

	}

	@Override
	public int hashCode() {
		// Matches equals by hashing only uniqueID, so hash-based collections treat items with the
		// same id as one entry.
		return uniqueID.hashCode();
	}
}
