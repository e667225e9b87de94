/*
 * Checks the state GameActivity keeps in its shared preferences and database: the coin balance,
 * the per-sphere level and position counters, the on/off settings, and Row parsing of quiz
 * entries. Tests write preference keys directly and read them back through the game's getters. The
 * key names used here are therefore the ones those getters read.
 */
package com.fenvono.carbrands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.fenvono.StudioRule;
import com.fenvono.carbrands.global.GameActivity;
import com.fenvono.carbrands.logic.Row;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Coins, progress, settings and quiz rows, as a running GameActivity keeps them. */
@RunWith(RobolectricTestRunner.class)
public class GameStateTest {
    @Rule
    public StudioRule studio = new StudioRule();

    private GameActivity game;
    private SharedPreferences prefs;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        prefs = game.getSharedPrefs();
    }

    @Test
    public void coinBalanceStartsAt200AndIsStoredObscuredWithItsOffset() {
        // setMoney adds to the balance rather than replacing it: 200, plus 50 gives 250, minus 30
        // gives 220.
        assertEquals(200, game.getMoney());
        game.setMoney(50);
        assertEquals(250, game.getMoney());
        game.setMoney(-30);
        assertEquals(220, game.getMoney());
        // The game preferences hand back 187 for a balance of 220. The raw default preferences
        // hold the value only in a form that does not contain 187.
        assertEquals(187, prefs.getInt("MONEY", 0));
        String stored = PreferenceManager.getDefaultSharedPreferences(game).getString("MONEY", null);
        assertNotNull(stored);
        assertFalse(stored.contains("187"));
    }

    @Test
    public void levelOfSphereZeroSumsSpheresOneToSix() {
        // getLevel(0) adds LEVEL1 through LEVEL6, so 3 plus 4 gives 7, and LEVEL7's 9 counts only
        // under sphere 7. getNowID(0) reads NOW_ID with no suffix, and an unset sphere gives 0.
        prefs.edit().putInt("LEVEL1", 3).putInt("LEVEL6", 4).putInt("LEVEL7", 9).putInt("NOW_ID", 2).putInt("NOW_ID3", 5).commit();
        assertEquals(7, game.getLevel(0));
        assertEquals(9, game.getLevel(7));
        assertEquals(2, game.getNowID(0));
        assertEquals(5, game.getNowID(3));
        assertEquals(0, game.getNowID(4));
        assertEquals(10, game.getLevelCount(3));
    }

    @Test
    public void settingsAreOnUntilTurnedOff() {
        // All four settings default to on, while animation starts off.
        assertTrue(game.isVibroActive() && game.isSoundActive() && game.isPushActive() && game.isAdsActive());
        prefs.edit().putBoolean("VIBRATION", false).putBoolean("SOUND", false).putBoolean("PUSH", false).putBoolean("ADS", false).commit();
        assertFalse(game.isVibroActive() || game.isSoundActive() || game.isPushActive() || game.isAdsActive());
        assertFalse(game.isAnimRunning());
        game.setAnim(true);
        assertTrue(game.isAnimRunning());
    }

    @Test
    public void rowOfTheBundledDatabaseGivesAnswerImageAndLetters() {
        // The row is read from the bundled cars table and rebuilt from its two columns joined by a
        // pipe.
        Cursor cursor = game.getDB().query("cars", Row.WHAT_SELECT, "name = ?", new String[] {"alfa_romeo"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        Row row = new Row(cursor.getString(0) + "|" + cursor.getString(1));
        cursor.close();
        assertFalse(row.getError());
        assertEquals(7, row.getBrandID());
        // The answer is upper-cased, the image is the name plus .png, and the letters leave out
        // the underscore; a space is dropped the same way.
        assertEquals("ALFA_ROMEO", row.getAnswer());
        assertEquals("alfa_romeo.png", row.getImage());
        assertArrayEquals(new String[] {"A", "L", "F", "A", "R", "O", "M", "E", "O"}, row.getLetters());
        assertArrayEquals(new String[] {"L", "A", "N", "D", "R", "O", "V", "E", "R"}, new Row(new String[] {"8", "land rover"}).getLetters());
    }

    @Test
    public void rowWithoutTwoFieldsIsAnError() {
        // One field, three fields or a null array each mark the row as an error with zero and null
        // values.
        for (Row row : new Row[] {new Row("12"), new Row("1|a|b"), new Row((String[]) null)}) {
            assertTrue(row.getError());
            assertEquals(0, row.getBrandID());
            assertNull(row.getAnswer());
            assertNull(row.getImage());
            assertNull(row.getLetters());
        }
    }

    @Test
    public void rowArraysGoThroughThePreferences() {
        Row.saveArray(prefs, "LETTERS", new String[] {"A", "B", "C"});
        assertArrayEquals(new String[] {"A", "B", "C"}, Row.getSavedArray(prefs, "LETTERS"));
        // A missing key gives an array holding one empty string, not an empty array.
        assertArrayEquals(new String[] {""}, Row.getSavedArray(prefs, "MISSING"));
        // An even-length string gets an underscore at its middle, while odd-length and empty
        // strings come back unchanged.
        assertEquals("AB_CD", Row.setStringToHalf("ABCD"));
        assertEquals("ABC", Row.setStringToHalf("ABC"));
        assertEquals("", Row.setStringToHalf(""));
    }
}
