package com.garvevik.hkchinesechar.classes;

/**
 * One word row of FBAdapter: the word and its English meaning.
 */
public class HKCharFBModel {
    /**
     * Holds only the word and its meaning; the constructor order is id, ci, eng.
     */
    private String id, ci, eng;

    public HKCharFBModel(String id, String ci, String eng) {
        this.id = id;
        this.ci = ci;
        this.eng = eng;
    }

    public String getId() {
        return id;
    }

    public String getCi() {
        return ci;
    }

    public String getEng() {
        return eng;
    }
}
