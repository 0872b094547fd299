package init;

import android.content.Context;

import com.zenbevia.android.module.wechatphoto.AppContextHolder;

/** Sets up the app's modules once the home screen is up: the photo module keeps the application context. */
public final class ModuleInitializer {

    private ModuleInitializer() {
    }

    public static void init(Context context) {
        AppContextHolder.init(context);
    }
}
