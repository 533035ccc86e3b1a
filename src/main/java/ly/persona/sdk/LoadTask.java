package ly.persona.sdk;

/**
 * Loads an entity E on the calling thread: prepare, then load while shouldLoad says so (at most
 * the given number of tries), then finish, even when a step throws.
 */
abstract class LoadTask<E> {

    /** set by load() once it got what it came for */
    boolean success;

    abstract void prepare();

    abstract boolean shouldLoad();

    abstract void load();

    abstract void finish();

    final void execute(int maxTries) {
        try {
            prepare();
            // shouldLoad is checked before every try, the first included. With maxTries 3, load
            // runs at most 3 times; with 0, not at all, though prepare and finish still run.
            for (int tries = 0; tries < maxTries && shouldLoad(); tries++) {
                load();
            }
        } finally {
            // finish runs even when prepare or load throws; the exception still propagates.
            finish();
        }
    }
}
