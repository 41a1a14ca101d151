package backend;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * For tests: the backend fails the first upload of a picture of the given width with a server
 * error, or refuses it with an error code.
 */
public class FailedUploads {

    public static void once(Backend backend, final int width) {
        fail(backend, width, false);
    }

    public static void refusedOnce(Backend backend, final int width) {
        fail(backend, width, true);
    }

    static void fail(Backend backend, final int width, final boolean refused) {
        final Backend.Endpoint upload = backend.endpoints.get("upload/image");
        final AtomicBoolean failed = new AtomicBoolean();
        backend.endpoints.put("upload/image", r -> {
            if (LateUploads.width(r.files.get("image")) == width && !failed.getAndSet(true)) {
                if (refused) {
                    throw new Backend.ApiError(30000);
                }
                throw new IllegalStateException("upload failed");
            }
            return upload.handle(r);
        });
    }
}
