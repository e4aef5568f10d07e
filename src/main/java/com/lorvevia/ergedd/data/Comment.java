package com.lorvevia.ergedd.data;

/**
 * A comment on an album: score 0 to 100 and text. Equality is by id, so the user's own comment
 * is found in a list of all comments.
 */
public class Comment {
    private int id;
    private int score;
    private String description;
    private User owner;

    public int getScore() {
        return score;
    }

    public String getDescription() {
        return description;
    }

    public User getOwner() {
        return owner;
    }

    public void setOwner(User owner) {
        this.owner = owner;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Comment && ((Comment) obj).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
