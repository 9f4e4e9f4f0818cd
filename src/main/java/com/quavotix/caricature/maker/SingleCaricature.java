/*
 * Holds one caricature entry read from JSON by Gson. Each field is filled from the key in its
 * SerializedName annotation and is exposed through plain getters and setters. Missing keys leave
 * the String fields null and the int fields 0. The Expose annotations only matter when the Gson
 * instance is built to skip fields without them; even then, every field here is still read and
 * written.
 */
package com.quavotix.caricature.maker;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SingleCaricature {

    /**
     * The values of Front, Back and Thumb are kept exactly as they appear in the JSON; nothing
     * here parses or checks them.
     */
    @SerializedName("Front")
    @Expose
    private String front;

    @SerializedName("Back")
    @Expose
    private String background;

    @SerializedName("Thumb")
    @Expose
    private String thumb;

    /**
     * The values of Coordinate, RotationPoint and RotationAngle arrive as strings rather than
     * numbers, so any parsing into positions or angles is left to the code that reads them.
     */
    @SerializedName("Coordinate")
    @Expose
    private String coordinate;

    @SerializedName("RotationPoint")
    @Expose
    private String rotationXY;

    @SerializedName("RotationAngle")
    @Expose
    private String rotationAngle;

    /**
     * The keys ThumbL, BackL and rPath carry ints; Gson cannot read an entry whose value for one
     * of them is not an integer.
     */
    @SerializedName("ThumbL")
    @Expose
    private int thumbLocal;

    @SerializedName("BackL")
    @Expose
    private int backgroundLocal;

    @SerializedName("rPath")
    @Expose
    private int resPath;

    public void setFront(final String value) {
        this.front = value;
    }

    public String getFront() {
        return this.front;
    }

    public void setBackground(final String value) {
        this.background = value;
    }

    public String getBackground() {
        return this.background;
    }

    public void setThumb(final String value) {
        this.thumb = value;
    }

    public String getThumb() {
        return this.thumb;
    }

    public void setCoordinate(final String value) {
        this.coordinate = value;
    }

    public String getCoordinate() {
        return this.coordinate;
    }

    public void setRotationXY(final String value) {
        this.rotationXY = value;
    }

    public String getRotationXY() {
        return this.rotationXY;
    }

    public void setRotationAngle(final String value) {
        this.rotationAngle = value;
    }

    public String getRotationAngle() {
        return this.rotationAngle;
    }

    public void setThumbLocal(final int value) {
        this.thumbLocal = value;
    }

    public int getThumbLocal() {
        return this.thumbLocal;
    }

    public void setBackgroundLocal(final int value) {
        this.backgroundLocal = value;
    }

    public int getBackgroundLocal() {
        return this.backgroundLocal;
    }

    public void setResPath(final int value) {
        this.resPath = value;
    }

    public int getResPath() {
        return this.resPath;
    }

}
