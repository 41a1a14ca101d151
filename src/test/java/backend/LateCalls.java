package backend;

import java.util.function.Predicate;

/** For tests: the backend answers the calls of the given path whose field has the value half a second late. */
public class LateCalls {

    public static void where(Backend backend, String path, final String field, final String value) {
        late(backend, path, r -> value.equals(r.param(field)));
    }

    static void late(final Backend backend, String path, final Predicate<Backend.Request> picked) {
        final Backend.Endpoint endpoint = backend.endpoints.get(path);
        backend.endpoints.put(path, r -> {
            if (picked.test(r)) {
                // Waits on the backend, which lets it answer other calls meanwhile.
                try {
                    backend.wait(500);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return endpoint.handle(r);
        });
    }
}
