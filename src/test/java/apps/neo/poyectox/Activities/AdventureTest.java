package apps.neo.poyectox.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.neo.poyectox.AppHost;
import apps.neo.poyectox.Constantes;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 5 to 13: worlds, levels and boards from the main menu's one-player button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdventureTest {

    static Mundos_Activity openWorlds(MainActivity main) {
        main.findViewById(R.id.button_un_jugador).performClick();
        AppHost.idle(1200);
        Mundos_Activity mundos = AppHost.follow(main, Mundos_Activity.class).get();
        AppHost.idle(1200);
        return mundos;
    }

    static NivelesActivity openLevels(Mundos_Activity mundos, int world) {
        ViewPager pager = mundos.findViewById(R.id.viewpager);
        pager.setCurrentItem(world, false);
        AppHost.idle(300);
        ((LinearLayout) pager.getChildAt(world)).findViewById(R.id.layout_boton_mundo).performClick();
        AppHost.idle(800);
        NivelesActivity niveles = AppHost.follow(mundos, NivelesActivity.class).get();
        AppHost.idle(3200);
        return niveles;
    }

    static TableroActivity openBoard(NivelesActivity niveles, int level) {
        niveles.botones_niveles[level].performClick();
        AppHost.idle(1000);
        TableroActivity tablero = AppHost.follow(niveles, TableroActivity.class).get();
        AppHost.idle(800);
        return tablero;
    }

    @Test
    public void firstLevelIsClearedFromTheMainMenu() {
        MainActivity main = MainActivityTest.startMainMenu();
        Mundos_Activity mundos = openWorlds(main);
        AppHost.screenshot(mundos, "adventure-1-worlds");
        NivelesActivity niveles = openLevels(mundos, 0);
        AppHost.screenshot(niveles, "adventure-2-levels");
        TableroActivity tablero = openBoard(niveles, 0);
        AppHost.screenshot(tablero, "adventure-3-board");

        AppHost.swipe(tablero.TABLERO, 0, 3, 0, -3);
        AppHost.swipe(tablero.TABLERO, 0, 0, 3, 0);
        AppHost.idle(3000);
        AppHost.screenshot(tablero, "adventure-4-cleared");
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        assertEquals(Constantes.PARTIDA_SUPERADA, shadowOf(tablero).getResultCode());

        AppHost.returnResult(tablero, niveles);
        AppHost.idle(1000);
        AppHost.screenshot(niveles, "adventure-5-level-cleared");
        assertEquals("2", ((TextView) ((LinearLayout) niveles.botones_niveles[0].getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals(1f, niveles.botones_niveles[1].getAlpha(), 0);
        assertTrue(Utilidades.recuperaPartida(MainActivityTest.prefs()).mundos[0].getNiveles_superados()[0]);
    }
}
