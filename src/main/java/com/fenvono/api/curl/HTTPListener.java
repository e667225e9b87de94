package com.fenvono.api.curl;

public interface HTTPListener
{
    public void onSuccess(String value);

    public void onError(String value);

    public void onInetConnectionFailed();
}
