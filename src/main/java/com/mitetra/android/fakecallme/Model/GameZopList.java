/*
 * Mutable holder of a product name, a link and an int image value; the fields are public and can
 * be set directly or through the three setters, and there are no getters.
 */
package com.mitetra.android.fakecallme.Model;

public class GameZopList {

    public String gameZopProductName;
    public String gameZopProductLink;
    public int gameZopProductImage;

    public void setGameZopProductName(String gameZopProductName) {
        this.gameZopProductName = gameZopProductName;
    }

    public void setGameZopProductLink(String gameZopProductLink) {
        this.gameZopProductLink = gameZopProductLink;
    }

    public void setGameZopProductImage(int gameZopProductImage) {
        this.gameZopProductImage = gameZopProductImage;
    }
}
