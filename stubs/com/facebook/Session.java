/*
 * Stand-in for the Facebook SDK 3.x Session: Facebook's sign-in service is not rebuilt here.
 * Opening a session grants the permissions asked for and makes an access token; a session without
 * an application id fails to log in. Either outcome reaches the status callbacks on the main
 * thread, as the SDK's login screen would report it.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Session {
    private static Session activeSession;
    private static int logins;

    private final String applicationId;
    private final List<String> permissions = new ArrayList<String>();
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private String accessToken;

    private Session(String applicationId) {
        this.applicationId = applicationId;
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {
        private String applicationId;

        /**
         * The context is ignored. The SDK's builder falls back to the application id in the app's
         * manifest metadata, but a session built here without setApplicationId has none, so
         * openForRead fails its login.
         */
        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(applicationId);
        }
    }

    public static class OpenRequest {
        private List<String> permissions = new ArrayList<String>();
        private StatusCallback callback;

        public OpenRequest(Activity activity) {
        }

        /**
         * The audience is ignored here, and so is the login behaviour below; the SDK keeps both
         * for the login it starts.
         */
        public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }

        public OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static class NewPermissionsRequest {
        private final List<String> permissions;
        private StatusCallback callback;

        public NewPermissionsRequest(Activity activity, String... permissions) {
            this.permissions = Arrays.asList(permissions);
        }

        public NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public SessionState getState() {
        return state;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        return new ArrayList<String>(permissions);
    }

    public void removeCallbacks() {
        callbacks.clear();
    }

    public void openForRead(OpenRequest request) {
        if (request.callback != null)
            callbacks.add(request.callback);
        if (applicationId == null) {
            report(SessionState.CLOSED_LOGIN_FAILED, new IllegalStateException("No application id"));
        } else {
            // The token is a counted string rather than one from Facebook: app id 123 on the
            // second login of the process gives 123-token-2.
            accessToken = applicationId + "-token-" + (++logins);
            permissions.addAll(request.permissions);
            report(SessionState.OPENED, null);
        }
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!isOpened())
            throw new UnsupportedOperationException("Session: an attempt was made to request new permissions for a session that is not open.");
        if (request.callback != null)
            callbacks.add(request.callback);
        permissions.addAll(request.permissions);
        report(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The stand-in opens no login screen, so no result is its own.
        return false;
    }

    public void close() {
        if (isOpened() || state == SessionState.CREATED)
            state = SessionState.CLOSED;
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        permissions.clear();
        close();
    }

    private void report(final SessionState newState, final Exception exception) {
        state = newState;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks))
                    callback.call(Session.this, newState, exception);
            }
        });
    }
}
