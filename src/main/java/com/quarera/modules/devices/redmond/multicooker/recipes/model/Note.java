/*
 * Holds a user's note on a recipe, stored by ORMLite under internalId, which the database
 * generates, beside a separate id field. state marks where the note stands in syncing. Notes sort
 * newest first by creation time.
 */
package com.quarera.modules.devices.redmond.multicooker.recipes.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

public class Note implements Comparable<Note> {

    @DatabaseField
    private int id;

    /**
     * allowGeneratedIdInsert lets a row be inserted with an internalId that is already set,
     * instead of one the database assigns.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int internalId;

    @DatabaseField
    private int userId;

    @DatabaseField
    private String userName;

    @DatabaseField
    private int recipeId;

    @DatabaseField
    private String text;

    @DatabaseField
    private long dateCreate;

    @DatabaseField
    private long dateLastModification;

    /**
     * ENUM_INTEGER stores the ordinal, so reordering the STATE constants would change the meaning
     * of rows already saved.
     */
    @DatabaseField(dataType = DataType.ENUM_INTEGER)
    private STATE state;

    public enum STATE {
        NOTE_SYNCHRONIZED, NOTE_ADDED, NOTE_CHANGED, NOTE_REMOVED
    }

    Note() {}

    /**
     * Both timestamps start at the same value. They stay equal until setText moves the
     * modification time.
     */
    public Note(int recipeId, String text, long dateModification, STATE state) {
        this.recipeId = recipeId;
        this.text = text;
        this.dateCreate = dateModification;
        this.dateLastModification = dateModification;
        this.state = state;
    }

    public String getText() {
        return text;
    }

    /**
     * Only dateLastModification changes here; dateCreate, which drives ordering, stays fixed.
     */
    public void setText(String text, long dateLastModification) {
        this.text = text;
        this.dateLastModification = dateLastModification;
    }

    public STATE getState() {
        return state;
    }

    public void setState(STATE state) {
        this.state = state;
    }

    @Override
    public int compareTo(Note another) {
        int result = 0;
        if (another != null && another != this)
            result = another.dateCreate < dateCreate ? -1 : another.dateCreate == dateCreate ? 0: 1;
        return result;
    }

}
