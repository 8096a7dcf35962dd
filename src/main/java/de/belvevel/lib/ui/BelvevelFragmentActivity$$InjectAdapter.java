/*
 * Injects the five dependency fields of BelvevelFragmentActivity for the Dagger 1 object graph.
 * The linker first calls attach, which looks up one binding per field by its fully qualified type
 * name. getDependencies then reports those bindings as members-injection dependencies so the graph
 * can link and validate them. injectMembers finally writes each binding's value into the matching
 * package-private field of the activity, so it works only after attach has run.
 */
package de.belvevel.lib.ui;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.belvevel.lib.login.SessionController;
import de.belvevel.lib.ui.util.ActionBarItemsController;
import de.belvevel.lib.util.SearchBarController;
import de.belvevel.lib.util.SectionsUtil;
import de.belvevel.lib.util.web.WebViewController;

import java.util.Set;

/**
 * Adapter class to inject certain members in the class.
 */
public final class BelvevelFragmentActivity$$InjectAdapter extends Binding<BelvevelFragmentActivity> implements MembersInjector<BelvevelFragmentActivity> {
    private Binding<ActionBarItemsController> actionBarItemsController;
    private Binding<SearchBarController> searchBarController;
    private Binding<SectionsUtil> sectionsUtil;
    private Binding<SessionController> sessionController;
    private Binding<WebViewController> webViewController;

    public BelvevelFragmentActivity$$InjectAdapter() {
        // The null provide key means this binding only injects members and never provides activity
        // instances; the members key names it, and it is not a singleton.
        super(null, "members/de.belvevel.lib.ui.BelvevelFragmentActivity", false, de.belvevel.lib.ui.BelvevelFragmentActivity.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        // Each request names the activity class as the requirer, so a missing binding is reported
        // against it; the adapter's class loader resolves the key.
        actionBarItemsController = (Binding<ActionBarItemsController>) linker.requestBinding("de.belvevel.lib.ui.util.ActionBarItemsController", de.belvevel.lib.ui.BelvevelFragmentActivity.class, getClass().getClassLoader());
        searchBarController = (Binding<SearchBarController>) linker.requestBinding("de.belvevel.lib.util.SearchBarController", de.belvevel.lib.ui.BelvevelFragmentActivity.class, getClass().getClassLoader());
        sectionsUtil = (Binding<SectionsUtil>) linker.requestBinding("de.belvevel.lib.util.SectionsUtil", de.belvevel.lib.ui.BelvevelFragmentActivity.class, getClass().getClassLoader());
        sessionController = (Binding<SessionController>) linker.requestBinding("de.belvevel.lib.login.SessionController", de.belvevel.lib.ui.BelvevelFragmentActivity.class, getClass().getClassLoader());
        webViewController = (Binding<WebViewController>) linker.requestBinding("de.belvevel.lib.util.web.WebViewController", de.belvevel.lib.ui.BelvevelFragmentActivity.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        // Listed as members-injection dependencies rather than get dependencies, since they feed
        // fields and not a constructor.
        injectMembersBindings.add(actionBarItemsController);
        injectMembersBindings.add(searchBarController);
        injectMembersBindings.add(sectionsUtil);
        injectMembersBindings.add(sessionController);
        injectMembersBindings.add(webViewController);
    }

    @Override
    public void injectMembers(de.belvevel.lib.ui.BelvevelFragmentActivity object) {
        // A binding that is still null here means attach was skipped, and the first get call
        // throws a NullPointerException.
        object.actionBarItemsController = actionBarItemsController.get();
        object.searchBarController = searchBarController.get();
        object.sectionsUtil = sectionsUtil.get();
        object.sessionController = sessionController.get();
        object.webViewController = webViewController.get();
    }
}
