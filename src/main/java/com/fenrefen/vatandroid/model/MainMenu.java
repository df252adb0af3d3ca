package com.fenrefen.vatandroid.model;

/**
 * One main menu entry: a drawable and a string resource id.
 */
public class MainMenu {
    /**
     * Both are resource ids, resolved against the app's resources when the entry is shown.
     */
    int image;
    int title;

    public MainMenu(int image, int title) {
        this.image = image;
        this.title = title;
    }

    public int getImage() {
        return image;
    }

    public int getTitle() {
        return title;
    }
}
