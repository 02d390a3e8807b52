/*
 * Drives the settings, profile, credits and single-player screens the way a user would, then
 * checks the player each screen hands back. openSettings and AppHost.follow open each child the
 * parent started, and each child gets its own serialized copy of the player. AppHost.returnResult
 * delivers a finished child's result to the parent. A test must therefore read the player from the
 * result intent or from the parent after the hand-back, never from the object it passed in. Saved
 * players are written to preferences before the main menu starts so that the menu loads them.
 */
package apps.neo.poyectox.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import apps.neo.poyectox.AppHost;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 17 to 20: settings, profile, credits and the single-player menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsProfileCreditsTest {

    /**
     * The button with this id is the one that starts AjustesActivity; follow fails unless that
     * activity was the last one started.
     */
    static AjustesActivity openSettings(MainActivity main) {
        main.findViewById(R.id.boton_musica).performClick();
        AjustesActivity settings = AppHost.follow(main, AjustesActivity.class).get();
        AppHost.idle(200);
        return settings;
    }

    /**
     * Reads the player copy from the child's result intent, so it works before that result is
     * handed back to a parent.
     */
    static Datos_Jugador returned(Activity child) {
        return (Datos_Jugador) shadowOf(child).getResultIntent().getSerializableExtra("Player");
    }

    @Test
    public void settingsComeBackInThePlayerAndTheMenuPlaysAtTheNewVolume() {
        MainActivity main = MainActivityTest.startMainMenu();
        AjustesActivity settings = openSettings(main);
        AppHost.screenshot(settings, "settings");
        // A fresh player has no credits entry in settings.
        assertEquals(View.GONE, settings.findViewById(R.id.creditos).getVisibility());
        ((EditText) settings.findViewById(R.id.nombre)).setText("Lucia");
        ((SeekBar) settings.findViewById(R.id.sonidos)).setProgress(30);
        ((SeekBar) settings.findViewById(R.id.musica)).setProgress(60);
        ((Switch) settings.findViewById(R.id.switch1)).setChecked(false);
        // Clicking toggles the silenced state, which the player must then report as sounds off.
        settings.findViewById(R.id.sonidos_silenciados).performClick();
        settings.findViewById(R.id.done).performClick();

        assertTrue(settings.isFinishing());
        // The result reaches main's onActivityResult only here, so main.Jugador holds the edited
        // values only after this call.
        AppHost.returnResult(settings, main);
        Datos_Jugador jugador = main.Jugador;
        assertEquals("Lucia", jugador.getName());
        assertEquals(30, jugador.getVolumen_sonidos());
        assertEquals(60, jugador.getVolumen_musica());
        assertFalse(jugador.isAyudas_activas());
        assertFalse(jugador.getSonidos_activos());
        // The menu player's volume is expected to be 1 − ln(100 − music)/ln(100); for music 60
        // that is 1 − ln 40 / ln 100 ≈ 0.199.
        assertEquals(1 - Math.log(40) / Math.log(100), shadowOf(main.player).getLeftVolume(), 1e-4);
    }

    @Test
    public void theBackButtonReturnsThePlayerWithTheScreensValues() {
        MainActivity main = MainActivityTest.startMainMenu();
        AjustesActivity settings = openSettings(main);
        ((EditText) settings.findViewById(R.id.nombre)).setText("Marco");
        // The back button also returns the name typed on the screen, not the old one.
        settings.findViewById(R.id.back).performClick();
        assertTrue(settings.isFinishing());
        AppHost.returnResult(settings, main);
        assertEquals("Marco", main.Jugador.getName());
    }

    @Test
    public void backReturnsTheSettingsTooAndErasingAsksThenResetsThePlayer() {
        // The player with 5 stars is saved before the main menu starts, so the menu loads it.
        Utilidades.guardaPartida(ExtrasSurvivalDesignTest.playerWithStars(5, true), MainActivityTest.prefs());
        MainActivity main = MainActivityTest.startMainMenu();
        AjustesActivity settings = openSettings(main);
        ((EditText) settings.findViewById(R.id.nombre)).setText("Pablo");
        settings.findViewById(R.id.borrar_todo).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        AppHost.idle(100);
        AppHost.screenshot(settings, "settings-erase");
        // Declining the erase prompt must leave the progress untouched.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle(100);
        settings.onBackPressed();
        // The edited name and the 5 saved stars both come back after back is pressed.
        assertEquals("Pablo", returned(settings).getName());
        assertEquals(5, returned(settings).get_estrellas_conseguidas());
        AppHost.returnResult(settings, main);

        // Settings opens again from main, which now holds the player handed back by the first
        // visit.
        settings = openSettings(main);
        settings.findViewById(R.id.borrar_todo).performClick();
        // Confirming the prompt erases progress, which is followed by the toast checked next.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle(100);
        assertEquals("Se han borrado el pogreso", ShadowToast.getTextOfLatestToast());
        settings.onBackPressed();
        Datos_Jugador erased = returned(settings);
        // The erase clears progress but keeps the name typed in the earlier visit.
        assertEquals("Pablo", erased.getName());
        assertEquals(0, erased.get_estrellas_conseguidas());
        assertEquals(0, erased.get_Cantidad_Niveles_superados());
        assertFalse(erased.isAventura_superada());
    }

    @Test
    public void progressOpensTheProfileWithCardsStarsAndTheSurvivalRecord() {
        Datos_Jugador done = ExtrasSurvivalDesignTest.playerWithStars(5, true);
        done.setMaximo_supervivencia(3);
        Utilidades.guardaPartida(done, MainActivityTest.prefs());
        MainActivity main = MainActivityTest.startMainMenu();
        AjustesActivity settings = openSettings(main);
        settings.findViewById(R.id.progreso).performClick();
        AppHost.idle(700);
        PerfilActivity profile = AppHost.follow(settings, PerfilActivity.class).get();
        AppHost.idle(200);
        AppHost.screenshot(profile, "profile");

        int stars = done.getEstrellas_totales();
        // The profile shows the ratio cut to an integer: 100 × (72 + 2 × 5) / (72 + 2 × total
        // stars), followed by a percent sign.
        assertEquals((int) (100f * (72 + 2 * 5) / (72 + 2 * stars)) + "%", ((TextView) profile.findViewById(R.id.progreso)).getText().toString());
        assertEquals("72", ((TextView) profile.findViewById(R.id.niveles_superados)).getText().toString());
        // Eight world cards and five star views are expected, the latter matching the 5 stars
        // saved.
        assertEquals(8, ((LinearLayout) profile.findViewById(R.id.lay_mundos)).getChildCount());
        assertEquals(5, ((LinearLayout) profile.findViewById(R.id.layout_estrellas)).getChildCount());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.lay_supervivencia).getVisibility());
        assertEquals("Survival: 3", ((TextView) profile.findViewById(R.id.text1_modo_juega)).getText().toString());
        profile.findViewById(R.id.boton_ranking_super).performClick();
        // The ranking button must start a sign-in.
        GoogleServicesTest.signInStarted(profile);
    }

    @Test
    public void creditsShowOnceTheAdventureIsDoneWithTheTrophyAndTimedFades() throws InterruptedException {
        // Unlike the fresh player in the first test, this saved player has its credits entry
        // visible in settings.
        Utilidades.guardaPartida(ExtrasSurvivalDesignTest.playerWithStars(0, true), MainActivityTest.prefs());
        MainActivity main = MainActivityTest.startMainMenu();
        AjustesActivity settings = openSettings(main);
        View credits = settings.findViewById(R.id.creditos);
        assertEquals(View.VISIBLE, credits.getVisibility());
        credits.performClick();
        CreditosActivity creditos = AppHost.follow(settings, CreditosActivity.class).get();
        LottieAnimationView trophy = creditos.findViewById(R.id.lottie_creditos);
        // The trophy's file loads on a worker thread, so the test waits until it is animating
        // before checking it.
        AppHost.awaitLoaded(trophy);
        assertTrue(trophy.isAnimating());
        AppHost.screenshot(creditos, "credits-start");
        View last = creditos.findViewById(R.id.lay_colores);
        // The last fading view is still mid-animation at the start and has ended after 7400 ms of
        // drawn frames.
        assertFalse(last.getAnimation().hasEnded());
        AppHost.idle(7400);
        AppHost.screenshot(creditos, "credits-end");
        assertTrue(last.getAnimation().hasEnded());
        // Robolectric plays an endless animator once more and then ends it, so the loop is read
        // from the count that the trophy asked for.
        ShadowValueAnimator animator = Shadow.extract(ReflectionHelpers.getField(trophy.getDrawable(), "animator"));
        assertEquals(ValueAnimator.INFINITE, animator.getActualRepeatCount());
    }

    @Test
    public void singlePlayerMenuOpensItsScreensAndReturnsThePlayer() {
        Datos_Jugador jugador = MainActivityTest.player();
        UnJugadorActivity menu = AppHost.launch(UnJugadorActivity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), UnJugadorActivity.class).putExtra("Player", jugador)).get();
        AppHost.idle(100);
        AppHost.screenshot(menu, "single-player");
        menu.findViewById(R.id.button_partida_rapida).performClick();
        // Each button is checked by the activity it starts; follow throws if another activity or
        // none was started.
        assertEquals("#MODO_PARTIDA_RAPIDA", AppHost.follow(menu, TableroActivity.class).get().game_mode);
        menu.findViewById(R.id.boton_perfil).performClick();
        // The profile is only checked as started; it is never read.
        AppHost.follow(menu, PerfilActivity.class);
        menu.findViewById(R.id.button_aventura).performClick();
        Mundos_Activity worlds = AppHost.follow(menu, Mundos_Activity.class).get();
        assertEquals("#MODO_AVENTURA", worlds.game_mode);

        Datos_Jugador back = MainActivityTest.player();
        back.setName("Nora");
        // This stands in for the worlds screen returning a player named Nora, which the menu's
        // back button must then pass on.
        shadowOf(menu).receiveResult(worlds.getIntent(), Activity.RESULT_OK, new Intent().putExtra("Player", back));
        menu.findViewById(R.id.button_back1).performClick();
        assertTrue(menu.isFinishing());
        assertEquals("Nora", returned(menu).getName());
    }
}
