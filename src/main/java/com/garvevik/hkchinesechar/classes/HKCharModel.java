/*
 * Holds one character record as nineteen string fields, all set by the constructor and exposed
 * through plain getters and setters. A static letter table, filled once when the class loads, lets
 * getCj expand the stored code into characters. hashCode mixes only id, stk and eng, so two
 * records that agree on those three hash alike whatever their other fields hold. The class is
 * Serializable with a fixed serialVersionUID, and the static table is not part of any serialized
 * record.
 */
package com.garvevik.hkchinesechar.classes;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class HKCharModel  implements Serializable {
    /**
     * Shared by every instance and written only in the static block below. It has 25 keys, the
     * upper-case letters A to Y, so Z and lower-case letters have no entry.
     */
    private static final Map<String, String> cjMap = new HashMap<>();
    /**
     * Serialization compares this number on read, so keeping it fixed lets stored records load
     * while the fields still match.
     */
    private static final long serialVersionUID = -45636927448216551L;
    // id, hkchar, rad, radstk, stkgif, stk, py, pymp3, jyp,
    // jypmp3, var , eng, chi, vgif, sc, cj, uni, unisc, unisvg
    private String id, hkchar, rad, radstk, stkgif, stk, py, pymp3, jyp, jypmp3,
            var, eng, chi, vgif, sc, cj, uni, unisc, unisvg;
    /**
     * The parameter order differs from the field list above: callers pass stk as the fifth
     * argument and stkgif as the sixth.
     */
    public HKCharModel(String id, String hkchar, String rad, String radstk, String stk, String stkgif, String py,
                       String pymp3, String jyp, String jypmp3, String var,
                       String eng, String chi, String vgif, String sc, String cj, String uni, String unisc, String unisvg) {
        super();
        this.id = id;
        this.hkchar = hkchar;
        this.rad = rad;
        this.radstk = radstk;
        this.stk = stk;
        this.stkgif = stkgif;
        this.py = py;
        this.pymp3 = pymp3;
        this.jyp = jyp;
        this.jypmp3 = jypmp3;
        this.var = var;
        this.eng = eng;
        this.chi = chi;
        this.vgif = vgif;
        this.sc = sc;
        this.cj = cj;
        this.uni = uni;
        this.unisc = unisc;
        this.unisvg = unisvg;

    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHkchar() {
        return hkchar;
    }

    public void setHkchar(String hkchar) {
        this.hkchar = hkchar;
    }

    public String getRad() {
        return rad;
    }

    public void setRad(String rad) {
        this.rad = rad;
    }

    public String getRadstk() {
        return radstk;
    }

    public void setRadstk(String radstk) {
        this.radstk = radstk;
    }

    public String getStkgif() {
        return stkgif;
    }

    public void setStkgif(String stkgif) {
        this.stkgif = stkgif;
    }

    public String getStk() {
        return stk;
    }

    public void setStk(String stk) {
        this.stk = stk;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getPymp3() {
        return pymp3;
    }

    public void setPymp3(String pymp3) {
        this.pymp3 = pymp3;
    }

    public String getJyp() {
        return jyp;
    }

    public void setJyp(String jyp) {
        this.jyp = jyp;
    }

    public String getJypmp3() {
        return jypmp3;
    }

    public void setJypmp3(String jypmp3) {
        this.jypmp3 = jypmp3;
    }

    public String getVar() {
        return var;
    }

    public void setVar(String var) {
        this.var = var;
    }

    public String getEng() {
        return eng;
    }

    public void setEng(String eng) {
        this.eng = eng;
    }

    public String getChi() {
        return chi;
    }

    public void setChi(String chi) {
        this.chi = chi;
    }

    public String getVgif() {
        return vgif;
    }

    public void setVgif(String vgif) {
        this.vgif = vgif;
    }

    public String getSc() {
        return sc;
    }

    public void setSc(String sc) {
        this.sc = sc;
    }

    /**
     * Returns the raw code followed by its characters in brackets, e.g. cj "AB" gives "AB(日月)".
     * Each letter is looked up on its own. A letter with no entry in cjMap, such as any lower-case
     * letter, adds the text "null". A null cj throws.
     */
    public String getCj() {
        String cjString = this.cj + "(";
        for (int i = 0; i < this.cj.length(); i++) {
            char character = this.cj.charAt(i);
            // The map has no Z either, so a Z in the code also appends "null".
            cjString += cjMap.get(Character.toString(character));
        }
        return cjString + ")";
    }

    public void setCj(String cj) {
        this.cj = cj;
    }

    public String getUni() {
        return uni;
    }

    public void setUni(String uni) {
        this.uni = uni;
    }

    public String getUniSc() {
        return unisc;
    }

    public void setUniSc(String unisc) {
        this.unisc = unisc;
    }

    public String getUnisvg() {
        return unisvg;
    }

    public void setUnisvg(String unisvg) {
        this.unisvg = unisvg;
    }

    static {

        // Runs once when the class is loaded, so the table is complete before any getCj call on
        // any instance.
        cjMap.put("A", "日");
        cjMap.put("B", "月");
        cjMap.put("C", "金");
        cjMap.put("D", "木");
        cjMap.put("E", "水");
        cjMap.put("F", "火");
        cjMap.put("G", "土");
        cjMap.put("H", "竹");
        cjMap.put("I", "戈");
        cjMap.put("J", "十");
        cjMap.put("K", "大");
        cjMap.put("L", "中");
        cjMap.put("M", "一");
        cjMap.put("N", "弓");
        cjMap.put("O", "人");
        cjMap.put("P", "心");
        cjMap.put("Q", "手");
        cjMap.put("R", "口");
        cjMap.put("S", "尸");
        cjMap.put("T", "廿");
        cjMap.put("U", "山");
        cjMap.put("V", "女");
        cjMap.put("W", "田");
        cjMap.put("X", "難");
        cjMap.put("Y", "卜");

    }

    @Override
    public int hashCode() {
        // Computes ((54 + id.hashCode()) * 3 + stk.hashCode()) * 4 + eng.hashCode() with int
        // wraparound. With id "a" (97), stk "b" (98) and eng "c" (99): 54 + 97 = 151, 151 * 3 + 98
        // = 551, 551 * 4 + 99 = 2303. A null id, stk or eng throws NullPointerException.
        int hashcode = 54 ;

        hashcode = hashcode + this.id.hashCode();
        hashcode = hashcode * 3 + this.stk.hashCode();
        hashcode =  hashcode *4 + this.eng.hashCode();

        return hashcode;
    }

}
