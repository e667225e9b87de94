package com.fenvono.api.json;

import org.json.JSONArray;

public interface JArrCallback
{
    public void onSuccess(JSONArray result);

    public void onError(String error);
}
