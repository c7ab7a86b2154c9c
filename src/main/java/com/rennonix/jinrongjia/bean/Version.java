/*
 * Response model holding a version number and a download URL, with getters only.
 */
package com.rennonix.jinrongjia.bean;

public class Version {

    private int version;
    private String download_url;

    public int getVersion() {
        return version;
    }

    public String getDownload_url() {
        return download_url;
    }
}
