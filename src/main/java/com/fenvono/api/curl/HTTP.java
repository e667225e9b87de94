/*
 * Sends a single request with url, post body and UA through newCurl and reports the outcome to an
 * HTTPListener. By default execute() first runs an InetConnection check. Only the check's
 * onSuccess leads to sendRequest; its onError reports onInetConnectionFailed and sends nothing.
 * The debug flag is handed to each helper when the helper is created, so setDebug must be called
 * before execute to reach them.
 */
package com.fenvono.api.curl;

import android.util.Log;

public class HTTP
{
    private final String LOGTAG = "GameLikeApps HTTP";
    private HTTPListener callback;
    private boolean debug = false;

    private String url;
    private String post;
    private String UA;

    public HTTP(HTTPListener callback, String url, String post, String UA)
    {
        this.callback = callback;
        this.url = url;
        this.post = post;
        this.UA = UA;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    public void execute()
    {
        // The no-argument form always checks connectivity first.
        execute(true);
    }

    public void execute(boolean withInetCheck)
    {
        if(debug) Log.d(LOGTAG,"execute() withInetCheck: " + withInetCheck);

        if(withInetCheck)
        {
            InetConnection INET = new InetConnection(new InternetListener()
            {
                @Override
                public void onSuccess()
                {
                    sendRequest();
                }

                @Override
                public void onError()
                {
                    if (callback != null)
                    {
                        callback.onInetConnectionFailed();
                    }
                }
            });
            INET.setDebug(debug);
            INET.execute();
        }
        else
        {
            // Skipping the check sends the request at once, so onInetConnectionFailed cannot be
            // called on this path.
            sendRequest();
        }
    }

    private void sendRequest()
    {
        if(debug) Log.d(LOGTAG,"sendRequest()");

        newCurl curl = new newCurl(new CurlListener()
        {
            @Override
            public void onSuccess(String result)
            {
                if(debug) Log.d(LOGTAG,"sendRequest() onSuccess: " + result);

                // A null callback is allowed; the result is then only logged when debug is on and
                // is otherwise dropped.
                if (callback != null)
                {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(String value)
            {
                if(debug) Log.d(LOGTAG,"sendRequest() onError: " + value);

                if (callback != null)
                {
                    callback.onError(value);
                }
            }
        },url,post, UA);
        curl.setDebug(debug);
        curl.execute();
    }

}
