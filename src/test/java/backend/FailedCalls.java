package backend;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

/** For tests: the backend fails the first call of a path with a server error, or refuses it with an error code. */
public class FailedCalls {

    public static void first(Backend backend, String path) {
        first(backend, path, r -> true, false);
    }

    /** Only calls that are picked count; a refused one is answered with an error code. */
    static void first(Backend backend, final String path, final Predicate<Backend.Request> picked, final boolean refused) {
        final Backend.Endpoint endpoint = backend.endpoints.get(path);
        final AtomicBoolean failed = new AtomicBoolean();
        backend.endpoints.put(path, r -> {
            if (picked.test(r) && !failed.getAndSet(true)) {
                if (refused) {
                    throw new Backend.ApiError(30000);
                }
                throw new IllegalStateException(path + " failed");
            }
            return endpoint.handle(r);
        });
    }
}
