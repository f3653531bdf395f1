/*
 * A plain holder filled through setters. equals and hashCode use only the id, so two fields with
 * the same id count as one in hash sets and maps, even when their labels differ.
 */
package com.velvitra.models.ui;

/**
 * A first-steps input field, identified by its item id (FSTMInputFieldViewModel hashes by it).
 */
public class FSTMInputField {

    private String id;
    private String fieldLabel;
    private String placeholderText;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFieldLabel() {
        return fieldLabel;
    }

    public void setFieldLabel(String fieldLabel) {
        this.fieldLabel = fieldLabel;
    }

    public String getPlaceholderText() {
        return placeholderText;
    }

    public void setPlaceholderText(String placeholderText) {
        this.placeholderText = placeholderText;
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with null ids are equal, and the getClass check means a subclass instance
        // never equals one of this class.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FSTMInputField that = (FSTMInputField) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
