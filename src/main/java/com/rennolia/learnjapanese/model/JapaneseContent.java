/*
 * Carries one database row as plain string fields, filled through setters by the reader and read
 * through getters by the screens. Each row fills only the fields that belong to its kind; for
 * example ListLessionFragment reads just the id and name of a lesson. Nothing is checked or
 * converted here.
 */
package com.rennolia.learnjapanese.model;

/**
 * One row read by DatabaseHandler: a kana, a lesson, a word or the stored language.
 */
public class JapaneseContent {
    /**
     * Every field is a String that starts as null, so a getter returns null for any column the
     * reader did not set.
     */
    private String id, name, type, audio, image, draw, content, grammar, vocabulary, audio_full, description, jp, ro, en, lang;

    /**
     * The id as text; ListLessionFragment copies it into NavDrawerItemList and then into Global as
     * the current lesson.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * For a lesson, this is the title shown in ListLessionFragment's list.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDraw() {
        return draw;
    }

    public void setDraw(String draw) {
        this.draw = draw;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGrammar() {
        return grammar;
    }

    public void setGrammar(String grammar) {
        this.grammar = grammar;
    }

    public String getVocabulary() {
        return vocabulary;
    }

    public void setVocabulary(String vocabulary) {
        this.vocabulary = vocabulary;
    }

    /**
     * A separate audio field from audio, read through its own getter.
     */
    public String getAudio_full() {
        return audio_full;
    }

    public void setAudio_full(String audio_full) {
        this.audio_full = audio_full;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    /**
     * For the row holding the stored language, this field carries its value.
     */
    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }
}
