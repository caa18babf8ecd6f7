package model;

/**
 * One lecture: its file (an http(s) link or a bundled asset name), title, description and type.
 * The catalogue stores the category name in both description and type.
 */
public class Song {
    public String file, title, description, type;

    public Song(String file, String title, String description, String type) {
        this.file = file;
        this.title = title;
        this.description = description;
        this.type = type;
    }

    public String getFile() {
        return file;
    }
}
