/*
 * Extends BaseRecord with album, description, size, cover, share URL, path and author, all held as
 * public strings.
 */
package app.model;

import java.io.Serializable;

public class ProgramRecord extends BaseRecord implements Serializable {
    public String album;
    public String description;
    public String size;
    public String cover;
    public String shareUrl;
    public String path;
    public String author;
}
