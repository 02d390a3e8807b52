/*
 * Drives the one-player flow in a Robolectric host, from the main menu's button through the worlds
 * pager, the level grid and the board, and checks what each screen shows and what gets saved.
 * Static helpers each open one screen, idle the looper and return that screen, so a test chains
 * openWorlds, openLevels and openBoard and then swipes on the board. Progress is seeded by writing
 * a player into the shared preferences before the main menu starts, and it is read back from the
 * same preferences afterwards. A finished child's result is handed to its parent by hand, with
 * AppHost.returnResult or receiveResult, before the parent's screen is checked.
 */
package apps.neo.poyectox.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.neo.poyectox.AppHost;
import apps.neo.poyectox.Constantes;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 to 13: worlds, levels and boards from the main menu's one-player button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdventureTest {
    /**
     * Direction codes for play, each turned into a two-cell swipe along one axis; the last test
     * also uses -1 beside them to mark a skill press.
     */
    static final int UP = 0, DOWN = 1, LEFT = 2, RIGHT = 3;

    /** A saved player whose first {@code levels} levels of world {@code world} are cleared, every earlier world complete. */
    static void savePlayer(int world, int levels) {
        Datos_Jugador jugador = MainActivityTest.player();
        // The loop includes the target world, so that world is made available too; later worlds
        // keep whatever MainActivityTest.player gave them.
        for (int m = 0; m <= world; m++) {
            jugador.mundos[m].setDisponible(true);
            for (int n = 0; n < 9; n++) {
                // Every level of an earlier world counts as cleared, but in the target world only
                // indexes below levels do. For savePlayer(0, 2), world 0 has levels 0 and 1
                // cleared, which the pager shows as 2/9.
                boolean cleared = m < world || n < levels;
                jugador.mundos[m].getNiveles_superados()[n] = cleared;
                // Opens exactly one level past the cleared ones, the one at index levels; with
                // levels 8 that is the world's last level.
                jugador.mundos[m].getNiveles_disponibles()[n] = cleared || n == levels;
                // Cleared levels carry five moves each, which the world score later adds up.
                jugador.mundos[m].getNiveles_movimientos()[n] = cleared ? 5 : 0;
            }
        }
        // Every test calls this before starting the main menu, so the saved state is in place when
        // the menu starts.
        Utilidades.guardaPartida(jugador, MainActivityTest.prefs());
    }

    /**
     * Taps the one-player button and follows the started activity; the idles before and after
     * cover the menu's transition and the pager's first layout.
     */
    static Mundos_Activity openWorlds(MainActivity main) {
        main.findViewById(R.id.button_un_jugador).performClick();
        AppHost.idle(1200);
        Mundos_Activity mundos = AppHost.follow(main, Mundos_Activity.class).get();
        AppHost.idle(1200);
        return mundos;
    }

    /**
     * Reads the pager child by index, so the page for that world must already be laid out;
     * openLevels scrolls to it first.
     */
    static ViewGroup page(Mundos_Activity mundos, int world) {
        return (ViewGroup) ((ViewPager) mundos.findViewById(R.id.viewpager)).getChildAt(world);
    }

    /**
     * Jumps the pager without smooth scrolling, so the target page exists before its world button
     * is clicked, then waits out the level grid's opening before returning it.
     */
    static NivelesActivity openLevels(Mundos_Activity mundos, int world) {
        ((ViewPager) mundos.findViewById(R.id.viewpager)).setCurrentItem(world, false);
        AppHost.idle(300);
        page(mundos, world).findViewById(R.id.layout_boton_mundo).performClick();
        AppHost.idle(800);
        NivelesActivity niveles = AppHost.follow(mundos, NivelesActivity.class).get();
        AppHost.idle(3500);
        return niveles;
    }

    /**
     * The level must be available: the grid test shows that clicking a locked button starts no
     * activity.
     */
    static TableroActivity openBoard(NivelesActivity niveles, int level) {
        niveles.botones_niveles[level].performClick();
        AppHost.idle(1000);
        TableroActivity tablero = AppHost.follow(niveles, TableroActivity.class).get();
        AppHost.idle(800);
        return tablero;
    }

    /** Swipes the board's piece (the first player cell) in each direction given, one after another. */
    static void play(TableroActivity tablero, int... moves) {
        // The piece is looked up again before each swipe because the previous swipe moved it.
        for (int move : moves) {
            int[] at = piece(tablero);
            // Turns a direction into a two-cell offset, so LEFT gives dx -2 and DOWN gives dy 2,
            // with the other axis at zero.
            AppHost.swipe(tablero.TABLERO, at[0], at[1], move == LEFT ? -2 : move == RIGHT ? 2 : 0, move == UP ? -2 : move == DOWN ? 2 : 0);
        }
    }

    /**
     * Scans column by column and down each column, so with several player pieces it returns the
     * one in the leftmost column, topmost within it; a board with none fails the test.
     */
    static int[] piece(TableroActivity tablero) {
        for (int x = 0; x < tablero.TABLERO.Ancho_tablero; x++)
            for (int y = 0; y < tablero.TABLERO.Alto_tablero; y++)
                if (tablero.TABLERO.casillas[x][y].getContenido() == Constantes.PIEZA_JUGADOR_1) return new int[] {x, y};
        throw new AssertionError("no piece on the board");
    }

    /** Presses the cleared dialog's next button and hands the board's result to the level grid. */
    static void next(TableroActivity tablero, NivelesActivity niveles) {
        // Waits for the cleared dialog to appear before pressing its next button.
        AppHost.idle(2500);
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        // Next must finish the board with PARTIDA_SUPERADA, and only then is the result handed to
        // the grid, which saves the level.
        assertEquals(Constantes.PARTIDA_SUPERADA, shadowOf(tablero).getResultCode());
        AppHost.returnResult(tablero, niveles);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * A level button holds two LinearLayout halves. Side 0's second child animates when a locked
     * level is clicked, and side 1 holds the move count text and then the star image.
     */
    static LinearLayout half(NivelesActivity niveles, int level, int side) {
        return (LinearLayout) niveles.botones_niveles[level].getChildAt(side);
    }

    @Test
    public void worldsPagerShowsProgressLocksAndScores() {
        // Two levels of world 0 are cleared and the third is open. World 1 stays locked, so its
        // page shows a placeholder name, and a click on it only toasts and animates without
        // starting anything.
        savePlayer(0, 2);
        Mundos_Activity mundos = openWorlds(MainActivityTest.startMainMenu());
        AppHost.screenshot(mundos, "adventure-worlds");

        assertEquals(8, ((ViewPager) mundos.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("World I", text(page(mundos, 0), R.id.nombre_mundo));
        assertEquals("2/9", text(page(mundos, 0), R.id.numero_progreso));
        assertEquals("?", text(page(mundos, 1), R.id.nombre_mundo));
        page(mundos, 1).findViewById(R.id.layout_boton_mundo).performClick();
        assertEquals("#%%&@!º", ShadowToast.getTextOfLatestToast());
        assertNotNull(page(mundos, 1).getAnimation());
        assertNull(shadowOf(mundos).getNextStartedActivity());

        ((ViewPager) mundos.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        AppHost.idle(300);
        assertEquals("II", text(mundos.getWindow().getDecorView(), R.id.textView28));
        assertEquals("Moves: -", text(mundos.getWindow().getDecorView(), R.id.txt_score));
        mundos.findViewById(R.id.img_score).performClick();
        assertEquals("No has superado todos los niveles del mundo", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.texto));

        // Rankings need Google sign-in, and the helper checks that sign-in was started.
        mundos.findViewById(R.id.boton_rankings).performClick();
        AppHost.idle(700);
        GoogleServicesTest.signInStarted(mundos);
    }

    @Test
    public void levelGridDimsLockedLevelsAndShowsClearedOnes() {
        // With six levels cleared and a star on level 5, the grid shows levels 0 to 5 cleared,
        // level 6 open, and levels 7 and 8 locked at 0.15 alpha.
        savePlayer(0, 6);
        Datos_Jugador jugador = Utilidades.recuperaPartida(MainActivityTest.prefs());
        jugador.mundos[0].setEstrella_superada_nivel(5, true);
        Utilidades.guardaPartida(jugador, MainActivityTest.prefs());
        NivelesActivity niveles = openLevels(openWorlds(MainActivityTest.startMainMenu()), 0);
        AppHost.screenshot(niveles, "adventure-levels");

        assertEquals(9, niveles.botones_niveles.length);
        assertEquals(0.15f, niveles.botones_niveles[7].getAlpha(), 0);
        niveles.botones_niveles[7].performClick();
        assertNotNull(half(niveles, 7, 0).getChildAt(1).getAnimation());
        assertNull(shadowOf(niveles).getNextStartedActivity());
        assertEquals(1f, niveles.botones_niveles[6].getAlpha(), 0);
        // Level 6 is open but not cleared, so its move count is hidden at zero alpha; level 4 is
        // cleared without its star, so its star image stays hidden.
        assertEquals(0f, half(niveles, 6, 1).getChildAt(0).getAlpha(), 0);
        assertEquals("5", ((TextView) half(niveles, 5, 1).getChildAt(0)).getText().toString());
        ImageView star = (ImageView) half(niveles, 5, 1).getChildAt(1);
        assertEquals(R.drawable.ic_estrella_conseguida, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertTrue(star.getAlpha() == 1f && star.getImageAlpha() == 255);
        assertEquals(0f, half(niveles, 4, 1).getChildAt(1).getAlpha(), 0);
    }

    @Test
    public void aBoardClearedFromTheMainMenuIsSavedAndBackKeepsNoProgress() {
        NivelesActivity niveles = openLevels(openWorlds(MainActivityTest.startMainMenu()), 0);
        TableroActivity tablero = openBoard(niveles, 0);
        // A first attempt swipes once and then leaves with Back; PARTIDA_BACK must leave level 0
        // uncleared in the saved game.
        play(tablero, UP);
        tablero.onBackPressed();
        assertEquals(Constantes.PARTIDA_BACK, shadowOf(tablero).getResultCode());
        AppHost.returnResult(tablero, niveles);
        assertFalse(Utilidades.recuperaPartida(MainActivityTest.prefs()).mundos[0].getNiveles_superados()[0]);

        tablero = openBoard(niveles, 0);
        AppHost.screenshot(tablero, "adventure-board");
        // Up then right clears level 0 in two swipes. The dialog reports 2, and that count is what
        // gets saved as the level's moves.
        play(tablero, UP, RIGHT);
        AppHost.idle(2500);
        AppHost.screenshot(tablero, "adventure-board-cleared");
        // A volume key sent to the dialog must not close the board.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(tablero.isFinishing());
        assertEquals("2", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.movimientos));
        next(tablero, niveles);
        AppHost.idle(1000);

        assertEquals("2", ((TextView) half(niveles, 0, 1).getChildAt(0)).getText().toString());
        assertEquals(1f, niveles.botones_niveles[1].getAlpha(), 0);
        Datos_Jugador saved = Utilidades.recuperaPartida(MainActivityTest.prefs());
        assertTrue(saved.mundos[0].getNiveles_superados()[0] && saved.mundos[0].getNiveles_disponibles()[1]);
        assertEquals(2, saved.mundos[0].getNiveles_movimientos()[0]);
    }

    @Test
    public void aStarTakenOnTheWayIsCountedOnceTheLevelIsCleared() {
        // Level 5 is open. Its solution passes over a star, which shows in lay_estrellas during
        // play and is saved only once the level is cleared.
        savePlayer(0, 5);
        MainActivity main = MainActivityTest.startMainMenu();
        Mundos_Activity mundos = openWorlds(main);
        NivelesActivity niveles = openLevels(mundos, 0);
        TableroActivity tablero = openBoard(niveles, 5);
        play(tablero, UP, RIGHT, DOWN, RIGHT, UP, LEFT, DOWN);
        assertEquals(View.VISIBLE, tablero.findViewById(R.id.lay_mensaje).getVisibility());
        assertEquals(1, ((ViewGroup) tablero.findViewById(R.id.lay_estrellas)).getChildCount());
        AppHost.screenshot(tablero, "adventure-star");
        play(tablero, LEFT, UP, RIGHT, DOWN, RIGHT, LEFT);
        next(tablero, niveles);
        assertTrue(Utilidades.recuperaPartida(MainActivityTest.prefs()).mundos[0].getEstrellas_conseguidas()[5]);

        // The star count climbs back through both parents: the grid's result goes to the worlds
        // screen, then the worlds screen's result goes to the main menu, and each shows 1.
        niveles.onBackPressed();
        shadowOf(mundos).receiveResult(niveles.getIntent(), shadowOf(niveles).getResultCode(), shadowOf(niveles).getResultIntent());
        AppHost.idle(1000);
        assertEquals("1", text(mundos.getWindow().getDecorView(), R.id.estrellas));
        mundos.onBackPressed();
        AppHost.returnResult(mundos, main);
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.estrellas));
    }

    @Test
    public void spotlightSelectsTheSkillThatBuildsAWallAndIsSpent() {
        // World 1 is open with none of its levels cleared, and its first board opens with a
        // TapTargetView spotlight over the first skill button.
        savePlayer(1, 0);
        TableroActivity tablero = openBoard(openLevels(openWorlds(MainActivityTest.startMainMenu()), 1), 0);
        AppHost.idle(1500);
        AppHost.screenshot(tablero, "adventure-spotlight");
        TapTargetView spotlight = find((ViewGroup) tablero.getWindow().getDecorView(), TapTargetView.class);
        int[] at = new int[2];
        tablero.botones_skills[0].getLocationInWindow(at);
        // Centre of the skill button in window coordinates; the down and up touches land here so
        // the spotlight takes them as a tap on its target.
        float x = at[0] + tablero.botones_skills[0].getWidth() / 2f, y = at[1] + tablero.botones_skills[0].getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        spotlight.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        spotlight.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        spotlight.performClick();
        AppHost.idle(1500);
        assertEquals(Constantes.SKILL_BUILD, tablero.TABLERO.getSkill());

        // A zero-length swipe at cell (3, 0) with the build skill selected places a wall there.
        // That spends the skill's only use, so its button is removed.
        AppHost.swipe(tablero.TABLERO, 3, 0, 0, 0);
        assertEquals(Constantes.PIEZA_MURO, tablero.TABLERO.casillas[3][0].getContenido());
        assertEquals(0, tablero.skills_usos[0]);
        assertEquals(0, ((ViewGroup) tablero.findViewById(R.id.layout_skills)).getChildCount());
        play(tablero, RIGHT, UP);
        AppHost.idle(2500);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.next));
    }

    /**
     * Depth-first search of the view tree that returns the first view of the type, or null when
     * there is none.
     */
    static <T extends View> T find(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) return type.cast(child);
            if (child instanceof ViewGroup && find((ViewGroup) child, type) != null) return find((ViewGroup) child, type);
        }
        return null;
    }

    @Test
    public void aPortalTurnedToFaceThePieceSendsItOutOfTheOtherPortal() {
        // Launches the board directly from intent extras instead of through the menus, at World 8
        // level 0, whose first skill turns a portal.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TableroActivity.class).putExtra("Player", MainActivityTest.player())
                .putExtra("Modo", Constantes.MODO_AVENTURA).putExtra("World", 8).putExtra("Nivel", 0);
        TableroActivity tablero = AppHost.launch(TableroActivity.class, intent).get();
        AppHost.idle(800);
        play(tablero, RIGHT, DOWN);
        tablero.botones_skills[0].performClick();
        // Tapping (2, 4) with the skill active turns the portal there to face right; the piece
        // then swiped left ends at (4, 4) and leaves (3, 4) empty.
        AppHost.swipe(tablero.TABLERO, 2, 4, 0, 0);
        assertEquals(Constantes.PORTAL_RIGHT, tablero.TABLERO.casillas[2][4].getContenido());
        assertEquals(0, ((ViewGroup) tablero.findViewById(R.id.layout_skills)).getChildCount());

        play(tablero, LEFT);
        AppHost.idle(1000);
        AppHost.screenshot(tablero, "adventure-portal");
        assertEquals(Constantes.PIEZA_JUGADOR_1, tablero.TABLERO.casillas[4][4].getContenido());
        assertEquals(Constantes.PIEZA_VACIA, tablero.TABLERO.casillas[3][4].getContenido());
    }

    @Test
    public void restartLaysTheBoardOutAgain() {
        TableroActivity tablero = openBoard(openLevels(openWorlds(MainActivityTest.startMainMenu()), 0), 0);
        play(tablero, UP);
        assertEquals("1", text(tablero.getWindow().getDecorView(), R.id.movimientos));
        tablero.findViewById(R.id.reestart).performClick();
        AppHost.idle(600);
        // After one swipe up, restart puts the piece back at its start (0, 3), empties (0, 0)
        // where it had stopped, and resets the move count to '-'.
        assertEquals(Constantes.PIEZA_JUGADOR_1, tablero.TABLERO.casillas[0][3].getContenido());
        assertEquals(Constantes.PIEZA_VACIA, tablero.TABLERO.casillas[0][0].getContenido());
        assertEquals("-", text(tablero.getWindow().getDecorView(), R.id.movimientos));
    }

    @Test
    public void clearingTheLastLevelCompletesTheWorldAndReportsIt() {
        savePlayer(0, 8);
        MainActivity main = MainActivityTest.startMainMenu();
        // Signing in first lets the completion post a leaderboard score and an achievement, which
        // are read back from the GoogleSignIn preferences under the returned key.
        String gema = GoogleServicesTest.signIn(main, "Gema", "gema@example.org");
        Mundos_Activity mundos = openWorlds(main);
        NivelesActivity niveles = openLevels(mundos, 0);
        TableroActivity tablero = openBoard(niveles, 8);
        play(tablero, UP, RIGHT, DOWN, LEFT, UP, LEFT, DOWN, RIGHT);
        next(tablero, niveles);
        AppHost.idle(4000);
        Dialog completado = ShadowDialog.getLatestDialog();
        AppHost.screenshot(niveles, "adventure-world-completed");
        // Dismissing the completed-world dialog finishes the grid with RESULT_OK, and handing that
        // result to the worlds screen unlocks world II's name.
        completado.findViewById(R.id.dialog_nivel_superado_lay).performClick();
        AppHost.idle(1200);
        assertEquals(Activity.RESULT_OK, shadowOf(niveles).getResultCode());
        shadowOf(mundos).receiveResult(niveles.getIntent(), Activity.RESULT_OK, shadowOf(niveles).getResultIntent());
        AppHost.idle(1500);

        assertEquals("World II", text(page(mundos, 1), R.id.nombre_mundo));
        android.content.SharedPreferences gms = RuntimeEnvironment.getApplication().getSharedPreferences(GoogleSignIn.PREFS_NAME, Context.MODE_PRIVATE);
        // 48 is the eight earlier levels saved at five moves each plus the eight swipes that
        // cleared this one.
        assertEquals(8 * 5 + 8, gms.getLong(gema + "/leaderboard/leaderboard_mundo_i", -1));
        assertTrue(gms.getBoolean(gema + "/achievement/achievement_mundo_1", false));
    }

    @Test
    public void finishingTheLastWorldOpensTheCreditsAndTheExtraModes() {
        // Every world through 7 is complete and world 7 is one level short, so clearing its level
        // 8 ends the adventure.
        savePlayer(7, 8);
        MainActivity main = MainActivityTest.startMainMenu();
        Mundos_Activity mundos = openWorlds(main);
        NivelesActivity niveles = openLevels(mundos, 7);
        TableroActivity tablero = openBoard(niveles, 8);
        // -1 marks a press of the first skill button, followed by 700 ms for the board to react;
        // any other value is a swipe direction.
        int swap = -1;
        for (int move : new int[] {UP, swap, LEFT, swap, UP, swap, UP, swap, LEFT, swap, LEFT, swap, DOWN, RIGHT, swap, RIGHT, DOWN, swap, LEFT, UP, RIGHT, swap, LEFT}) {
            if (move == swap) {
                tablero.botones_skills[0].performClick();
                AppHost.idle(700);
            } else {
                play(tablero, move);
            }
        }
        next(tablero, niveles);
        AppHost.idle(4000);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_nivel_superado_lay).performClick();
        AppHost.idle(1200);
        // AVENTURA_TERMINADA makes the worlds screen start the credits. After that, opening and
        // leaving a level grid again must start nothing new.
        assertEquals(Constantes.AVENTURA_TERMINADA, shadowOf(niveles).getResultCode());
        shadowOf(mundos).receiveResult(niveles.getIntent(), Constantes.AVENTURA_TERMINADA, shadowOf(niveles).getResultIntent());
        AppHost.idle(500);

        AppHost.follow(mundos, CreditosActivity.class);
        NivelesActivity again = openLevels(mundos, 7);
        again.onBackPressed();
        AppHost.returnResult(again, mundos);
        assertNull(shadowOf(mundos).getNextStartedActivity());
        mundos.onBackPressed();
        AppHost.returnResult(mundos, main);
        AppHost.idle(1500);
        AppHost.screenshot(main, "adventure-completed-main-menu");
        // Back on the main menu, survival and design are shown, the survival record reads '-', and
        // the player is marked as having finished the adventure.
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_supervivencia).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_diseño).getVisibility());
        assertEquals("-", text(main.getWindow().getDecorView(), R.id.record_super));
        assertTrue(main.Jugador.isAventura_superada());
    }
}
