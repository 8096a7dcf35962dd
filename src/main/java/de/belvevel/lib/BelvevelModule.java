/*
 * Supplies the app-wide objects to Dagger: Picasso, UserController, WebViewController and
 * SectionsUtil. All of them use the context kept here, and the singletons are built once per
 * graph.
 */
package de.belvevel.lib;

import android.content.Context;

import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import de.belvevel.lib.login.UserController;
import de.belvevel.lib.util.SectionsUtil;
import de.belvevel.lib.util.web.WebViewController;

import javax.inject.Singleton;

/**
 * Provides what needs the app's context and the app-wide controllers. Its adapter,
 * {@link BelvevelModule$$ModuleAdapter}, is written by hand and lists the injected classes.
 */
@Module(injects = {
        de.belvevel.lib.ui.SplashActivity.class,
        de.belvevel.lib.ui.HomeActivity.class,
        de.belvevel.lib.photoupload.PhotoUploadActivity.class,
        de.belvevel.lib.photoupload.PhotoUploadConfirmActivity.class,
        de.belvevel.lib.photoupload.PhotoUploadHowToActivity.class,
        de.belvevel.lib.util.debug.ViewTracesActivity.class,
        de.belvevel.lib.util.web.WebViewController.class,
        de.belvevel.lib.util.web.BelvevelWebViewClientImpl.class,
        de.belvevel.lib.util.web.BelvevelJavaScriptInterface.class,
        de.belvevel.lib.util.SectionsUtil.class
})
public class BelvevelModule {

    // The application context, which lives as long as the process.
    private final Context context;

    public BelvevelModule(final Context context) {
        // Singletons built from this module keep the application context, not whatever context was
        // passed in, such as an activity.
        this.context = context.getApplicationContext();
    }

    // Not a singleton; every request calls Picasso.with again.
    @Provides
    Picasso providePicasso() {
        return Picasso.with(context);
    }

    @Provides
    @Singleton
    UserController provideUserController() {
        // The graph caches it, so the preferences file is opened once.
        return new UserController(context);
    }

    @Provides
    @Singleton
    WebViewController provideWebViewController() {
        return new WebViewController();
    }

    @Provides
    @Singleton
    SectionsUtil provideSectionsUtil() {
        return new SectionsUtil();
    }
}
