/* Stand-in for the obfuscated rationale holder q3.c_2 that com.zyq.easypermission's m(..) takes:
   the title and text shown when explaining a permission request. */
package q3;

public class c_2 {
    public final String title;
    public final String message;

    public c_2(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
