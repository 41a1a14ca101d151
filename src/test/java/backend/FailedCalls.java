package backend;

import java.util.concurrent.atomic.AtomicBoolean;

/** For tests: the backend fails the first call of the given path with a server error. */
public class FailedCalls {

    public static void first(Backend backend, String path) {
        final Backend.Endpoint endpoint = backend.endpoints.get(path);
        final AtomicBoolean failed = new AtomicBoolean();
        backend.endpoints.put(path, r -> {
            if (!failed.getAndSet(true)) {
                throw new IllegalStateException(path + " failed");
            }
            return endpoint.handle(r);
        });
    }
}
