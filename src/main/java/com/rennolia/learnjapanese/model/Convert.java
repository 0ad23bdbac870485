/*
 * Holds the interface labels in one language, one string per label. DatabaseHandler.getConvert
 * fills it by row position from a language column of the Title table, and any label whose row is
 * absent stays null.
 */
package com.rennolia.learnjapanese.model;

/**
 * Plain holder with no logic; each setter stores its argument and each getter returns it.
 */
public class Convert {
    /**
     * Title row to field: 0 dialog, 1 word, 2 meaning, 3 grammar, 4 Home, 5 hiragana, 6 katakana,
     * 7 basic, 8 language, 9 rate, 10 contact, 11 share, 12 exit, 13 scores, 14 titleCheck, 15
     * back2S, 16 playAll.
     */
    private String word, meaning, grammar, hiragana, katakana, basic, language, scores, titleCheck, back2S, playAll,
            rate, contact, share, exit, dialog, Home;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getShare() {
        return share;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public String getExit() {
        return exit;
    }

    public void setExit(String exit) {
        this.exit = exit;
    }

    public String getDialog() {
        return dialog;
    }

    public void setDialog(String dialog) {
        this.dialog = dialog;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getGrammar() {
        return grammar;
    }

    public void setGrammar(String grammar) {
        this.grammar = grammar;
    }

    /**
     * The field is capitalized as Home, so the setter below can assign it without this.
     */
    public String getHome() {
        return Home;
    }

    public void setHome(String home) {
        Home = home;
    }

    public String getHiragana() {
        return hiragana;
    }

    public void setHiragana(String hiragana) {
        this.hiragana = hiragana;
    }

    public String getKatakana() {
        return katakana;
    }

    public void setKatakana(String katakana) {
        this.katakana = katakana;
    }

    public String getBasic() {
        return basic;
    }

    public void setBasic(String basic) {
        this.basic = basic;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getScores() {
        return scores;
    }

    public void setScores(String scores) {
        this.scores = scores;
    }

    public String getTitleCheck() {
        return titleCheck;
    }

    public void setTitleCheck(String titleCheck) {
        this.titleCheck = titleCheck;
    }

    public String getBack2S() {
        return back2S;
    }

    public void setBack2S(String back2S) {
        this.back2S = back2S;
    }

    public String getPlayAll() {
        return playAll;
    }

    public void setPlayAll(String playAll) {
        this.playAll = playAll;
    }
}
