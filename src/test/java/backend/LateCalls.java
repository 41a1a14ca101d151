package backend;

/** For tests: the backend answers the calls of the given path whose field has the value half a second late. */
public class LateCalls {

    public static void where(final Backend backend, String path, final String field, final String value) {
        final Backend.Endpoint endpoint = backend.endpoints.get(path);
        backend.endpoints.put(path, r -> {
            if (value.equals(r.param(field))) {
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
