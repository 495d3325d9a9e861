/*
 * Holds static resource path tables for fonts and windows, plus empty arrays for sound file names
 * and initial integer values.
 */
package com.ralvidor.pykegame;

public class GameData {
    public final static String[] fonts = {
        "/menuFont.png",
        "/largeFont.png",
        "/largeFontSelect.png",
    };
    
    public final static String[] windows = {
        "/windowlarge.png",
    };
    
    public final static String[] sound_data_filenames =
    {
    };
    
    public final static int[] pykegame_init_variables =
    {
    };
}
