package com.fenvono.api.curl;

import android.os.AsyncTask;
import android.util.Log;

import com.fenvono.api.ApiHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Checks off the main thread that the studio's server answers, by connecting to the host of its
 * main endpoint, and reports back on the main thread.
 */
public class InetConnection extends AsyncTask<Void, Void, Boolean>
{
    private final String LOGTAG = "GameLikeApps InetConnection";
    private static final int TIMEOUT = 5000;
    private final InternetListener callback;
    private boolean debug = false;

    public InetConnection(InternetListener callback)
    {
        this.callback = callback;
    }

    public void setDebug(boolean debug)
    {
        this.debug = debug;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        try (Socket socket = new Socket())
        {
            URL url = new URL(new ApiHelper().getLink(0));
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            socket.connect(new InetSocketAddress(url.getHost(), port), TIMEOUT);
            return true;
        }
        catch (IOException e)
        {
            if(debug) Log.d(LOGTAG, "no connection: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean connected)
    {
        if (connected)
            callback.onSuccess();
        else
            callback.onError();
    }
}
