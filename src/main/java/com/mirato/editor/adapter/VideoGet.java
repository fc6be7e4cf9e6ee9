/*
 * The answer to one ApiInterface.VideoList request; items holds that page's rows in server order.
 */
package com.mirato.editor.adapter;

import java.util.ArrayList;

/**
 * One page of the video list: success is "true" or "false", nextPageToken is null on the last page.
 */
public class VideoGet {
    public String success;
    public String nextPageToken;
    public ArrayList<VideoColumname> items;
}
