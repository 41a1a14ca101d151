package com.norririx.walourseller.multichoiceimage;

/**
 * The intent action of the app's own picker for several device pictures (PickImagesActivity),
 * which answers their file paths as the String[] extra "all_path".
 */
public class Action {
    public static final String ACTION_MULTIPLE_PICK = "com.norririx.walourseller.ACTION_MULTIPLE_PICK";
}
