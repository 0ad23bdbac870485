/*
 * Serves as the row model of every list adapter, a plain holder of string fields.
 * NavDrawerListAdapter shows only the name; WordListAdapter shows equ, jp, ro and en.
 */
package com.rennolia.learnjapanese.model;

/**
 * One row of a list: a category, a kana, a lesson or a numbered word.
 */
public class NavDrawerItemList {
    /**
     * All fields start null, and an adapter shows null text for any one it reads that was never
     * set.
     */
    private String equ, id, name, jp, ro, en, img_nho;

    public String getEqu() {
        return equ;
    }

    public void setEqu(String equ) {
        this.equ = equ;
    }

    /**
     * ListLessionFragment copies this id as is from the lesson row and later passes it to
     * Global.setLesson.
     */
    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getJp() {
        return jp;
    }

    public void setJp(String jp) {
        this.jp = jp;
    }

    public String getRo() {
        return ro;
    }

    public void setRo(String ro) {
        this.ro = ro;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getImg_nho() {
        return img_nho;
    }

    public void setImg_nho(String img_nho) {
        this.img_nho = img_nho;
    }
}
