package backend;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/** For tests: the backend answers the uploads of pictures of the given widths half a second late. */
public class LateUploads {

    public static void of(Backend backend, final int... widths) {
        final Backend.Endpoint upload = backend.endpoints.get("upload/image");
        backend.endpoints.put("upload/image", r -> {
            for (int width : widths) {
                if (width(r.files.get("image")) == width) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
            return upload.handle(r);
        });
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
