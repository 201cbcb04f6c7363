package com.garvevik.hkchinesechar.classes;

/**
 * One word row of FB030406Adapter: the word, its Putonghua and Cantonese readings and its English
 * meaning.
 */
public class HKCharFB030406Model {
    /**
     * Same shape as HKCharCiModel but without the remark. The constructor order is id, ci, py,
     * jyp, eng.
     */
    private String id, ci, py, jyp, eng;

    public HKCharFB030406Model(String id, String ci, String py, String jyp, String eng) {
        this.id = id;
        this.ci = ci;
        this.py = py;
        this.jyp = jyp;
        this.eng = eng;
    }

    public String getId() {
        return id;
    }

    public String getCi() {
        return ci;
    }

    public String getPy() {
        return py;
    }

    public String getJyp() {
        return jyp;
    }

    public String getEng() {
        return eng;
    }
}
