/*
 * Dagger adapter that builds PhotoUploadConfirmActivity and injects its Picasso field. attach must
 * run before get or injectMembers, because it resolves the Picasso binding and the
 * BelvevelFragmentActivity members binding that those methods use. getDependencies reports both as
 * members-injection dependencies.
 */
package de.belvevel.lib.photoupload;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.belvevel.lib.ui.BelvevelFragmentActivity;

import java.util.Set;

import javax.inject.Provider;

/**
 * A Dagger adapter for the
 * {@link PhotoUploadConfirmActivity} type.
 */
public final class PhotoUploadConfirmActivity$$InjectAdapter extends
		Binding<PhotoUploadConfirmActivity> implements
		Provider<PhotoUploadConfirmActivity>,
		MembersInjector<PhotoUploadConfirmActivity> {
	private Binding<Picasso> picasso;
	private Binding<BelvevelFragmentActivity> supertype;

	public PhotoUploadConfirmActivity$$InjectAdapter() {
		super("de.belvevel.lib.photoupload.PhotoUploadConfirmActivity",
				"members/de.belvevel.lib.photoupload.PhotoUploadConfirmActivity",
				false, PhotoUploadConfirmActivity.class);
	}

	@Override
	public void attach(final Linker linker) {
		picasso = (Binding<Picasso>) linker.requestBinding("com.squareup.picasso.Picasso",
				PhotoUploadConfirmActivity.class, getClass().getClassLoader());
		// The members/ key requests the superclass's field injector, so inherited fields are
		// filled on the same object.
		supertype = (Binding<BelvevelFragmentActivity>) linker.requestBinding(
				"members/de.belvevel.lib.ui.BelvevelFragmentActivity",
				PhotoUploadConfirmActivity.class, getClass().getClassLoader(),
				false, true);
	}

	@Override
	public void getDependencies(final Set<Binding<?>> getBindings,
			final Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(picasso);
		injectMembersBindings.add(supertype);
	}

	@Override
	public PhotoUploadConfirmActivity get() {
		PhotoUploadConfirmActivity result = new PhotoUploadConfirmActivity();
		injectMembers(result);
		return result;
	}

	@Override
	public void injectMembers(final PhotoUploadConfirmActivity object) {
		object.picasso = picasso.get();
		// This class's field is set first, then injection continues up the class hierarchy.
		supertype.injectMembers(object);
	}
}
