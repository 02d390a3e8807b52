/*
 * Drives sign-in, achievements and leaderboards end to end through the app's screens. Tests sign
 * in by pressing a menu button, opening the sign-in screen from the intent the app started for its
 * result, filling its form and handing the result back. Unlocks are read from the shared
 * preferences file named gms_stand_in, under keys of the form player id, "/achievement/",
 * achievement name. Static helpers here are reused by the other test classes, and signIn is only
 * valid from a main menu that is signed out, because it expects the achievements button to start
 * sign-in.
 */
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.CheckBox;

import apps.neo.poyectox.AppHost;
import apps.neo.poyectox.Constantes;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.LeaderboardsClient;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 25 and 26: sign-in, achievements and leaderboards through the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GoogleServicesTest {

    /**
     * Achievement unlocks are read back from this preferences file, so every check on an unlock
     * goes through it.
     */
    static SharedPreferences standIn() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("gms_stand_in", Context.MODE_PRIVATE);
    }

    /** The stand-in's sign-in screen that a screen started for its result, opened. */
    static SignInActivity signInStarted(Activity screen) {
        // Takes the newest activity the screen started for a result, so a test must call this
        // right after the click that starts sign-in.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), started.intent.getComponent().getClassName());
        // The request code must be RC_SIGN_IN; returnResult then delivers the sign-in result to
        // the screen under that same code.
        assertEquals(Constantes.RC_SIGN_IN, started.requestCode);
        // Builds the sign-in screen from the very intent the app sent, so it sees whatever extras
        // the app put in it.
        return Robolectric.buildActivity(SignInActivity.class, started.intent).setup().get();
    }

    /** Types the name and email into the sign-in screen and presses its button. */
    static void fill(SignInActivity screen, String name, String email) {
        // The form is found by position: the first child of the content view, holding the name
        // field, the email field and then the button. Reordering that layout breaks this helper.
        ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(email);
        form.getChildAt(2).performClick();
    }

    /** Signs in from the main menu's achievements button through the sign-in screen; gives the account's id. */
    static String signIn(MainActivity main, String name, String email) {
        // Only a signed-out menu answers this click with sign-in; once signed in, the same button
        // opens the achievements screen instead.
        main.findViewById(R.id.lay_logros).performClick();
        SignInActivity screen = signInStarted(main);
        fill(screen, name, email);
        AppHost.returnResult(screen, main);
        // The id is the key prefix under which unlocked() looks up achievements for this player.
        return GoogleSignIn.getLastSignedInAccount(main).getId();
    }

    @Test
    public void signedOutButtonsStartSignInAndItsResultNamesThePlayer() {
        // Both the multiplayer button and the achievements button must start sign-in while signed
        // out; the first started screen is only checked and then left unused.
        MainActivity main = MainActivityTest.startMainMenu();
        main.findViewById(R.id.button_multi).performClick();
        signInStarted(main);
        main.findViewById(R.id.lay_logros).performClick();
        SignInActivity screen = signInStarted(main);
        AppHost.screenshot(screen, "sign-in");
        fill(screen, "Marta", "marta@example.org");
        AppHost.returnResult(screen, main);

        // The name typed on the sign-in screen replaces the player's name, and the player's id
        // becomes the account id.
        assertEquals("Marta", main.Jugador.getName());
        assertEquals(GoogleSignIn.getLastSignedInAccount(main).getId(), main.Jugador.getId());
    }

    static boolean unlocked(String player, String achievement) {
        // An achievement that was never written reads as false, which is what the assertFalse
        // checks rely on. Example: for id "x" and achievement_constructor the key is
        // "x/achievement/achievement_constructor".
        return standIn().getBoolean(player + "/achievement/" + achievement, false);
    }

    /** Picks the design board's skill button and taps cell (x, y) with it. */
    static void useSkill(TableroActivity board, int button, int x, int y) {
        // The button index is a slot in botones_skills: in the test below, slot 0 builds a wall
        // and slot 1 clears one.
        board.botones_skills[button].performClick();
        // A swipe with no offset acts as a tap on cell (x, y).
        AppHost.swipe(board.TABLERO, x, y, 0, 0);
    }

    @Test
    public void signingInFromTheWorldsScreenMakesItsLeaderboardButtonOpenTheLeaderboard() {
        // After sign-in the same rankings button must open the leaderboard, and for the first
        // world the leaderboard id is "leaderboard_mundo_i".
        Mundos_Activity worlds = AdventureTest.openWorlds(MainActivityTest.startMainMenu());
        worlds.findViewById(R.id.boton_rankings).performClick();
        // The idle comes before signInStarted so the start of sign-in, triggered after the click,
        // has happened by the time the started intent is read.
        AppHost.idle(700);
        SignInActivity screen = signInStarted(worlds);
        fill(screen, "Leo", "leo@example.org");
        AppHost.returnResult(screen, worlds);
        worlds.findViewById(R.id.boton_rankings).performClick();
        AppHost.idle(700);
        Intent ranking = shadowOf(worlds).getNextStartedActivityForResult().intent;
        assertEquals(LeaderboardsClient.ACTION_LEADERBOARD, ranking.getAction());
        assertEquals("leaderboard_mundo_i", ranking.getStringExtra(LeaderboardsClient.EXTRA_LEADERBOARD_ID));
    }

    @Test
    public void signedInButtonsOpenTheirScreensAndUnlocksReachTheStandIn() {
        // Builds a saved game in which every obtainable star is earned except the one for level 5
        // of world 0, which this test plays for.
        AdventureTest.savePlayer(0, 5);
        Datos_Jugador collector = Utilidades.recuperaPartida(MainActivityTest.prefs());
        // (m > 0 || n != 5) leaves out only world 0, level 5; every other level gets its star only
        // where getEstrellas_conseguible allows it.
        for (int m = 0; m < Constantes.cantidad_de_mundos; m++)
            for (int n = 0; n < 9; n++) collector.mundos[m].setEstrella_superada_nivel(n, collector.mundos[m].getEstrellas_conseguible()[n] && (m > 0 || n != 5));
        Utilidades.guardaPartida(collector, MainActivityTest.prefs());
        MainActivity main = MainActivityTest.startMainMenu();
        // The sign-in must come first so later unlocks are written under Leo's id.
        String leo = signIn(main, "Leo", "leo@example.org");
        main.findViewById(R.id.lay_logros).performClick();
        AppHost.idle(100);
        assertEquals(AchievementsClient.ACTION_ACHIEVEMENTS, shadowOf(main).getNextStartedActivityForResult().intent.getAction());

        TableroActivity board = AdventureTest.openBoard(AdventureTest.openLevels(AdventureTest.openWorlds(main), 0), 5);
        // Each row is {x, y, dx, dy}: the cell of the piece to swipe and the direction, as passed
        // on by ExtrasSurvivalDesignTest.play.
        int[][] moves = {{0, 4, 1, 0}, {4, 4, 0, -1}, {4, 0, -1, 0}, {3, 0, 0, 1}, {3, 4, -1, 0}, {0, 4, 0, -1},
                {0, 0, 1, 0}, {1, 0, 0, 1}, {1, 2, -1, 0}};
        ExtrasSurvivalDesignTest.play(board, Arrays.asList(moves));
        // Clearing that last star is expected to unlock both the first-star achievement and the
        // collector one at once.
        assertTrue(unlocked(leo, "achievement_ha_nacido_una_estrella"));
        assertTrue(unlocked(leo, "achievement_coleccionista_de_estrellas"));

        Datos_Jugador builder = ExtrasSurvivalDesignTest.playerWithStars(0, true);
        // With skill 0 preset to 48 uses, the first wall below leaves achievement_constructor
        // locked and the second one unlocks it. With skill 1 at 49, one use is enough for
        // achievement_destructor.
        builder.setSkills_utilizada_0(48);
        builder.setSkills_utilizada_1(49);
        Utilidades.guardaPartida(builder, MainActivityTest.prefs());
        // A new menu is started so it loads the builder save just written; the signed-in account
        // is still Leo's.
        main = MainActivityTest.startMainMenu();
        main.findViewById(R.id.button_diseño).performClick();
        Dialog design = ShadowDialog.getLatestDialog();
        ((CheckBox) design.findViewById(R.id.checkBox_skill2)).setChecked(true);
        // Continuing from the design dialog with the second skill box checked opens a board that
        // has both skill buttons.
        design.findViewById(R.id.continuar).performClick();
        board = AppHost.follow(main, TableroActivity.class).get();
        AppHost.idle(800);
        useSkill(board, 0, 6, 0);
        assertEquals(Constantes.PIEZA_MURO, board.TABLERO.casillas[6][0].getContenido());
        // Checked between the two uses, so the threshold is shown to sit exactly at the second
        // wall.
        assertFalse(unlocked(leo, "achievement_constructor"));
        useSkill(board, 0, 5, 0);
        assertTrue(unlocked(leo, "achievement_constructor"));
        // Clearing the wall just built at (6, 0) leaves the cell PIEZA_VACIA.
        useSkill(board, 1, 6, 0);
        assertEquals(Constantes.PIEZA_VACIA, board.TABLERO.casillas[6][0].getContenido());
        assertTrue(unlocked(leo, "achievement_destructor"));
    }

    @Test
    public void backOrAnEmptyEmailOnTheSignInScreenSignsNobodyIn() {
        // A back press and an email of one space both end without an account, and the player keeps
        // the default name "Player1".
        MainActivity main = MainActivityTest.startMainMenu();
        main.findViewById(R.id.lay_logros).performClick();
        SignInActivity screen = signInStarted(main);
        screen.onBackPressed();
        AppHost.returnResult(screen, main);
        main.findViewById(R.id.lay_logros).performClick();
        screen = signInStarted(main);
        // A blank email does not close the screen, so back is still needed to leave it.
        fill(screen, "Iris", " ");
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        AppHost.returnResult(screen, main);
        assertEquals("Player1", main.Jugador.getName());
        assertNull(GoogleSignIn.getLastSignedInAccount(main));

        // A later real sign-in is kept: a menu started afterwards opens achievements directly,
        // without sign-in.
        signIn(main, "Iris", "iris@example.org");
        MainActivity again = MainActivityTest.startMainMenu();
        again.findViewById(R.id.lay_logros).performClick();
        AppHost.idle(100);
        assertEquals(AchievementsClient.ACTION_ACHIEVEMENTS, shadowOf(again).getNextStartedActivityForResult().intent.getAction());
    }
}
