/*
 * Shows the multiplayer menu. It reads the player and the test flag from the launching intent,
 * fills the stars and rating labels, and gives each button a sound, a 600 ms fade-in and an
 * action. Creating a match starts prePartida_Activity as host in battle mode. Joining opens the
 * Games invitation inbox, and a picked invitation comes back through onActivityResult, which
 * starts prePartida_Activity as guest. The extras screen returns an updated player under request
 * code 1, which replaces Jugador, so later launches and the back-press result carry those changes.
 * A Wi-Fi Direct receiver is built in onCreate and is registered only between onResume and
 * onPause.
 */
package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import apps.neo.poyectox.Conections.Wifi.WiFiDirectBroadcastReceiver;
import apps.neo.poyectox.Constantes;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.List;

public class Partidas_Multijugador_Activity extends Activity {

    public final static int MESSAGE_READ = 1025;
    public final static int MY_HANDLE = 1026;
    public final static int SERVER_PORT = 4545;

    final static int MIN_PLAYERS = 1;

    String txt,txt_players;
    TextView texto,texto2;
    TextView view_players;

    String mMyParticipantId;
    private Room mRoom;
    RoomConfig mJoinedRoomConfig;
    /**
     * Wi-Fi Direct manager, channel and receiver are all created in onCreate. onResume registers
     * this same receiver object and onPause unregisters it.
     */
    WifiP2pManager mManager;
    WifiP2pManager.Channel mChannel;
    WiFiDirectBroadcastReceiver mReceiver;
    List<WifiP2pDevice> peers;
    WifiP2pManager.PeerListListener peerListListener;
    /**
     * Set in the constructor so the receiver can be given this activity as a plain Activity
     * reference.
     */
    private Activity thisActivity;
    boolean mPlaying = false;
    // Request codes for the UIs that we show with startActivityForResult:
    private final static int RC_SELECT_PLAYERS = 9006;
    private final static int RC_WAITING_ROOM = 9007;

    boolean mWaitingRoomFinishedFromCode = false;
    private static final int RC_INVITATION_INBOX = 9008;
    private static final long ROLE_WIZARD = 4;
    private static final long ROLE_ARCHER = 2;
    private static final long ROLE_FARMER = 1;
    private static final long ROLE_ANY = 0;

    int service_num;
    LinearLayout layout_partidas;

    /**
     * Holds the last mode passed to abre_partida_amnistosa, or null until then. The invitation
     * path in onActivityResult forwards this same value as the "Modo" extra.
     */
    String game_mode;
    /**
     * Read from the "pruebas" extra and passed unchanged to every prePartida_Activity launch. It
     * is null when the launcher sent no such extra.
     */
    Boolean modo_pruebas;

    Datos_Jugador Jugador;
    /**
     * Filled with the five Wi-Fi P2P actions in onCreate, before onResume first uses it to
     * register the receiver.
     */
    private final IntentFilter intentFilter = new IntentFilter();

    public Partidas_Multijugador_Activity() {
        thisActivity = this;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partidas__multijugador_);

        final Intent intent = getIntent();
        // The "Player" extra is required, because its star count and rating are read into the
        // labels a few lines below.
        Jugador = ((Datos_Jugador)intent.getSerializableExtra("Player"));
        modo_pruebas = (Boolean) intent.getSerializableExtra("pruebas");


        final TextView texto_estrellas = (TextView) findViewById(R.id.estrellas);
        final TextView texto_elo = (TextView) findViewById(R.id.elo);
        final LinearLayout boton_crear_partida = findViewById(R.id.boton_crear_partida);
        final LinearLayout boton_ranked = findViewById(R.id.boton_ranked);
        final LinearLayout boton_unirse = findViewById(R.id.boton_partida_rapida);
        final View boton_estrellas = findViewById(R.id.boton_estrellas);
        final View boton_rankings = findViewById(R.id.rankings);



        // Text buffers and counter start empty on every creation of the activity.
        txt = "";
        txt_players = "";
        service_num = 0;

        texto_estrellas.setText(  Integer.toString(Jugador.get_estrellas_conseguidas() ));
        texto_elo.setText(  Integer.toString(Jugador.getELO() ));


        // The create button always hosts a battle match; the mode-choice dialog in
        // abre_dialog_crear_partida is not reached from here.
        boton_crear_partida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.reproduce_sonido( R.raw.zelda_ocarina, Jugador.getVolumen_sonidos(),getBaseContext() );

                // Alpha 0 to 1 over 600 ms with fill-after, so the pressed button flashes in and
                // stays fully opaque.
                AlphaAnimation animation_out = new AlphaAnimation(0f, 1f);
                animation_out.setDuration(600);
                animation_out.setStartOffset(0);
                animation_out.setFillAfter(true);

                boton_crear_partida.startAnimation(animation_out);



                abre_partida_amnistosa("#MODO_MULTIJUGADOR_BATALLA");
            }
        });

        // The ranked button only plays its sound and fade; it starts nothing.
        boton_ranked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.reproduce_sonido( R.raw.zelda_ocarina, Jugador.getVolumen_sonidos(),getBaseContext() );

                AlphaAnimation animation_out = new AlphaAnimation(0f, 1f);
                animation_out.setDuration(600);
                animation_out.setStartOffset(0);
                animation_out.setFillAfter(true);

                boton_ranked.startAnimation(animation_out);
            }
        });

        boton_unirse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.reproduce_sonido( R.raw.zelda_ocarina, Jugador.getVolumen_sonidos(),getBaseContext() );

                AlphaAnimation animation_out = new AlphaAnimation(0f, 1f);
                animation_out.setDuration(600);
                animation_out.setStartOffset(0);
                animation_out.setFillAfter(true);

                boton_unirse.startAnimation(animation_out);


                // The inbox only opens once the asynchronous inbox intent arrives; the result
                // comes back under RC_INVITATION_INBOX.
                showInvitationInbox();
            }
        });


        //****************************************************
        //                  Boton Estrellas
        //****************************************************

        boton_estrellas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.reproduce_sonido( R.raw.boton1, Jugador.getVolumen_sonidos(),getBaseContext() );

                AlphaAnimation animation_out = new AlphaAnimation(0f, 1f);
                animation_out.setDuration(600);
                animation_out.setStartOffset(0);
                animation_out.setFillAfter(true);

                boton_estrellas.startAnimation(animation_out);


                final Intent intent = new Intent(getBaseContext(), Extras_Activity.class);
                intent.putExtra("Player", Jugador );
                // The extra levels' player comes back to onActivityResult under request code 1.
                startActivityForResult(intent, 1);
            }
        });


        //****************************************************
        //                  Boton Leaderboard
        //****************************************************

        boton_rankings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.reproduce_sonido( R.raw.boton1, Jugador.getVolumen_sonidos(),getBaseContext() );

                AlphaAnimation animation = new AlphaAnimation(0f, 1f);
                animation.setDuration(600);
                animation.setStartOffset(0);
                animation.setFillAfter(true);

                boton_rankings.startAnimation(animation);


                // The rankings button shows only the placeholder dialog.
                abre_dialog_en_construccion();
            }
        });


        //***********************************************
        //              Animaciones del fondo
        //***********************************************

        final LottieAnimationView lottie_multijugador_view = findViewById(R.id.lottie_multijugador);
        // Loops the world-locations Lottie animation from the app assets as the screen background.
        lottie_multijugador_view.setAnimation("world-locations.json");
        lottie_multijugador_view.loop(true);
        lottie_multijugador_view.playAnimation();

        mManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        // The channel is bound to the main looper, so Wi-Fi P2P callbacks run on the UI thread.
        mChannel = mManager.initialize(this, getMainLooper(), null);
        mReceiver = new WiFiDirectBroadcastReceiver(mManager, mChannel, peerListListener, thisActivity);
        // These are the Wi-Fi P2P broadcasts the receiver gets while the activity is resumed:
        // state, peers, connection, this-device and discovery changes.
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_DISCOVERY_CHANGED_ACTION);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits the receiver to the visible period.
        // The two must stay paired, since unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    public void muestra_peers(){
        txt = "-------------";
    }

    @Override
    public void onBackPressed(){
        // Back saves the player to the default shared preferences, then returns it with RESULT_OK.
        // finish replaces the default back behaviour so the result is delivered.
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Utilidades.guardaPartida( Jugador, sharedPreferences);
        final Intent returnIntent = new Intent();
        returnIntent.putExtra("Player", Jugador);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    // **********************************************************************
    //
    //      Parte relacionada con el servicio de Google Play Services
    //
    // **********************************************************************

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two request codes are handled here: 1 from the extras screen and RC_INVITATION_INBOX
        // from the inbox. Any other code is ignored.
        super.onActivityResult(requestCode, resultCode, data);

            // The extra levels return the player with their changes.
            if( requestCode == 1 && resultCode == Activity.RESULT_OK ){
                // With RESULT_OK the extras screen is expected to return the player; on cancel the
                // current Jugador is kept.
                Jugador = (Datos_Jugador) data.getSerializableExtra("Player");
            }

            // The invitation inbox result joins the chosen match.
            if( requestCode ==RC_INVITATION_INBOX ){

                // No ha pinchado en ninguna invitacion
                if( resultCode != Activity.RESULT_OK ){
                    // Closing the inbox without choosing an invitation leaves the menu as it is.
                    return;
                }

                // Va a a jugar unirse a una partida recibida
                Bundle extras = data.getExtras();
                // The chosen invitation is read from the "invitation" parcelable in the inbox
                // result and handed to the pre-match screen.
                Invitation invitation =
                        extras.getParcelable("invitation");



                // Guest launch: same extras as the host path in abre_partida_amnistosa, except
                // that it adds the invitation and sets the participant to PARTICIPANTE_INVITADO.
                // World -1 is passed in both cases.
                Intent pre_partida_Activity = new Intent(Partidas_Multijugador_Activity.this, prePartida_Activity.class);
                pre_partida_Activity.putExtra("invitation", invitation);
                pre_partida_Activity.putExtra("Player", Jugador);
                pre_partida_Activity.putExtra("Modo", game_mode);
                pre_partida_Activity.putExtra("World", -1);
                pre_partida_Activity.putExtra("Participante", Constantes.PARTICIPANTE_INVITADO);
                pre_partida_Activity.putExtra("pruebas", modo_pruebas);
                startActivity(pre_partida_Activity);

            }

    }

    /**
     * Requests the inbox intent for the last signed-in account and launches it only on success. On
     * failure no listener runs, so nothing is shown.
     */
    private void showInvitationInbox() {
        Games.getInvitationsClient(Partidas_Multijugador_Activity.this, GoogleSignIn.getLastSignedInAccount(this))
                .getInvitationInboxIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        startActivityForResult(intent, RC_INVITATION_INBOX);
                    }
                });
    }

    // **********************************************************************
    //
    //      Fin de  Parte relacionada con el servicio de Google Play Services
    //
    // **********************************************************************




    public void abre_partida_amnistosa(String game_mode) {

        // Stored so that a later invitation result forwards the same mode.
        this.game_mode = game_mode;

        // Host launch: the player, the mode, world -1, PARTICIPANTE_ANFITRION and the test flag go
        // to prePartida_Activity.
        Intent pre_partida_Activity = new Intent(getBaseContext(), prePartida_Activity.class);
        pre_partida_Activity.putExtra("Player", Jugador);
        pre_partida_Activity.putExtra("Modo", this.game_mode);
        pre_partida_Activity.putExtra("World", -1);
        pre_partida_Activity.putExtra("Participante", Constantes.PARTICIPANTE_ANFITRION);
        pre_partida_Activity.putExtra("pruebas", modo_pruebas);
        startActivity(pre_partida_Activity);
    }

    /**
     * Shows a match setup dialog with a spinner and five skill checkboxes. On continue, only the
     * spinner position is used, to pick the mode passed to abre_partida_amnistosa.
     */
    public void abre_dialog_crear_partida() {

        // Variables
        final CheckBox checkBox_skill1;
        final CheckBox checkBox_skill2;
        final CheckBox checkBox_skill3;
        final CheckBox checkBox_skill4;
        final CheckBox checkBox_skill5;
        final TextView movimientos;
        final ImageView continuar;
        final LinearLayout lay_spinner;
        final Spinner spinner;

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);;
        dialog.setContentView(R.layout.layout_configuracion_crear_nivel);
        dialog.show();


        spinner = dialog.findViewById(R.id.spinner_tamano);
        continuar = dialog.findViewById(R.id.continuar);
        lay_spinner = dialog.findViewById(R.id.lay_spinner);
        movimientos = dialog.findViewById(R.id.movimientos);

        checkBox_skill1 = dialog.findViewById(R.id.checkBox_skill1);
        checkBox_skill2 = dialog.findViewById(R.id.checkBox_skill2);
        checkBox_skill3 = dialog.findViewById(R.id.checkBox_skill3);
        checkBox_skill4 = dialog.findViewById(R.id.checkBox_skill4);
        checkBox_skill5 = dialog.findViewById(R.id.checkBox_skill5);

        // Spinner entries come from R.array.tamanos_tablero, so the position-to-mode mapping below
        // depends on that array's order.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tamanos_tablero, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Calculo del modo;
                dialog.dismiss();
                // The dialog is dismissed before the toast and the launch, so it does not remain
                // over the pre-match screen.
                Toast.makeText( getBaseContext(), "Creando patida...", Toast.LENGTH_SHORT).show();

                int pos_selecionada = spinner.getSelectedItemPosition();
                String tipo_juego = "";

                // Position 0 gives battle, 1 survival and 2 cooperative; for example, picking the
                // second entry sends "#MODO_MULTIJUGADOR_SUPERVIVENCIA". Any other position leaves
                // tipo_juego as "" and passes that on.
                if( pos_selecionada == 0){ //batalla)
                    tipo_juego = "#MODO_MULTIJUGADOR_BATALLA";
                }
                else if( pos_selecionada == 1){ //Supervivencia)
                    tipo_juego = "#MODO_MULTIJUGADOR_SUPERVIVENCIA";
                }
                else if( pos_selecionada == 2){ //cooperativo)
                    tipo_juego = "#MODO_MULTIJUGADOR_COOPERATIVO";
                }


                abre_partida_amnistosa( tipo_juego );


            }
        });



    }

    /**
     * Shows a placeholder dialog built on the world-completed layout, with a coming-soon card and
     * "En construccion" text.
     */
    public void abre_dialog_en_construccion() {

        // Variables
        final TextView text_superado;
        final LinearLayout dialog_nivel_superado_lay;
        final ImageView imagen_mundo;
        final Dialog dialog;

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside are ignored, so tapping the dialog's own layout is the on-screen way to
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_mundo_completado);
        dialog.show();

        dialog_nivel_superado_lay = dialog.findViewById(R.id.dialog_nivel_superado_lay);
        text_superado = dialog.findViewById(R.id.textView18);
        imagen_mundo = dialog.findViewById(R.id.imagen_mundo);

        text_superado.setText("En construccion");
        imagen_mundo.setImageResource(R.drawable.card_mundo_coming);

        dialog_nivel_superado_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();


            }
        });



    }









}
