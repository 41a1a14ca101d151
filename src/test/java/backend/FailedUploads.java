package backend;

import java.util.concurrent.atomic.AtomicBoolean;

/** For tests: the backend fails the first upload of a picture of the given width with a server error. */
public class FailedUploads {

    public static void once(Backend backend, final int width) {
        final Backend.Endpoint upload = backend.endpoints.get("upload/image");
        final AtomicBoolean failed = new AtomicBoolean();
        backend.endpoints.put("upload/image", r -> {
            if (LateUploads.width(r.files.get("image")) == width && !failed.getAndSet(true)) {
                throw new IllegalStateException("upload failed");
            }
            return upload.handle(r);
        });
    }
}
