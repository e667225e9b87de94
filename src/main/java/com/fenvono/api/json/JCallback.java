package com.fenvono.api.json;

public interface JCallback
{
    public void onSuccess(JSON result);

    public void onError(String error);
}
