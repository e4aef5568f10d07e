package com.lorvevia.ergedd.data;

/**
 * A category tab of the video home. color, indicatorColors and imageResourceId are local: the
 * tab's look, set by the home screen.
 */
public class AlbumCategory {
    private int id;
    private String name;
    private String image;
    private int copyright_sensitive;
    private int color;
    private int indicatorColors;
    private int imageResourceId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    /**
     * An int despite the name: 0 means the category may be shown on every channel.
     */
    public int isCopyright_sensitive() {
        return copyright_sensitive;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getIndicatorColors() {
        return indicatorColors;
    }

    public void setIndicatorColors(int indicatorColors) {
        this.indicatorColors = indicatorColors;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public void setImageResourceId(int imageResourceId) {
        this.imageResourceId = imageResourceId;
    }
}
