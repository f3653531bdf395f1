/*
 * Holds one product as Gson parses it from JSON: text fields, image URLs, share and email text,
 * category codes, sort and date values, and lists of media and literature entries. It extends
 * BaseObject and overrides its sequence accessors, its tablet image URL and three type checks. Of
 * the three checks, only isProduct answers true, so code handling BaseObject items can route this
 * one as a product. The favorite flag is the one field with no JSON annotations and is meant to be
 * changed through setFavorite. toString builds a multi-line text dump of most fields.
 */
package com.velvitra.models.network;

import com.velvitra.models.ui.BaseObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ProductGSON extends BaseObject {

    /**
     * Kept as a String exactly as received; nothing in this class checks that it is unique or
     * non-null.
     */
    @Expose
    @SerializedName("uniqueId")
    private String uniqueId;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    /**
     * Boxed Boolean, like the other banner flag and featured: null means the key was absent, which
     * is distinct from false, and unboxing null throws NullPointerException.
     */
    @Expose
    @SerializedName("isHomeScreenBanner")
    private Boolean isHomeScreenBanner;

    @Expose
    @SerializedName("isProductScreenBanner")
    private Boolean isProductScreenBanner;

    @Expose
    @SerializedName("subtitle")
    private String subtitle;

    @Expose
    @SerializedName("shortDescription")
    private String shortDescription;

    @Expose
    @SerializedName("shopLink")
    private String shopLink;

    @Expose
    @SerializedName("shareBody")
    private String shareBody;

    /**
     * Boxed Double, returned by the overridden getSequence; it stays null when the JSON omits it,
     * so any sort that compares sequences must handle null.
     */
    @Expose
    @SerializedName("sequence")
    private Double sequence;
    /**
     * Boxed Long, kept exactly as received; nothing here converts it to a date.
     */
    @Expose
    @SerializedName("publishDate")
    private Long publishDate;

    @Expose
    @SerializedName("productType")
    private String productType;

    @Expose
    @SerializedName("productOverview")
    private String productOverview;

    @Expose
    @SerializedName("productMediaIntro")
    private String productMediaIntro;

    @Expose
    @SerializedName("productCode")
    private String productCode;

    @Expose
    @SerializedName("primaryImage")
    private String primaryImage;

    @Expose
    @SerializedName("name")
    private String name;

    /**
     * Starts empty, so a missing "media" key gives an empty list; setMedia(null) can still store
     * null.
     */
    @Expose
    @SerializedName("media")
    private List<ProductMedia> media = new ArrayList<>();

    /**
     * Read from the JSON key "literature", although the field and its accessors are named
     * productLiterature; it starts empty like media.
     */
    @Expose
    @SerializedName("literature")
    private List<ProductLiterature> productLiterature = new ArrayList<>();
    /**
     * Boxed like the banner flags, so it is null when the JSON omits "featured".
     */
    @SerializedName("featured")
    @Expose
    private Boolean featured;
    @SerializedName("emailSubject")
    @Expose
    private String emailSubject;
    @SerializedName("emailBody")
    @Expose
    private String emailBody;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("additionalImage3")
    @Expose
    private String additionalImage3;
    @SerializedName("additionalImage2")
    @Expose
    private String additionalImage2;
    @SerializedName("additionalImage1")
    @Expose
    private String additionalImage1;
    /**
     * Read only by getMobileBannerImage; getTabletImageUrl uses the tablet field, never this one.
     */
    @SerializedName("mobileBannerImage")
    @Expose
    private String mobileBannerImage;
    @SerializedName("tabletBannerImage")
    @Expose
    private String tabletBannerImage;
    private boolean favorite;

    /**
     * These three category fields, like the two banner image fields, do not appear in the toString
     * output.
     */
    @SerializedName("categoryCode")
    @Expose
    private String categoryCode;
    @SerializedName("secondaryCategoryCode")
    @Expose
    private String secondaryCategoryCode;
    @SerializedName("secondaryCategory")
    @Expose
    private String secondaryCategory;

    public String getMobileBannerImage() {
        return mobileBannerImage;
    }

    public void setMobileBannerImage(String mobileBannerImage) {
        this.mobileBannerImage = mobileBannerImage;
    }

    public String getTabletBannerImage() {
        return tabletBannerImage;
    }

    public void setTabletBannerImage(String tabletBannerImage) {
        this.tabletBannerImage = tabletBannerImage;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public String getShopLink() {
        return shopLink;
    }

    public void setShopLink(String shopLink) {
        this.shopLink = shopLink;
    }

    public String getShareBody() {
        return shareBody;
    }

    public void setShareBody(String shareBody) {
        this.shareBody = shareBody;
    }

    /**
     * Overrides BaseObject's accessor so the shared sequence value comes from this JSON-bound
     * field.
     */
    @Override
    public Double getSequence() {
        return sequence;
    }

    /**
     * Delegates to getTabletBannerImage, so BaseObject callers get the tablet banner, not the
     * thumbnail or primary image; overriding getTabletBannerImage changes this result too.
     */
    @Override
    public String getTabletImageUrl() {
        return getTabletBannerImage();
    }

    /**
     * Writes the same field that getSequence reads, so a value set here replaces the parsed one.
     */
    @Override
    public void setSequence(Double sequence) {
        this.sequence = sequence;
    }

    public Long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(Long publishDate) {
        this.publishDate = publishDate;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public String getProductOverview() {
        return productOverview;
    }

    public void setProductOverview(String productOverview) {
        this.productOverview = productOverview;
    }

    public String getProductMediaIntro() {
        return productMediaIntro;
    }

    public void setProductMediaIntro(String productMediaIntro) {
        this.productMediaIntro = productMediaIntro;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getPrimaryImage() {
        return primaryImage;
    }

    public void setPrimaryImage(String primaryImage) {
        this.primaryImage = primaryImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the live list, not a copy, so changes through it alter this product; the same holds
     * for getProductLiterature.
     */
    public List<ProductMedia> getMedia() {
        return media;
    }

    public void setMedia(List<ProductMedia> media) {
        this.media = media;
    }

    public List<ProductLiterature> getProductLiterature() {
        return productLiterature;
    }

    public void setProductLiterature(List<ProductLiterature> productLiterature) {
        this.productLiterature = productLiterature;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public String getEmailBody() {
        return emailBody;
    }

    public void setEmailBody(String emailBody) {
        this.emailBody = emailBody;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAdditionalImage3() {
        return additionalImage3;
    }

    public void setAdditionalImage3(String additionalImage3) {
        this.additionalImage3 = additionalImage3;
    }

    public String getAdditionalImage2() {
        return additionalImage2;
    }

    public void setAdditionalImage2(String additionalImage2) {
        this.additionalImage2 = additionalImage2;
    }

    public String getAdditionalImage1() {
        return additionalImage1;
    }

    public void setAdditionalImage1(String additionalImage1) {
        this.additionalImage1 = additionalImage1;
    }


    public Boolean getIsProductScreenBanner() {
        return isProductScreenBanner;
    }

    public void setIsProductScreenBanner(Boolean isProductScreenBanner) {
        this.isProductScreenBanner = isProductScreenBanner;
    }

    public Boolean getIsHomeScreenBanner() {
        return isHomeScreenBanner;
    }

    public void setIsHomeScreenBanner(Boolean isHomeScreenBanner) {
        this.isHomeScreenBanner = isHomeScreenBanner;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getSecondaryCategoryCode() {
        return secondaryCategoryCode;
    }

    public void setSecondaryCategoryCode(String secondaryCategoryCode) {
        this.secondaryCategoryCode = secondaryCategoryCode;
    }

    public String getSecondaryCategory() {
        return secondaryCategory;
    }

    public void setSecondaryCategory(String secondaryCategory) {
        this.secondaryCategory = secondaryCategory;
    }

    /**
     * Lists fields one per line with string fields in single quotes; name appears twice, as NAME
     * and as name, and shareBody is unquoted. For uniqueId "A1" and name "Tea", the text begins
     * with ProductGSON{, two spaces, a newline and uniqueId='A1', then a comma, a space, a newline
     * and NAME='Tea'. A null string prints as 'null' inside the quotes, and media and literature
     * print through their lists' own toString.
     */
    @Override
    public String toString() {
        return "ProductGSON{" +
                "  \n uniqueId='" + uniqueId + '\'' +
                ", \n NAME='" + name + '\'' +
                ", \n thumbnail='" + thumbnail + '\'' +
                ", \n isHomeScreenBanner='" + isHomeScreenBanner + '\'' +
                ", \n isProductScreenBanner='" + isProductScreenBanner + '\'' +
                ", \n subtitle='" + subtitle + '\'' +
                ", \n shortDescription='" + shortDescription + '\'' +
                ", \n shopLink='" + shopLink + '\'' +
                ", \n shareBody=" + shareBody +
                ", \n sequence=" + sequence +
                ", \n publishDate=" + publishDate +
                ", \n productType='" + productType + '\'' +
                ", \n productOverview='" + productOverview + '\'' +
                ", \n productMediaIntro='" + productMediaIntro + '\'' +
                ", \n productCode='" + productCode + '\'' +
                ", \n primaryImage='" + primaryImage + '\'' +
                ", \n name='" + name + '\'' +
                ", \n media=" + media +
                ", \n literature=" + productLiterature +
                ", \n featured=" + featured +
                ", \n emailSubject='" + emailSubject + '\'' +
                ", \n emailBody='" + emailBody + '\'' +
                ", \n category='" + category + '\'' +
                ", \n additionalImage3='" + additionalImage3 + '\'' +
                ", \n additionalImage2='" + additionalImage2 + '\'' +
                ", \n additionalImage1='" + additionalImage1 + '\'' +
                ", \n favorite=" + favorite +
                '}';
    }

    /**
     * Fixed false; with isDiscover also false and isProduct true, exactly one of the three checks
     * holds for every product.
     */
    @Override
    public boolean isJourney() {
        return false;
    }

    /**
     * Always true: this override is what marks the object as a product.
     */
    @Override
    public boolean isProduct() {
        return true;
    }

    @Override
    public boolean isDiscover() {
        return false;
    }

}
