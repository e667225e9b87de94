package com.fenvono.api.json;

import org.json.JSONObject;

public interface JObjCallback
{
    public void onSuccess(JSONObject result);

    public void onError(String error);
}
