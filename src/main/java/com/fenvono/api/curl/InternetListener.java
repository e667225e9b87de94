package com.fenvono.api.curl;

public interface InternetListener
{
    public void onSuccess();

    public void onError();
}
