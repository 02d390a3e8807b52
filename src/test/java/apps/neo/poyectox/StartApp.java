package apps.neo.poyectox;

import android.app.Activity;

import apps.neo.poyectox.Activities.MainActivity;
import apps.neo.poyectox.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: runs the app from its launcher, lets the splash's 5 s pass and shows the main menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() {
        Activity splash = AppHost.launch(SplashActivity.class, null).get();
        AppHost.idle(1500);
        System.out.println("Screen: " + AppHost.screenshot(splash, "1-splash"));
        AppHost.idle(3600);
        Activity main = AppHost.follow(splash, MainActivity.class).get();
        AppHost.idle(2000);
        System.out.println("Screen: " + AppHost.screenshot(main, "2-main-menu"));
    }
}
