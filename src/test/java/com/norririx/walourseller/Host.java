package com.norririx.walourseller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;


import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * The app's host under Robolectric: it starts the activities the app asks for, finishes them,
 * hands results back and runs the main looper while the network answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    protected Application app;
    /** A started screen: its controller, and the intent and request code it was started with. */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final Deque<Screen> stack = new ArrayDeque<>();

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Launches the app's screen as the system would, on top of the current one. */
    protected <T extends Activity> T launch(Class<T> screen) {
        return launch(new Intent(app, screen), -1);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T launch(Intent intent, int requestCode) {
        if (!stack.isEmpty()) {
            stack.peek().controller.pause().stop();
        }
        Class<T> screen;
        try {
            screen = (Class<T>) Class.forName(app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        launched.add(screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, new Intent(intent).setClass(app, screen));
        stack.push(new Screen(controller, intent, requestCode));
        controller.setup();
        return controller.get();
    }

    /** The top screen is made again, as when the device is turned; returns the new one. */
    protected Activity turn() {
        stack.peek().controller.recreate();
        return top();
    }

    /** The screen on top. */
    protected Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Follows one step of navigation: a screen started or a screen finished. */
    private boolean step() {
        Activity top = top();
        if (top == null) {
            return false;
        }
        ShadowActivity shadow = shadowOf(top);
        ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
        if (next != null) {
            ResolveInfo resolved = app.getPackageManager().resolveActivity(next.intent, 0);
            if (resolved != null && resolved.activityInfo.packageName.equals(app.getPackageName())) {
                launch(next.intent, next.requestCode);
            } else {
                external.add(next.intent);
            }
            return true;
        }
        for (Screen screen : stack) {
            // A screen under the top one that finished goes away too.
            if (screen != stack.peek() && screen.controller.get().isFinishing()) {
                stack.remove(screen);
                screen.controller.destroy();
                return true;
            }
        }
        if (top.isFinishing()) {
            Screen done = stack.pop();
            done.controller.pause().stop().destroy();
            if (!stack.isEmpty()) {
                if (done.requestCode >= 0) {
                    shadowOf(top()).receiveResult(done.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                stack.peek().controller.restart().resume();
            }
            return true;
        }
        return false;
    }

    /** The app's screens in the order they were started. */
    protected final List<Class<?>> launched = new ArrayList<>();

    /** Intents for other apps (camera, album, dialer). */
    protected final List<Intent> external = new ArrayList<>();

    /** Runs the app (main looper, navigation) until the condition holds, or fails after 10 s. */
    protected void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            while (step()) {
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            while (step()) {
            }
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting for: " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the app until the given screen is on top. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T until(Class<T> screen) {
        until(screen.getSimpleName() + " on top", () -> screen.isInstance(top()));
        return (T) top();
    }

    /** Lets pending work run for a while (for checks that nothing happens). */
    protected void settle() {
        long end = System.currentTimeMillis() + 500;
        until("settle", () -> System.currentTimeMillis() > end);
    }

    protected void click(int id) {
        View view = top().findViewById(id);
        assertTrue("no view " + id, view != null);
        view.performClick();
    }

    protected void type(int id, String text) {
        ((TextView) top().findViewById(id)).setText(text);
    }

    /** Picks an item of the list dialog on screen (the styled-dialogs ListDialogFragment). */
    protected void chooseListItem(int index) {
        until("a list dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getChildAt(index), index, index);
        dialog.dismiss();
    }

    /** Presses the positive button of the dialog on screen. */
    protected void confirmDialog() {
        until("a dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Answers the last request to another app (camera, album) with the given result. */
    protected void answerExternal(Intent data) {
        until("a request to another app", () -> !external.isEmpty());
        Intent request = external.remove(external.size() - 1);
        shadowOf(top()).receiveResult(request, Activity.RESULT_OK, data);
    }

    /** A picture file, as the album would hand one over. */
    protected File pictureFile(String name) throws Exception {
        return pictureFile(name, 64);
    }

    /** A picture of the given width, which tells it apart after the app compressed it. */
    protected File pictureFile(String name, int width) throws Exception {
        BufferedImage image = new BufferedImage(width, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, 0x3366CC);
            }
        }
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Pictures on the device, as the media store lists them. */
    protected void devicePictures(final String... paths) {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                for (String path : paths) {
                    cursor.addRow(new Object[]{path});
                }
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }

    protected String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the SuperToasts on screen (BaseApp.showSuperToast). */
    protected List<String> superToasts() {
        List<String> texts = new ArrayList<>();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            collectTexts(view, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
