/*
 * Wraps one parsed JSONObject and reads values from it without throwing. A parse failure leaves
 * jObject null instead of raising an exception, and every reader checks for that. The callback
 * readers report "jObject is null" or the JSONException message through onError. The direct
 * readers fall back to a default: "" for strings and 0 for numbers. getJObjectFromArray is a
 * static helper that picks one object out of a JSONArray in the same callback style.
 */
package com.fenvono.api.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSON
{
    private JSONObject jObject;

    /**
     * Leaves jObject null until setJObject is called, so until then the readers return defaults or
     * report errors.
     */
    public JSON(){}

    public JSON(String result)
    {
        try
        {
            jObject = new JSONObject(result);
        }
        catch (JSONException e)
        {
            jObject = null;
        }
    }

    /**
     * The callbacks run synchronously inside the constructor, so onSuccess receives this instance
     * already holding the parsed object.
     */
    public JSON(String result,JCallback call)
    {
        try
        {
            jObject = new JSONObject(result);
            if(call != null)
                call.onSuccess(this);
        }
        catch (JSONException e)
        {
            jObject = null;
            if(call != null)
                call.onError(e.getMessage());
        }
    }

    public void setJObject(JSONObject jObject)
    {
        this.jObject = jObject;
    }

    public void getString(String key,JSONCallback call)
    {
        if(jObject == null)
        {
            if(call != null)
                call.onError("jObject is null");
        }
        else
        {
            try
            {
                String string = jObject.getString(key);
                if(call != null)
                    call.onSuccess(string);
            }
            catch (JSONException e)
            {
                // Concatenating with "" turns a null exception message into the text "null"
                // instead of passing null on.
                if(call != null)
                    call.onError(""+e.getMessage());
            }
        }
    }

    /**
     * A missing key, a null jObject or a JSONException all return defaultString unchanged, and
     * that default may itself be null.
     */
    public String getString(String key,String defaultString)
    {
        String string = defaultString;
        if(jObject != null)
        {
            try
            {
                string = jObject.getString(key);
            }
            catch (JSONException e){}
        }
        return string;
    }

    public String getString(final String key)
    {
        return getString(key,"");
    }

    /**
     * The value is read as text and then parsed, so both 5 and "5" give 5. A null jObject, a
     * missing key or a value that isn't a whole number gives 0.
     */
    public int getInt(final String key)
    {
        int returns = 0;
        if(jObject != null)
        {
            try
            {
                String tmp = jObject.getString(key);
                if(tmp != null)
                    returns = Integer.parseInt(tmp);
            }
            catch (JSONException | NumberFormatException e){}
        }
        return  returns;
    }

    public long getLong(final String key)
    {
        // Follows the same rules as getInt but uses Long.parseLong, so a value beyond the int
        // range, such as 3000000000, still parses; anything unparseable gives 0.
        long returns = 0;
        if(jObject != null)
        {
            try
            {
                String tmp = jObject.getString(key);
                if(tmp != null)
                    returns = Long.parseLong(tmp);
            }
            catch (JSONException | NumberFormatException e){}
        }
        return  returns;
    }

    public void getArray(final String key,JArrCallback call)
    {
        if(jObject == null)
        {
            if(call != null)
                call.onError("jObject is null");
        }
        else
        {
            try
            {
                JSONArray array = jObject.getJSONArray(key);
                if(call != null)
                    call.onSuccess(array);
            }
            catch (JSONException e)
            {
                if(call != null)
                    call.onError(e.getMessage());
            }
        }
    }

    public JSONObject getJObject()
    {
        return jObject;
    }

    /**
     * An index out of range, or an element that isn't an object, reaches onError with the
     * JSONException message.
     */
    public static void getJObjectFromArray(JSONArray jArray, int index,JObjCallback jcall)
    {
        try
        {
            JSONObject jObject = jArray.getJSONObject(index);
            if(jcall != null)
                jcall.onSuccess(jObject);
        }
        catch (JSONException e)
        {
            if(jcall != null)
                jcall.onError(e.getMessage());
        }
    }
}
