/*
 * Checks the hidden keys: a tap sequence on the main menu's coloured squares gives key 0, and a
 * page sequence on the worlds pager gives key 1. Both need a player whose adventure is complete;
 * the tests save such a player before starting the menu. Key 0 leads to the "Las doce pruebas"
 * screen, where only obtained keys open their screens, EGG2 and EGG1, and EGG1 takes a typed word.
 */
package apps.neo.poyectox.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import apps.neo.poyectox.AppHost;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Jobs 21 to 24: the keys, "Las doce pruebas" and its two hidden screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeysTest {
    /**
     * Tap order on the coloured squares, fed to tap() as one run of view ids.
     */
    static final int[] COLOURS = {R.id.cuadrado_verde, R.id.cuadrado_blanco, R.id.cuadrado_azul_claro,
            R.id.cuadrado_azul_oscuro, R.id.cuadrado_azul_claro, R.id.cuadrado_blanco, R.id.cuadrado_verde};
    /**
     * Page indexes set on the worlds pager one after another, in this order.
     */
    static final int[] PAGES = {1, 2, 1, 2, 1, 2, 3, 4, 3, 4, 5, 6, 5, 6, 5, 6, 5, 4, 3};

    /**
     * Saves the player before the splash starts, because the menu loads the saved game on start.
     */
    static MainActivity mainMenu(Datos_Jugador jugador) {
        Utilidades.guardaPartida(jugador, MainActivityTest.prefs());
        return MainActivityTest.startMainMenu();
    }

    /**
     * Clicks the views in the order given; any number of ids, or none.
     */
    static void tap(MainActivity main, int... ids) {
        for (int id : ids) {
            main.findViewById(id).performClick();
        }
    }

    static Mundos_Activity openWorlds(MainActivity main) {
        main.findViewById(R.id.button_un_jugador).performClick();
        // The idle lets the click's transition run before follow looks for the started worlds
        // screen.
        AppHost.idle(1000);
        return AppHost.follow(main, Mundos_Activity.class).get();
    }

    static void swipePages(Mundos_Activity worlds) {
        ViewPager pager = worlds.findViewById(R.id.viewpager);
        for (int page : PAGES) {
            // Each page is set directly, with no swipe gesture.
            pager.setCurrentItem(page);
        }
    }

    @Test
    public void theMenuKeepsAWorkingMusicPlayerAfterKeyZero() {
        MainActivity main = mainMenu(ExtrasSurvivalDesignTest.playerWithStars(0, true));
        // With ASSERT, any call on the player in a state where it is invalid fails the test, so
        // this checks the player after key 0 is still usable.
        shadowOf(main.player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        tap(main, COLOURS);
        // Runs past the key dialog and the screen it opens before coming back to the menu.
        AppHost.idle(6500);
        Datos_Jugador back = MainActivityTest.player();
        back.setVolumen_musica(50);
        MainActivityTest.returnFromSettings(main, back);
        // Volume 50 must give 1 - ln 50 / ln 100, that is 1 - 3.912 / 4.605, about 0.1505.
        assertEquals(1 - Math.log(50) / Math.log(100), shadowOf(main.player).getLeftVolume(), 1e-4);
    }

    @Test
    public void colourKeyOpensTheTwelveTrialsWhereObtainedKeysOpenTheirScreens() {
        // Key 1 is marked as obtained, so its screen is open on the trials screen while key 2's
        // stays locked.
        Datos_Jugador done = ExtrasSurvivalDesignTest.playerWithStars(0, true);
        done.setLlave_conseguida(1);
        MainActivity main = mainMenu(done);
        tap(main, COLOURS);
        // The toast "Adelante" and the flag for key 0 are set as soon as the last square is
        // tapped.
        assertEquals("Adelante", ShadowToast.getTextOfLatestToast());
        assertTrue(main.Jugador.getLlaves_conseguidas()[0]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.idle(100);
        AppHost.screenshot(main, "key-0-dialog");
        // After 6500 ms in all the key dialog must have closed, before the trials screen is
        // followed.
        AppHost.idle(6400);
        assertFalse(dialog.isShowing());

        Las_doce_pruebas_Activity trials = AppHost.follow(main, Las_doce_pruebas_Activity.class).get();
        AppHost.idle(100);
        AppHost.screenshot(trials, "trials-cover");
        AppHost.idle(8100);
        // The normal layout must be visible after 8100 ms more on the trials screen.
        assertEquals(View.VISIBLE, trials.findViewById(R.id.lay_nomal).getVisibility());
        AppHost.idle(4000);
        AppHost.screenshot(trials, "trials");
        // i3 stays locked: a tap only animates it and starts no screen.
        View locked = trials.findViewById(R.id.i3);
        locked.performClick();
        assertNotNull(locked.getAnimation());
        assertNull(shadowOf(trials).getNextStartedActivity());
        // i1 opens EGG2 and i2 opens EGG1; each follow reads the next activity that trials
        // started.
        trials.findViewById(R.id.i1).performClick();
        EGG2_Activity egg2 = AppHost.follow(trials, EGG2_Activity.class).get();
        AppHost.idle(100);
        AppHost.screenshot(egg2, "egg2");
        trials.findViewById(R.id.i2).performClick();
        EGG1_Activity egg1 = AppHost.follow(trials, EGG1_Activity.class).get();
        AppHost.idle(6000);
        AppHost.screenshot(egg1, "egg1");
        EditText code = egg1.findViewById(R.id.editText2);
        // The word is accepted in any of these three letter cases and each time shows "Rotacion".
        for (String word : new String[] {"euler", "Euler", "EULER"}) {
            // Setting a shorter text and then resetting the toasts means each word is typed as a
            // new change whose toast is counted afresh.
            code.setText("eule");
            ShadowToast.reset();
            code.setText(word);
            assertEquals("Rotacion", ShadowToast.getTextOfLatestToast());
        }
        ShadowToast.reset();
        // A longer word that only starts with the code shows no toast.
        code.setText("eulers");
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void pageSequenceOnTheWorldsPagerGivesKeyOne() {
        MainActivity main = mainMenu(ExtrasSurvivalDesignTest.playerWithStars(0, true));
        Mundos_Activity worlds = openWorlds(main);
        // The full sequence must give key 1, show "Adelante" and leave the key dialog still
        // showing after 3300 ms.
        swipePages(worlds);
        assertEquals("Adelante", ShadowToast.getTextOfLatestToast());
        assertTrue(worlds.Jugador.getLlaves_conseguidas()[1]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.idle(3300);
        AppHost.screenshot(worlds, "key-1-dialog");
        assertTrue(dialog.isShowing());
    }

    @Test
    public void keySequencesNeedTheAdventureAndMayFollowStrayInput() {
        // A new player without the adventure: neither sequence may give its key.
        MainActivity main = mainMenu(MainActivityTest.player());
        tap(main, COLOURS);
        assertFalse(main.Jugador.getLlaves_conseguidas()[0]);
        Mundos_Activity worlds = openWorlds(main);
        swipePages(worlds);
        assertFalse(worlds.Jugador.getLlaves_conseguidas()[1]);
        // No "Adelante" toast may be the latest one after the worlds sequence on this player.
        assertNotEquals("Adelante", ShadowToast.getTextOfLatestToast());

        main = mainMenu(ExtrasSurvivalDesignTest.playerWithStars(0, true));
        // Stray taps before the sequence still let the full sequence give key 0.
        tap(main, R.id.cuadrado_azul_oscuro, R.id.cuadrado_verde, R.id.cuadrado_blanco, R.id.cuadrado_verde);
        tap(main, COLOURS);
        assertTrue(main.Jugador.getLlaves_conseguidas()[0]);
    }
}
