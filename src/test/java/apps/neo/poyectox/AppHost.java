package apps.neo.poyectox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.airbnb.lottie.LottieAnimationView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The host's side of a run under Robolectric: media, starting the screens the app asks for, results and screenshots. */
public final class AppHost {
    public static final File SCREENS = new File("target/screens");

    private AppHost() {
    }

    /**
     * The host's set-up. Robolectric's MediaPlayer knows no media until told, and a looping player
     * that completes restarts at once, without end, under the paused clock: every sound lasts an hour.
     */
    public static void setUpHost() {
        // Frames follow the clock: otherwise each frame moves the clock on and the main menu's
        // endless square animation keeps every idle from ending.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
    }

    public static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        setUpHost();
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lets time pass as on a device: the main looper runs and every shown window draws a frame each 16 ms. */
    public static void idle(long millis) {
        for (long passed = 0; passed < millis; passed += 16) {
            ShadowLooper.idleMainLooper(Math.min(16, millis - passed), TimeUnit.MILLISECONDS);
            drawFrame();
        }
    }

    /** Lottie reads its animation file on a worker thread and starts once it is back. */
    public static void awaitLoaded(LottieAnimationView animation) throws InterruptedException {
        for (int i = 0; i < 100 && !animation.isAnimating(); i++) {
            Thread.sleep(20);
            idle(20);
        }
    }

    /** Robolectric draws no frames by itself, and views' animations move on only as they are drawn. */
    private static void drawFrame() {
        for (View root : windows()) {
            if (root.getVisibility() == View.VISIBLE && root.getWidth() > 0 && root.getHeight() > 0) {
                drawAt(root, SystemClock.uptimeMillis());
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ALPHA_8)));
            }
        }
    }

    /** Opens the screen that the activity started last, as the system would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        if (next.hasExtra("Player")) {
            next = new Intent(next).putExtra("Player", copy(next.getSerializableExtra("Player")));
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** A device hands each screen its own copy of the player, serialized across the screens. */
    private static Serializable copy(Serializable player) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(player);
            return (Serializable) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the finished child's result back to its parent's onActivityResult. */
    public static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle(100);
    }

    /** A finger on the board: down on cell (x, y), then a slide of (dx, dy) cells and up. */
    public static void swipe(Tablero board, int x, int y, int dx, int dy) {
        if (board.ancho_casilla == 0) {
            board.draw(new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        float cell = board.ancho_casilla;
        float fromX = (x + 0.5f) * cell, fromY = (y + 0.5f) * cell;
        float toX = fromX + dx * cell, toY = fromY + dy * cell;
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
        idle(600);
    }

    /** Writes what the activity shows a frame later, its dialogs on top, to target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) {
        idle(16);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : windows()) {
            if (root == screen || (root.isShown() && root.isAttachedToWindow() && ownerOf(root.getContext()) == activity)) {
                drawAt(root, SystemClock.uptimeMillis());
                canvas.save();
                canvas.translate((bitmap.getWidth() - root.getWidth()) / 2f, (bitmap.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restore();
            }
        }
        SCREENS.mkdirs();
        File file = new File(SCREENS, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    private static Context ownerOf(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /** The root view of every window shown, bottom first. */
    @SuppressWarnings("unchecked")
    private static List<View> windows() {
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(global));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A device draws each view on a canvas of its own size, and the board reads its size from the
     * canvas: under software drawing a layer of its own gives it that.
     */
    private static void boardsOnOwnCanvas(View view) {
        if (view instanceof Tablero && view.getLayerType() != View.LAYER_TYPE_SOFTWARE) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                boardsOnOwnCanvas(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Robolectric draws no frames, so the drawing time that animations read stays 0 unless set. */
    private static void drawAt(View root, long time) {
        boardsOnOwnCanvas(root);
        try {
            Field attachInfo = View.class.getDeclaredField("mAttachInfo");
            attachInfo.setAccessible(true);
            Object info = attachInfo.get(root);
            if (info == null) {
                return;
            }
            Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
            drawingTime.setAccessible(true);
            drawingTime.setLong(info, time);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
