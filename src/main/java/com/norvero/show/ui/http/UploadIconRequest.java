package com.norvero.show.ui.http;

import java.io.File;

public class UploadIconRequest extends SkyRequest {

    public UploadIconRequest(String filepath) {
        super("http://203.0.113.10/mapi!uploadHeadPortrait.action");
        setMultipart(true);
        addBodyParameter("picSrcFile", new File(filepath));
    }
}
