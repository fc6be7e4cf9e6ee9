/*
 * Carries one row of a video list; VideoGet pages hold these as items, and other classes read the
 * fields through the getters.
 */
package com.mirato.editor.adapter;

/**
 * One row of a video list: a video (viewtype 0), a native-ad row (1) or a house-ad row (2).
 */
public class VideoColumname {
    int id;
    String title;
    String video_url;
    String video_thumb;
    String language;
    /**
     * The constructor never sets viewtype, so a row built with it keeps 0 and reads as a video
     * row.
     */
    int viewtype;

    public VideoColumname(int id, String title, String video_url, String video_thumb, String language) {
        this.id = id;
        this.title = title;
        this.video_url = video_url;
        this.video_thumb = video_thumb;
        this.language = language;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * getVid_url and getVid_thumb return video_url and video_thumb; the getter names differ from
     * the field names.
     */
    public String getVid_url() {
        return video_url;
    }

    public String getVid_thumb() {
        return video_thumb;
    }

    public String getLanguage() {
        return language;
    }

    public int getViewtype() {
        return viewtype;
    }
}
