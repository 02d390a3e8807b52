/*
 * Runs the game's main menu, the screen every other screen returns to. onCreate restores the saved
 * player into Jugador, checks whether the adventure is finished, starts a randomly chosen looping
 * song, plays the entrance animation and wires the buttons. The menu buttons open child screens
 * with request code 1 and pass Jugador as the "Player" extra. onActivityResult takes back the
 * child's copy of the player, replays the entrance, and refreshes the stars, volume, song and
 * leaderboard score. Google sign-in gates multiplayer and achievements, and animacion_activa
 * blocks the back button while an exit animation runs.
 */
package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import apps.neo.poyectox.Constantes;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.Mundo;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

public class MainActivity extends Activity {
    LinearLayout boton_musica;
    TextView estrellas;
    public ImageView logo;
    /**
     * Tags of the coloured squares tapped so far, such as "V-B-AC-", appended by the square
     * listeners and searched by comprueba_combinacion_colores. It is cleared only when the hidden
     * sequence matches, so without a match it keeps growing with every tap.
     */
    String onclicks_historico;
    Intent svc;
    /**
     * The looping menu song. play_music and cambiar_cancion replace it, and it is released in
     * onDestroy, on the closing back press, and before a song change in onActivityResult.
     */
    MediaPlayer player;
    Datos_Jugador Jugador;
    /**
     * Set to false in onCreate and not changed anywhere else in this class, so abre_UnJugador
     * takes the adventure branch and genera_jugador takes its normal branch.
     */
    Boolean modo_pruebas;
    /**
     * True from a play tap until the exit animation ends. While it is true, onBackPressed does
     * nothing.
     */
    Boolean animacion_activa;
    /**
     * These three are copied from the freshly built Datos_Jugador before any saved game replaces
     * it. The rest of this class reads volumes from Jugador directly.
     */
    int volumen_musica;
    int volumen_efectos_sonido;
    /**
     * Armed by a first back press and disarmed 1500 ms later. A second press while it is armed
     * closes the app.
     */
    private Boolean exit = false;
    /**
     * Mode tag sent as the "Modo" extra. Whichever launcher ran last sets it, and it is null until
     * one has run.
     */
    String game_mode;
    private Boolean sonido_activo;
    /**
     * Request code for the achievements screen. onActivityResult has no branch for it, so that
     * screen's result is not acted on.
     */
    private static final int RC_ACHIEVEMENT_UI = 9003;
    GoogleSignInClient mGoogleSignInClient;
    /**
     * World count at the last check. onActivityResult compares it with the returned player to spot
     * newly cleared worlds.
     */
    int mundos_superados;
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        View boton_un_jugador = findViewById(R.id.button_un_jugador);
        View boton_multijugador = findViewById(R.id.button_multi);
        View boton_estrellas = findViewById(R.id.boton_estrellas);
        boton_musica = (LinearLayout) findViewById(R.id.boton_musica);
        LinearLayout lay_logros = (LinearLayout) findViewById(R.id.lay_logros);
        estrellas = (TextView) findViewById(R.id.estrellas);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        logo = (ImageView) findViewById(R.id.icono_main);

        // The sign-in options ask for an ID token for the app's client id, the lite games scope
        // and the email address. The client built from them supplies the intent that
        // startSignInIntent launches.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.client_id))
                .requestScopes(Games.SCOPE_GAMES_LITE)
                .requestEmail()
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(this,gso);
        // A fresh player is built first so that Jugador is set even when no saved game exists. A
        // saved game, if any, replaces it a few lines below.
        Jugador = new Datos_Jugador();
        volumen_musica = Jugador.getVolumen_musica();
        volumen_efectos_sonido = Jugador.getVolumen_sonidos();
        sonido_activo = Jugador.getSonidos_activos();
        modo_pruebas = false;
        animacion_activa = false;
        onclicks_historico = "";

        // Runs on the fresh player only. That object is discarded when recuperaPartida finds a
        // saved game.
        Jugador.genera_jugador(false);

        SharedPreferences prefs_list = PreferenceManager.getDefaultSharedPreferences(this);

        // recuperaPartida is called twice, once to test for a saved game and once to take it, both
        // reading the default shared preferences.
        if(Utilidades.recuperaPartida(prefs_list) != null){
            Jugador = Utilidades.recuperaPartida(prefs_list);
        }

        // Must run before mundos_superados is captured and before anima_entrada, since it may set
        // aventura_superada. anima_entrada reads that flag to decide whether the extra mode
        // buttons are shown.
        comprueba_aventura_terminada();

        // This count is the baseline that onActivityResult compares against to decide whether to
        // change the song.
        mundos_superados = Jugador.get_Cantidad_Mundos_superados();

        // Creates player here. onDestroy, onBackPressed and onActivityResult all use it as already
        // created.
        play_music();

        // Starts the background drift of the small square, which restarts itself after each pass.
        anima_cadrado_moviendose();

        anima_entrada();

        // If an account is already signed in, Play Games popups are pointed at the root layout.
        gestiona_login_al_iniciar();

        estrellas.setText(Integer.toString(Jugador.get_estrellas_conseguidas()));

        lay_logros.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.reproduce_sonido(R.raw.boton1, Jugador.getVolumen_sonidos(), getBaseContext());
                Utilidades.anima_boton(lay_logros);
                // showAchievements opens the achievements screen when signed in and starts sign-in
                // otherwise.
                showAchievements();

            }
        });
        // Opens the extras screen. It shares request code 1 with the other child screens, so its
        // return goes through the same refresh in onActivityResult.
        boton_estrellas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.reproduce_sonido(R.raw.boton1, Jugador.getVolumen_sonidos(), getBaseContext());
                Utilidades.anima_boton(boton_estrellas);
                Intent intent = new Intent(getBaseContext(), Extras_Activity.class);
                intent.putExtra("Player", Jugador);
                startActivityForResult(intent, 1);

            }
        });

        // Single player does not open its screen here. It sets animacion_activa and starts the
        // exit animation with code 1, and the end of that animation calls abre_UnJugador.
        boton_un_jugador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.reproduce_sonido(R.raw.zelda_ocarina, Jugador.getVolumen_sonidos(), getBaseContext());
                animacion_activa = true;
                Utilidades.anima_boton(boton_un_jugador);
                anima_salida(1);
            }
        });

        boton_multijugador.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Utilidades.reproduce_sonido(R.raw.zelda_ocarina, Jugador.getVolumen_sonidos(), getBaseContext());
                Utilidades.anima_boton(boton_multijugador);

                // Multiplayer needs a signed-in account. Without one the tap starts the sign-in
                // flow instead of the exit animation, and the player has to tap again once signed
                // in.
                if(isSignedIn()) {
                    animacion_activa = true;
                    anima_salida(2);
                }else{

                    Toast.makeText(getBaseContext(),"Iniciando sesion...",Toast.LENGTH_LONG).show();
                    startSignInIntent();
                }
            }
        });

        // The music button opens the settings screen. The returned player carries the new volumes
        // that onActivityResult applies to the song.
        boton_musica.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.reproduce_sonido(R.raw.boton1, Jugador.getVolumen_sonidos(), getBaseContext());
                Utilidades.anima_boton(boton_musica);
                Intent intent = new Intent(getBaseContext(), AjustesActivity.class);
                intent.putExtra("Player",Jugador);
                startActivityForResult(intent,1);

            }
        });

        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                anima_logo();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onResume() {
        super.onResume();

    }

    // The looping song goes with the menu, so a menu made anew never plays over the old one's.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the exit animation runs, so the menu cannot close between the tap
        // and the opening of the child screen.
        if(!animacion_activa) {

            // Two presses within 1500 ms close the app. The first press only arms exit and shows a
            // hint.
            if (exit) {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

                // Saves the player to default shared preferences before leaving, the same store
                // that recuperaPartida reads in onCreate.
                Utilidades.guardaPartida(Jugador, prefs);

                player.release();
                signOut();

                // finishAndRemoveTask ends the activity and also removes its task from the recent
                // apps list.
                finishAndRemoveTask();

            } else {
                Toast.makeText(this, "Pulsa atras otra vez", Toast.LENGTH_SHORT).show();
                exit = true;
                // The Handler is created on the main thread, so exit is reset on the UI thread
                // 1500 ms after the first press.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exit = false;
                    }
                }, 1500);

            }
        }
    }

    /**
     * Opens the test screen when modo_pruebas is set, and otherwise the world selection in
     * adventure mode. Both paths pass Jugador and return through request code 1.
     */
    public void abre_UnJugador(){

        if(modo_pruebas) {
            Intent intent_un_jugador = new Intent(MainActivity.this, UnJugadorActivity.class);
            intent_un_jugador.putExtra("Player", Jugador);
            startActivityForResult(intent_un_jugador, 1);
        }else{
            game_mode = "#MODO_AVENTURA";
            Intent intent_un_jugador = new Intent(MainActivity.this, Mundos_Activity.class);
            intent_un_jugador.putExtra("Player", Jugador);
            intent_un_jugador.putExtra("Modo", game_mode);
            startActivityForResult(intent_un_jugador, 1);

        }

    }

    /**
     * Opens the multiplayer match list in battle mode and passes modo_pruebas as the "pruebas"
     * extra.
     */
    public void abre_multijugador(){
        game_mode = "#MODO_MULTIJUGADOR_BATALLA";
        Intent intent = new Intent(MainActivity.this, Partidas_Multijugador_Activity.class);
        intent.putExtra("Modo", game_mode);
        intent.putExtra("Player",Jugador);
        intent.putExtra("pruebas", modo_pruebas);

        startActivityForResult(intent, 1);
    }

    /**
     * Picks one of four songs with equal chance, since each takes two of azar's eight values: 0–1
     * country soft, 2–3 relax, 4–5 country, 6–7 interstellar. Math.random() is below 1, so azar is
     * at most 7 and one branch always matches. For example, 0.6 × 8 = 4.8 truncates to 4, which
     * selects country.
     */
    public void play_music(){
        int cancion = Constantes.CANCION_COUNTRY_SOFT;
        // Generar número aleatorio entre 0 y 7
        int azar = (int) (Math.random() * 8);

        if(azar < 2){
            cancion = Constantes.CANCION_COUNTRY_SOFT;
        }else if(azar < 4){
            cancion = Constantes.CANCION_RELAX;
        }else if(azar < 6){
            cancion = Constantes.CANCION_COUNTRY;
        }else if(azar < 8){
            cancion = Constantes.CANCION_INTERSTELLAR;
        }

        // Overwrites player, so a caller that already has a song must release it first, as
        // onActivityResult does.
        player = MediaPlayer.create(this, Constantes.getRawFromId(cancion));
        // Looping keeps the song playing until the player is stopped or released.
        player.setLooping(true);

        // Maps the 0..100 setting onto a logarithmic gain. At 0 the gain is 1 - log(100)/log(100)
        // = 0, which is silent. At 50 it is 1 - log(50)/log(100) ≈ 0.15. At 90 it is 1 -
        // log(10)/log(100) = 0.5. At 99 and 100 it is 1, full volume.
        final float volume = (float) (Math.log(Math.max(1, 100 - Jugador.getVolumen_musica())) / Math.log(100));
        player.setVolume(1-volume,1-volume);
        player.start();
    }
    /**
     * Rebuilds the per-level arrays of every world on Jugador, with every level unsolved and 0
     * moves. In test mode every world is marked available, and only worlds with index under 10 get
     * all their levels available. Otherwise only level 0 of each world is available and only world
     * 0 is marked available.
     */
    public void genera_jugador(){
        if(modo_pruebas){
            for(int i = 0; i < Constantes.cantidad_de_mundos;i++){
                Boolean[] niveles_superados = new Boolean[Mundo.getCantidad_de_niveles(i)];
                Boolean[] niveles_disponibles = new Boolean[Mundo.getCantidad_de_niveles(i)];
                int[] niveles_movimientos = new int[Mundo.getCantidad_de_niveles(i)];

                for(int j = 0; j < Mundo.getCantidad_de_niveles(i);j++){
                    niveles_superados[j] = false;
                    niveles_disponibles[j] = false;
                    niveles_movimientos[j] = 0;
                    // Inside this loop j is always below the level count, so only i decides.
                    // Worlds at index 10 and up keep every level unavailable even though the world
                    // itself is marked available.
                    if(i < 10 && j < Mundo.getCantidad_de_niveles(i)){
                        niveles_disponibles[j] = true;
                    }
                }
                Jugador.mundos[i].setNiveles_superados(niveles_superados);
                Jugador.mundos[i].setNiveles_disponibles(niveles_disponibles);
                Jugador.mundos[i].setNiveles_movimientos(niveles_movimientos);
                Jugador.mundos[i].setDisponible(true);
            }
        }
        else{

            for(int i = 0; i < Constantes.cantidad_de_mundos;i++){
                Boolean[] niveles_superados = new Boolean[Mundo.getCantidad_de_niveles(i)];
                Boolean[] niveles_disponibles = new Boolean[Mundo.getCantidad_de_niveles(i)];
                int[] niveles_movimientos = new int[Mundo.getCantidad_de_niveles(i)];

                for(int j = 0; j < Mundo.getCantidad_de_niveles(i);j++){
                    niveles_superados[j] = false;
                    niveles_disponibles[j] = false;
                    niveles_movimientos[j] = 0;
                }
                if(i == 0) {
                    for (int k = 0; k < 1; k++) {
                        niveles_disponibles[k] = true;
                    }
                }
                // Makes level 0 available in every world. For world 0 this repeats the step of the
                // k loop above.
                niveles_disponibles[0] = true;
                Jugador.mundos[i].setNiveles_superados(niveles_superados);
                Jugador.mundos[i].setNiveles_disponibles(niveles_disponibles);
                Jugador.mundos[i].setNiveles_movimientos(niveles_movimientos);
            }

            // Marks world 0 available. The other worlds keep whatever disponible flag they already
            // had.
            Jugador.mundos[0].setDisponible(true);
        }
    }
    /**
     * Spins the logo two full turns (720 degrees) around its centre in 600 ms while fading it in
     * over the first 300 ms. fillAfter keeps the final state after both parts end.
     */
    public void anima_logo(){
        RotateAnimation giro = new RotateAnimation(
                0,
                720,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        giro.setStartOffset(0);
        giro.setDuration(600);

        AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);

        AlphaAnimation alfa = new AlphaAnimation(0.0f, 1.0f);
        alfa.setDuration(300);
        alfa.setStartOffset(0);
        alfa.setFillAfter(true);

        // AnimationSet(false) lets each part keep its own interpolator instead of sharing the
        // set's.
        AnimationSet conjunto = new AnimationSet(false);
        conjunto.addAnimation(giro);
        conjunto.addAnimation(alfa);

        conjunto.setFillAfter(true);
        logo.startAnimation(conjunto);

    }
    /**
     * Plays the menu entrance. The four coloured squares slide in from fixed offsets while fading
     * in, staggered 100 ms apart, then the title, header and buttons fade in. It also sets the
     * visibility and listeners of the two extra mode buttons and binds the tap listeners of the
     * squares. onActivityResult calls it again, so those listeners are rebound on every return.
     */
    public void anima_entrada(){
        View cuadrado_verde = findViewById(R.id.cuadrado_verde);
        View cuadrado_blanco = findViewById(R.id.cuadrado_blanco);
        View cuadrado_azul_claro = findViewById(R.id.cuadrado_azul_claro);
        View cuadrado_azul_oscuro = findViewById(R.id.cuadrado_azul_oscuro);
        View txt_principal = findViewById(R.id.icono_main);
        LinearLayout cabecera = (LinearLayout) findViewById(R.id.lay_cabecera);

        View boton_un_jugador = findViewById(R.id.button_un_jugador);
        View boton_multi = findViewById(R.id.button_multi);
        View boton_musica = findViewById(R.id.boton_musica);

        View boton_supervivencia = findViewById(R.id.button_supervivencia);
        View boton_diseno = findViewById(R.id.button_diseño);

        Utilidades.reproduce_sonido(R.raw.movimiento_pieza1,Jugador.getVolumen_sonidos(),getBaseContext());

        // The survival and design buttons are shown and wired only once the adventure is finished.
        // Otherwise they are set to GONE, so they take no layout space.
        if(Jugador.isAventura_superada()){
            boton_supervivencia.setVisibility(View.VISIBLE);
            boton_diseno.setVisibility(View.VISIBLE);

            boton_supervivencia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utilidades.reproduce_sonido(R.raw.zelda_ocarina, Jugador.getVolumen_sonidos(), getBaseContext());
                    Utilidades.anima_boton(boton_supervivencia);
                    abre_partida_rapida();
                }
            });

            boton_diseno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utilidades.reproduce_sonido(R.raw.zelda_ocarina, Jugador.getVolumen_sonidos(), getBaseContext());
                    Utilidades.anima_boton(boton_diseno);
                    abre_dialog_diseno_partida();
                }
            });
        }else{
            boton_supervivencia.setVisibility(View.GONE);
            boton_diseno.setVisibility(View.GONE);
        }

        cuadrado_verde.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.reproduce_sonido(R.raw.verde, Jugador.getVolumen_sonidos(), getBaseContext());
                Utilidades.anima_boton(cuadrado_verde);
                // Each square tap appends its tag to the history and then checks it for the hidden
                // sequence.
                onclicks_historico += "V-";
                comprueba_combinacion_colores();
            }
        });
        cuadrado_blanco.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The white square plays the light blue sound but records its own tag, B-.
                Utilidades.reproduce_sonido(R.raw.azul_claro, Jugador.getVolumen_sonidos(), getBaseContext());
                Utilidades.anima_boton(cuadrado_blanco);
                onclicks_historico += "B-";
                comprueba_combinacion_colores();

            }
        });
        cuadrado_azul_claro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.reproduce_sonido(R.raw.azul_claro, Jugador.getVolumen_sonidos(), getBaseContext());
                Utilidades.anima_boton(cuadrado_azul_claro);
                onclicks_historico += "AC-";
                comprueba_combinacion_colores();

            }
        });
        cuadrado_azul_oscuro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilidades.reproduce_sonido(R.raw.azul_oscuro, Jugador.getVolumen_sonidos(), getBaseContext());
                Utilidades.anima_boton(cuadrado_azul_oscuro);
                onclicks_historico += "AO-";
                comprueba_combinacion_colores();

            }
        });

        // With four floats, TranslateAnimation takes fromX, toX, fromY, toY in absolute pixels.
        // Green starts 100 px left and 50 px down and ends at its layout place, starting 300 ms
        // after dark blue.
        Animation trans_verde = new TranslateAnimation(-100 , 000, 50, 0);
        trans_verde.setDuration(600);
        trans_verde.setStartOffset(300);
        trans_verde.setFillAfter(true);

        Animation trans_blanco = new TranslateAnimation(-100 , 000, 200, 0);
        trans_blanco.setDuration(600);
        trans_blanco.setStartOffset(200);
        trans_blanco.setFillAfter(true);

        Animation trans_azul_claro = new TranslateAnimation(0 , 0, 200, 0);
        trans_azul_claro.setDuration(600);
        trans_azul_claro.setStartOffset(100);
        trans_azul_claro.setFillAfter(true);

        // Dark blue comes in from the right with no delay. The offsets 0, 100, 200 and 300 ms make
        // the squares arrive in turn: dark blue, light blue, white, green.
        Animation trans_azul_oscuro = new TranslateAnimation(100 , 000, 50, 0);
        trans_azul_oscuro.setDuration(600);
        trans_azul_oscuro.setStartOffset(0);
        trans_azul_oscuro.setFillAfter(true);

        AlphaAnimation alfa_verde = new AlphaAnimation(0.0f, 1.0f);
        alfa_verde.setDuration(1000);
        alfa_verde.setStartOffset(300);
        alfa_verde.setFillAfter(true);

        AlphaAnimation alfa_blanco = new AlphaAnimation(0.0f, 1.0f);
        alfa_blanco.setDuration(1000);
        alfa_blanco.setStartOffset(200);
        alfa_blanco.setFillAfter(true);

        AlphaAnimation alfa_azul_claro = new AlphaAnimation(0.0f, 1.0f);
        alfa_azul_claro.setDuration(1000);
        alfa_azul_claro.setStartOffset(100);
        alfa_azul_claro.setFillAfter(true);

        AlphaAnimation alfa_azul_oscuro = new AlphaAnimation(0.0f, 1.0f);
        alfa_azul_oscuro.setDuration(1000);
        alfa_azul_oscuro.setStartOffset(0);
        alfa_azul_oscuro.setFillAfter(true);

        AnimationSet conj_verde = new AnimationSet(false);
        conj_verde.addAnimation(trans_verde);
        conj_verde.addAnimation(alfa_verde);
        conj_verde.setFillAfter(true);
        cuadrado_verde.startAnimation(conj_verde);

        AnimationSet conj_blanco = new AnimationSet(false);
        conj_blanco.addAnimation(trans_blanco);
        conj_blanco.addAnimation(alfa_blanco);
        conj_blanco.setFillAfter(true);
        cuadrado_blanco.startAnimation(conj_blanco);

        AnimationSet conj_azul_claro = new AnimationSet(false);
        conj_azul_claro.addAnimation(trans_azul_claro);
        conj_azul_claro.addAnimation(alfa_azul_claro);
        conj_azul_claro.setFillAfter(true);
        cuadrado_azul_claro.startAnimation(conj_azul_claro);

        AnimationSet conj_azul_oscuro = new AnimationSet(false);
        conj_azul_oscuro.addAnimation(trans_azul_oscuro);
        conj_azul_oscuro.addAnimation(alfa_azul_oscuro);
        conj_azul_oscuro.setFillAfter(true);
        cuadrado_azul_oscuro.startAnimation(conj_azul_oscuro);

        // Single player fades in from 500 ms and multiplayer from 700 ms, after all the squares
        // have started moving.
        AlphaAnimation alfa_boton_un_jugador = new AlphaAnimation(0.0f, 1.0f);
        alfa_boton_un_jugador.setDuration(800);
        alfa_boton_un_jugador.setStartOffset(500);
        alfa_boton_un_jugador.setFillAfter(true);

        boton_un_jugador.startAnimation(alfa_boton_un_jugador);


        AlphaAnimation alfa_boton_multi = new AlphaAnimation(0.0f, 1.0f);
        alfa_boton_multi.setDuration(800);
        alfa_boton_multi.setStartOffset(700);
        alfa_boton_multi.setFillAfter(true);

        boton_multi.startAnimation(alfa_boton_multi);


        AlphaAnimation alfa_icono = new AlphaAnimation(0.0f, 1.0f);
        alfa_icono.setDuration(1000);
        alfa_icono.setStartOffset(0);
        alfa_icono.setFillAfter(true);

        txt_principal.startAnimation(alfa_icono);

        AlphaAnimation alfa_boton_musica = new AlphaAnimation(0.0f, 1.0f);
        alfa_boton_musica.setDuration(1000);
        alfa_boton_musica.setStartOffset(200);
        alfa_boton_musica.setFillAfter(true);

        boton_musica.startAnimation(alfa_boton_musica);

        // The header reuses the music button's animation object, so the two fade in together on
        // the same 200 ms delay and 1000 ms duration.
        cabecera.startAnimation(alfa_boton_musica);

        // The extra buttons are animated only when they are shown, fading in at 500 ms and 600 ms.
        if(Jugador.isAventura_superada()){
            AlphaAnimation alfa_boton_supervivencia = new AlphaAnimation(0.0f, 1.0f);
            alfa_boton_supervivencia.setDuration(800);
            alfa_boton_supervivencia.setStartOffset(500);
            alfa_boton_supervivencia.setFillAfter(true);

            boton_supervivencia.startAnimation(alfa_boton_supervivencia);

            AlphaAnimation alfa_boton_diseno = new AlphaAnimation(0.0f, 1.0f);
            alfa_boton_diseno.setDuration(800);
            alfa_boton_diseno.setStartOffset(600);
            alfa_boton_diseno.setFillAfter(true);

            boton_diseno.startAnimation(alfa_boton_diseno);
        }


    }
    /**
     * Sends the small square across the screen once and calls itself when the pass ends, so it
     * keeps drifting. Each pass draws new random values, waits 1000 ms, then moves for 5000 ms
     * while fading in to 0.8 over the first 300 ms.
     */
    public void anima_cadrado_moviendose(){

        final View cuadradito = findViewById(R.id.cuadradito_movimiento1);
        LinearLayout lay_move = (LinearLayout) findViewById(R.id.lay_move);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        int alto = root.getMeasuredHeight();

        // Clipping is turned off on the square's layout and on the root, so the square is still
        // drawn when it is far outside its parent.
        lay_move.setClipChildren(false);
        lay_move.setClipToPadding(false);

        root.setClipChildren(false);
        root.setClipToPadding(false);

        // Rotation is one of 0, 90, 180 or 270 degrees with equal chance, and it decides the
        // travel direction below.
        int rotacion = ((int) (Math.random() * 4)) * 90;
        // Offsets run from -300 to 299 px across the travel direction. For example, Math.random()
        // of 0.25 gives 150 - 300 = -150.
        int desp_x = ((int) ((Math.random() * 600))) - 300;
        int desp_y = ((int) ((Math.random() * 600))) - 300;
        cuadradito.setRotation(rotacion);

        // The default equals the 0-degree case. rotacion is always a multiple of 90 below 360, so
        // one branch below always replaces it.
        Animation anima_desplazamiento = new TranslateAnimation(1000, -1000, desp_y, desp_y);
        // At 0 degrees the square moves right to left at height desp_y, at 90 bottom to top at
        // column desp_x, at 180 left to right, and at 270 top to bottom. Horizontal runs span 2000
        // px and vertical runs span 4000 px.
        if(rotacion == 0){
            anima_desplazamiento = new TranslateAnimation(1000, -1000, desp_y, desp_y);

        }else if(rotacion == 90){
            anima_desplazamiento = new TranslateAnimation(desp_x, desp_x, 2000, -2000);

        }else if(rotacion == 180){
            anima_desplazamiento = new TranslateAnimation(-1000, 1000, desp_y, desp_y);

        }else if(rotacion == 270){
            anima_desplazamiento = new TranslateAnimation(desp_x, desp_x, -2000, 2000);
        }

        // Resets the view alpha to full because anima_salida sets it to 0. The fade then
        // multiplies with it up to 0.8.
        cuadradito.setAlpha(1.0f);

        anima_desplazamiento.setDuration(5000);
        anima_desplazamiento.setStartOffset(1000);
        anima_desplazamiento.setFillAfter(true);

        AlphaAnimation alfa_cuadradito = new AlphaAnimation(0.0f, 0.8f);
        alfa_cuadradito.setDuration(300);
        alfa_cuadradito.setStartOffset(0);
        alfa_cuadradito.setFillAfter(true);

        AnimationSet conjunto = new AnimationSet(false);
        conjunto.addAnimation(anima_desplazamiento);
        conjunto.addAnimation(alfa_cuadradito);
        conjunto.setFillAfter(true);

        cuadradito.startAnimation(conjunto);

        conjunto.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Restarts the pass with fresh random values once the whole set has ended.
                anima_cadrado_moviendose();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Reverses the entrance before the menu is left. The squares slide back out while fading, and
     * the title, header and extra buttons fade away. boton 1 means single player and 2 means
     * multiplayer. The tapped button stays visible while the other one fades. The end of the green
     * square's set opens the chosen screen.
     */
    public void anima_salida(final int boton){

        View cuadrado_verde = findViewById(R.id.cuadrado_verde);
        View cuadrado_blanco = findViewById(R.id.cuadrado_blanco);
        View cuadrado_azul_claro = findViewById(R.id.cuadrado_azul_claro);
        View cuadrado_azul_oscuro = findViewById(R.id.cuadrado_azul_oscuro);
        View txt_principal = findViewById(R.id.icono_main);
        View boton_musica = findViewById(R.id.boton_musica);
        View cuadrado_extra = findViewById(R.id.cuadradito_movimiento1);
        LinearLayout cabecera = (LinearLayout) findViewById(R.id.lay_cabecera);

        View boton_un_jugador = findViewById(R.id.button_un_jugador);
        View boton_multi = findViewById(R.id.button_multi);
        View txt_un_jugador = findViewById(R.id.txt_un_jugador);
        View txt_multi = findViewById(R.id.txt_multi);

        View boton_supervivencia = findViewById(R.id.button_supervivencia);
        View boton_diseno = findViewById(R.id.button_diseño);



        // Each square's move is its entrance offset run backwards, from its place to where it
        // entered from. For example, green ends 100 px left and 50 px down.
        Animation trans_verde = new TranslateAnimation(000 , -100, 0, 50);
        trans_verde.setDuration(600);
        trans_verde.setStartOffset(250);
        trans_verde.setFillAfter(true);

        Animation trans_blanco = new TranslateAnimation(000 , -100, 0, 200);
        trans_blanco.setDuration(600);
        trans_blanco.setStartOffset(200);
        trans_blanco.setFillAfter(true);

        Animation trans_azul_claro = new TranslateAnimation(0 , 0, 0, 200);
        trans_azul_claro.setDuration(600);
        trans_azul_claro.setStartOffset(100);
        trans_azul_claro.setFillAfter(true);

        Animation trans_azul_oscuro = new TranslateAnimation(0 , 100, 0, 50);
        trans_azul_oscuro.setDuration(600);
        trans_azul_oscuro.setStartOffset(0);
        trans_azul_oscuro.setFillAfter(true);

        // Green fades over 600 ms instead of 1000 ms, so its set ends at about 900 ms (300 + 600).
        // That is the first of the four squares to finish, and its end opens the next screen.
        AlphaAnimation alfa_verde = new AlphaAnimation(1.0f, 0.0f);
        alfa_verde.setDuration(600);
        alfa_verde.setStartOffset(300);
        alfa_verde.setFillAfter(true);

        AlphaAnimation alfa_blanco = new AlphaAnimation(1.0f, 0.0f);
        alfa_blanco.setDuration(1000);
        alfa_blanco.setStartOffset(200);
        alfa_blanco.setFillAfter(true);

        AlphaAnimation alfa_azul_claro = new AlphaAnimation(1.0f, 0.0f);
        alfa_azul_claro.setDuration(1000);
        alfa_azul_claro.setStartOffset(100);
        alfa_azul_claro.setFillAfter(true);

        AlphaAnimation alfa_azul_oscuro = new AlphaAnimation(1.0f, 0.0f);
        alfa_azul_oscuro.setDuration(1000);
        alfa_azul_oscuro.setStartOffset(0);
        alfa_azul_oscuro.setFillAfter(true);

        AnimationSet conj_verde = new AnimationSet(false);
        conj_verde.addAnimation(trans_verde);
        conj_verde.addAnimation(alfa_verde);
        conj_verde.setFillAfter(true);
        cuadrado_verde.startAnimation(conj_verde);

        AnimationSet conj_blanco = new AnimationSet(false);
        conj_blanco.addAnimation(trans_blanco);
        conj_blanco.addAnimation(alfa_blanco);
        conj_blanco.setFillAfter(true);
        cuadrado_blanco.startAnimation(conj_blanco);

        AnimationSet conj_azul_claro = new AnimationSet(false);
        conj_azul_claro.addAnimation(trans_azul_claro);
        conj_azul_claro.addAnimation(alfa_azul_claro);
        conj_azul_claro.setFillAfter(true);
        cuadrado_azul_claro.startAnimation(conj_azul_claro);

        AnimationSet conj_azul_oscuro = new AnimationSet(false);
        conj_azul_oscuro.addAnimation(trans_azul_oscuro);
        conj_azul_oscuro.addAnimation(alfa_azul_oscuro);
        conj_azul_oscuro.setFillAfter(true);
        cuadrado_azul_oscuro.startAnimation(conj_azul_oscuro);

        AlphaAnimation alfa_boton = new AlphaAnimation(1.0f, 0.0f);
        alfa_boton.setDuration(300);
        alfa_boton.setStartOffset(0);
        alfa_boton.setFillAfter(true);

        AlphaAnimation alfa_icono = new AlphaAnimation(1.0f, 0.0f);
        alfa_icono.setDuration(300);
        alfa_icono.setStartOffset(100);
        alfa_icono.setFillAfter(true);

        txt_principal.startAnimation(alfa_icono);

        AlphaAnimation alfa_cabecera = new AlphaAnimation(1.0f, 0.0f);
        alfa_cabecera.setDuration(300);
        alfa_cabecera.setStartOffset(200);
        alfa_cabecera.setFillAfter(true);

        // Hides the drifting square at once through its view alpha rather than with an animation.
        cuadrado_extra.setAlpha(0.0f);


        cabecera.startAnimation(alfa_cabecera);

        if(boton == 1){
            boton_multi.startAnimation(alfa_boton);

        }else if(boton == 2){
            boton_un_jugador.startAnimation(alfa_boton);
        }

        if(Jugador.isAventura_superada()){
            AlphaAnimation alfa_supervivencia = new AlphaAnimation(1.0f, 0.0f);
            alfa_supervivencia.setDuration(300);
            alfa_supervivencia.setStartOffset(300);
            alfa_supervivencia.setFillAfter(true);

            boton_supervivencia.startAnimation(alfa_supervivencia);

            AlphaAnimation alfa_diseno = new AlphaAnimation(1.0f, 0.0f);
            alfa_diseno.setDuration(300);
            alfa_diseno.setStartOffset(400);
            alfa_diseno.setFillAfter(true);

            boton_diseno.startAnimation(alfa_diseno);
        }


        // When the green set ends, animacion_activa is cleared so back works again, and the screen
        // for boton opens. Any value other than 1 or 2 opens nothing.
        conj_verde.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animacion) {
                animacion_activa = false;
                if(boton == 1) {
                    abre_UnJugador();
                }else if(boton == 2) {
                    abre_multijugador();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Marks the adventure finished once the cleared world count reaches ultimo_nivel_disponible +
     * 1, then restyles the menu for that state. It only ever sets the flag, so a finished
     * adventure stays finished here.
     */
    public void comprueba_aventura_terminada(){
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        View boton_supervivencia = findViewById(R.id.button_supervivencia);
        View boton_diseno = findViewById(R.id.button_diseño);
        TextView record_super = (TextView) findViewById(R.id.record_super);

        // For example, if ultimo_nivel_disponible were 9, ten cleared worlds would be needed.
        if(Jugador.get_Cantidad_Mundos_superados() >= Constantes.ultimo_nivel_disponible + 1){
            Jugador.setAventura_superada(true);
        }

        if(Jugador.isAventura_superada()){
            boton_supervivencia.setVisibility(View.VISIBLE);
            boton_diseno.setVisibility(View.VISIBLE);

            // A survival record of 0 is shown as a dash instead of the number.
            if(Jugador.getMaximo_supervivencia() == 0){
                record_super.setText("-");
            }else {
                record_super.setText(Integer.toString(Jugador.getMaximo_supervivencia()));
            }

            // A finished adventure gets the dark background and the white title. Nothing in this
            // class switches back to the light look.
            root.setBackground(ContextCompat.getDrawable(this, R.drawable.fondo_general_oscuro));
            logo.setImageResource(R.drawable.txt_titulo_blanco);
        }
    }

    /**
     * Matches when the history contains green, white, light blue, dark blue, light blue, white,
     * green in a row. Earlier taps don't matter because contains is used. The search omits the
     * last tag's dash, so it matches right after the seventh tap. It needs a finished adventure.
     * On a match the history is cleared so the sequence cannot fire again, and
     * setLlave_conseguida(0) is called before the dialog opens.
     */
    public void comprueba_combinacion_colores(){

        if(onclicks_historico.contains("V-B-AC-AO-AC-B-V") && Jugador.isAventura_superada()){
            Toast.makeText(getBaseContext(),"Adelante",Toast.LENGTH_SHORT).show();

            onclicks_historico = "";
            Jugador.setLlave_conseguida(0);
            abre_dialog_llave_conseguida();
        }
    }

    /**
     * Stops the song and shows a dialog. Its image fades out over 3000 ms after a 200 ms delay,
     * switches to the key image and fades back in over 3000 ms. The dialog then closes and
     * Las_doce_pruebas_Activity opens with Jugador. That screen is started without a request code,
     * so returning from it skips the refresh in onActivityResult.
     */
    public void abre_dialog_llave_conseguida(){
        player.stop();
        Utilidades.reproduce_sonido(R.raw.zelda_descubrimiento, Jugador.getVolumen_sonidos(), getBaseContext());
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_desbloqueado_paso_egg);

        dialog.show();

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.root);
        final ImageView candado = (ImageView) dialog.findViewById(R.id.imageView41);
        candado.setImageResource(R.drawable.icono_app8);
        layout.setBackgroundResource(R.color.color_azul_icono);

        AlphaAnimation alfa_candado = new AlphaAnimation(1.0f, 0.0f);
        alfa_candado.setDuration(3000);
        alfa_candado.setStartOffset(200);
        alfa_candado.setFillAfter(true);

        candado.startAnimation(alfa_candado);

        //ANALITICA

        Bundle bundleToZelda = new Bundle();
        // Logs a select-content event to Firebase Analytics, with the player's name as the item id
        // and "EGG" as the item name.
        bundleToZelda.putString(FirebaseAnalytics.Param.ITEM_ID, Jugador.getName());
        bundleToZelda.putString(FirebaseAnalytics.Param.ITEM_NAME, "EGG");
        bundleToZelda.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "inicio");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleToZelda);

        alfa_candado.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animacion) {

            }

            @Override
            public void onAnimationEnd(Animation animacion) {

                // The second fade starts only after the first one ends, so the two images never
                // show at the same time.
                candado.setImageResource(R.drawable.llave_blanca);

                AlphaAnimation alfa_reaparece = new AlphaAnimation(0.0f, 1.0f);
                alfa_reaparece.setDuration(3000);
                alfa_reaparece.setStartOffset(0);
                alfa_reaparece.setFillAfter(true);

                candado.startAnimation(alfa_reaparece);

                alfa_reaparece.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        dialog.dismiss();
                        Intent intent = new Intent(getBaseContext(), Las_doce_pruebas_Activity.class);
                        intent.putExtra("Player",Jugador);
                        startActivity(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Handles two requests: code 1, used by the child screens launched from the menu, and
     * RC_SIGN_IN from the Google sign-in flow. Other codes, such as RC_ACHIEVEMENT_UI, match
     * neither check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 1){
            // PARTIDA_BACK is the child's own back-out result, and it gets the same refresh.
            if(resultCode == RESULT_OK || resultCode == Constantes.PARTIDA_BACK){
                // Adopts the copy edited by the child screen first, so the entrance, the song
                // change and later reads of Jugador see its stars, volumes and progress.
                Jugador = (Datos_Jugador) data.getSerializableExtra("Player");
                // Replays the entrance so the menu, which anima_salida faded out, shows again and
                // its listeners are rebound.
                anima_entrada();

                int mundos_a_comprobar = Jugador.get_Cantidad_Mundos_superados();

                // The song changes only when the cleared-world count has changed and now equals 2,
                // 4, 6 or 8. For example, going from 3 to 4 picks a new random song, while 4 to 5
                // keeps the current one. play_music may draw the same song again.
                if(mundos_superados != mundos_a_comprobar) {
                    mundos_superados = mundos_a_comprobar;

                    if (mundos_superados == 2 || mundos_superados == 4 || mundos_superados == 6 || mundos_superados == 8 ) {
                        // Releases first, because play_music overwrites player with a new
                        // instance.
                        player.release();
                        play_music();
                    }
                }

                estrellas.setText(Integer.toString(Jugador.get_estrellas_conseguidas()));

                // Uses the same log mapping as play_music but without the floor of 1. At 100 the
                // log of 0 is negative infinity, so the next line sets volume to 0, which gives a
                // gain of 1. At 30 it is log(70)/log(100) ≈ 0.92, a gain of about 0.08.
                float volume = (float) (Math.log(100 - Jugador.getVolumen_musica()) / Math.log(100));
                if(Jugador.getVolumen_musica() == 100) volume = 0;
                player.setVolume(1-volume,1-volume);
                Log.d("Main - Volumen ","Sonidos: " + String.valueOf(Jugador.getVolumen_sonidos()) + " Musica: " + String.valueOf(Jugador.getVolumen_musica()));
                // Rechecks completion, since the child screen may have cleared the last world. A
                // new completion makes the extra buttons visible and turns the look dark.
                comprueba_aventura_terminada();

                // Submits the survival record, which reaches the leaderboard only when an account
                // is signed in.
                registra_score_supervivencia();
            }
        }
        if (requestCode == Constantes.RC_SIGN_IN) {
            // Reads the sign-in outcome from the intent the sign-in screen returned.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result.isSuccess()) {
                // Signed in successfully.
                GoogleSignInAccount acct = result.getSignInAccount();

                LinearLayout root = (LinearLayout) findViewById(R.id.root);
                // Play Games popups are drawn over the root layout of this menu.
                Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this)).setViewForPopups(root);

                Log.d("GOOGLE - SIGN", "EXITO -- Email: " + acct.getEmail() + " Name: " + acct.getDisplayName());

                // Copies the account's display name and id into Jugador, which is then passed on
                // to child screens.
                Jugador.setName(acct.getDisplayName());
                Jugador.setId(acct.getId());

                // Submits the survival record right away, now that an account is available.
                registra_score_supervivencia();

            }else{
                Log.d("GOOGLE - SIGN", "FALLO -- EN SIGN IN");
            }

        }
    }
    /**
     * The result comes back to onActivityResult under RC_SIGN_IN.
     */
    private void startSignInIntent() {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), Constantes.RC_SIGN_IN);
    }
    /**
     * Tries to sign in without any UI using the default games options, and replaces
     * mGoogleSignInClient with that client. On success it copies the name and id into Jugador; on
     * failure it does nothing. The listener is bound to this activity, so Play services removes it
     * when the activity stops.
     */
    private void signInSilently() {
        // Create the client used to sign in.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);


        // attempt silent sign in
        Task<GoogleSignInAccount> signInAccountTask =
                mGoogleSignInClient.silentSignIn();

        signInAccountTask.addOnCompleteListener(
                this,
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            GoogleSignInAccount signedInAccount = task.getResult();
                            Log.d("SIGN IN","signInSilently() ");
                            Jugador.setName(signedInAccount.getDisplayName());
                            Jugador.setId(signedInAccount.getId());
                        }
                    }
                });
    }
    /**
     * Counts as signed in whenever Google Sign-In holds a last account. Scopes are not checked
     * here.
     */
    private boolean isSignedIn() {

        return (GoogleSignIn.getLastSignedInAccount(this) != null);
    }
    /**
     * Signs out through a client built with the default games options. The completion result is
     * ignored.
     */
    private void signOut() {
        Log.d("SIGN IN","signOut()");

        GoogleSignInClient signInClient = GoogleSignIn.getClient(this,
                GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        signInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                    }
                });
    }
    /**
     * Asks Play Games for the activation hint bundle. When it arrives, opens prePartida_Activity
     * as an invited participant with world -1, the invitation, Jugador and the current game_mode.
     */
    private void checkForInvitation() {

            Task<Bundle> task = Games.getGamesClient(this, GoogleSignIn.getLastSignedInAccount(this)).getActivationHint();

            task.addOnSuccessListener(new OnSuccessListener<Bundle>() {
                @Override
                public void onSuccess(Bundle bundle) {
                    Invitation invitation = bundle.getParcelable("invitation");
                    Intent intent = new Intent(getBaseContext(),prePartida_Activity.class);
                    intent.putExtra("invitation", invitation);
                    intent.putExtra("Player", Jugador);
                    intent.putExtra("Modo", game_mode);
                    intent.putExtra("World", -1);
                    intent.putExtra("Participante", Constantes.PARTICIPANTE_INVITADO);
                    startActivity(intent);
                }
            });

    }
    /**
     * Opens the Play Games achievements screen when signed in, and starts sign-in otherwise. It
     * logs whether the account holds the lite games scope. An exception thrown while the
     * achievements request is built is shown in a toast together with that permission text.
     */
    private void showAchievements() {


        String permiso_str = "NO tiene perimisos";

        if(isSignedIn()) {

            final GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            Games.getPlayersClient(this, account);

            if (GoogleSignIn.hasPermissions(account,Games.SCOPE_GAMES_LITE)){
                permiso_str = "SI tiene perimisos";
            }

            Log.d("SIGN IN",permiso_str);

            Log.d("SIGN IN", "showAchievements() - Si esta logeado" + account.getEmail());

            if (account != null) {
                if (GoogleSignIn.hasPermissions(
                        account,
                        Games.SCOPE_GAMES_LITE))
                {

                    //Se puede acceder a las clasificaciones
                    Games.getLeaderboardsClient(this,account).getAllLeaderboardsIntent()
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    Log.d("SIGN IN","Error api: " + e.getMessage());
                                }
                            });
                }
            }else
            {
                Log.d("SIGN IN", "account = null");
            }

            try {
                Games.getAchievementsClient(this,GoogleSignIn.getLastSignedInAccount(this)).getAchievementsIntent()
                        .addOnSuccessListener(new OnSuccessListener<Intent>() {
                            @Override
                            public void onSuccess(Intent intent) {
                                // Launched under RC_ACHIEVEMENT_UI.
                                startActivityForResult(intent, RC_ACHIEVEMENT_UI);
                            }
                        });
            }catch (Exception e){
                Toast.makeText(getBaseContext(),"Error api: " + e.getMessage() + " " + permiso_str,Toast.LENGTH_LONG).show();
                Log.d("SIGN IN","Error api: " + e.getMessage());
            }
        }else{

            Toast.makeText(getBaseContext(),"Iniciando sesion...",Toast.LENGTH_LONG).show();
            startSignInIntent();
            Log.d("SIGN IN", "showAchievements() - No esta logeado ");
        }

    }
    /**
     * getResult(ApiException.class) throws ApiException when the task failed, and its status code
     * is logged.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.w("google", "signInResult:failed code=" + e.getStatusCode());

        }
    }

    /**
     * Switches to the given song id. It releases the current player, then creates the new one,
     * applies play_music's volume mapping, turns on looping and starts it.
     */
    public void cambiar_cancion(int cancion){
        player.release();
        player = MediaPlayer.create(getBaseContext(), Constantes.getRawFromId(cancion));
        final float volume = (float) (Math.log(Math.max(1, 100 - Jugador.getVolumen_musica())) / Math.log(100));
        player.setVolume(1-volume,1-volume);
        player.setLooping(true);
        player.start();
    }
    /**
     * Opens the board directly in quick mode with world -1. It returns through request code 1,
     * which refreshes the menu and submits the survival record.
     */
    public void abre_partida_rapida(){

        game_mode = "#MODO_PARTIDA_RAPIDA";

        Intent intent_nivel_rapido = new Intent(getBaseContext(), TableroActivity.class);
        intent_nivel_rapido.putExtra("Player",Jugador);
        intent_nivel_rapido.putExtra("Modo", game_mode);
        intent_nivel_rapido.putExtra("World",-1);
        startActivityForResult(intent_nivel_rapido,1);
    }

    /**
     * Sets where Play Games popups appear, and only when an account is already signed in.
     */
    public void gestiona_login_al_iniciar(){
        if(isSignedIn()) {
            LinearLayout root = (LinearLayout) findViewById(R.id.root);
            Games.getGamesClient(getBaseContext(), GoogleSignIn.getLastSignedInAccount(getBaseContext())).setViewForPopups(root);
        }
    }

    /**
     * Shows a dialog to set up a custom board. On continue it opens the board in design mode with
     * the chosen size, piece count and skills, and returns through request code 1.
     */
    public void abre_dialog_diseno_partida(){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.layout_configuracion_crear_nivel);

        dialog.show();

        final Spinner spinner_tamano = (Spinner) dialog.findViewById(R.id.spinner_tamano);
        final Spinner spinner_fichas = (Spinner) dialog.findViewById(R.id.spinner_fichas);
        ImageView continuar = (ImageView) dialog.findViewById(R.id.continuar);
        LinearLayout lay_spinner = (LinearLayout) dialog.findViewById(R.id.lay_spinner);
        TextView texto_movimientos = (TextView) dialog.findViewById(R.id.movimientos);

        final CheckBox skill1 = (CheckBox) dialog.findViewById(R.id.checkBox_skill1);
        final CheckBox skill2 = (CheckBox) dialog.findViewById(R.id.checkBox_skill2);
        final CheckBox skill3 = (CheckBox) dialog.findViewById(R.id.checkBox_skill3);
        final CheckBox skill4 = (CheckBox) dialog.findViewById(R.id.checkBox_skill4);
        final CheckBox skill5 = (CheckBox) dialog.findViewById(R.id.checkBox_skill5);


        ArrayAdapter<CharSequence> adapter_tamano = ArrayAdapter.createFromResource(this, R.array.tamanos_tablero,
                android.R.layout.simple_spinner_item);

        adapter_tamano.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_tamano.setAdapter(adapter_tamano);

        // Position 4 is preselected, which becomes a size of 7 after the +3 below.
        spinner_tamano.setSelection(4);

        ArrayAdapter<CharSequence> adapter_fichas = ArrayAdapter.createFromResource(this, R.array.fichas,
                android.R.layout.simple_spinner_item);

        adapter_fichas.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner_fichas.setAdapter(adapter_fichas);


        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Spinner positions map to values by a fixed offset: size position 0 is 3 and
                // piece position 0 is 1. For example, positions 4 and 2 give size 7 and 3 pieces.
                int tamano = spinner_tamano.getSelectedItemPosition() + 3;
                int fichas = spinner_fichas.getSelectedItemPosition() + 1;

                // Eleven slots indexed by the SKILL_ constants, where 1 turns a skill on and 0
                // leaves it off.
                int[] skills = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

                // La primera habilidad siempre está disponible
                skills[Constantes.SKILL_BUILD] = 1;

                // Checkboxes 2, 3 and 4 turn on break, one move and light-darkness.
                if (skill2.isChecked()) {
                    skills[Constantes.SKILL_BREAK] = 1;
                }
                if (skill3.isChecked()) {
                    skills[Constantes.SKILL_ONE_MOVE] = 1;
                }
                if (skill4.isChecked()) {
                    skills[Constantes.SKILL_LIGHT_DARKNESS] = 1;
                }
                game_mode = "#MODO_DISENO";

                Intent intent_nivel_rapido = new Intent(getBaseContext(), TableroActivity.class);

                intent_nivel_rapido.putExtra("Modo", game_mode);
                intent_nivel_rapido.putExtra("Player", Jugador);
                intent_nivel_rapido.putExtra("tamano", tamano);
                intent_nivel_rapido.putExtra("fichas", fichas);
                intent_nivel_rapido.putExtra("skills", skills);

                startActivityForResult(intent_nivel_rapido, 1);


            }
        });

    }

    /**
     * Submits getMaximo_supervivencia to the leaderboard named by the string resource, only when
     * an account is signed in. The popup view is set first so any popup appears over the root
     * layout.
     */
    public void registra_score_supervivencia(){

        if(isSignedIn()) {

            LinearLayout root = (LinearLayout) findViewById(R.id.root);
            Games.getGamesClient(getBaseContext(), GoogleSignIn.getLastSignedInAccount(getBaseContext())).setViewForPopups(root);
            Games.getLeaderboardsClient(getBaseContext(), GoogleSignIn.getLastSignedInAccount(getBaseContext())).submitScore(getResources().getString(R.string.leaderboard_ranking_partida_rapida), Jugador.getMaximo_supervivencia());
        }else{
            Log.d("SIGN IN","registra_score() - No esta logeado ");
        }
    }
}
