/*
 * Holds the choices that one screen makes and another reads, for as long as the process lives: the
 * language table, the current lesson, the kana type and quiz type, a list position, titles and
 * hiragana counters. Screens reach it by casting the application context, as ListLessionFragment
 * does. Nothing is saved, so every value goes back to its default when the process restarts.
 */
package com.rennolia.learnjapanese.model;

import android.app.Application;

/**
 * The application object: the state that the screens share while the app runs.
 */
public class Global extends Application {
    /**
     * The strings stay null until a screen sets them, so a reader that comes first gets null.
     */
    private String table, lesson, type, title, menu, type_test;
    private int position;
    /**
     * Both counters start at 0 and change only through their setters.
     */
    private int hiragana_current = 0, hiragana_total = 0;

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getLesson() {
        return lesson;
    }

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMenu() {
        return menu;
    }

    public void setMenu(String menu) {
        this.menu = menu;
    }

    public String getType_test() {
        return type_test;
    }

    public void setType_test(String type_test) {
        this.type_test = type_test;
    }

    /**
     * Set by a list pick, as KanaTest shows, so the next screen opens at that entry.
     */
    public int get_position() {
        return position;
    }

    public void set_position(int position) {
        this.position = position;
    }

    public int getHiragana_current() {
        return hiragana_current;
    }

    public void setHiragana_current(int hiragana_current) {
        this.hiragana_current = hiragana_current;
    }

    public int getHiragana_total() {
        return hiragana_total;
    }

    public void setHiragana_total(int hiragana_total) {
        this.hiragana_total = hiragana_total;
    }

    /**
     * The title of the settings dialogs.
     */
    public String getSeting() {
        // A fixed string; no setter can change it.
        return "Setting";
    }

    /**
     * Whether the sliders cycle by themselves.
     */
    public boolean getSlide_auto() {
        // Always false, so the sliders never cycle by themselves.
        return false;
    }

    /**
     * The name of the sliders' page transformer.
     */
    public String getSlide_type() {
        // A fixed name; no setter can change it.
        return "Default";
    }
}
