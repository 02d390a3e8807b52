/*
 * Starts the app from its splash and checks the main menu: the saved game it restores, the double
 * back press that saves and exits, and the music. A test saves a player with
 * Utilidades.guardaPartida into the default shared preferences before calling startMainMenu,
 * because the menu loads from there. Settings are faked by feeding the menu a result that carries
 * a "Player" extra, and the other test classes reuse these helpers.
 */
package apps.neo.poyectox.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.widget.TextView;

import apps.neo.poyectox.AppHost;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

import java.util.Arrays;

import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 to 4: the start, the saved game, the music and the exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The default preferences of the app; saved games are written and read here.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * A new player built with genera_jugador(false), used as a clean save or as the settings
     * result.
     */
    static Datos_Jugador player() {
        Datos_Jugador jugador = new Datos_Jugador();
        jugador.genera_jugador(false);
        return jugador;
    }

    /**
     * For tests that need only the menu activity and not its lifecycle.
     */
    static MainActivity startMainMenu() {
        return startMenu().get();
    }

    /**
     * Launches the splash, idles so it has started the menu, then follows to that menu; the
     * controller is returned so a test can later pause, stop and destroy the menu.
     */
    static ActivityController<MainActivity> startMenu() {
        Activity splash = AppHost.launch(SplashActivity.class, null).get();
        // The menu is followed only after this idle, so shorter waits would find no started menu.
        AppHost.idle(5100);
        ActivityController<MainActivity> menu = AppHost.follow(splash, MainActivity.class);
        AppHost.idle(1500);
        return menu;
    }

    @Test
    public void startRestoresTheSavedPlayerOnTheMainMenu() {
        Datos_Jugador saved = player();
        saved.mundos[0].setEstrella_superada_nivel(1, true);
        saved.mundos[2].setEstrella_superada_nivel(4, true);
        saved.setName("Ana");
        Utilidades.guardaPartida(saved, prefs());

        MainActivity main = startMainMenu();

        // Two levels, in worlds 0 and 2, have their star, and the menu sums stars across worlds
        // into "2".
        assertEquals("2", ((TextView) main.findViewById(R.id.estrellas)).getText().toString());
        assertEquals("Ana", main.Jugador.getName());
    }

    @Test
    public void twoBacksWithinTheDelaySaveAndClose() {
        MainActivity main = startMainMenu();
        main.Jugador.setName("Luis");

        // The first back only warns; a second within the delay saves and closes.
        main.onBackPressed();
        assertEquals("Pulsa atras otra vez", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // After 1600 ms the window has run out, so this back only warns again and re-arms it.
        AppHost.idle(1600);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // This back follows the previous one at once, so the menu finishes and the saved name is
        // "Luis".
        main.onBackPressed();

        assertTrue(main.isFinishing());
        assertEquals("Luis", Utilidades.recuperaPartida(prefs()).getName());
    }

    @Test
    public void backStillExitsAfterASignInAttempt() {
        MainActivity main = startMainMenu();
        main.findViewById(R.id.button_multi).performClick();
        SignInActivity signIn = GoogleServicesTest.signInStarted(main);
        signIn.onBackPressed();
        // A sign-in cancelled with back must not change how the menu's back behaves.
        AppHost.returnResult(signIn, main);

        main.onBackPressed();
        assertEquals("Pulsa atras otra vez", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void musicLoopsFollowsTheSettingsAndChangesWithClearedWorlds() {
        ActivityController<MainActivity> menu = startMenu();
        MainActivity main = menu.get();
        MediaPlayer song = main.player;
        assertTrue(song.isLooping());
        assertTrue(song.isPlaying());

        Datos_Jugador back = player();
        back.setVolumen_musica(50);
        // Returning with volume 50 changes only the volume; the same player object is kept.
        returnFromSettings(main, back);
        // Same value as 1 - ln 50 / ln 100, about 0.1505.
        assertEquals(1 - Math.log(50) / Math.log(100), shadowOf(song).getLeftVolume(), 1e-4);
        assertTrue(main.player == song);

        // Clearing every level of worlds 0 and 1 changes the song: the old player reaches END and
        // a new one plays and loops.
        for (int mundo = 0; mundo < 2; mundo++) {
            Arrays.fill(back.mundos[mundo].getNiveles_superados(), true);
        }
        returnFromSettings(main, back);
        assertNotSame(song, main.player);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());
        assertTrue(main.player.isPlaying() && main.player.isLooping());

        // A menu that is destroyed, as when the device turns, lets go of its song.
        menu.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(main.player).getState());
    }

    /**
     * Opens settings with the music button, checks that AjustesActivity was started, then delivers
     * RESULT_OK with the given player as "Player".
     */
    static void returnFromSettings(MainActivity main, Datos_Jugador back) {
        main.findViewById(R.id.boton_musica).performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(AjustesActivity.class.getName(), settings.getComponent().getClassName());
        // The result is delivered without building the settings screen, so only the menu's result
        // handling is under test.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("Player", back));
        AppHost.idle(100);
    }
}
