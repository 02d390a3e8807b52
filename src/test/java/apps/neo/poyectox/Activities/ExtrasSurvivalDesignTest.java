/*
 * Covers the modes beyond the adventure: extra levels gated by stars, survival against a clock,
 * and boards built from a design dialog. Players are built with genera_jugador and given stars,
 * then either saved to preferences or passed as the Player extra to a directly launched activity.
 * Survival boards are random, so a breadth-first solver looks for a swipe sequence on the board
 * shown, and the tests retry until one exists. Solver output and fixed move lists both go through
 * play, which makes each swipe three cells long and then waits for the board to react.
 */
package apps.neo.poyectox.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import apps.neo.poyectox.AppHost;
import apps.neo.poyectox.Constantes;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Tablero;
import apps.neo.poyectox.Utilidades;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 to 16: the extra levels, survival and design. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExtrasSurvivalDesignTest {

    /**
     * Stars are set in world order: star i goes to world i / 9, level i % 9. So 6 stars fill
     * levels 0 to 5 of world 0, and 9 fill all of world 0.
     */
    static Datos_Jugador playerWithStars(int stars, boolean adventureDone) {
        Datos_Jugador jugador = new Datos_Jugador();
        jugador.genera_jugador(adventureDone);
        for (int i = 0; i < stars; i++) {
            jugador.mundos[i / 9].setEstrella_superada_nivel(i % 9, true);
        }
        return jugador;
    }

    /** Breadth-first search over the board's cells for swipes {x, y, dx, dy} that stop a piece on the goal. */
    static List<int[]> solve(Tablero t) {
        // Treats the board as n by n with n its width; a state is the cell contents flattened row
        // by row, at index y * n + x.
        int n = t.Ancho_tablero;
        int[] start = new int[n * n];
        for (int c = 0; c < n * n; c++) {
            start[c] = t.casillas[c % n][c / n].getContenido();
        }
        // prev maps each state's string key to its parent's key, with null for the start, and also
        // serves as the visited set; move holds the swipe that reached each state.
        Map<String, String> prev = new HashMap<>();
        Map<String, int[]> move = new HashMap<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        prev.put(Arrays.toString(start), null);
        queue.add(start);
        int[][] dirs = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        while (!queue.isEmpty()) {
            int[] s = queue.poll();
            // Every cell is tried in every direction. Only contents of 100 or more slide, so for
            // any other cell the loop below leaves x and y unchanged and the state is skipped.
            for (int c = 0; c < n * n; c++) {
                for (int[] d : dirs) {
                    int x = c % n, y = c / n;
                    // A piece slides while the next cell is in bounds and holds 0 or less, and
                    // stops before the edge or any other content. For n = 3, a piece at index 4,
                    // cell (1, 1), sliding right over an empty index 5 stops at (2, 1).
                    while (s[c] >= 100 && x + d[0] >= 0 && x + d[0] < n && y + d[1] >= 0 && y + d[1] < n && s[(y + d[1]) * n + x + d[0]] <= 0) {
                        x += d[0];
                        y += d[1];
                    }
                    int[] next = s.clone();
                    // The piece is written to its stop cell and its start is cleared to 0, which
                    // overwrites the non-positive value the stop cell held.
                    next[y * n + x] = s[c];
                    next[c] = 0;
                    String key = Arrays.toString(next);
                    // A swipe that moves nothing, or that reaches a state already seen, is
                    // dropped, which keeps the search finite.
                    if (x + y * n == c || prev.containsKey(key)) {
                        continue;
                    }
                    prev.put(key, Arrays.toString(s));
                    move.put(key, new int[] {c % n, c / n, d[0], d[1]});
                    // Success is checked on the parent state: the piece stopped on a cell that
                    // held -1 before the swipe.
                    if (s[y * n + x] == -1) {
                        LinkedList<int[]> path = new LinkedList<>();
                        // Walks parent keys back to the start, whose prev is null, and prepends
                        // each swipe so the list runs first to last; being breadth-first, the
                        // search returns a path with the fewest swipes.
                        for (String k = key; prev.get(k) != null; k = prev.get(k)) {
                            path.addFirst(move.get(k));
                        }
                        return path;
                    }
                    queue.add(next);
                }
            }
        }
        // Null once every reachable state has been explored without a piece stopping on a -1 cell.
        return null;
    }

    /** Swipes that clear the first extra level. */
    static final int[][] FIRST_EXTRA_LEVEL = {{8, 3, 0, -1}, {8, 0, -1, 0}, {0, 0, 0, 1}, {0, 3, 1, 0}, {6, 3, 0, 1},
            {6, 5, -1, 0}, {0, 5, 0, 1}, {0, 8, 1, 0}, {8, 8, 0, -1}};

    /** Clears the first extra level from the extras screen and goes back to it. */
    static void clearFirstExtraLevel(Extras_Activity extras) {
        ((LinearLayout) extras.findViewById(R.id.lay_niveles)).getChildAt(0).performClick();
        TableroActivity board = AppHost.follow(extras, TableroActivity.class).get();
        AppHost.idle(500);
        play(board, Arrays.asList(FIRST_EXTRA_LEVEL));
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        AppHost.returnResult(board, extras);
    }

    /**
     * Each move's unit direction, from solve or FIRST_EXTRA_LEVEL, is scaled before swiping, and
     * the closing idle gives the board time to show its cleared dialog.
     */
    static void play(TableroActivity board, List<int[]> moves) {
        for (int[] m : moves) {
            // Three cells' length: a small board's swipe of one cell is too short to count.
            AppHost.swipe(board.TABLERO, m[0], m[1], 3 * m[2], 3 * m[3]);
        }
        AppHost.idle(2000);
    }

    @Test
    public void extraLevelsOpenFromTheStarsButtonAndAClearedOneTurnsGreen() {
        // Six stars unlock the first three extra levels and leave the fourth dimmed at 0.3, where
        // a click only toasts.
        Utilidades.guardaPartida(playerWithStars(6, false), MainActivityTest.prefs());
        MainActivity main = MainActivityTest.startMainMenu();
        main.findViewById(R.id.boton_estrellas).performClick();
        Extras_Activity extras = AppHost.follow(main, Extras_Activity.class).get();
        AppHost.idle(500);
        AppHost.screenshot(extras, "extras");
        LinearLayout rows = extras.findViewById(R.id.lay_niveles);
        assertEquals(4, rows.getChildCount());
        assertEquals(1f, rows.getChildAt(2).getAlpha(), 0);
        assertEquals(0.3f, rows.getChildAt(3).getAlpha(), 0);
        rows.getChildAt(3).performClick();
        assertEquals("No tienes suficientes estrellas", ShadowToast.getTextOfLatestToast());

        rows.getChildAt(0).performClick();
        TableroActivity board = AppHost.follow(extras, TableroActivity.class).get();
        AppHost.idle(500);
        AppHost.screenshot(board, "extras-board");
        assertEquals("#MODO_RETOS", board.game_mode);
        play(board, Arrays.asList(FIRST_EXTRA_LEVEL));
        AppHost.idle(100);
        AppHost.screenshot(board, "extras-cleared-dialog");
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        assertTrue(board.isFinishing());
        AppHost.returnResult(board, extras);
        // The returned result updates the extras screen's player and rebuilds the list: the
        // cleared row takes the first colour and an uncleared one the second.
        assertTrue(extras.Jugador.niveles_extra.getNiveles_superados()[0]);
        LinearLayout again = extras.findViewById(R.id.lay_niveles);
        assertEquals(4, again.getChildCount());
        assertEquals(0xFFA5D6A7, ((ColorDrawable) again.getChildAt(0).getBackground()).getColor());
        assertEquals(0xFFF5F5F0, ((ColorDrawable) again.getChildAt(1).getBackground()).getColor());
        AppHost.idle(700);
        AppHost.screenshot(extras, "extras-after");

        extras.onBackPressed();
        AppHost.returnResult(extras, main);
        // The extras screen is reached a second way, from the worlds screen's star button, and
        // must show the same cleared row, so the cleared state carries over through the main menu.
        Mundos_Activity worlds = AdventureTest.openWorlds(main);
        worlds.findViewById(R.id.boton_estrella).performClick();
        extras = AppHost.follow(worlds, Extras_Activity.class).get();
        assertEquals(0xFFA5D6A7, ((ColorDrawable) ((LinearLayout) extras.findViewById(R.id.lay_niveles)).getChildAt(0).getBackground()).getColor());
    }

    @Test
    public void anExtraLevelClearedFromTheWorldsScreenIsKept() {
        Utilidades.guardaPartida(playerWithStars(6, false), MainActivityTest.prefs());
        MainActivity main = MainActivityTest.startMainMenu();
        Mundos_Activity worlds = AdventureTest.openWorlds(main);
        worlds.findViewById(R.id.boton_estrella).performClick();
        Extras_Activity extras = AppHost.follow(worlds, Extras_Activity.class).get();
        clearFirstExtraLevel(extras);
        extras.onBackPressed();
        AppHost.returnResult(extras, worlds);

        // Opening and leaving a level grid in between checks that the grid's result, passed up to
        // the worlds screen, does not lose the extra level before the worlds screen returns to the
        // main menu.
        NivelesActivity levels = AdventureTest.openLevels(worlds, 0);
        levels.onBackPressed();
        AppHost.returnResult(levels, worlds);
        AppHost.idle(1500);
        worlds.onBackPressed();
        AppHost.returnResult(worlds, main);
        assertTrue(main.Jugador.niveles_extra.getNiveles_superados()[0]);
    }

    /** Opens survival from the main menu until a board that can be solved comes up (a random one may not). */
    static TableroActivity openSolvableSurvival(MainActivity main) {
        // Each board that solve rejects is finished before survival is tapped again, and the loop
        // ends only once a solvable board is on screen.
        while (true) {
            main.findViewById(R.id.button_supervivencia).performClick();
            TableroActivity board = AppHost.follow(main, TableroActivity.class).get();
            AppHost.idle(500);
            if (solve(board.TABLERO) != null) {
                return board;
            }
            board.finish();
        }
    }

    static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_cabeza)).getText().toString();
    }

    @Test
    public void survivalDealsBoardsAgainstTheClockKeepsTheRecordAndSendsIt() {
        // With the adventure done, survival is available; the record starts at 1.
        Datos_Jugador done = playerWithStars(0, true);
        done.setMaximo_supervivencia(1);
        Utilidades.guardaPartida(done, MainActivityTest.prefs());
        MainActivity main = MainActivityTest.startMainMenu();
        String eva = GoogleServicesTest.signIn(main, "Eva", "eva@example.org");
        TableroActivity board = openSolvableSurvival(main);
        assertEquals("#MODO_PARTIDA_RAPIDA", board.game_mode);
        assertEquals(View.VISIBLE, board.findViewById(R.id.reloj).getVisibility());
        assertEquals(View.GONE, board.findViewById(R.id.reestart).getVisibility());
        AppHost.screenshot(board, "survival-board");

        Tablero first = board.TABLERO;
        // Clearing a survival board deals a new Tablero object. One clear only ties the record of
        // 1, so the message reads Superadas 1 and Record 1.
        play(board, solve(first));
        assertNotSame(first, board.TABLERO);
        LinearLayout message = board.findViewById(R.id.lay_mensaje);
        assertEquals("  Superadas: 1\n  Record: 1", ((TextView) message.getChildAt(1)).getText().toString());
        AppHost.screenshot(board, "survival-second-board");
        // The second random board may not be solvable, so the record check below expects 2 only
        // when it was played.
        List<int[]> second = solve(board.TABLERO);
        if (second != null) {
            play(board, second);
            assertEquals(2, board.Jugador.getMaximo_supervivencia());
        }

        // Thirty seconds of idling runs the clock out and brings up the time-up dialog, whose
        // button leaves with PARTIDA_BACK.
        AppHost.idle(30_000);
        assertEquals("Se acabó el tiempo", dialogTitle());
        AppHost.idle(100);
        AppHost.screenshot(board, "survival-time-up");
        ShadowDialog.getLatestDialog().findViewById(R.id.boton).performClick();
        assertEquals(Constantes.PARTIDA_BACK, shadowOf(board).getResultCode());
        AppHost.returnResult(board, main);
        int record = main.Jugador.getMaximo_supervivencia();
        assertEquals(second != null ? 2 : 1, record);
        assertEquals(Integer.toString(record), ((TextView) main.findViewById(R.id.record_super)).getText().toString());
        // The main menu shows the record and sends the same number to the survival leaderboard,
        // read back under the signed-in key.
        assertEquals(record, GoogleServicesTest.standIn().getLong(eva + "/leaderboard/leaderboard_ranking_partida_rapida", 0));

        main.findViewById(R.id.button_supervivencia).performClick();
        board = AppHost.follow(main, TableroActivity.class).get();
        // Back during survival asks first; the board finishes only once the dialog's button is
        // pressed.
        board.onBackPressed();
        assertEquals("¿Seguro que quieres salir?", dialogTitle());
        AppHost.idle(100);
        AppHost.screenshot(board, "survival-back-dialog");
        assertFalse(board.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.boton).performClick();
        assertTrue(board.isFinishing());
        assertEquals(Constantes.PARTIDA_BACK, shadowOf(board).getResultCode());
    }

    @Test
    public void designBoardFollowsTheDialogAndShareIsUnderConstruction() {
        Utilidades.guardaPartida(playerWithStars(0, true), MainActivityTest.prefs());
        MainActivity main = MainActivityTest.startMainMenu();
        main.findViewById(R.id.button_diseño).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppHost.idle(100);
        AppHost.screenshot(main, "design-dialog");
        ((Spinner) dialog.findViewById(R.id.spinner_tamano)).setSelection(2);
        ((Spinner) dialog.findViewById(R.id.spinner_fichas)).setSelection(1);
        ((CheckBox) dialog.findViewById(R.id.checkBox_skill2)).setChecked(true);
        // Spinner index 2 gives a 5-wide board and index 1 gives two pieces, at (0, 0) and (1, 0);
        // one more checked skill gives two skill buttons.
        dialog.findViewById(R.id.continuar).performClick();
        assertFalse(dialog.isShowing());
        TableroActivity board = AppHost.follow(main, TableroActivity.class).get();
        AppHost.idle(1000);
        AppHost.screenshot(board, "design-board");

        assertEquals("#MODO_DISENO", board.game_mode);
        assertEquals(5, board.TABLERO.Ancho_tablero);
        assertEquals(Constantes.PIEZA_JUGADOR_1, board.TABLERO.casillas[0][0].getContenido());
        assertEquals(Constantes.PIEZA_JUGADOR_1, board.TABLERO.casillas[1][0].getContenido());
        assertEquals(2, ((LinearLayout) board.findViewById(R.id.layout_skills)).getChildCount());
        View share = board.findViewById(R.id.share);
        assertEquals(View.VISIBLE, share.getVisibility());
        // Share is visible in design mode but only opens an under-construction dialog.
        share.performClick();
        AppHost.idle(100);
        AppHost.screenshot(board, "design-share");
        assertEquals("En construccion", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView18)).getText().toString());
    }

    /**
     * Launches the activity straight from an intent carrying the Player and Modo extras;
     * Extras_Activity is opened here with a null mode.
     */
    static <T extends android.app.Activity> T open(Class<T> type, Datos_Jugador jugador, String modo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("Player", jugador).putExtra("Modo", modo);
        T activity = AppHost.launch(type, intent).get();
        AppHost.idle(500);
        return activity;
    }

    @Test
    public void extraLevelsUnlockAtTwoFourSixAndNineStars() {
        // Each pair is a star count and how many of the four extra levels it unlocks: 5 stars
        // unlock two, 8 still unlock three, and 9 unlock all four.
        int[][] unlockedByStars = {{1, 0}, {2, 1}, {5, 2}, {6, 3}, {8, 3}, {9, 4}};
        for (int[] row : unlockedByStars) {
            LinearLayout rows = open(Extras_Activity.class, playerWithStars(row[0], false), null).findViewById(R.id.lay_niveles);
            for (int i = 0; i < 4; i++) {
                assertEquals(row[0] + " stars, level " + i, i < row[1] ? 1f : 0.3f, rows.getChildAt(i).getAlpha(), 0);
            }
            // With nine stars the fourth level is open, but clicking it shows the
            // under-construction dialog.
            if (row[0] == 9) {
                rows.getChildAt(3).performClick();
                assertEquals("En construccion", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView18)).getText().toString());
            }
        }
    }

    @Test
    public void survivalRecordMovesOnlyOnANewHighAndLeavesWithTheBoard() {
        Datos_Jugador jugador = playerWithStars(0, true);
        jugador.setMaximo_supervivencia(5);
        TableroActivity board;
        do {
            board = open(TableroActivity.class, jugador, "#MODO_PARTIDA_RAPIDA");
        } while (solve(board.TABLERO) == null);
        // solve runs again on the same board and gives the same path the loop found.
        play(board, solve(board.TABLERO));
        // One clear against a record of 5 raises enesima_supervivencia to 1 but leaves the record
        // at 5, and the Player extra returned on leaving carries 5.
        assertEquals(1, board.enesima_supervivencia);
        assertEquals(5, board.Jugador.getMaximo_supervivencia());
        assertEquals("  Superadas: 1\n  Record: 5", ((TextView) ((LinearLayout) board.findViewById(R.id.lay_mensaje)).getChildAt(1)).getText().toString());
        board.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.boton).performClick();
        assertEquals(5, ((Datos_Jugador) shadowOf(board).getResultIntent().getSerializableExtra("Player")).getMaximo_supervivencia());
    }

    @Test
    public void designDialogDefaultsAndPiecesFillRowByRow() {
        Utilidades.guardaPartida(playerWithStars(0, true), MainActivityTest.prefs());
        MainActivity main = MainActivityTest.startMainMenu();
        main.findViewById(R.id.button_diseño).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.continuar).performClick();
        TableroActivity board = AppHost.follow(main, TableroActivity.class).get();
        // With the spinners untouched, the board is 7 wide with one piece at (0, 0) and a single
        // skill with 99 uses.
        assertEquals(7, board.TABLERO.Ancho_tablero);
        assertEquals(1, count(board, Constantes.PIEZA_JUGADOR_1));
        assertEquals(Constantes.PIEZA_JUGADOR_1, board.TABLERO.casillas[0][0].getContenido());
        assertEquals(1, board.botones_skills.length);
        assertEquals(99, board.skills_usos[0]);

        main.findViewById(R.id.button_diseño).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_tamano)).setSelection(0);
        ((Spinner) dialog.findViewById(R.id.spinner_fichas)).setSelection(3);
        ((CheckBox) dialog.findViewById(R.id.checkBox_skill3)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.checkBox_skill4)).setChecked(true);
        dialog.findViewById(R.id.continuar).performClick();
        board = AppHost.follow(main, TableroActivity.class).get();
        assertEquals(3, board.TABLERO.Ancho_tablero);
        // Spinner index 0 gives a 3-wide board and index 3 gives four pieces, which fill row 0
        // first and then go onto row 1.
        for (int[] at : new int[][] {{0, 0}, {1, 0}, {2, 0}, {0, 1}}) {
            assertEquals(Constantes.PIEZA_JUGADOR_1, board.TABLERO.casillas[at[0]][at[1]].getContenido());
        }
        // The two checked boxes add their skills after the default BUILD skill, in the listed
        // order.
        assertArrayEquals(new int[] {Constantes.SKILL_BUILD, Constantes.SKILL_ONE_MOVE, Constantes.SKILL_LIGHT_DARKNESS}, board.objeto_nivel.dameSkills_list());
    }

    /**
     * Counts the cells holding the piece over a square as wide as the board.
     */
    static int count(TableroActivity board, int piece) {
        int n = 0;
        for (int x = 0; x < board.TABLERO.Ancho_tablero; x++) {
            for (int y = 0; y < board.TABLERO.Ancho_tablero; y++) {
                n += board.TABLERO.casillas[x][y].getContenido() == piece ? 1 : 0;
            }
        }
        return n;
    }
}
