/*
 * Fields of one house ad, as returned by ApiInterface.Myads.
 */
package com.mirato.editor.adapter;

/**
 * The house ad shown in a type 2 row.
 */
public class adsmodel {
    public String adtitle;
    public String addes;
    public String adstype;
    public String adsicon;
    public String adsurl;
}
