/*
 * Immutable holder for the six strings of one app card: each value is set once in the constructor
 * and only read back through getters. No value is checked for null or empty.
 */
package com.pelrabex.android;

/**
 * A local app card shown on the splash when no network ad loaded.
 */
public class AppModel {

    private final String title;
    private final String body;
    private final String icon;
    private final String cover;
    private final String link;
    private final String cta;

    /**
     * All six parameters are Strings, so passing two of them in the wrong order still compiles.
     */
    public AppModel(String title, String body, String icon, String cover, String link, String cta) {
        this.title = title;
        this.body = body;
        this.icon = icon;
        this.cover = cover;
        this.link = link;
        this.cta = cta;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getIcon() {
        return icon;
    }

    public String getCover() {
        return cover;
    }

    public String getLink() {
        return link;
    }

    public String getCta() {
        return cta;
    }
}
