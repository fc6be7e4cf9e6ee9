/*
 * Plain holder with public mutable fields set once by the constructor, so callers read path, name
 * and type directly.
 */
package app.saver.model;

/**
 * A status file found by a saver tab: its full path, its name without the extension, and the app
 * it came from (0 WhatsApp, 1 Dual WhatsApp, 2 WhatsApp Business).
 */
public class SavedMedia {
    public String path;
    public String name;
    public int type;

    public SavedMedia(String path, String name, int type) {
        this.path = path;
        this.name = name;
        this.type = type;
    }
}
