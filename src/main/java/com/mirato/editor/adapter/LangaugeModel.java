/*
 * Holds one language entry as a display text, a second text and a selection flag, all fixed at
 * construction because there are no setters.
 */
package com.mirato.editor.adapter;

public class LangaugeModel {

    private boolean isSelected = false;
    private final String text;

    private final String faketext;
    public LangaugeModel(String text, String faketext,boolean isSelected) {
        super();

        this.text = text;
        this.faketext = faketext;
        this.isSelected = isSelected;
    }

    public String getFaketext() {
        return faketext;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return isSelected;
    }
}
