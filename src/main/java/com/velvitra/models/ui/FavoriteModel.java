/*
 * Pairs a favorite's id with a long time value. Equality and hashing look only at faveID, so two
 * entries with the same id but different times count as one in a set.
 */
package com.velvitra.models.ui;

public class FavoriteModel {

    private String faveID;
    private long faveTime;

    public FavoriteModel(String faveID, long faveTime) {
        this.faveID = faveID;
        this.faveTime = faveTime;
    }

    public String getFaveID() {
        return faveID;
    }

    public void setFaveID(String faveID) {
        this.faveID = faveID;
    }

    public long getFaveTime() {
        return faveTime;
    }

    public void setFaveTime(long faveTime) {
        this.faveTime = faveTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FavoriteModel that = (FavoriteModel) o;

        // A null faveID equals only another null faveID.
        return faveID != null ? faveID.equals(that.faveID) : that.faveID == null;

    }

    @Override
    public int hashCode() {
        // Maps a null faveID to 0, which keeps it consistent with the null case in equals.
        return faveID != null ? faveID.hashCode() : 0;
    }
}
