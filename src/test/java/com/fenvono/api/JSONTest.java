/*
 * Checks the JSON wrapper from com.fenvono.api.json. The constructor parses the text and reports
 * to a JCallback. Typed getters fall back to zero or an empty string, and the callback getters
 * route to onSuccess or onError. Four anonymous callbacks append to one shared calls list, so each
 * test asserts the whole order of reports at once.
 */
package com.fenvono.api;

import static org.junit.Assert.assertEquals;

import com.fenvono.api.json.JArrCallback;
import com.fenvono.api.json.JCallback;
import com.fenvono.api.json.JObjCallback;
import com.fenvono.api.json.JSON;
import com.fenvono.api.json.JSONCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The JSON wrapper: values, defaults and what reaches each callback. */
public class JSONTest {
    /**
     * Shared by all four callbacks in call order. JUnit 4 makes a new test instance for each
     * method, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<String>();

    private final JCallback parsed = new JCallback() {
        public void onSuccess(JSON result) {
            calls.add("parsed " + result.getString("name"));
        }

        public void onError(String error) {
            calls.add("not parsed");
        }
    };
    private final JSONCallback text = new JSONCallback() {
        public void onSuccess(String result) {
            calls.add("text " + result);
        }

        public void onError(String error) {
            calls.add("no text");
        }
    };
    private final JArrCallback array = new JArrCallback() {
        public void onSuccess(JSONArray result) {
            calls.add("array " + result.length());
            // Asks for indexes 0 to 2 of whatever array arrives. With the two-element list, index
            // 0 gives an object, index 1 (the number 2) is not an object, and index 2 is past the
            // end; each of the three reaches the object callback.
            for (int i = 0; i < 3; i++)
                JSON.getJObjectFromArray(result, i, object);
        }

        public void onError(String error) {
            calls.add("no array");
        }
    };
    private final JObjCallback object = new JObjCallback() {
        public void onSuccess(JSONObject result) {
            calls.add("object " + result.optString("x"));
        }

        public void onError(String error) {
            calls.add("no object");
        }
    };

    @Test
    public void parsedTextGivesValuesToGettersAndCallbacks() {
        // The constructor reports to parsed at once, which is why the parsed entry heads the
        // expected list.
        JSON json = new JSON("{\"name\":\"bmw\",\"level\":\"5\",\"coins\":7,\"big\":\"9000000000\",\"half\":2.5,\"none\":null,\"list\":[{\"x\":\"a\"},2]}", parsed);
        // Numbers stored as strings still convert: "5" gives 5, and "9000000000" gives a long
        // beyond int range.
        assertEquals(5, json.getInt("level"));
        assertEquals(7, json.getInt("coins"));
        assertEquals(9000000000L, json.getLong("big"));
        assertEquals(0, json.getInt("missing"));
        // A fractional 2.5 gives 0 rather than 2, and JSON null gives 0 as well.
        assertEquals(0, json.getInt("half"));
        assertEquals(0, json.getLong("none"));
        assertEquals("", json.getString("missing"));
        assertEquals("none", json.getString("missing", "none"));
        json.getString("name", text);
        json.getString("missing", text);
        json.getArray("list", array);
        json.getArray("name", array);
        // The expected order is: the constructor, the two string callbacks, then the list's own
        // report followed by its three element lookups, and last the failed lookup of a string
        // value as an array.
        assertEquals(List.of("parsed bmw", "text bmw", "no text", "array 2", "object a", "no object", "no object", "no array"), calls);
    }

    @Test
    public void invalidTextGivesDefaultsAndErrors() {
        // Unparsable text sends onError at construction, and afterwards every getter takes its
        // default or error branch.
        JSON json = new JSON("not json", parsed);
        assertEquals(0, json.getInt("level"));
        assertEquals("none", json.getString("name", "none"));
        json.getString("name", text);
        json.getArray("list", array);
        assertEquals(List.of("not parsed", "no text", "no array"), calls);
    }
}
