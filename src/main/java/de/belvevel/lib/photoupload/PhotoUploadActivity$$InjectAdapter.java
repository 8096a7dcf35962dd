/*
 * Dagger adapter that creates PhotoUploadActivity instances and fills their injected Picasso,
 * SessionController and UserController fields. The linker first calls attach to resolve one
 * binding per dependency. getDependencies then reports all of them as members-injection
 * dependencies. get and injectMembers only work after attach, because the binding fields stay null
 * until then. After this class's three fields are set, injection passes to the
 * BelvevelFragmentActivity members binding so inherited fields are filled too.
 */
package de.belvevel.lib.photoupload;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.belvevel.lib.login.SessionController;
import de.belvevel.lib.login.UserController;
import de.belvevel.lib.ui.BelvevelFragmentActivity;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger adapter for the {@link PhotoUploadActivity} type.
 */
public final class PhotoUploadActivity$$InjectAdapter
        extends Binding<PhotoUploadActivity>
        implements Provider<PhotoUploadActivity>, MembersInjector<PhotoUploadActivity> {
    private Binding<Picasso> picasso;
    private Binding<SessionController> sessionController;
    private Binding<UserController> userController;
    private Binding<BelvevelFragmentActivity> supertype;

    public PhotoUploadActivity$$InjectAdapter() {
        // Registers under both a provide key and a members key, so one adapter serves both
        // construction through get and injection into an existing instance.
        super("de.belvevel.lib.photoupload.PhotoUploadActivity",
                "members/de.belvevel.lib.photoupload.PhotoUploadActivity", false, PhotoUploadActivity.class);
    }

    @Override
    public void attach(final Linker linker) {
        picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso", PhotoUploadActivity.class,
                getClass().getClassLoader());
        sessionController = (Binding<SessionController>) linker.requestBinding("de.belvevel.lib.login.SessionController",
                PhotoUploadActivity.class, getClass().getClassLoader());
        userController =
                (Binding<UserController>) linker.requestBinding("de.belvevel.lib.login.UserController", PhotoUploadActivity.class,
                        getClass().getClassLoader());
        // The members/ key asks for the superclass's field-injection binding rather than a
        // provider of the superclass itself.
        supertype =
                (Binding<BelvevelFragmentActivity>) linker.requestBinding("members/de.belvevel.lib.ui.BelvevelFragmentActivity",
                        PhotoUploadActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(final Set<Binding<?>> getBindings, final Set<Binding<?>> injectMembersBindings) {
        // Nothing goes into getBindings because the no-argument constructor takes no injected
        // parameters; every dependency here is a field.
        injectMembersBindings.add(picasso);
        injectMembersBindings.add(sessionController);
        injectMembersBindings.add(userController);
        injectMembersBindings.add(supertype);
    }

    @Override
    public PhotoUploadActivity get() {
        PhotoUploadActivity result = new PhotoUploadActivity();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(final PhotoUploadActivity object) {
        object.picasso = picasso.get();
        object.sessionController = sessionController.get();
        object.userController = userController.get();
        // Runs after this class's fields are set, so the superclass binding fills the fields
        // declared on BelvevelFragmentActivity on the same object.
        supertype.injectMembers(object);
    }
}
