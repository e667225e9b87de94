/*
 * Posts to the user's feed through the Facebook SDK, first making sure the active session holds
 * the "email" and "publish_actions" permissions. share calls initFB, which stores the caller's
 * callback and succeeds at once if publishing is already allowed. Otherwise initFB opens a new
 * session for read; ReadListener then asks for publish permission, and PublishListener reports the
 * final result. Once the session is ready, share sends a text post to /me/feed or a photo upload,
 * depending on whether the builder holds a bitmap. On certain request error codes the session is
 * dropped and the whole login-and-post sequence runs again.
 */
package com.fenvono.api.soc;

import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;

import java.util.Arrays;

import org.json.JSONObject;

public class FB
{
    /**
     * Each initFB call sets this and both listeners read it, so only the most recent initFB caller
     * receives the login result.
     */
    private SocCallback callback;
    private final SocAPI API;

    public FB(SocAPI API)
    {
        this.API = API;
    }

    /**
     * Handles state changes of the read login. An opened session with "email" moves on to the
     * publish request, and an opened session without it fails with OTHER. A failed login clears
     * the active session and reports USER_CANCELED, and a plain CLOSED only closes the session.
     */
    private Session.StatusCallback ReadListener = new Session.StatusCallback()
    {
        @Override
        public void call(Session session, SessionState state, Exception exception)
        {
            if(API.isDebug()) Log.d("SocAPI", "ReadListener: State=" + state);
            if(API.isDebug() && exception != null) Log.d("SocAPI", "ReadListener: exception=" + exception.getMessage());
            if(API.isDebug()) Log.d("SocAPI","ReadListener: PERMISSIONS="+session.getPermissions());
            if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED)
            {
                if (hasReadPermission())
                {
                    if(API.isDebug()) Log.d("SocAPI", "SUCCESS: session hasReadPermission. Trying to get Publish permissions...");
                    // Publish permission is requested only after the read login has opened,
                    // because the request is made on the open active session.
                    requestPublishPermission();
                }
                else
                {
                    if(API.isDebug()) Log.d("SocAPI", "FAILURE: session !hasReadPermission. STOP");
                    callback.onError(SocErrors.OTHER);
                }
            }
            else if (state == SessionState.CLOSED_LOGIN_FAILED)
            {
                // Clearing the token and the active session makes the next initFB start a fresh
                // login instead of reusing the failed one.
                session.closeAndClearTokenInformation();
                Session.setActiveSession(null);
                callback.onError(SocErrors.USER_CANCELED);
            }
            else if (state == SessionState.CLOSED)
            {
                session.close();
            }
        }
    };

    /**
     * Same state handling as ReadListener, except that an opened session with "publish_actions"
     * ends the sequence and reports success with an empty string.
     */
    private Session.StatusCallback PublishListener = new Session.StatusCallback()
    {
        @Override
        public void call(Session session, SessionState state, Exception exception)
        {
            if(API.isDebug()) Log.d("SocAPI", "PublishListener: State=" + state);
            if(API.isDebug() && exception != null) Log.d("SocAPI", "PublishListener: exception=" + exception.getMessage());
            if(API.isDebug()) Log.d("SocAPI", "PublishListener: PERMISSIONS="+session.getPermissions());
            if (state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED)
            {
                if (hasPublishPermission())
                {
                    if(API.isDebug()) Log.d("SocAPI", "PublishListener SUCCESS: session hasPublishPermission");
                    callback.onSuccess("");
                }
                else
                {
                    if(API.isDebug()) Log.d("SocAPI", "PublishListener FAILURE: session !hasPublishPermission");
                    callback.onError(SocErrors.OTHER);
                }
            }
            else if (state == SessionState.CLOSED_LOGIN_FAILED)
            {
                session.closeAndClearTokenInformation();
                Session.setActiveSession(null);
                callback.onError(SocErrors.USER_CANCELED);
            }
            else if (state == SessionState.CLOSED)
            {
                session.close();
            }
        }
    };

    // Only reports whether a token is present, never its value
    private static String tokenState(Session session)
    {
        String token = session.getAccessToken();
        return (token == null || token.isEmpty()) ? "<none>" : "<present>";
    }

    /**
     * Starts the login from scratch. Any active session is closed and cleared, then a new session
     * for FB_APP_ID is made active. That session is opened for read with the "email" permission,
     * single sign-on with fallback, and ReadListener as its callback.
     */
    private void requestReadPermission()
    {
        Session session = Session.getActiveSession();
        if(session != null)
        {
            session.closeAndClearTokenInformation();
            Session.setActiveSession(null);
        }
        session = new Session.Builder(API.getBaseActivity()).setApplicationId(API.FB_APP_ID).build();
        // This first built session is only cleared and logged; the session that is actually opened
        // is the second one built below.
        session.closeAndClearTokenInformation();

        if(API.isDebug()) Log.d("SocAPI", "Session accessToken=" + tokenState(session));
        if(API.isDebug()) Log.d("SocAPI", "Session state=" + session.getState());
        if(API.isDebug()) Log.d("SocAPI", "Session permissions=" + session.getPermissions());

        session = new Session.Builder(API.getBaseActivity()).setApplicationId(API.FB_APP_ID).build();
        if(API.isDebug()) Log.d("SocAPI", "Session accessToken=" + tokenState(session));
        if(API.isDebug()) Log.d("SocAPI", "Session state=" + session.getState());
        if(API.isDebug()) Log.d("SocAPI", "Session permissions=" + session.getPermissions());

        Session.setActiveSession(session);
        session.removeCallbacks();


        Session.OpenRequest openRequest = new Session.OpenRequest(API.getBaseActivity());
        if (openRequest != null)
        {
            openRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
            openRequest.setPermissions(Arrays.asList("email"));
            openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
            openRequest.setCallback(ReadListener);
            session.openForRead(openRequest);
        }
    }

    /**
     * Assumes an active session exists, which holds when ReadListener calls it after an opened
     * state. It asks for "publish_actions" and routes the answer to PublishListener.
     */
    private void requestPublishPermission()
    {
        Session session = Session.getActiveSession();
        session.removeCallbacks();
        if(API.isDebug()) Log.d("SocAPI", "Session AccessToken=" + tokenState(session));
        Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(API.getBaseActivity(), "publish_actions");
        request.setCallback(PublishListener);
        session.requestNewPublishPermissions(request);
    }

    /**
     * If the session is already open with "publish_actions", login is skipped and onSuccess is
     * called with null. Otherwise the read-then-publish login runs, and its outcome later reaches
     * this callback through the listeners.
     */
    private void initFB(SocCallback callback)
    {
        this.callback = callback;

        if (hasPublishPermission())
        {
            if(API.isDebug()) Log.d("SocAPI", "hasPublishPermission(). Success init Session");
            callback.onSuccess(null);
        }
        else
        {
            if(API.isDebug()) Log.d("SocAPI", "Dont have read or publish permissions. Requesting read permissions");
            requestReadPermission();
        }
    }

    /**
     * The builder's bitmap decides the post type: null sends a feed post with link, picture and
     * message, and any other value uploads the photo.
     */
    public void share(final SocBuilder builder, final SocCallback callback)
    {

        initFB(new SocCallback ()
        {
            @Override
            public void onSuccess(String result)
            {
                if(API.isDebug()) Log.d("SocAPI", "initFB: onSuccess="+result);

                if (builder.getBitmap() == null)
                    postToWall(callback,builder);
                else
                    postToWallBitmap(callback,builder);
            }

            @Override
            public void onError(SocErrors error)
            {
                if(API.isDebug()) Log.d("SocAPI", "initFB: onError="+error);

                // A null caller callback is allowed and simply receives nothing when login fails.
                if (callback != null)
                    callback.onError(error);
            }
        });
    }

    private void postToWall(final SocCallback listener,final SocBuilder builder)
    {
        final Session session = Session.getActiveSession();
        Bundle postParams = new Bundle();
        // Empty builder fields are left out of the request; isEmpty is called on the getters'
        // results directly, so the getters need to return non-null strings.
        if(!builder.getUrl().isEmpty()) postParams.putString("link", builder.getUrl());
        if(!builder.getImage().isEmpty()) postParams.putString("picture", builder.getImage());
        if(!builder.getMessage().isEmpty()) postParams.putString("message", builder.getMessage());

        Request request = new Request(session, "/me/feed", postParams, HttpMethod.POST,
            new Request.Callback()
            {
                @Override
                public void onCompleted(Response response)
                {
                    FacebookRequestError error = response.getError();
                    if (error != null)
                    {
                        if(API.isDebug()) Log.d("SocAPI", error.getErrorMessage() + "");
                        // For error codes 190, -1, 200 and 458, the active session is dropped and
                        // initFB runs a full new login, after which the same post is sent again.
                        // Any other error reports OTHER. If the repeated post fails with one of
                        // these codes again, the login and post run once more.
                        if (error.getErrorCode() == 190 || error.getErrorCode() == -1 || error.getErrorCode() == 200 || error.getErrorCode() == 458 )
                        {
                            Session.setActiveSession(null);
                            initFB(new SocCallback()
                            {
                                @Override
                                public void onSuccess(String result)
                                {
                                    postToWall(listener,builder);
                                }

                                @Override
                                public void onError(SocErrors error)
                                {
                                    if (listener != null)
                                        listener.onError(error);
                                }
                            });
                        }
                        else
                        {
                            if (listener != null)
                                listener.onError(SocErrors.OTHER);
                        }
                    }
                    else
                    {
                        // Reading the id throws if the response lacks it. Because finally still
                        // runs after the return in catch, success is reported anyway, with postId
                        // left as an empty string.
                        JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
                        String postId = "";
                        try
                        {
                            postId = graphResponse.getString("id");
                        }
                        catch (Exception e)
                        {
                            return;
                        }
                        finally
                        {
                            if (listener != null)
                                listener.onSuccess(postId);
                        }
                    }
                }
            });
        // executeAsync returns at once, and the outcome arrives later in onCompleted.
        request.executeAsync();
    }

    /**
     * Follows the same flow as postToWall but sends a photo upload. The message and link are added
     * to the upload request's own parameters before sending. Success needs an id in the response;
     * otherwise OTHER is reported.
     */
    public void postToWallBitmap(final SocCallback listener,final SocBuilder builder)
    {
        Session session = Session.getActiveSession();
        Request request = Request.newUploadPhotoRequest(session, builder.getBitmap(),
            new Request.Callback()
            {
                @Override
                public void onCompleted(Response response)
                {
                    FacebookRequestError error = response.getError();
                    if (error != null)
                    {
                        if(API.isDebug()) Log.d("SocAPI", error.getErrorMessage() + "");
                        if (error.getErrorCode() == 190 || error.getErrorCode() == -1 || error.getErrorCode() == 200 || error.getErrorCode() == 458 )
                        {
                            Session.setActiveSession(null);
                            initFB(new SocCallback()
                            {
                                @Override
                                public void onSuccess(String result)
                                {
                                    postToWallBitmap(listener, builder);
                                }

                                @Override
                                public void onError(SocErrors error)
                                {
                                    if (listener != null)
                                        listener.onError(error);
                                }
                            });
                        }
                        else
                        {
                            if (listener != null)
                                listener.onError(SocErrors.OTHER);
                        }
                    }
                    else
                    {
                        String idUploadResponse = (String) response.getGraphObject().getProperty("id");
                        if (idUploadResponse != null)
                        {
                            if (listener != null)
                                listener.onSuccess(idUploadResponse);
                        }
                        else
                        {
                            if (listener != null)
                                listener.onError(SocErrors.OTHER);
                        }
                    }
                }
            });
        // The upload request already carries its own parameters, so they are fetched, extended and
        // set back instead of being replaced.
        Bundle parameters = request.getParameters();
        if(!builder.getMessage().isEmpty()) parameters.putString("message", builder.getMessage());
        if(!builder.getUrl().isEmpty()) parameters.putString("link", builder.getUrl());
        request.setParameters(parameters);
        request.executeAsync();
    }

    private boolean hasPublishPermission()
    {
        return hasPublishPermission(Session.getActiveSession());
    }

    /**
     * Both permission checks need a non-null, opened session that lists the permission, so a
     * closed session with stored permissions counts as lacking them.
     */
    private boolean hasPublishPermission(Session session)
    {
        return session != null && session.isOpened() && session.getPermissions().contains("publish_actions");
    }

    private boolean hasReadPermission()
    {
        return hasReadPermission(Session.getActiveSession());
    }

    private boolean hasReadPermission(Session session)
    {
        return session != null && session.isOpened() && session.getPermissions().contains("email");
    }

}
