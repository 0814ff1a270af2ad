/*
 * Holds the C2D_MESSAGE permission name, built from the app package, as a string constant.
 */
package com.ixlefen.wallpaper.emojibackgroundpictures.myapp;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.ixlefen.wallpaper.emojibackgroundpictures.myapp.permission.C2D_MESSAGE";
    }
}
