package com.fenvono.carbrands.logic;

import android.content.SharedPreferences;

/**
 * One quiz entry built from an id and a name, e.g. "12|ab_c". Any other number of fields sets the
 * error flag, and the getters then return null or 0.
 */
public class Row
{
    public static final String[] WHAT_SELECT = { "_id", "name" };

    private String[] Letters;
    private String[] columns;
    private boolean error;

    public Row(String brand)
    {
        this.error = false;
        String[] array = brand.split("\\|");
        this.generateRow(array);
    }

    public Row(String[] array)
    {
        this.error = false;
        this.generateRow(array);
    }

    private void generateRow(String[] array)
    {
        if (array == null || array.length != WHAT_SELECT.length)
        {
            this.error = true;
        }
        else
        {
            this.columns = array;

            // Splitting with (?!^) yields one string per character without a leading empty one.
            // Underscores and spaces are dropped, so "ab_c" gives A, B, C.
            String[] tmp = this.getAnswer().split("(?!^)");
            this.Letters = new String[] {};
            for (String str : tmp)
            {
                if (!(str.equals("_") || str.equals(" ")))
                {
                    this.Letters = this.addToArray(this.Letters, str);
                }
            }
        }
    }

    public int getBrandID()
    {
        // Throws NumberFormatException when the id field is not numeric.
        return !this.error ? Integer.parseInt(this.columns[0]) : 0;
    }

    public String getAnswer()
    {
        return this.error ? null : this.columns[1].toUpperCase();
    }

    public String getImage()
    {
        // Uses the name in its original case, unlike getAnswer.
        return this.error ? null : this.columns[1] + ".png";
    }

    public String[] getLetters()
    {
        return this.error ? null : this.Letters;
    }

    public boolean getError()
    {
        return this.error;
    }

    public static String getStringFromArray(String[] array) {
        StringBuilder sb = new StringBuilder();
        for (String str : array) {
            // Each element is followed by "#", e.g. {"A","B"} gives "A#B#"; an element containing
            // "#" splits apart when read back.
            sb.append(str).append("#");
        }
        return sb.toString();
    }

    public static String getButtonsStringFromArray(String[] array) {
        StringBuilder sb = new StringBuilder();
        for (String str : array) {
            sb.append(str);
        }
        return sb.toString();
    }

    public static String setStringToHalf(String str) {
        // Only even lengths change: "_" goes after the first half, so "ABCD" becomes "AB_CD". Odd
        // lengths come back unchanged, and "" also comes back as "".
        if (str.length() % 2 == 0) {
            int half = str.length() / 2;
            String[] array = str.split("(?!^)");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length; i++) {
                if (i == (half - 1)) {
                    sb.append(array[i]).append("_");
                } else {
                    sb.append(array[i]);
                }
            }
            str = sb.toString();
        }
        return str;
    }
    public static void saveArray(SharedPreferences prefs, String sharedPrefsKey, String[] array) {
        prefs.edit().putString(sharedPrefsKey, Row.getStringFromArray(array)).commit();
    }
    public static String[] getSavedArray(SharedPreferences prefs, String sharedPrefsKey) {
        // Trailing empty parts are dropped by split, so "A#B#" gives {"A","B"}. A missing key
        // gives {""}, not an empty array.
        return prefs.getString(sharedPrefsKey, "").split("#");
    }

    private String[] addToArray(String[] array, String add)
    {
        String[] return_array = new String[array.length + 1];
        for (int i = 0; i < array.length; i++)
        {
            return_array[i] = array[i];
        }
        return_array[array.length] = add;
        return return_array;
    }
}
