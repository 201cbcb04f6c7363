package com.garvevik.hkchinesechar.classes;

/**
 * One word (ci) of the word list: the word, its Putonghua and Cantonese clip names, an optional
 * remark and its English meaning.
 */
public class HKCharCiModel {
    /**
     * The fields match the JSON keys. py and jyp hold space-separated clip names that go to
     * MainActivity.play, e.g. 學生 gives xue2, sheng1.
     */
    private String id, ci, py, jyp, re, eng;

    public HKCharCiModel(String id, String ci, String py, String jyp, String re, String eng) {
        this.id = id;
        this.ci = ci;
        this.py = py;
        this.jyp = jyp;
        this.re = re;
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

    public String getRe() {
        return re;
    }

    public String getEng() {
        return eng;
    }
}
