/*
 * Mutable holder for one product's display data: identifiers, category and type, a creation
 * timestamp, title, image, two variant strings, a favorite flag and manual download details. It
 * has only the default constructor, so each reference field stays null and the favorite flag false
 * until its setter runs. Every accessor reads or writes exactly one field, with no checks or
 * copying.
 */
package com.velvitra.models.ui;

public class Product{
	private String mProductId;
	private String mCategory;
	private String mType;
	/**
	 * Boxed, so an unset creation time is null; unboxing it into a long before it is set throws
	 * NullPointerException.
	 */
	private Long mCreateDateUtc;
	private String mTitle;
	private String mImageUrl;
	private String mVariant;
	private String mIntroVariant;
	private boolean mFavorite;
	private String mDownloadManualUrlEng;
	private String mManualSize;
	private String mManualVolume;

	public String getIntroVariant() {
		return mIntroVariant;
	}

	public void setIntroVariant(String introVariant) {
		mIntroVariant = introVariant;
	}

	public String getVariant() {
		return mVariant;
	}

	public void setVariant(String variant) {
		mVariant = variant;
	}

	public String getCategory() {
		return mCategory;
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		mType = type;
	}

	public Long getCreateDateUtc() {
		return mCreateDateUtc;
	}

	public void setCreateDateUtc(Long createDateUtc) {
		mCreateDateUtc = createDateUtc;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getImageUrl() {
		return mImageUrl;
	}

	public void setImageUrl(String imageUrl) {
		mImageUrl = imageUrl;
	}

	public boolean isFavorite() {
		return mFavorite;
	}

	public void setFavorite(boolean favorite) {
		this.mFavorite = favorite;
	}

	/**
	 * This accessor pair reads and writes mDownloadManualUrlEng, although their names leave out
	 * the Url part.
	 */
	public String getDownloadManualEng() {
		return mDownloadManualUrlEng;
	}

	public void setDownloadManualEng(String downloadManualEng) {
		this.mDownloadManualUrlEng = downloadManualEng;
	}

	public String getManualSize() {
		return mManualSize;
	}

	public void setManualSize(String manualSize) {
		this.mManualSize = manualSize;
	}

	public String getManualVolume() {
		return mManualVolume;
	}

	public void setManualVolume(String manualVolume) {
		this.mManualVolume = manualVolume;
	}
}
