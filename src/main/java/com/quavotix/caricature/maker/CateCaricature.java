/*
 * Gson model for one caricature category. Its fields map the JSON keys CaiID, CategoryName,
 * CategoryPriority and Icon, and each has a plain getter and setter.
 */
package com.quavotix.caricature.maker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CateCaricature {

    @SerializedName("CaiID")
    @Expose
    private Integer categoryID;
    @SerializedName("CategoryName")
    @Expose
    private String categoryName;
    @SerializedName("CategoryPriority")
    @Expose
    private Integer categoryPriority;
    /**
     * The "Icon" value is stored in the field named image and is read back through getImage.
     */
    @SerializedName("Icon")
    @Expose
    private String image;

    public Integer getCategoryID() {
        return categoryID;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Integer getCategoryPriority() {
        return categoryPriority;
    }

    public String getImage() {
        return image;
    }

    public void setCategoryID(Integer categoryID) {
        this.categoryID = categoryID;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryPriority(Integer categoryPriority) {
        this.categoryPriority = categoryPriority;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
