/*
 * Connects BelvevelModule to Dagger's object graph without reflection. The constructor registers
 * which classes may be injected, and getBindings hands the graph one provider per type the module
 * offers. Each provider keeps the module and forwards get() to its matching provide method, so the
 * graph decides when and how often that method runs.
 */
package de.belvevel.lib;

import com.squareup.picasso.Picasso;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import de.belvevel.lib.login.UserController;
import de.belvevel.lib.util.SectionsUtil;
import de.belvevel.lib.util.web.WebViewController;

import javax.inject.Provider;

/**
 * A Dagger adapter for the {@link BelvevelModule} module, written by hand in the form that
 * dagger-compiler generates.
 */
public final class BelvevelModule$$ModuleAdapter extends ModuleAdapter<BelvevelModule> {
    /**
     * Every class that calls Injector.inject(this) is listed by its members key.
     */
    private static final String[] INJECTS = {
            "members/de.belvevel.lib.ui.SplashActivity",
            "members/de.belvevel.lib.ui.HomeActivity",
            "members/de.belvevel.lib.photoupload.PhotoUploadActivity",
            "members/de.belvevel.lib.photoupload.PhotoUploadConfirmActivity",
            "members/de.belvevel.lib.photoupload.PhotoUploadHowToActivity",
            "members/de.belvevel.lib.util.debug.ViewTracesActivity",
            "members/de.belvevel.lib.util.web.WebViewController",
            "members/de.belvevel.lib.util.web.BelvevelWebViewClientImpl",
            "members/de.belvevel.lib.util.web.BelvevelJavaScriptInterface",
            "members/de.belvevel.lib.util.SectionsUtil",
    };
    /**
     * No class has static fields to be injected.
     */
    private static final Class<?>[] STATIC_INJECTIONS = {};
    /**
     * The module includes no other modules.
     */
    private static final Class<?>[] INCLUDES = {};

    /**
     * INJECTS has to list the same classes as the module's own injects annotation;
     * ObjectGraph.inject looks up an object's members key here.
     */
    public BelvevelModule$$ModuleAdapter() {
        // Not overriding, complete and not a library module.
        super(BelvevelModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }

    /**
     * Called as the graph is built; all four adapters share the one module instance passed in.
     */
    @Override
    public void getBindings(final BindingsGroup bindings, final BelvevelModule module) {
        // Each key is the fully qualified type name, which must match what an @Inject field or
        // constructor asks for, or the binding is not found.
        bindings.contributeProvidesBinding("com.squareup.picasso.Picasso", new ProvidePicassoAdapter(module));
        bindings.contributeProvidesBinding("de.belvevel.lib.login.UserController", new ProvideUserControllerAdapter(module));
        // The constructors of ActionBarItemsController and SearchBarController ask for
        // WebViewController, so they are given the instance bound here.
        bindings.contributeProvidesBinding("de.belvevel.lib.util.web.WebViewController",
                new ProvideWebViewControllerAdapter(module));
        bindings.contributeProvidesBinding("de.belvevel.lib.util.SectionsUtil", new ProvideSectionsUtilAdapter(module));
    }

    /**
     * Provides a new Picasso reference each time; Picasso.with keeps one instance itself.
     */
    public static final class ProvidePicassoAdapter extends ProvidesBinding<Picasso> implements Provider<Picasso> {
        /**
         * Kept so that get() can call the module's provide method.
         */
        private final BelvevelModule module;

        public ProvidePicassoAdapter(final BelvevelModule module) {
            // NOT_SINGLETON makes the graph call get() for every request; the last two arguments
            // name the providing method.
            super("com.squareup.picasso.Picasso", NOT_SINGLETON, "de.belvevel.lib.BelvevelModule", "providePicasso");
            this.module = module;
            // Marks the binding as part of this app rather than a library.
            setLibrary(false);
        }

        @Override
        public Picasso get() {
            // Runs on every injection of Picasso, since this binding is not cached.
            return module.providePicasso();
        }
    }

    /**
     * Provides the one UserController.
     */
    public static final class ProvideUserControllerAdapter extends ProvidesBinding<UserController>
            implements Provider<UserController> {
        private final BelvevelModule module;

        public ProvideUserControllerAdapter(final BelvevelModule module) {
            // IS_SINGLETON matches the @Singleton on provideUserController, so the graph calls
            // get() once and reuses the result.
            super("de.belvevel.lib.login.UserController", IS_SINGLETON, "de.belvevel.lib.BelvevelModule",
                    "provideUserController");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public UserController get() {
            // The graph reaches this once and reuses the controller, so every injected class
            // shares one credentials store.
            return module.provideUserController();
        }
    }

    /**
     * Provides the one WebViewController.
     */
    public static final class ProvideWebViewControllerAdapter extends ProvidesBinding<WebViewController>
            implements Provider<WebViewController> {
        private final BelvevelModule module;

        public ProvideWebViewControllerAdapter(final BelvevelModule module) {
            // IS_SINGLETON makes every injected class share the one WebViewController.
            super("de.belvevel.lib.util.web.WebViewController", IS_SINGLETON, "de.belvevel.lib.BelvevelModule",
                    "provideWebViewController");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public WebViewController get() {
            // Called once; later requests get the cached controller.
            return module.provideWebViewController();
        }
    }

    /**
     * Provides the one SectionsUtil.
     */
    public static final class ProvideSectionsUtilAdapter extends ProvidesBinding<SectionsUtil>
            implements Provider<SectionsUtil> {
        private final BelvevelModule module;

        public ProvideSectionsUtilAdapter(final BelvevelModule module) {
            // IS_SINGLETON keeps one SectionsUtil for the whole graph.
            super("de.belvevel.lib.util.SectionsUtil", IS_SINGLETON, "de.belvevel.lib.BelvevelModule",
                    "provideSectionsUtil");
            this.module = module;
            setLibrary(false);
        }

        @Override
        public SectionsUtil get() {
            // Called once; later requests get the cached instance.
            return module.provideSectionsUtil();
        }
    }
}
