package de.belvevel.lib;

import dagger.ObjectGraph;

/**
 * Holds the app's object graph and injects the members of the objects handed to it.
 */
public final class Injector {

    /**
     * Null until init runs, and inject before that throws a NullPointerException; the application
     * calls init in onCreate.
     */
    private static ObjectGraph objectGraph;

    private Injector() {
    }

    /**
     * Builds the object graph from the given modules.
     *
     * @param modules the Dagger modules
     */
    public static void init(final Object... modules) {
        // Calling init again replaces the graph, and all of its singletons with it.
        objectGraph = ObjectGraph.create(modules);
    }

    /**
     * Injects the members of the given object.
     *
     * @param object the object, whose class the module lists in its injects
     */
    public static void inject(final Object object) {
        objectGraph.inject(object);
    }
}
