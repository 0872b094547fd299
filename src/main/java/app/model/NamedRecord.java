/*
 * Extends BaseRecord with title and artist strings, both null until assigned.
 */
package app.model;

import java.io.Serializable;

public class NamedRecord extends BaseRecord implements Serializable {
    public String title;
    public String artist;
}
