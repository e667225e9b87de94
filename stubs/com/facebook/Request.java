/*
 * Stand-in for the Facebook SDK 3.x Graph request: Facebook's Graph API can't be reached from
 * here. A post or photo upload by an open session with publish_actions answers, on the main
 * thread, with an id made from the request; otherwise it answers with the Graph error that the
 * SDK would report.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TreeSet;

public class Request {
    private final Session session;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public interface Callback {
        void onCompleted(Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putParcelable("picture", image);
        return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(execute());
            }
        });
    }

    private Response execute() {
        if (session == null || !session.isOpened())
            return new Response(null, new FacebookRequestError(190, "An active access token must be used to query information about the current user."));
        if (httpMethod == HttpMethod.POST && !session.getPermissions().contains("publish_actions"))
            return new Response(null, new FacebookRequestError(200, "(#200) The user hasn't authorized the application to perform this action"));
        StringBuilder request = new StringBuilder(graphPath);
        for (String key : new TreeSet<String>(parameters.keySet())) {
            Object value = parameters.get(key);
            if (value instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) value;
                if (bitmap.isRecycled())
                    return new Response(null, new FacebookRequestError(324, "(#324) Missing or invalid image file"));
                value = bitmap.getWidth() + "x" + bitmap.getHeight();
            }
            request.append('&').append(key).append('=').append(value);
        }
        if (request.length() == graphPath.length())
            return new Response(null, new FacebookRequestError(100, "(#100) Missing message or attachment"));
        // Unlike Facebook, which gives every post a new id, the id here is the hash of the path
        // and the parameters in key order, with the sign bit cleared, so the same post sent twice
        // gets the same id. A bitmap counts only by its size: a 640x480 picture reads as
        // picture=640x480.
        String id = String.valueOf(request.toString().hashCode() & 0x7fffffff);
        try {
            return new Response(new GraphObject(new JSONObject().put("id", id)), null);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
