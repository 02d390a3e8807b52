/*
 * Checks the saved-game round trip through Utilidades. Loading from empty preferences gives null.
 * After two saves of the same player, the loaded player carries the second save's changes to
 * levels, moves, worlds, stars, keys, survival best and music volume.
 */
package apps.neo.poyectox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved game: one JSON player under "saved_game", replaced by each save. */
@RunWith(RobolectricTestRunner.class)
public class SavedGameTest {
    /**
     * Robolectric gives each test a fresh application, so these default preferences start empty;
     * nothingSavedGivesNoPlayer depends on that.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Test
    public void nothingSavedGivesNoPlayer() {
        assertNull(Utilidades.recuperaPartida(prefs));
    }

    @Test
    public void aSavedPlayerComesBackWholeAndTheLastSaveWins() {
        Datos_Jugador jugador = new Datos_Jugador();
        jugador.genera_jugador(false);
        // The first save holds the freshly generated player and every change below comes after it,
        // so the asserts pass only if the second save replaces the first.
        Utilidades.guardaPartida(jugador, prefs);
        jugador.mundos[0].getNiveles_superados()[3] = true;
        jugador.mundos[0].getNiveles_movimientos()[3] = 17;
        jugador.mundos[1].setDisponible(true);
        jugador.mundos[1].setEstrella_superada_nivel(2, true);
        jugador.setLlave_conseguida(1);
        jugador.setMaximo_supervivencia(6);
        jugador.setVolumen_musica(40);
        Utilidades.guardaPartida(jugador, prefs);

        Datos_Jugador vuelto = Utilidades.recuperaPartida(prefs);

        assertTrue(vuelto.mundos[0].getNiveles_superados()[3]);
        assertEquals(1, vuelto.get_Cantidad_Niveles_superados());
        assertEquals(17, vuelto.mundos[0].getMovimientos_totales());
        assertTrue(vuelto.mundos[1].isDisponible());
        assertEquals(1, vuelto.get_estrellas_conseguidas());
        // setLlave_conseguida(1) marks index 1 of the four keys, so only that slot comes back
        // true.
        assertArrayEquals(new boolean[] {false, true, false, false}, vuelto.getLlaves_conseguidas());
        assertEquals(6, vuelto.getMaximo_supervivencia());
        assertEquals(40, vuelto.getVolumen_musica());
        // The extra levels are compared only by array length, so their contents are not checked
        // here.
        assertEquals(jugador.niveles_extra.getNiveles_superados().length, vuelto.niveles_extra.getNiveles_superados().length);
    }
}
