package com.fenvono.api.curl;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts a form body to a link with the given agent name off the main thread. The answer, or the
 * error for a failed connection or an HTTP error status, comes back on the main thread.
 */
public class newCurl extends AsyncTask<Void, Void, String>
{
    private final String LOGTAG = "GameLikeApps newCurl";
    private static final int TIMEOUT = 15000;
    private final CurlListener callback;
    private final String url;
    private final String post;
    private final String UA;
    private boolean debug = false;
    private String error;

    public newCurl(CurlListener callback, String url, String post, String UA)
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

    @Override
    protected String doInBackground(Void... params)
    {
        HttpURLConnection connection = null;
        try
        {
            if(debug) Log.d(LOGTAG, "POST " + url + " " + post);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", UA);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(post.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            if (code >= 400)
            {
                error = "HTTP " + code;
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream())
            {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; )
                    body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        }
        catch (IOException e)
        {
            error = String.valueOf(e.getMessage());
            return null;
        }
        finally
        {
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result)
    {
        if (error != null)
            callback.onError(error);
        else
            callback.onSuccess(result);
    }
}
