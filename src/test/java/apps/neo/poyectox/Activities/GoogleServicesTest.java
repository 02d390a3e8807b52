package apps.neo.poyectox.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.app.Dialog;
import android.widget.CheckBox;

import apps.neo.poyectox.AppHost;
import apps.neo.poyectox.Constantes;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 25 and 26: sign-in, achievements and leaderboards through the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoogleServicesTest {

    static SharedPreferences standIn() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("gms_stand_in", Context.MODE_PRIVATE);
    }

    /** The sign-in that a screen started, as the stand-in's intent for result. */
    static ShadowActivity.IntentForResult signInStarted(Activity screen) {
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(GoogleSignInClient.ACTION_SIGN_IN, started.intent.getAction());
        assertEquals(Constantes.RC_SIGN_IN, started.requestCode);
        return started;
    }

    static Intent account(String id, String name) {
        return new Intent().putExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID, id)
                .putExtra(GoogleSignInClient.EXTRA_DISPLAY_NAME, name).putExtra(GoogleSignInClient.EXTRA_EMAIL, id + "@example.org");
    }

    /** Signs in from the main menu's achievements button, answering the sign-in screen with the account. */
    static void signIn(MainActivity main, String id, String name) {
        main.findViewById(R.id.lay_logros).performClick();
        shadowOf(main).receiveResult(signInStarted(main).intent, Activity.RESULT_OK, account(id, name));
        AppHost.idle(100);
    }

    @Test
    public void signedOutButtonsStartSignInAndItsResultNamesThePlayer() {
        MainActivity main = MainActivityTest.startMainMenu();
        main.findViewById(R.id.button_multi).performClick();
        signInStarted(main);
        main.findViewById(R.id.lay_logros).performClick();
        Intent signIn = signInStarted(main).intent;

        shadowOf(main).receiveResult(signIn, Activity.RESULT_OK, account("g42", "Marta"));
        AppHost.idle(100);

        assertEquals("Marta", main.Jugador.getName());
        assertEquals("g42", main.Jugador.getId());
    }

    static boolean unlocked(String player, String achievement) {
        return standIn().getBoolean(player + "/achievement/" + achievement, false);
    }

    /** Picks the design board's skill button and taps cell (x, y) with it. */
    static void useSkill(TableroActivity board, int button, int x, int y) {
        board.botones_skills[button].performClick();
        AppHost.swipe(board.TABLERO, x, y, 0, 0);
    }

    @Test
    public void signedInButtonsOpenTheirScreensAndUnlocksReachTheStandIn() {
        AdventureTest.savePlayer(0, 5);
        Datos_Jugador collector = Utilidades.recuperaPartida(MainActivityTest.prefs());
        for (int m = 0; m < Constantes.cantidad_de_mundos; m++)
            for (int n = 0; n < 9; n++) collector.mundos[m].setEstrella_superada_nivel(n, collector.mundos[m].getEstrellas_conseguible()[n] && (m > 0 || n != 5));
        Utilidades.guardaPartida(collector, MainActivityTest.prefs());
        MainActivity main = MainActivityTest.startMainMenu();
        signIn(main, "g9", "Leo");
        main.findViewById(R.id.lay_logros).performClick();
        AppHost.idle(100);
        assertEquals(AchievementsClient.ACTION_ACHIEVEMENTS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        Mundos_Activity worlds = AdventureTest.openWorlds(main);
        worlds.findViewById(R.id.boton_rankings).performClick();
        AppHost.idle(700);
        Intent ranking = shadowOf(worlds).getNextStartedActivityForResult().intent;
        assertEquals(LeaderboardsClient.ACTION_LEADERBOARD, ranking.getAction());
        assertEquals("leaderboard_mundo_i", ranking.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));

        TableroActivity board = AdventureTest.openBoard(AdventureTest.openLevels(worlds, 0), 5);
        int[][] moves = {{0, 4, 1, 0}, {4, 4, 0, -1}, {4, 0, -1, 0}, {3, 0, 0, 1}, {3, 4, -1, 0}, {0, 4, 0, -1},
                {0, 0, 1, 0}, {1, 0, 0, 1}, {1, 2, -1, 0}};
        ExtrasSurvivalDesignTest.play(board, Arrays.asList(moves));
        assertTrue(unlocked("g9", "achievement_ha_nacido_una_estrella"));
        assertTrue(unlocked("g9", "achievement_coleccionista_de_estrellas"));

        Datos_Jugador builder = ExtrasSurvivalDesignTest.playerWithStars(0, true);
        builder.setSkills_utilizada_0(48);
        builder.setSkills_utilizada_1(49);
        Utilidades.guardaPartida(builder, MainActivityTest.prefs());
        main = MainActivityTest.startMainMenu();
        main.findViewById(R.id.button_diseño).performClick();
        Dialog design = ShadowDialog.getLatestDialog();
        ((CheckBox) design.findViewById(R.id.checkBox_skill2)).setChecked(true);
        design.findViewById(R.id.continuar).performClick();
        board = AppHost.follow(main, TableroActivity.class).get();
        AppHost.idle(800);
        useSkill(board, 0, 6, 0);
        assertEquals(Constantes.PIEZA_MURO, board.TABLERO.casillas[6][0].getContenido());
        assertFalse(unlocked("g9", "achievement_constructor"));
        useSkill(board, 0, 5, 0);
        assertTrue(unlocked("g9", "achievement_constructor"));
        useSkill(board, 1, 6, 0);
        assertEquals(Constantes.PIEZA_VACIA, board.TABLERO.casillas[6][0].getContenido());
        assertTrue(unlocked("g9", "achievement_destructor"));
    }

    @Test
    public void aSignInResultKeepsItsAccountAndOneWithoutAnAccountChangesNothing() {
        MainActivity main = MainActivityTest.startMainMenu();
        main.findViewById(R.id.lay_logros).performClick();
        shadowOf(main).receiveResult(signInStarted(main).intent, Activity.RESULT_CANCELED, null);
        main.findViewById(R.id.lay_logros).performClick();
        shadowOf(main).receiveResult(signInStarted(main).intent, Activity.RESULT_OK, new Intent());
        AppHost.idle(100);
        assertEquals("Player1", main.Jugador.getName());
        assertNull(GoogleSignIn.getLastSignedInAccount(main));

        signIn(main, "g5", "Iris");
        assertEquals("g5", GoogleSignIn.getLastSignedInAccount(main).getId());
        MainActivity again = MainActivityTest.startMainMenu();
        again.findViewById(R.id.lay_logros).performClick();
        AppHost.idle(100);
        assertEquals(AchievementsClient.ACTION_ACHIEVEMENTS, shadowOf(again).getNextStartedActivityForResult().intent.getAction());
    }
}
