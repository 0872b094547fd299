/*
 * A serializable base record holding a name and a validity flag that starts false.
 */
package app.model;

import java.io.Serializable;

public class BaseRecord implements Serializable {
    public String name;
    public boolean valid = false;
}
