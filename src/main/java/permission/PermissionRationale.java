package permission;

/**
 * Why the app asks for a permission: the title and text the permission request shows first (an
 * empty title means the text stands alone). It is the rationale holder q3.c_2 that the request
 * builder takes, under the name the screens use.
 */
public class PermissionRationale extends q3.c_2 {

    public PermissionRationale(String title, String message) {
        super(title, message);
    }
}
