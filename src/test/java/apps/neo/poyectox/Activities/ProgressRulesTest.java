/*
 * Checks what clearing adventure boards records in the player, and how its counters add up. The
 * clear helper launches TableroActivity with the player, plays the given swipes, presses the win
 * dialog's next button and hands back the screen's result intent. The tests then read the player
 * copy that comes back in that intent. One test feeds that copy into a second clear, so the second
 * run sees what the first run recorded.
 */
package apps.neo.poyectox.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import apps.neo.poyectox.AppHost;
import apps.neo.poyectox.Constantes;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What clearing a board records: best moves, the next level, a world completed once, stars and the adventure. */
@RunWith(RobolectricTestRunner.class)
public class ProgressRulesTest {

    /** Clears world 0's level with the given swipes and returns the result intent of its next button. */
    static Intent clear(Datos_Jugador jugador, int nivel, int... moves) {
        // The extras put the board in adventure mode on world 0 at the requested level, with the
        // player passed in to be updated.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TableroActivity.class).putExtra("Player", jugador)
                .putExtra("Modo", Constantes.MODO_AVENTURA).putExtra("World", 0).putExtra("Nivel", nivel);
        TableroActivity tablero = AppHost.launch(TableroActivity.class, intent).get();
        // Simulated time passes with frames drawn, so the board is laid out and drawn before any
        // swipe.
        AppHost.idle(800);
        AdventureTest.play(tablero, moves);
        // Gives the winning animations time to finish so that the win dialog is the latest one
        // shown.
        AppHost.idle(2500);
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        return shadowOf(tablero).getResultIntent();
    }

    @Test
    public void theBestMovesStayAndTheNextLevelOpens() {
        Datos_Jugador jugador = MainActivityTest.player();
        // A stored best of 1 is lower than this two-swipe clear, so the stored 1 must survive.
        jugador.mundos[0].getNiveles_movimientos()[0] = 1;
        Datos_Jugador vuelto = (Datos_Jugador) clear(jugador, 0, AdventureTest.UP, AdventureTest.RIGHT).getSerializableExtra("Player");
        // The existing best of 1 is kept because 2 moves is not better.
        assertEquals(1, vuelto.mundos[0].getNiveles_movimientos()[0]);
        assertTrue(vuelto.mundos[0].getNiveles_superados()[0] && vuelto.mundos[0].getNiveles_disponibles()[1]);

        // A stored best of 9 is worse than the same two-swipe clear, so the second run must
        // replace it with 2.
        vuelto.mundos[0].getNiveles_movimientos()[0] = 9;
        vuelto = (Datos_Jugador) clear(vuelto, 0, AdventureTest.UP, AdventureTest.RIGHT).getSerializableExtra("Player");
        assertEquals(2, vuelto.mundos[0].getNiveles_movimientos()[0]);
    }

    @Test
    public void theLastLevelCompletesItsWorldOnlyTheFirstTime() {
        int[] solution = {AdventureTest.UP, AdventureTest.RIGHT, AdventureTest.DOWN, AdventureTest.LEFT, AdventureTest.UP,
                AdventureTest.LEFT, AdventureTest.DOWN, AdventureTest.RIGHT};
        // Level index 8 is cleared with this eight-swipe solution.
        Intent first = clear(MainActivityTest.player(), 8, solution);
        assertTrue((boolean) first.getSerializableExtra("HA_COMPLETADO"));
        // The player returned by the first clear is fed back in, so the world is already complete
        // and the flag must now be false.
        Intent again = clear((Datos_Jugador) first.getSerializableExtra("Player"), 8, solution);
        assertFalse((boolean) again.getSerializableExtra("HA_COMPLETADO"));
    }

    @Test
    public void worldsStarsAndTheAdventureAreCountedFromClearedLevels() {
        Datos_Jugador jugador = MainActivityTest.player();
        Arrays.fill(jugador.mundos[0].getNiveles_superados(), true);
        jugador.mundos[1].getNiveles_superados()[0] = true;
        jugador.mundos[0].setEstrella_superada_nivel(5, true);
        jugador.mundos[3].setEstrella_superada_nivel(2, true);
        // Only world 0 has every level cleared, so only one world counts.
        assertEquals(1, jugador.get_Cantidad_Mundos_superados());
        // The expected 10 is world 0's full array plus the single cleared level of world 1.
        assertEquals(10, jugador.get_Cantidad_Niveles_superados());
        assertEquals(1, jugador.get_estrellas_conseguidas_en_mundo(0));
        assertEquals(2, jugador.get_estrellas_conseguidas());
        // The expected progress is 100 × (cleared levels + 2 × stars) / (72 + 2 × total stars);
        // here the numerator is 10 + 2 × 2 = 14.
        assertEquals(100f * (10 + 2 * 2) / (72 + 2 * jugador.getEstrellas_totales()), jugador.get_progreso(), 1e-4);

        for (int m = 0; m < Constantes.cantidad_de_mundos; m++) {
            Arrays.fill(jugador.mundos[m].getNiveles_superados(), true);
            jugador.mundos[m].setEstrellas_conseguidas(jugador.mundos[m].getEstrellas_conseguible());
        }
        // With every level cleared and every world's stars filled, both sides of the ratio are
        // equal, giving exactly 100.
        assertEquals(100f, jugador.get_progreso(), 1e-4);
        MainActivity main = AppHost.launch(MainActivity.class, null).get();
        // The player is assigned directly so the adventure check runs on this hand-built player
        // rather than a loaded one.
        main.Jugador = jugador;
        main.comprueba_aventura_terminada();
        assertTrue(jugador.isAventura_superada());
    }
}
