/* Stand-in for AndroidX AppCompatActivity (androidx.appcompat.app.AppCompatActivity): a
 * FragmentActivity; the compat action bar and theming are the platform's own. */
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
}
