package com.fenvono.api.curl;

public interface CurlListener
{
    public void onSuccess(String result);

    public void onError(String value);
}
