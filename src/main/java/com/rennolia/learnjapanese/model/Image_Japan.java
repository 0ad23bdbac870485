package com.rennolia.learnjapanese.model;

/**
 * The URL of one stroke image.
 */
public class Image_Japan {
    /**
     * Null until set; the adapter passes it to Picasso unchanged.
     */
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
