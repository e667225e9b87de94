/*
 * Shares the builder's url, text, title and image through a PlusShare intent. The intent is
 * started with startActivityForResult, so its result returns to the base activity under
 * GP_REQUEST_CODE.
 */
package com.fenvono.api.soc;

import android.net.Uri;

import com.google.android.gms.plus.PlusShare;

public class GP
{
    public static final int GP_REQUEST_CODE = 110;
    private final SocAPI API;

    public GP(SocAPI API)
    {
        this.API = API;
    }

    public void share(final SocBuilder builder)
    {
        // The url serves as the call-to-action target, the content url and the deep link id, so it
        // must be a non-null string for Uri.parse.
        PlusShare.Builder pbuild = new PlusShare.Builder(API.getBaseActivity())
            .addCallToAction(
                "DOWNLOAD",
                Uri.parse(builder.getUrl()),
                builder.getUrl())
            .setText(builder.getMessage())
            .setType("text/plain")
            .setContentUrl(Uri.parse(builder.getUrl()))
            .setContentDeepLinkId(builder.getUrl(),
                builder.getTitle(),
                builder.getMessage(),
                Uri.parse(builder.getImage()));

        API.getBaseActivity().startActivityForResult(pbuild.getIntent(), GP_REQUEST_CODE);
    }

}
