package backend;

/**
 * For tests: the backend fails the first upload of a picture of the given width with a server
 * error, or refuses it with an error code.
 */
public class FailedUploads {

    public static void once(Backend backend, int width) {
        FailedCalls.first(backend, "upload/image", LateUploads.pictures(width), false);
    }

    public static void refusedOnce(Backend backend, int width) {
        FailedCalls.first(backend, "upload/image", LateUploads.pictures(width), true);
    }
}
