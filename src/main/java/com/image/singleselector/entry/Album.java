/*
 * Plain holder of an album's name and its images; both fields start null.
 */
package com.image.singleselector.entry;

import java.util.ArrayList;

public class Album {
    public String name;
    public ArrayList<Image> images;
}
