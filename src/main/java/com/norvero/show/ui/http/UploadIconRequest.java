/*
 * Multipart upload of a head portrait: the file at the given path goes in the picSrcFile body
 * part, with the sky id from SkyRequest.
 */
package com.norvero.show.ui.http;

import com.norvero.show.ui.constants.HttpConstants;

import java.io.File;

public class UploadIconRequest extends SkyRequest {

    public UploadIconRequest(String filepath) {
        super(HttpConstants.SERVER_PATH + "mapi!uploadHeadPortrait.action");
        setMultipart(true);
        addBodyParameter("picSrcFile", new File(filepath));
    }
}
