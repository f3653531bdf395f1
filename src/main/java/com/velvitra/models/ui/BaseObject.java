/*
 * Abstract base for listed UI items: each subclass states which kind it is (discover, product or
 * journey), carries a Double sequence and gives a tablet image URL.
 */
package com.velvitra.models.ui;

public abstract class BaseObject {

    public static final int TYPE_TRAINING = 0;
    public static final int TYPE_DISCOVER = 1;
    public static final int TYPE_PRODUCT = 2;
    public abstract boolean isDiscover();
    public abstract boolean isProduct();
    public abstract boolean isJourney();
    public abstract Double getSequence();
    public abstract void setSequence(Double sequence);
    public abstract String getTabletImageUrl();
}
