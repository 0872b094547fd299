/*
 * Adds a flagged marker, false by default, to NamedRecord's title and artist.
 */
package app.model;

import java.io.Serializable;

public class FlaggedRecord extends NamedRecord implements Serializable {
    public boolean flagged = false;
}
