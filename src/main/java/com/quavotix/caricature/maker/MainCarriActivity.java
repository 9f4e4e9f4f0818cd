package com.quavotix.caricature.maker;

/**
 * Holds the name of the category the user picked on the home screen.
 */
public class MainCarriActivity {
    public static String CATEGORY = "";
}
