package com.fenvono.api.json;

public interface JSONCallback
{
    public void onSuccess(String result);

    public void onError(String error);
}
