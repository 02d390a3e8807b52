/*
 * Exercises the rules of a 5 by 5 Tablero under Robolectric. Pieces are placed straight into cells
 * with put. Slide targets, contents and portal links are then queried directly. Swipes and taps go
 * through AppHost after layout to check moves, portals, skills and sounds. JUnit builds a new
 * instance per test, so each test gets its own board, and host() runs AppHost.setUpHost before
 * every test.
 */
package apps.neo.poyectox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The board's rules: slides, goal and star, the one-step skill, portals and the skills that change cells. */
@RunWith(RobolectricTestRunner.class)
public class TableroRulesTest {
    private final Tablero board = new Tablero(RuntimeEnvironment.getApplication(), 5, 5);

    @Before
    public void host() {
        AppHost.setUpHost();
    }

    /**
     * Cells are indexed [x][y]; y grows downward, as the UP slide from (0,2) ending at (0,0)
     * shows.
     */
    private Casilla at(int x, int y) {
        return board.casillas[x][y];
    }

    private void put(int x, int y, int content) {
        board.graba_una_ficha_con_coordenadas(x, y, content);
    }

    @Test
    public void slidesStopBeforeBlockersOrAtTheEdgeAndSeeWhatTheyStopOn() {
        put(0, 2, Constantes.PIEZA_JUGADOR_1);
        put(4, 2, Constantes.PIEZA_MURO);
        put(3, 2, Constantes.PIEZA_ESTRELLA);
        put(0, 0, Constantes.PIEZA_META);
        put(0, 4, Constantes.PIEZA_OSCURIDAD);

        // Sliding RIGHT from (0,2) passes (1,2) and (2,2), steps onto the star at (3,2) and is
        // stopped by the wall at (4,2). So it lands on the star, and the star is reported as the
        // content.
        assertArrayEquals(new int[] {3, 2}, board.dame_posicion_movimiento(at(0, 2), Constantes.RIGHT));
        assertEquals(Constantes.PIEZA_ESTRELLA, board.dame_contenido_movimiento(at(0, 2), Constantes.RIGHT));
        // UP runs to the board edge at (0,0), which holds the goal.
        assertArrayEquals(new int[] {0, 0}, board.dame_posicion_movimiento(at(0, 2), Constantes.UP));
        assertEquals(Constantes.PIEZA_META, board.dame_contenido_movimiento(at(0, 2), Constantes.UP));
        // DOWN stops at (0,3) because the darkness at (0,4) blocks like a wall. LEFT is already at
        // the edge, so the position does not change.
        assertArrayEquals(new int[] {0, 3}, board.dame_posicion_movimiento(at(0, 2), Constantes.DOWN));
        assertArrayEquals(new int[] {0, 2}, board.dame_posicion_movimiento(at(0, 2), Constantes.LEFT));

        // With SKILL_ONE_MOVE a slide advances a single cell: RIGHT gives (1,2), and LEFT still
        // stays put at the edge.
        board.setSkill(Constantes.SKILL_ONE_MOVE);
        assertArrayEquals(new int[] {1, 2}, board.dame_posicion_movimiento(at(0, 2), Constantes.RIGHT));
        assertArrayEquals(new int[] {0, 2}, board.dame_posicion_movimiento(at(0, 2), Constantes.LEFT));
    }

    @Test
    public void aPortalIsEnteredByItsOpenSideAndLeftByTheOtherUnlessItsExitIsBlocked() {
        put(1, 4, Constantes.PIEZA_JUGADOR_1);
        put(4, 4, Constantes.PORTAL_LEFT);
        put(0, 0, Constantes.PORTAL_DOWN);

        // The portal at (4,4) opens LEFT, so a RIGHT slide along row 4 enters it, while an UP move
        // from (1,4) does not.
        assertTrue(board.entra_en_portal(at(1, 4), Constantes.RIGHT));
        assertFalse(board.entra_en_portal(at(1, 4), Constantes.UP));
        // The partner is the portal at (0,0), returned together with its direction.
        assertArrayEquals(new int[] {0, 0, Constantes.PORTAL_DOWN}, board.dame_XY_y_direccion_del_otro_portal(at(4, 4)));
        assertFalse(board.isPortal_obstruido(at(0, 0)));
        // A wall at (0,1), right below the DOWN-facing exit at (0,0), makes that exit obstructed.
        put(0, 1, Constantes.PIEZA_MURO);
        assertTrue(board.isPortal_obstruido(at(0, 0)));
        // Turned to face RIGHT, the portal at (4,4) opens onto the board edge. It counts as
        // obstructed, and a RIGHT slide no longer enters it.
        put(4, 4, Constantes.PORTAL_RIGHT);
        assertTrue(board.isPortal_obstruido(at(4, 4)));
        assertFalse(board.entra_en_portal(at(1, 4), Constantes.RIGHT));
    }

    @Test
    public void aSwipeThroughAPortalComesOutOfTheOtherOrStopsAtABlockedOne() {
        // layout gives the board a size so that AppHost.swipe can map cells to touch points.
        board.layout(0, 0, 500, 500);
        put(1, 4, Constantes.PIEZA_JUGADOR_1);
        put(4, 4, Constantes.PORTAL_LEFT);
        put(0, 0, Constantes.PORTAL_DOWN);
        // Swiping right from (1,4), the player enters the portal at (4,4), comes out of (0,0)
        // heading down, and slides down column 0 to the edge at (0,4).
        AppHost.swipe(board, 1, 4, 2, 0);
        // The wait lets the slide animation finish before the cells are read.
        AppHost.idle(1500);
        assertEquals(Constantes.PIEZA_JUGADOR_1, at(0, 4).getContenido());
        assertEquals(Constantes.PIEZA_VACIA, at(1, 4).getContenido());

        // With the wall under the exit, the same swipe stops at (3,4), just before the blocked
        // portal. (0,4) is cleared first so the old player piece is gone.
        put(0, 1, Constantes.PIEZA_MURO);
        put(0, 4, Constantes.PIEZA_VACIA);
        put(1, 4, Constantes.PIEZA_JUGADOR_1);
        AppHost.swipe(board, 1, 4, 2, 0);
        AppHost.idle(1500);
        assertEquals(Constantes.PIEZA_JUGADOR_1, at(3, 4).getContenido());
        assertEquals(Constantes.PIEZA_VACIA, at(0, 4).getContenido());
    }

    @Test
    public void skillsBuildOnEmptyCellsBreakWallsSwapLightAndTurnPortals() {
        board.layout(0, 0, 500, 500);
        put(0, 0, Constantes.PIEZA_JUGADOR_1);
        put(2, 2, Constantes.PIEZA_MURO);
        put(4, 4, Constantes.PORTAL_LEFT);
        put(3, 3, Constantes.PIEZA_OSCURIDAD);

        // A tap is a swipe with no movement. SKILL_BUILD turns the empty (1,1) into a wall but
        // leaves the darkness at (3,3) unchanged.
        board.setSkill(Constantes.SKILL_BUILD);
        AppHost.swipe(board, 1, 1, 0, 0);
        AppHost.swipe(board, 3, 3, 0, 0);
        assertEquals(Constantes.PIEZA_MURO, at(1, 1).getContenido());
        assertEquals(Constantes.PIEZA_OSCURIDAD, at(3, 3).getContenido());

        // SKILL_BREAK empties the wall at (2,2) and again leaves the darkness alone.
        board.setSkill(Constantes.SKILL_BREAK);
        AppHost.swipe(board, 2, 2, 0, 0);
        AppHost.swipe(board, 3, 3, 0, 0);
        assertEquals(Constantes.PIEZA_VACIA, at(2, 2).getContenido());
        assertEquals(Constantes.PIEZA_OSCURIDAD, at(3, 3).getContenido());

        // The light-and-darkness swap turns the dark (3,3) empty and the empty (2,2) dark, while
        // the wall at (1,1) and the player are kept.
        board.activa_skill_luz_y_oscuridad();
        assertEquals(Constantes.PIEZA_VACIA, at(3, 3).getContenido());
        assertEquals(Constantes.PIEZA_OSCURIDAD, at(2, 2).getContenido());
        assertEquals(Constantes.PIEZA_MURO, at(1, 1).getContenido());
        assertEquals(Constantes.PIEZA_JUGADOR_1, at(0, 0).getContenido());

        // Each SKILL_GIRAR tap turns the portal one step clockwise: LEFT to UP, then UP to RIGHT.
        board.setSkill(Constantes.SKILL_GIRAR);
        AppHost.swipe(board, 4, 4, 0, 0);
        assertEquals(Constantes.PORTAL_UP, at(4, 4).getContenido());
        AppHost.swipe(board, 4, 4, 0, 0);
        assertEquals(Constantes.PORTAL_RIGHT, at(4, 4).getContenido());
    }

    @Test
    public void aTouchWhileASlideRunsLetsTheSlideLand() {
        board.layout(0, 0, 500, 500);
        put(0, 4, Constantes.PIEZA_JUGADOR_1);
        // The UP slide from (0,4) is started by hand. The tap at (3,3) arrives while it runs, and
        // the slide must still land at (0,0). The later swipe to (4,0) shows that input works
        // again afterwards.
        board.anima_movimiento(at(0, 4), Constantes.UP);
        AppHost.swipe(board, 3, 3, 0, 0);
        assertEquals(Constantes.PIEZA_JUGADOR_1, at(0, 0).getContenido());
        assertEquals(Constantes.PIEZA_VACIA, at(0, 4).getContenido());
        AppHost.swipe(board, 0, 0, 2, 0);
        assertEquals(Constantes.PIEZA_JUGADOR_1, at(4, 0).getContenido());
    }

    @Test
    public void everySlideSoundMadeIsPlayedOrReleased() {
        // Every MediaPlayer created during the test is collected. The three swipes go down to
        // (0,4), right to (4,4) and left back to (0,4). Each player must then be started or
        // released (END).
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        board.layout(0, 0, 500, 500);
        put(0, 0, Constantes.PIEZA_JUGADOR_1);
        AppHost.swipe(board, 0, 0, 0, 2);
        AppHost.swipe(board, 0, 4, 2, 0);
        AppHost.swipe(board, 4, 4, -2, 0);
        assertEquals(Constantes.PIEZA_JUGADOR_1, at(0, 4).getContenido());
        for (ShadowMediaPlayer player : players) {
            assertTrue(player.getState() == ShadowMediaPlayer.State.STARTED || player.getState() == ShadowMediaPlayer.State.END);
        }
    }
}
