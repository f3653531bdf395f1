package com.velvitra.models.ui;

import java.util.ArrayList;

/**
 * A level of the first-steps dropdown: id and name from its "level-dropdown-option-N" component,
 * option the key "level-N" that "t3" items flag. The lists start empty because the parser adds to
 * them at once; a level is identified by its id.
 */
public class FSTMLevel {

    private String id;
    private String name;
    private String option;
    /**
     * The getters return these lists themselves, so callers fill a level through them.
     */
    private ArrayList<FSTMVideo> videos = new ArrayList<>();
    private ArrayList<Training> attachments = new ArrayList<>();
    private ArrayList<FSTMInputField> inputFields = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public ArrayList<FSTMVideo> getVideos() {
        return videos;
    }

    public ArrayList<Training> getAttachments() {
        return attachments;
    }

    public ArrayList<FSTMInputField> getInputFields() {
        return inputFields;
    }

    /**
     * Only the id counts. Levels with the same id but different names, options or lists are equal.
     * Two levels with null ids are equal too.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FSTMLevel that = (FSTMLevel) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: a null id hashes to 0.
        return id != null ? id.hashCode() : 0;
    }
}
