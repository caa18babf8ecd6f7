package model;

/**
 * One catalogue category: its name, which links it to its songs, and its image link.
 */
public class Category {
    public String catName, catImg;

    public Category(String catName, String catImg) {
        this.catName = catName;
        this.catImg = catImg;
    }
}
