/*
 * Base for journey section models, each of which must supply a Double sequence getter and setter.
 */
package com.velvitra.models.ui;

public abstract class JModel {

    public abstract Double getSequence();
    public abstract void setSequence(Double sequence);
}
