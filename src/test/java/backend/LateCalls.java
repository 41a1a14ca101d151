package backend;

/** For tests: the backend answers the calls of the given path half a second late. */
public class LateCalls {

    public static void of(Backend backend, String path) {
        final Backend.Endpoint endpoint = backend.endpoints.get(path);
        backend.endpoints.put(path, r -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return endpoint.handle(r);
        });
    }
}
