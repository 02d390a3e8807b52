/*
 * Drives multiplayer from the lobby to the end of a match, with other devices played by Peer
 * objects. A Peer makes real-time multiplayer calls under its own account: it creates a room
 * inviting ids or joins through the newest invitation in its inbox, and it records every message
 * sent to it. The app's player, Ana, always signs in first through lobby(), which also sets the
 * static id ana that peers address with "p_" + ana. hostWith and inviteeOf set up the two roles,
 * board() waits through the countdown, and the last tests call prePartida_Activity's scoring and
 * message methods directly.
 */
package apps.neo.poyectox.Activities;

import static apps.neo.poyectox.Constantes.MENSAJE_HE_COMPLETADO_NIVEL;
import static apps.neo.poyectox.Constantes.MENSAJE_NIVELES;
import static apps.neo.poyectox.Constantes.MENSAJE_SALGO;
import static apps.neo.poyectox.Constantes.PARTICIPANTE_ANFITRION;
import static apps.neo.poyectox.Constantes.PARTICIPANTE_INVITADO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.wifi.p2p.WifiP2pManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.neo.poyectox.AppHost;
import apps.neo.poyectox.Casilla;
import apps.neo.poyectox.Conections.Mensaje;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.Nivel;
import apps.neo.poyectox.Participante_multijugador;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.InvitationsClient;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 27 to 31: the lobby, a match as host and as invitee, leaving, and the game room. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiplayerTest {

    /** A player on another device: the stand-in's client calls made with its own account. */
    static class Peer extends RoomUpdateCallback implements OnRealTimeMessageReceivedListener {
        /**
         * The other device's account; create, join and send all go through a client built with it.
         */
        final GoogleSignInAccount account;
        /**
         * Raw message bytes in order of arrival; last() decodes the newest one.
         */
        final List<byte[]> got = new ArrayList<>();
        /**
         * Kept so the peer can leave later with the same config it joined or created with.
         */
        RoomConfig config;
        /**
         * Set by onRoomCreated or onJoinedRoom, so send and leave are valid only after create or
         * join.
         */
        Room room;
        /**
         * Set once the room reports this peer has left.
         */
        boolean left;

        /**
         * The email is built from the id, so each peer has an account of its own.
         */
        Peer(String id, String name) {
            account = new GoogleSignInAccount(id, name, id + "@x");
        }

        RealTimeMultiplayerClient client() {
            return Games.getRealTimeMultiplayerClient(RuntimeEnvironment.getApplication(), account);
        }

        /**
         * The invited ids must include ana for the app to get an invitation.
         */
        void create(String... invited) {
            config = RoomConfig.builder(this).setOnMessageReceivedListener(this).addPlayersToInvite(Arrays.asList(invited)).build();
            client().create(config);
            AppHost.idle(100);
        }

        /**
         * Needs an invitation already in this peer's inbox, so someone must have created a room
         * inviting this peer first.
         */
        void join() {
            config = RoomConfig.builder(this).setOnMessageReceivedListener(this)
                    .setInvitationIdToAccept(lastInvitation(account).getInvitationId()).build();
            client().join(config);
            AppHost.idle(100);
        }

        /**
         * Encodes with the app's own mensaje_a_bytes, so both sides use one format, and sends it
         * only to Ana's participant id.
         */
        void send(prePartida_Activity app, Mensaje mensaje) {
            client().sendReliableMessage(app.mensaje_a_bytes(mensaje), room.getRoomId(), "p_" + ana, null);
            AppHost.idle(100);
        }

        /**
         * Fails if nothing has arrived yet, since it reads index size - 1.
         */
        Mensaje last(prePartida_Activity app) {
            return app.bytes_a_mensaje(got.get(got.size() - 1));
        }

        /**
         * Room status codes are not checked; only the room objects and the left flag are kept.
         */
        @Override public void onRoomCreated(int status, Room r) { room = r; }
        @Override public void onJoinedRoom(int status, Room r) { room = r; }
        @Override public void onLeftRoom(int status, String roomId) { left = true; }
        @Override public void onRoomConnected(int status, Room r) { }
        @Override public void onRealTimeMessageReceived(RealTimeMessage message) { got.add(message.getMessageData()); }
    }

    /**
     * Reads the inbox intent's invitation list and takes its last entry, the newest one; an empty
     * list fails.
     */
    static Invitation lastInvitation(GoogleSignInAccount account) {
        Intent inbox = Games.getInvitationsClient(RuntimeEnvironment.getApplication(), account).getInvitationInboxIntent().getResult();
        ArrayList<Invitation> pending = inbox.getParcelableArrayListExtra(InvitationsClient.EXTRA_INVITATIONS);
        return pending.get(pending.size() - 1);
    }

    /** Ana's account id, the app's player in these tests. */
    static String ana;

    /** Signs in as "Ana" through the main menu's sign-in and opens the lobby with the multiplayer button. */
    static Partidas_Multijugador_Activity lobby(MainActivity main) {
        // ana is set here, so every helper that addresses the app's player needs lobby() to have
        // run first.
        ana = GoogleServicesTest.signIn(main, "Ana", "ana@example.org");
        AppHost.idle(1500);
        main.findViewById(R.id.button_multi).performClick();
        AppHost.idle(1500);
        AppHost.screenshot(main, "multiplayer-main-menu");
        AppHost.idle(1500);
        Partidas_Multijugador_Activity lobby = AppHost.follow(main, Partidas_Multijugador_Activity.class).get();
        AppHost.idle(100);
        return lobby;
    }

    /** Creates a battle from the lobby, invites the peer on the select-players screen, and lets the peer accept. */
    static prePartida_Activity hostWith(Peer... peers) {
        // Ana creates the battle and the screen opens the select-opponents intent at once; the
        // result holds the peers' account ids.
        Partidas_Multijugador_Activity lobby = lobby(MainActivityTest.startMainMenu());
        lobby.findViewById(R.id.boton_crear_partida).performClick();
        prePartida_Activity pre = AppHost.follow(lobby, prePartida_Activity.class).get();
        AppHost.idle(100);
        // getNextStartedActivity reads the select-opponents intent the new screen started.
        Intent select = shadowOf(pre).getNextStartedActivity();
        assertEquals(RealTimeMultiplayerClient.ACTION_SELECT_OPPONENTS, select.getAction());
        ArrayList<String> ids = new ArrayList<>();
        for (Peer peer : peers) {
            ids.add(peer.account.getId());
        }
        // The peers are invited through this result, and only afterwards join with the invitations
        // it created.
        shadowOf(pre).receiveResult(select, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, ids));
        AppHost.idle(100);
        for (Peer peer : peers) {
            peer.join();
        }
        return pre;
    }

    /** Accepts the peer's invitation from the lobby's join button and the invitation inbox. */
    static prePartida_Activity inviteeOf(Peer host, String... others) {
        Partidas_Multijugador_Activity lobby = lobby(MainActivityTest.startMainMenu());
        // Ana's id is appended after any other invited ids, so the host invites her together with
        // them.
        String[] invited = Arrays.copyOf(others, others.length + 1);
        invited[others.length] = ana;
        host.create(invited);
        lobby.findViewById(R.id.boton_partida_rapida).performClick();
        AppHost.idle(100);
        Intent inbox = shadowOf(lobby).getNextStartedActivity();
        assertEquals(InvitationsClient.ACTION_INVITATION_INBOX, inbox.getAction());
        // Takes the first invitation shown, which is this host's when Ana has no older one.
        Invitation chosen = inbox.<Invitation>getParcelableArrayListExtra(InvitationsClient.EXTRA_INVITATIONS).get(0);
        shadowOf(lobby).receiveResult(inbox, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, chosen));
        prePartida_Activity pre = AppHost.follow(lobby, prePartida_Activity.class).get();
        AppHost.idle(100);
        return pre;
    }

    /** The countdown, then the board that the app opens. */
    static TableroActivity board(prePartida_Activity pre) throws IOException {
        // After 1500 ms the countdown dialog shows "2"; after 2600 ms more the board has been
        // opened.
        AppHost.idle(1500);
        Dialog cuenta = ShadowDialog.getLatestDialog();
        assertEquals("La partida va a empezar", text(cuenta, R.id.txt_cabeza));
        // If the countdown timing changes, both this value and the idles around it must change
        // with it.
        assertEquals("2", text(cuenta, R.id.seg_to_start));
        AppHost.screenshot(pre, "multiplayer-countdown");
        AppHost.idle(2600);
        // The board must be in battle mode and show its clock.
        TableroActivity board = AppHost.follow(pre, TableroActivity.class).get();
        AppHost.idle(100);
        assertEquals("#MODO_MULTIJUGADOR_BATALLA", board.game_mode);
        assertEquals(View.VISIBLE, board.reloj.getVisibility());
        return board;
    }

    /** Swipes the first player piece found towards dx, dy (in cells). */
    static void swipe(TableroActivity board, int dx, int dy) {
        AppHost.screenshot(board, "multiplayer-board");
        // Scans columns in order and moves the first cell whose content is above 99; if no such
        // cell exists nothing is swiped.
        for (Casilla[] column : board.TABLERO.casillas) {
            for (Casilla c : column) {
                // Returns after one swipe, so at most one piece moves per call.
                if (c.getContenido() > 99) {
                    AppHost.swipe(board.TABLERO, c.get_posX(), c.get_posY(), dx, dy);
                    AppHost.idle(900);
                    return;
                }
            }
        }
    }

    /** Confirms the cleared dialog's "next" and hands the board's result back. */
    static void next(TableroActivity board, prePartida_Activity pre) {
        // Clicks "next" in the latest dialog, then returns the board's result to the match screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        AppHost.returnResult(board, pre);
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Reads a player row as "position and name|moves|points", joining the row's first three text
     * views with "|".
     */
    static String row(prePartida_Activity pre, int i) {
        LinearLayout row = (LinearLayout) pre.layout_jugadores.getChildAt(i);
        return ((TextView) row.getChildAt(0)).getText() + "|" + ((TextView) row.getChildAt(1)).getText() + "|" + ((TextView) row.getChildAt(2)).getText();
    }

    @Test
    public void lobbyShowsStarsAndEloOpensItsScreensAndSavesOnBack() throws IOException, InterruptedException {
        // A star set on the running player shows as "1" in the lobby.
        MainActivity main = MainActivityTest.startMainMenu();
        main.Jugador.mundos[0].setEstrella_superada_nivel(2, true);
        Partidas_Multijugador_Activity lobby = lobby(main);
        LottieAnimationView globe = lobby.findViewById(R.id.lottie_multijugador);
        AppHost.awaitLoaded(globe);
        AppHost.screenshot(lobby, "multiplayer-lobby");
        assertEquals("1", ((TextView) lobby.findViewById(R.id.estrellas)).getText().toString());
        assertEquals(Integer.toString(main.Jugador.getELO()), ((TextView) lobby.findViewById(R.id.elo)).getText().toString());
        assertTrue(globe.isAnimating());

        // A broadcast saying Wi-Fi Direct is on must show the toast "WIFI ON".
        lobby.sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)
                .putExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_ENABLED));
        AppHost.idle(100);
        assertEquals("WIFI ON", ShadowToast.getTextOfLatestToast());

        // Creating a match starts prePartida_Activity as participant 1 in battle mode.
        lobby.findViewById(R.id.boton_crear_partida).performClick();
        Intent host = shadowOf(lobby).getNextStartedActivity();
        assertEquals(prePartida_Activity.class.getName(), host.getComponent().getClassName());
        assertEquals(1, host.getIntExtra("Participante", 0));
        assertEquals("#MODO_MULTIJUGADOR_BATALLA", host.getStringExtra("Modo"));

        // Bea invites Ana; choosing that invitation in the inbox starts the match screen as
        // participant 2 with the same invitation id.
        Peer bea = new Peer("id2", "Bea");
        bea.create(ana);
        lobby.findViewById(R.id.boton_partida_rapida).performClick();
        AppHost.idle(100);
        Intent inbox = shadowOf(lobby).getNextStartedActivity();
        Invitation chosen = inbox.<Invitation>getParcelableArrayListExtra(InvitationsClient.EXTRA_INVITATIONS).get(0);
        shadowOf(lobby).receiveResult(inbox, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, chosen));
        Intent invitee = shadowOf(lobby).getNextStartedActivity();
        assertEquals(2, invitee.getIntExtra("Participante", 0));
        assertEquals(chosen.getInvitationId(), ((Invitation) invitee.getParcelableExtra("invitation")).getInvitationId());

        // Stars opens Extras_Activity and rankings only shows the "En construccion" dialog.
        lobby.findViewById(R.id.boton_estrellas).performClick();
        AppHost.follow(lobby, Extras_Activity.class);
        lobby.findViewById(R.id.rankings).performClick();
        assertEquals("En construccion", text(ShadowDialog.getLatestDialog(), R.id.textView18));
        AppHost.screenshot(lobby, "multiplayer-rankings-dialog");

        // Back saves the changed name and hands it to the main menu through the result.
        lobby.Jugador.setName("Ana M");
        lobby.onBackPressed();
        assertTrue(lobby.isFinishing());
        assertEquals("Ana M", Utilidades.recuperaPartida(MainActivityTest.prefs()).getName());
        AppHost.returnResult(lobby, main);
        assertEquals("Ana M", main.Jugador.getName());
    }

    @Test
    public void hostSendsTheLevelsPlaysFourRoundsAndStartsOver() throws IOException {
        // Ana hosts against Bea for four rounds and wins, then plays again; the final round ends
        // with the clock running out.
        Peer bea = new Peer("id2", "Bea");
        prePartida_Activity pre = hostWith(bea);
        assertEquals("Ana|-|0", row(pre, 0));
        assertEquals("Bea|-|0", row(pre, 1));
        assertEquals(1f, pre.boton_jugar.getAlpha(), 0);
        AppHost.screenshot(pre, "multiplayer-host");

        // Each round: Ana sends four levels for round ronda - 1, clears the level, reports her
        // moves, and Bea then reports moves + 2.
        for (int ronda = 1; ronda <= 4; ronda++) {
            pre.boton_jugar.performClick();
            AppHost.idle(100);
            // The levels message is what Bea received after the click; its getPartida_a_empezar
            // counts rounds from 0.
            Mensaje niveles = bea.last(pre);
            assertEquals(MENSAJE_NIVELES, niveles.getTipo_mensaje());
            assertEquals(4, niveles.getNiveles().length);
            assertEquals(ronda - 1, niveles.getPartida_a_empezar());
            TableroActivity board = board(pre);
            // After the swipe, anima_salida runs and the idle gives it time before the moves are
            // read and the cleared dialog appears.
            swipe(board, 3, 0);
            board.TABLERO.anima_salida();
            AppHost.idle(1000);
            int moves = board.movimientos;
            // Ana's done message must arrive before Bea's report for her to be first.
            next(board, pre);
            // Bea is still playing: the button sends no levels yet.
            pre.boton_jugar.performClick();
            AppHost.idle(100);
            Mensaje hecho = bea.last(pre);
            assertEquals(MENSAJE_HE_COMPLETADO_NIVEL, hecho.getTipo_mensaje());
            assertEquals(moves, hecho.getMovimientos_conseguidos());
            // Bea needs more moves every round: Ana is first and fastest, 5 + 1 points.
            bea.send(pre, new Mensaje(MENSAJE_HE_COMPLETADO_NIVEL, null, ronda - 1, moves + 2, "p_id2", "Nivel superado"));
            Dialog puntos = ShadowDialog.getLatestDialog();
            assertEquals("Ronda " + ronda, text(puntos, R.id.txt_cabeza));
            assertEquals("1º", text(puntos, R.id.txt_posicion));
            assertEquals("+6 puntos", text(puntos, R.id.txt_puntos_totales));
            // Example for round 2: Ana has 12 points and Bea 6; Ana gets 5 for first place plus 1
            // for finishing first, Bea 3 for second.
            assertEquals("1º  -  Ana|" + moves + "|" + 6 * ronda, row(pre, 0));
            assertEquals("2º  -  Bea|" + (moves + 2) + "|" + 3 * ronda, row(pre, 1));
            if (ronda == 1) {
                AppHost.screenshot(pre, "multiplayer-points");
            }
            // Closing the points dialog after the fourth round brings up the winner dialog.
            puntos.findViewById(R.id.dialog_nivel_superado_lay).performClick();
        }
        // Four rounds give Ana 24 points against Bea's 12, so the winner is Ana.
        Dialog ganador = ShadowDialog.getLatestDialog();
        assertEquals("¡Ha ganado Ana!", text(ganador, R.id.textView18));
        AppHost.screenshot(pre, "multiplayer-winner-dialog");
        // Playing again sets partida_actual back to 0 and clears the rows, so the next levels are
        // sent for round 0.
        ganador.findViewById(R.id.click_jugar_otra).performClick();
        assertEquals(0, pre.partida_actual);
        assertEquals("Ana|-|0", row(pre, 0));
        pre.boton_jugar.performClick();
        AppHost.idle(100);
        assertEquals(0, bea.last(pre).getPartida_a_empezar());

        // The board's 30 s clock runs out: the round counts as not cleared.
        TableroActivity board = board(pre);
        AppHost.screenshot(board, "multiplayer-clock");
        // An idle a little over 30 s takes the board past its clock.
        AppHost.idle(30100);
        AppHost.screenshot(board, "multiplayer-clock-end");
        AppHost.idle(100);
        Dialog tiempo = ShadowDialog.getLatestDialog();
        assertEquals("Se acabó el tiempo", text(tiempo, R.id.txt_cabeza));
        tiempo.findViewById(R.id.boton).performClick();
        AppHost.returnResult(board, pre);
        // A round lost to the clock is reported with 0 moves.
        assertEquals(0, bea.last(pre).getMovimientos_conseguidos());
    }

    @Test
    public void inviteeAcceptsReceivesTheLevelsPlaysAndSeesThePoints() throws IOException {
        // Ana joins as invitee: she has no play button and is listed after Bea, the host.
        Peer bea = new Peer("id2", "Bea");
        prePartida_Activity pre = inviteeOf(bea);
        // Only the host can send levels, so the invitee's play button is gone.
        assertEquals(View.GONE, pre.boton_jugar.getVisibility());
        assertEquals("Bea|-|0", row(pre, 0));
        assertEquals("Ana|-|0", row(pre, 1));
        AppHost.idle(100);
        AppHost.screenshot(pre, "multiplayer-invitee");

        // A message that can't be read is skipped.
        bea.client().sendReliableMessage(new byte[] {1, 2, 3}, bea.room.getRoomId(), "p_" + ana, null);
        AppHost.idle(100);
        // A board where the piece slides right onto the goal.
        Nivel nivel = new Nivel(5, new int[] {0}, new int[] {2}, new int[] {}, new int[] {}, new int[] {4, 2},
                new int[] {}, new int[] {}, new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, new int[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        // Four copies of one level are sent for round 0; Bea then reports 4 moves before Ana
        // plays.
        bea.send(pre, new Mensaje(MENSAJE_NIVELES, new Nivel[] {nivel, nivel, nivel, nivel}, 0, 0, "p_id2", "Niveles"));
        bea.send(pre, new Mensaje(MENSAJE_HE_COMPLETADO_NIVEL, null, 0, 4, "p_id2", "Nivel superado"));
        // The unreadable bytes sent above must not stop the countdown and board that the levels
        // start.
        TableroActivity board = board(pre);
        swipe(board, 3, 0);
        AppHost.idle(1000);
        AppHost.screenshot(board, "multiplayer-cleared-dialog");
        next(board, pre);

        // Ana's report names her as sender and gives her 1 move for the single swipe.
        Mensaje hecho = bea.last(pre);
        assertEquals(MENSAJE_HE_COMPLETADO_NIVEL, hecho.getTipo_mensaje());
        assertEquals(1, hecho.getMovimientos_conseguidos());
        assertEquals("p_" + ana, hecho.getId_remitente());
        Dialog puntos = ShadowDialog.getLatestDialog();
        assertEquals("1º", text(puntos, R.id.txt_posicion));
        // Bea reported first, so Ana gets no fastest bonus: 5 for first place; Bea gets 3 for
        // second plus 1 as fastest, 4 in all.
        assertEquals(View.GONE, puntos.findViewById(R.id.lay_el_mas_rapido).getVisibility());
        assertEquals("+5 puntos", text(puntos, R.id.txt_puntos_totales));
        assertEquals("1º  -  Ana|1|5", row(pre, 0));
        assertEquals("2º  -  Bea|4|4", row(pre, 1));
    }

    @Test
    public void anExtraLevelClearedFromTheLobbyIsSavedOnBack() {
        // A player saved with playerWithStars(6, false) so the first extra level can be played
        // from the lobby.
        Utilidades.guardaPartida(ExtrasSurvivalDesignTest.playerWithStars(6, false), MainActivityTest.prefs());
        Partidas_Multijugador_Activity lobby = lobby(MainActivityTest.startMainMenu());
        lobby.findViewById(R.id.boton_estrellas).performClick();
        Extras_Activity extras = AppHost.follow(lobby, Extras_Activity.class).get();
        // Back from extras returns the player to the lobby, and the lobby's own back then saves
        // it.
        ExtrasSurvivalDesignTest.clearFirstExtraLevel(extras);
        extras.onBackPressed();
        AppHost.returnResult(extras, lobby);
        lobby.onBackPressed();
        assertTrue(Utilidades.recuperaPartida(MainActivityTest.prefs()).niveles_extra.getNiveles_superados()[0]);
    }

    @Test
    public void leavingTellsTheOthersLeavesTheRoomAndReturnsThePlayer() throws IOException {
        // Three players: Carla leaves first, then Ana leaves the room.
        Peer bea = new Peer("id2", "Bea");
        Peer carla = new Peer("id3", "Carla");
        prePartida_Activity pre = hostWith(bea, carla);
        // A player who left keeps a row, dimmed to alpha 0.3, with a blank moves field and "-" for
        // points.
        carla.client().leave(carla.config, carla.room.getRoomId());
        AppHost.idle(100);
        assertEquals("Carla| |-", row(pre, 2));
        assertEquals(0.3f, pre.layout_jugadores.getChildAt(2).getAlpha(), 1e-6);

        // Back asks first; only confirming in the dialog leaves.
        pre.onBackPressed();
        Dialog salir = ShadowDialog.getLatestDialog();
        assertEquals("¿Seguro que quieres salir?", text(salir, R.id.txt_cabeza));
        AppHost.screenshot(pre, "multiplayer-leave-dialog");
        salir.findViewById(R.id.boton).performClick();
        AppHost.idle(100);
        // Bea is told with MENSAJE_SALGO and sees Ana disconnected, so the message goes out before
        // the room is left.
        assertEquals(MENSAJE_SALGO, bea.last(pre).getTipo_mensaje());
        assertFalse(bea.room.getParticipant("p_" + ana).isConnectedToRoom());
        assertTrue(pre.isFinishing());
        // The screen ends with RESULT_OK and returns the player under "Player".
        assertEquals(Activity.RESULT_OK, shadowOf(pre).getResultCode());
        assertNotNull(shadowOf(pre).getResultIntent().getSerializableExtra("Player"));
    }

    @Test
    public void gameRoomOpensForHostAndPlayer() {
        // Both room types must build a screen with its players layout.
        for (String tipo : new String[] {"ANFITRION", "JUGADOR"}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), Game_Room_Activity.class)
                    .putExtra("Tipo", tipo).putExtra("Player", new Datos_Jugador());
            Game_Room_Activity room = AppHost.launch(Game_Room_Activity.class, intent).get();
            assertNotNull(room.findViewById(R.id.layout_jugadores));
            AppHost.idle(100);
            AppHost.screenshot(room, "game-room-" + tipo);
        }
    }

    // ---- The rules the jobs rest on ----

    /** A match screen on its own (an invitee with no invitation joins nothing). */
    static prePartida_Activity screen() {
        // Participant 2 with no invitation, so the screen joins no room and its methods can be
        // called directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), prePartida_Activity.class).putExtra("Player", new Datos_Jugador())
                .putExtra("Modo", "#MODO_MULTIJUGADOR_BATALLA").putExtra("pruebas", false).putExtra("Participante", 2);
        return AppHost.launch(prePartida_Activity.class, intent).get();
    }

    /**
     * Builds a participant with id "p_" + name, 0 points and the given moves; the tests below use
     * -1 for no report yet.
     */
    static Participante_multijugador player(String name, int moves) {
        return new Participante_multijugador("p_" + name, name, "", 0, moves, -1, new Participant("p_" + name, name));
    }

    @Test
    public void messagesKeepTheirLevelsAndFieldsOnTheWay() {
        prePartida_Activity pre = screen();
        Nivel nivel = new Nivel(1).genera_tablero_aleatorio(pre);
        // Encodes a levels message and decodes it back; every field and the level's board must
        // survive the round trip.
        Mensaje back = pre.bytes_a_mensaje(pre.mensaje_a_bytes(new Mensaje(MENSAJE_NIVELES, new Nivel[] {nivel}, 2, 7, "p_id1", "Niveles")));
        assertEquals(MENSAJE_NIVELES, back.getTipo_mensaje());
        assertEquals(2, back.getPartida_a_empezar());
        assertEquals(7, back.getMovimientos_conseguidos());
        assertEquals("p_id1", back.getId_remitente());
        Nivel got = back.getNiveles()[0];
        assertEquals(nivel.getAncho_tablero(), got.getAncho_tablero());
        assertTrue(Arrays.equals(nivel.getGamersX(), got.getGamersX()));
        assertTrue(Arrays.equals(nivel.getMurosX(), got.getMurosX()));
        assertTrue(Arrays.equals(nivel.getMeta_XY(), got.getMeta_XY()));
        assertTrue(Arrays.equals(nivel.dameSkills_list(), got.dameSkills_list()));
        // Bytes that do not decode give null instead of a message.
        assertEquals(null, pre.bytes_a_mensaje(new byte[] {1, 2, 3}));
    }

    @Test
    public void pointsGoByMovesWithTiesSharingAPlaceAndOneMoreForTheFastest() {
        // Moves A 5, B 7, C 5, D 9, E 11, F 0, G -1; D is marked as the first to finish through
        // indice_el_primero.
        prePartida_Activity pre = screen();
        pre.jugadoresList.addAll(Arrays.asList(player("A", 5), player("B", 7), player("C", 5), player("D", 9),
                player("E", 11), player("F", 0), player("G", -1)));
        pre.mMyParticipantId = "p_B";
        pre.indice_el_primero = 3;
        pre.asigna_puntuaciones_a_todos();
        // A and C tie on 5 moves and both take first place's 5; B next gets 3; D gets 1 plus 1 as
        // fastest; E gets 0, and F and G, who did not clear, get 0.
        int[] points = {5, 3, 5, 1 + 1, 0, 0, 0};
        for (int i = 0; i < points.length; i++) {
            assertEquals(pre.jugadoresList.get(i).getName(), points[i], pre.jugadoresList.get(i).getPuntos());
        }
        // B is the local player, through mMyParticipantId, and this is the value the round gives
        // for B.
        assertEquals(1, pre.orden_en_esta_ronda);
        // The ranking after the round goes by points.
        assertEquals(2, pre.jugadoresList.get(1).getOrden());
        assertEquals(3, pre.jugadoresList.get(3).getOrden());

        // A second call adds to the points: A goes to 10 and D to 4.
        pre.asigna_puntuaciones_a_todos();
        assertEquals(10, pre.jugadoresList.get(0).getPuntos());
        assertEquals(4, pre.jugadoresList.get(3).getPuntos());
    }

    @Test
    public void allHaveFinishedWhenEveryConnectedPlayerHasReported() {
        // A has reported; B, still at -1, has not.
        prePartida_Activity pre = screen();
        Participante_multijugador me = player("A", 4), other = player("B", -1);
        pre.jugadoresList.addAll(Arrays.asList(me, other));
        // The argument is null in each call here.
        assertFalse(pre.han_terminado_todos(null));
        // A disconnected player no longer counts as pending.
        other.getParticipante().setConnectedToRoom(false);
        assertTrue(pre.han_terminado_todos(null));
        other.getParticipante().setConnectedToRoom(true);
        // A report of 0 moves counts as finished, as a round lost to the clock is.
        other.setMovimientos(0);
        assertTrue(pre.han_terminado_todos(null));
    }

    @Test
    public void aLeavingHostHandsOverToTheNextPlayerWhenTwoOrMoreStay() {
        Peer bea = new Peer("id2", "Bea"), carla = new Peer("id3", "Carla");
        // Bea hosts and invites Carla as well as Ana; Carla joins so three players are in the
        // room.
        prePartida_Activity pre = inviteeOf(bea, "id3");
        carla.join();
        // Ana starts as invitee and becomes host when Bea leaves.
        assertEquals(PARTICIPANTE_INVITADO, pre.tipo_participante);
        // As the app leaves: the message is sent, then the room is left at once.
        Mensaje salgo = new Mensaje(MENSAJE_SALGO, null, PARTICIPANTE_ANFITRION, 0, "p_id2", "Salgo de la sala");
        // The third argument, which carries the round in levels messages, carries here the leaving
        // sender's type, host.
        bea.client().sendReliableMessage(pre.mensaje_a_bytes(salgo), bea.room.getRoomId(), "p_" + ana, null);
        bea.client().leave(bea.config, bea.room.getRoomId());
        AppHost.idle(100);
        // Ana, the next player, takes over: she gets the play button and her levels reach Carla.
        assertEquals(PARTICIPANTE_ANFITRION, pre.tipo_participante);
        assertEquals(View.VISIBLE, pre.boton_jugar.getVisibility());
        pre.boton_jugar.performClick();
        AppHost.idle(100);
        assertEquals(MENSAJE_NIVELES, carla.last(pre).getTipo_mensaje());
        assertTrue(bea.left);

        // Carla is not the host: her leaving hands nothing over; with one player left the match closes.
        carla.send(pre, new Mensaje(MENSAJE_SALGO, null, PARTICIPANTE_INVITADO, 0, "p_id3", "Salgo de la sala"));
        // With Ana alone after Carla leaves, the loading dialog shows "Cerrando partida...".
        assertEquals("Cerrando partida...", text(pre.dialog_cargando, R.id.texto));
    }
}
