package backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** For tests: the backend answers the uploads of pictures of the given widths half a second late. */
public class LateUploads {

    public static void of(Backend backend, int... widths) {
        LateCalls.late(backend, "upload/image", pictures(widths));
    }

    /** Picks the uploads of pictures of the given widths. */
    static Predicate<Backend.Request> pictures(final int... widths) {
        return r -> {
            int uploaded = width(r.files.get("image"));
            for (int width : widths) {
                if (uploaded == width) {
                    return true;
                }
            }
            return false;
        };
    }

    /** The width of a stored or uploaded picture. */
    public static int width(byte[] image) {
        try {
            return ImageIO.read(new ByteArrayInputStream(image)).getWidth();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
