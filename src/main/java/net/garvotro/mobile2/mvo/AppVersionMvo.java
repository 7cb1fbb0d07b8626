/*
 * Holds two strings read from a JSON response, the latest app version and a link. Jackson skips
 * properties the class does not declare, and Serializable comes from CommMvo.
 */
package net.garvotro.mobile2.mvo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * With ignoreUnknown set, extra fields in the server reply are dropped instead of making parsing
 * fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppVersionMvo extends CommMvo implements Serializable {

    private static final long serialVersionUID = 1L;
    private String lastAppVer;
    private String linkUrl;

    public String getLastAppVer() {
        return lastAppVer;
    }

    public void setLastAppVer(String lastAppVer) {
        this.lastAppVer = lastAppVer;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
