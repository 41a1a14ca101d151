package com.norririx.walourseller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.norririx.walourseller.activities.WelcomeActivity;
import com.norririx.walourseller.utils.DigestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from WelcomeActivity against the running backend stand-in (see README), as a
 * device that used the app before: the intro seen and a login stored (-Dlogin=mobile:password,
 * empty for a new device). The main looper runs and the app goes its own way; each screen it
 * reaches is printed and saved as target/screens/NN-Name.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends Host {

    @Test
    public void run() throws Exception {
        String login = System.getProperty("login", "13800000001:123456");
        if (!login.isEmpty()) {
            String[] parts = login.split(":", 2);
            app.getSharedPreferences("initApp", Context.MODE_PRIVATE).edit().putBoolean("init", true).commit();
            app.getSharedPreferences("currentuser", Context.MODE_PRIVATE).edit().putString("username", parts[0])
                    .putString("password", DigestUtils.passwordDigestOnce(parts[1])).commit();
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        launch(WelcomeActivity.class);
        Activity shown = null;
        int count = 0;
        long end = System.currentTimeMillis() + Long.getLong("seconds", 15) * 1000;
        while (System.currentTimeMillis() < end) {
            Activity current = top();
            if (current != shown && current != null) {
                // Let the new screen load (or move on), then save it.
                long ready = System.currentTimeMillis() + 2000;
                until("screen loaded", () -> System.currentTimeMillis() > ready || top() != current);
                shown = current;
                String name = String.format("%02d-%s", ++count, current.getClass().getSimpleName());
                save(current.getWindow().getDecorView(), new File(dir, name + ".png"));
                System.out.println("screen: " + current.getClass().getName() + " -> target/screens/" + name + ".png");
            }
            until("a moment", () -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
