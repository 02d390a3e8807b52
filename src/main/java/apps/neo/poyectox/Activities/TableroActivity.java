/*
 * Runs one game board: it reads the player data and a mode string from the starting intent, builds
 * a level for that mode, places a Tablero view with skill buttons and entrance animations, and
 * reacts to the board's callbacks for moves, skill uses, stars, portal crossings and the end of a
 * game. resetea_tablero is the hub: onCreate, the restart button and each quick-game win call it,
 * and it calls rellena_objeto_nivel, genera_botones_skills and anima_entrada in that order. When
 * the board reports a finished game, graba_datos_jugador_al_terminar_partida writes progress into
 * the player object, then either opens the level-passed dialog or, in quick-game mode, chains a
 * fresh board. Each way out returns the same player object to the caller through setResult, with a
 * result code and extras for world completion, moves and level id. The game mode string is
 * compared again at nearly every step, so a new mode must be handled in each of those comparisons.
 */
package apps.neo.poyectox.Activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.neo.poyectox.Conections.Mensaje;
import apps.neo.poyectox.Constantes;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.Mundo;
import apps.neo.poyectox.Nivel;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Tablero;
import apps.neo.poyectox.Utilidades;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Activity that owns the board for a single game session; all state below is per board and most of
 * it is rebuilt by resetea_tablero, except the player object, the mode and the quick-game win
 * counter.
 */
public class TableroActivity extends FragmentActivity {

    /**
     * Replaced with a new Tablero on every reset; callbacks and delayed runnables read this field
     * when they run, so they act on whichever board is current at that moment.
     */
    public Tablero TABLERO;
    /**
     * World index used to address Jugador.mundos and the world tables in Mundo; it is only read
     * from the intent in adventure mode, so in the other modes it keeps whatever value it already
     * had (0 for a fresh activity).
     */
    public int mundo;
    /**
     * Player data received as the "Player" extra; progress, records and skill counters are written
     * into this object and it is put back into every result intent, so the caller gets the updated
     * copy.
     */
    Datos_Jugador Jugador;
    Context context;
    Nivel objeto_nivel;
    float x1,x2,y1,y2;
    int MIN_DISTANCE = 40;
    /**
     * Mode tag such as "#MODO_AVENTURA", "#MODO_RETOS", "#MODO_PARTIDA_RAPIDA", "#MODO_DISENO" or
     * one of the three multiplayer tags; it selects level source, clock, saving and back-key
     * behaviour.
     */
    String game_mode;
    int nivel_id;
    /**
     * Move counter shown on screen: incremented by onMovmiento, decremented by onAtraviesaPortal
     * and reset to 0 on each board; this value, not the board's own count, is what the result
     * intents carry.
     */
    int movimientos;
    /**
     * Boxed flag set by onEstrellaConseguida and cleared on each reset; it is unboxed in if
     * statements, so it has to be assigned before the game can end, which resetea_tablero does.
     */
    Boolean estrella_conseguida;
    /**
     * True only when this win is the first pass of the last level of the current world; cleared on
     * each reset and sent back as "HA_COMPLETADO".
     */
    boolean ha_completado_mundo;
    /**
     * Set when the stored best move count for the level was absent or beaten by this game.
     */
    boolean ha_mejoado_marca;
    /**
     * Remaining uses per skill button, parallel to objeto_nivel.dameSkills_list() and
     * botones_skills by index; a button is removed when its entry reaches 0 and activa_skill
     * ignores clicks on entries at 0.
     */
    int[] skills_usos;

    int[] skills_usos_survival;
    /**
     * Index of the selected skill button, or Constantes.SKILL_NULL when none is selected; compared
     * with the clicked index to toggle a selection off.
     */
    int boton_skill_activo;
    LinearLayout root;
    ImageView[] botones_skills;
    ImageView reloj;
    Intent intent;
    /**
     * Moment the current board was set up; abre_dialog subtracts it from the current time to show
     * the seconds spent.
     */
    Date tiempo_inicial;
    /**
     * True while the first-level skill tutorial still has a second spotlight to show; activa_skill
     * clears it after showing that spotlight so it appears once per board.
     */
    boolean tutorial;
    /**
     * Counts spotlights shown on the current board, starting at 0 on reset; the target-click
     * handler in abre_spotlight only acts for the first one.
     */
    int tutorial_parte;

    int enesima_supervivencia; //Cuenta las vecesque has superado el actual tablero


    /**
     * Entry point: the layout must be set before resetea_tablero looks up its views, and game_mode
     * must be read first because resetea_tablero compares it right away; a missing "Modo" extra
     * leaves it null and those comparisons would throw.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tablero);
        intent = getIntent();
        this.Jugador = (Datos_Jugador)intent.getSerializableExtra("Player");
        game_mode = (String)intent.getSerializableExtra("Modo");

        // Starting at 0 makes the first reset build the skill buttons and load their use counts,
        // which later quick-game boards reuse.
        enesima_supervivencia = 0;

        resetea_tablero();
    }

    /**
     * Reloads the board from the same intent extras after a sound, so adventure and challenge
     * levels restart identically while random modes get a newly generated level.
     */
    public void reiniciar_nivel(){
        //Sonido
        Utilidades.reproduce_sonido(R.raw.sound_reiniciar,this.Jugador.getVolumen_sonidos(),getBaseContext());
        //Resetea_tablero
        resetea_tablero();
    }



    /**
     * Keeps the current board and its pieces but replaces its walls with 7 new random ones, then
     * forces a redraw so the change is visible.
     */
    public void boton_Genera_tablero(){
        //Elimina todos los muros
        TABLERO.limpia_muros();
        //Pone X muros aleatorios
        TABLERO.genera_muros_aleatorios(7);
        //Vuelve a dibujar
        TABLERO.invalidate();
    }

    /**
     * Called from onPartidaTerminada once the board reports a finished game. Adventure and
     * challenge modes update the player's passed levels and best move counts; adventure also
     * unlocks the next level, marks the star and tries achievements. Quick mode instead counts the
     * win and loads another board, and every other mode ends in the level-passed dialog.
     */
    public void graba_datos_jugador_al_terminar_partida(){

        // Adventure branch. World completion is flagged only when the level was not passed before
        // and it is the last one: with 10 levels in the world and nivel_id 9, 10 == 9 + 1 sets
        // ha_completado_mundo; replaying level 9 later leaves it false.
        if(game_mode.equals("#MODO_AVENTURA")) {

            //Guardamos que has superado el nivel y generamos el siguiente nivel disponible.
            //Obtener el array de niveles superados
            Boolean[] niveles_superados = this.Jugador.mundos[mundo].getNiveles_superados();
            //Si aun no habias superado este nivel y ahora lo has superado miramos si es el ultimo nivel del mundo
            if(!niveles_superados[nivel_id]) {
                //Miras si es el ultimo nivel del mundo para desbloquear medalla mundo
                if (Mundo.getCantidad_de_niveles(mundo) == nivel_id + 1)
                    ha_completado_mundo = true;
            }
            //Dar valor true al nivel superado
            niveles_superados[nivel_id] = true;
            //Obtener el array de niveles disponibles y actuializarlo
            Boolean[] niveles_disponibles = this.Jugador.mundos[mundo].getNiveles_disponibles();
            // Unlocks the following level only if one exists: with 10 levels, nivel_id 8 unlocks
            // index 9, while nivel_id 9 unlocks nothing because 10 > 10 is false.
            if (Mundo.getCantidad_de_niveles(mundo) > nivel_id + 1) {
                //ACTUALIZAR NIVEL DISPONIBLE
                niveles_disponibles[nivel_id + 1] = true;
            }

            //Generar array de movimientos de niveles si no existe y actualizarlo
            int[] niveles_movimientos = this.Jugador.mundos[mundo].getNiveles_movimientos();
            //Si estos son menores que los movimientos anteriores o si no existen actualizamos los valores
            if (this.TABLERO.getMovimientos() < niveles_movimientos[nivel_id] || niveles_movimientos[nivel_id] == 0) {
                // A stored 0 means no record yet, so any count is saved; otherwise only a lower
                // count replaces it, e.g. stored 12 and this game 9 saves 9, while this game 15
                // keeps 12.
                niveles_movimientos[nivel_id] = this.TABLERO.getMovimientos();
                ha_mejoado_marca = true;
            }

            //Si se ha conseguido la estrella del nivel
            if (estrella_conseguida) {
                //Marcar la estrella del nivel
                Jugador.mundos[mundo].setEstrella_superada_nivel(nivel_id, true);
                //Si ya tengo alguna estrella
                if (this.Jugador.get_estrellas_conseguidas() > 0) {
                    //Logros Google
                    if (isSignedIn()) {
                        //Desbloqueada!
                        LinearLayout root_layout_aux = (LinearLayout) findViewById(R.id.root);
                        //Desbloquea logro de la primera estrella conseguida
                        Games.getGamesClient(this.context, GoogleSignIn.getLastSignedInAccount(this.context)).setViewForPopups(root_layout_aux);
                        // Unlocks the first-star achievement through Play Games, using the root
                        // layout as the anchor for the unlock popup; this runs whenever the player
                        // has at least one star after this one was marked, so it repeats on later
                        // stars and relies on Play Games accepting repeated unlocks.
                        Games.getAchievementsClient(this.context, GoogleSignIn.getLastSignedInAccount(this.context))
                                .unlock(this.context.getResources().getString(R.string.achievement_ha_nacido_una_estrella));
                        Log.d("GOOGLE - GAMES", "LOGRO DESBLOQUEADO: ");

                    }

                }
                // Second check: when the player's star count has reached the total number of
                // stars, the collector achievement is requested.
                if (this.Jugador.get_estrellas_conseguidas() >= this.Jugador.getEstrellas_totales()) {
                    //Desbloquea Logro de completar todas las estrellas
                    if (isSignedIn()) {
                        //Desbloqueada!
                        LinearLayout root_layout_aux = (LinearLayout) findViewById(R.id.root);
                        //Desbloquea logro de coleccionista de estrellas
                        Games.getGamesClient(this.context, GoogleSignIn.getLastSignedInAccount(this.context)).setViewForPopups(root_layout_aux);
                        // Same unlock sequence as above, for the collector achievement.
                        Games.getAchievementsClient(this.context, GoogleSignIn.getLastSignedInAccount(this.context))
                                .unlock(this.context.getResources().getString(R.string.achievement_coleccionista_de_estrellas));
                        Log.d("GOOGLE - GAMES", "LOGRO DESBLOQUEADO: ");

                    }else{
                            // Only this branch tells a signed-out player to sign in; the
                            // first-star branch just skips the unlock silently.
                            Toast.makeText(getBaseContext(),"Inicia sesion en Google para desbloquear logros",Toast.LENGTH_LONG).show();
                        }
                    }
                }

            //Actualizar todo jugador mundos
            this.Jugador.mundos[mundo].setNiveles_superados(niveles_superados);
            // Writes the updated passed-levels and moves arrays back into the world entry of the
            // player object.
            this.Jugador.mundos[mundo].setNiveles_movimientos(niveles_movimientos);

        }else  if(game_mode.equals("#MODO_RETOS")) {

            //Guardamos que has superado el nivel y generamos el siguiente nivel disponible.
            //Obtener el array de niveles superados
            Boolean[] niveles_superados = this.Jugador.niveles_extra.getNiveles_superados();
            //Dar valor true al nivel superado
            niveles_superados[nivel_id] = true;
            //Generar array de movimientos de niveles si no existe y actualizarlo
            int[] niveles_movimientos = this.Jugador.niveles_extra.getNiveles_movimientos();
            //Si estos son menores que los movimientos anteriores o si no existen actualizamos los valore
            if (this.TABLERO.getMovimientos() < niveles_movimientos[nivel_id] || niveles_movimientos[nivel_id] == 0) {
                // Challenge branch keeps the same rule for records: 0 or a higher stored count is
                // replaced by this game's move count; there is no next-level unlock, star marking
                // or world completion here.
                niveles_movimientos[nivel_id] = this.TABLERO.getMovimientos();
                ha_mejoado_marca = true;
            }
            //Actualizar todo jugador retos
            this.Jugador.niveles_extra.setNiveles_superados(niveles_superados);
            // Stores the updated arrays in the player's challenge level data.
            this.Jugador.niveles_extra.setNiveles_movimientos(niveles_movimientos);
        }

        //SI EL MODO PATIDA RPIDA HACEMOS LO SIGUIENTE
        if(game_mode.equals("#MODO_PARTIDA_RAPIDA")){
            //Se aumenta el contador de vecdes superadas
            enesima_supervivencia = enesima_supervivencia + 1;
            //Se resetea el tablero y se genera uno nuevo aleatorio
            resetea_tablero();
            // The win counter is raised and the next board is built before the record check, so
            // the record compares the new total: record 4 and a fifth win gives 5 > 4, record
            // becomes 5.
            if(enesima_supervivencia>this.Jugador.getMaximo_supervivencia()){
               this.Jugador.setMaximo_supervivencia(enesima_supervivencia);

            }
            // Shows wins and record for 2000 ms before the fade-out; the new board is already live
            // underneath, so play continues without a dialog.
            muestra_mensaje("  Superadas: "+enesima_supervivencia+"\n  Record: "+this.Jugador.getMaximo_supervivencia(),R.drawable.ic_ranking,2000);
        }else
        //En el resto de modos se abre el dialog de nivel superado
            abre_dialog();

    }

    /**
     * Only forwards focus changes to the framework; the layout lookup has no effect on the board.
     */
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        LinearLayout tablero_layout = (LinearLayout) findViewById(R.id.tablero);
    }

    /**
     * Fills objeto_nivel according to game_mode and sets mode-specific UI: clock, background
     * colour and info text. It reads root and reloj, which resetea_tablero looks up just before
     * calling it.
     */
    public void rellena_objeto_nivel(){
        TextView texto_info = (TextView) findViewById(R.id.texto_info_lvl);
        // The info text is hidden for every mode here; adventure mode fills it below but does not
        // make it visible again.
        texto_info.setVisibility(TextView.GONE);
        if(game_mode.equals("#MODO_AVENTURA")) {
            // Adventure reads level and world indices as boxed extras; a missing extra would fail
            // when unboxed to int.
            this.nivel_id = (int) intent.getSerializableExtra("Nivel");
            this.mundo = (int) intent.getSerializableExtra("World");
            this.objeto_nivel = new Nivel(nivel_id, mundo);
            reloj.setVisibility(View.GONE);

            // Left-to-right evaluation adds the ints first, so nivel_id 0 in a world named X shows
            // "1 - X".
            texto_info.setText(nivel_id+1 +" - "+ Mundo.getNombre_Mundo(mundo));

            // Each world has its own background resource, so the board's colour identifies the
            // world being played.
            root.setBackgroundResource(Mundo.getColor_Mundo(mundo));

        }else
            //Modo aleatorio tira elegir un mundo y un nivel al azar
            if(game_mode.equals("#MODO_PARTIDA_RAPIDA")){
                // Quick mode builds a random level from Nivel(2), hides the restart button so the
                // board cannot be rerolled, and starts the 30 s clock.
                ImageView boton_reestart = (ImageView) findViewById(R.id.reestart);
                 this.objeto_nivel = new Nivel(2).genera_tablero_aleatorio(this);
                boton_reestart.setVisibility(View.GONE);
                //RELOJ
                reloj.setVisibility(View.VISIBLE);
                // Clock bar shrinks horizontally from full width to zero, pivoting on its left
                // edge; the vertical scale stays at 1 so the vertical pivot has no effect.
                Animation anim_reloj = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                // Keeps the bar empty after the animation instead of snapping back to full width.
                anim_reloj.setFillAfter(true);
                anim_reloj.setStartOffset(0);
                // 30 000 ms gives each board 30 seconds before the time-up dialog.
                anim_reloj.setDuration(30000);
                anim_reloj.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // When the bar empties the time-up dialog opens, which only offers leaving
                        // with PARTIDA_BACK.
                        abre_dialog_tiempo_terminado();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                reloj.startAnimation(anim_reloj);

                // Random world colour: Math.random() is in [0, 1), so the product truncates to 0
                // .. cantidad_de_mundos - 1; with 8 worlds, 0.99 * 8 = 7.92 gives index 7.
                root.setBackgroundResource(Mundo.getColor_Mundo((int)(Math.random()*Constantes.cantidad_de_mundos)));

            }else
        if(game_mode.equals("#MODO_MULTIJUGADOR_BATALLA") || game_mode.equals("#MODO_MULTIJUGADOR_SUPERVIVENCIA") || game_mode.equals("#MODO_MULTIJUGADOR_RANKED")){
            // Multiplayer modes receive the full level object in the "Nivel" extra instead of an
            // index, and use the same 30 second clock as quick mode.
            this.objeto_nivel = (Nivel)intent.getSerializableExtra("Nivel");

            reloj.setVisibility(View.VISIBLE);
            Animation anim_reloj = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
            anim_reloj.setFillAfter(true);
            anim_reloj.setStartOffset(0);
            anim_reloj.setDuration(30000);
            anim_reloj.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    abre_dialog_tiempo_terminado();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            reloj.startAnimation(anim_reloj);

            root.setBackgroundResource(Mundo.getColor_Mundo((int)(Math.random()*Constantes.cantidad_de_mundos)));

        }else if(game_mode.equals("#MODO_DISENO")){

            // Design mode takes board size, piece count and skill list from the intent and lays
            // out a level with no enemies and no exit portal.
            int ancho = (int)intent.getSerializableExtra("tamano");
            int fichas = (int)intent.getSerializableExtra("fichas");
            int[] skills = (int[])intent.getSerializableExtra("skills");

            int[] fichas_jugador_x = new int[fichas];
            int[] fichas_jugador_y = new int[fichas];
            // Each of the 11 entries gives a skill 99 uses.
            int[] fichas_cargas = new int[]{99,99,99,99,99,99,99,99,99,99,99};

            // Player pieces fill the board row by row from the top-left: with ancho 5 and 7
            // pieces, i = 6 goes to x = 6 % 5 = 1, y = 6 / 5 = 1.
            for(int i=0;i<fichas;i++){
                fichas_jugador_x[i] = i%ancho;

                fichas_jugador_y[i] = i/ancho;

            }

            // Start square is random in 0 .. ancho - 1 on both axes, using ancho for the height as
            // well, so the board is treated as square.
            int x_inicial = (int) (Math.random()*ancho);
            int y_inicial = (int)(Math.random()*ancho);
            // Forces the start row to be at least 1, so a random 0 becomes row 1 and the start
            // never lies on the top row.
            y_inicial =Math.max(1,y_inicial);
            int[] fichas_jugador_inicial = new int[2];
            fichas_jugador_inicial[0] = x_inicial;
            fichas_jugador_inicial[1] = y_inicial;


            // Arguments in order: size, piece columns and rows, two null enemy arrays, start
            // square, null exit portal, null enemy charges, skill list and skill charges.
            this.objeto_nivel =  new Nivel(ancho,
                    //CONFIGURACION NIVEL
                    fichas_jugador_x,
                    fichas_jugador_y,
                    //Enemigos
                    null,
                    null,
                    //Inicial_jugador
                    fichas_jugador_inicial,
                    //Portal Salida
                    null,
                    //Enemigos_cargas
                    null,
                    //SKILLS
                    skills,
                    fichas_cargas);

        }else
        if(game_mode.equals("#MODO_RETOS")) {
            // Challenge mode reads only a level index and shows no clock; its background colour is
            // picked at random like in quick mode.
            this.nivel_id = (int) intent.getSerializableExtra("Nivel");
            this.objeto_nivel = new Nivel(nivel_id, -2);
            reloj.setVisibility(View.GONE);

            root.setBackgroundResource(Mundo.getColor_Mundo((int)(Math.random()*Constantes.cantidad_de_mundos)));

        }
        else {
            //Genera Nivel Aleatorio - Factor de dificultad (cantidad de enemigos en proporcion con
            // toda la  area del tablero)
            this.objeto_nivel = new Nivel(-1,-1);
        }


    }

    /**
     * Builds one 60 dp button per skill of the level inside layout_skills and wires each to
     * activa_skill with its own index. With an empty skill list nothing is built and
     * botones_skills keeps its previous value, which is null on the first board.
     */
    public void genera_botones_skills(){
        LinearLayout skills_layout = (LinearLayout) findViewById(R.id.layout_skills);
        // Turning off clipping lets the buttons' animations and offsets draw outside the layout
        // bounds.
        skills_layout.setClipChildren(false);
        skills_layout.setClipToPadding(false);

        //Obtener array de habilidades del nivel actual
        int[] skills_array = objeto_nivel.dameSkills_list();
        if(skills_array.length>0){
            skills_layout.setAlpha(1.0f);
            botones_skills = new ImageView[skills_array.length];
            // No skill starts selected on a new set of buttons.
            boton_skill_activo = Constantes.SKILL_NULL;
            //Para cada habilidad del array generamos un boton
            for(int i=0;i<skills_array.length;i++) {
                botones_skills[i] = new ImageView(this);
                // Converts density-independent sizes to pixels: at a density of 2.0, 60 dp gives a
                // 120 px button and 10 dp gives 20 px of padding.
                int Tamanio_skill = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.getResources()
                        .getDisplayMetrics());
                int padding_skill = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources()
                        .getDisplayMetrics());
                // The icon follows the skill constant; a skill type outside these five gets a
                // button with no image but still works when clicked.
                if( skills_array[i] == Constantes.SKILL_BUILD)
                    botones_skills[i].setImageResource(R.drawable.icono_muro);
                else if(skills_array[i] == Constantes.SKILL_BREAK)
                    botones_skills[i].setImageResource(R.drawable.ic_skill_1);
                else if(skills_array[i] == Constantes.SKILL_ONE_MOVE)
                    botones_skills[i].setImageResource(R.drawable.ic_skill_2);
                    else if(skills_array[i] == Constantes.SKILL_LIGHT_DARKNESS)
                        botones_skills[i].setImageResource(R.drawable.ic_skill_3);
                            else if(skills_array[i] == Constantes.SKILL_GIRAR)
                                botones_skills[i].setImageResource(R.drawable.ic_skill_4);

                botones_skills[i].setPadding(padding_skill,padding_skill,padding_skill,padding_skill);
                LinearLayout.LayoutParams params_skill = new LinearLayout.LayoutParams(Tamanio_skill, Tamanio_skill);
                // Buttons from the third on get their margins set to zero here; the computed
                // separador_skill is not applied.
                if(i>1){
                    int separador_skill = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, this.getResources()
                            .getDisplayMetrics());
                    params_skill.setMargins(0,0,0,0); //substitute parameters for left, top, right, bottom
                }
                botones_skills[i].setLayoutParams(params_skill);
                skills_layout.addView(botones_skills[i]);

                // A final copy of the loop index is needed so each anonymous listener captures the
                // index of its own button.
                final int indice_skill = i;
                botones_skills[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activa_skill(indice_skill);
                    }
                });

            }
            //Abrir spotlight
            if((game_mode.equals("#MODO_AVENTURA")) && (mundo == 1 || mundo ==2 || mundo ==3 || mundo ==7) && nivel_id == 0) {
                // The first level of worlds 1, 2, 3 and 7 in adventure mode introduces a skill: a
                // spotlight points at the first button, with Spanish text when the device language
                // contains "es". For world 7 tutorial is cleared right after, so no second
                // spotlight follows the click.
                tutorial =true;
                String titulo = "New skill!";
                String descripcion = "Touch here to select it";
                if (Locale.getDefault().getLanguage().contains("es")) {
                    titulo = "¡Nuevo poder!";
                    descripcion = "Toca aqui para seleccionar el MURO";
                }
                if (mundo == 1) {
                    abre_spotlight(botones_skills[0], titulo, descripcion);
                } else if (mundo == 2) {
                    titulo = "New skill!";
                    descripcion = "Touch here to select it";
                    if (Locale.getDefault().getLanguage().contains("es")) {
                        titulo = "¡Nuevo poder!";
                        descripcion = "Toca aqui para seleccionar el PICO";
                    }
                    abre_spotlight(botones_skills[0], titulo, descripcion);
                } else if (mundo == 3) {
                    titulo = "New skill!";
                    descripcion = "Touch here to select it";
                    if (Locale.getDefault().getLanguage().contains("es")) {
                        titulo = "¡Nuevo poder!";
                        descripcion = "Toca aqui para seleccionar la CRUZ";
                    }
                    abre_spotlight(botones_skills[0], titulo, descripcion);
                } else if (mundo == 7) {
                    titulo = "New skill!";
                    descripcion = "Touch here to select it";
                    if (Locale.getDefault().getLanguage().contains("es")) {
                        titulo = "¡Nuevo poder!";
                        descripcion = "Toca aqui para activar el poder";
                    }
                    abre_spotlight(botones_skills[0], titulo, descripcion);
                    tutorial =false;
                }

            }
        }
    }

    /**
     * Entrance animation of each new board: the board fades in over 500 ms while scaling up from
     * 90 % over 300 ms, then the restart button fades in at 300 ms and the move counter at 400 ms.
     */
    public void anima_entrada(){
        TextView texto_movimientos = (TextView) findViewById(R.id.movimientos);
        ImageView boton_reestart = (ImageView) findViewById(R.id.reestart);
        LinearLayout tablero = (LinearLayout) findViewById(R.id.tablero);
        LinearLayout root = (LinearLayout) findViewById(R.id.root);
        Animation scaleAnimation_tablero = new ScaleAnimation(0.9f, 1.f, 0.9f, 1.f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation_tablero.setFillAfter(true);
        scaleAnimation_tablero.setStartOffset(0);
        scaleAnimation_tablero.setDuration(300);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
            alphaAnimation.setStartOffset(0);
        alphaAnimation.setFillAfter(true);

        AnimationSet animationSet_tablero = new AnimationSet(false);
        animationSet_tablero.addAnimation(alphaAnimation);
        animationSet_tablero.addAnimation(scaleAnimation_tablero);
        animationSet_tablero.setFillAfter(true);

        tablero.startAnimation(animationSet_tablero);

        AlphaAnimation translate = new AlphaAnimation(0, 1);
        translate.setDuration(300);
        translate.setStartOffset(300);
        translate.setFillAfter(true);

        AlphaAnimation translate2 = new AlphaAnimation(0, 1);
        translate2.setDuration(300);
        translate2.setStartOffset(400);
        translate2.setFillAfter(true);

        boton_reestart.startAnimation(translate); // Start the animation
        texto_movimientos.startAnimation(translate2); // Start the animation

        // The skill bar gets its own entrance only when buttons exist and the board is level 0 of
        // worlds 1, 2, 4 or 6, using mundo and nivel_id as last set by rellena_objeto_nivel.
        if(botones_skills != null)
            if(nivel_id == 0 && (mundo == 1 || mundo ==2 || mundo ==4 || mundo ==6)) {
                LinearLayout skills_layout = (LinearLayout) findViewById(R.id.layout_skills);
                AlphaAnimation translate3 = new AlphaAnimation(0, 1);
                translate3.setDuration(500);
                translate3.setStartOffset(500);
                translate3.setFillAfter(true);
                // This fade is replaced by the set started below, because a view runs one
                // animation at a time and the later startAnimation takes its place.
                skills_layout.startAnimation(translate3);

                // The set slides the skill bar up 150 px into place over 800 ms after a 300 ms
                // delay while fading it in.
                Animation translacion = new TranslateAnimation(0, 0, 150, 0);
                translacion.setDuration(800);
                translacion.setStartOffset(300);
                translacion.setFillAfter(true);
                AnimationSet animationSet_skills = new AnimationSet(false);
                animationSet_skills.addAnimation(translate3);
                animationSet_skills.addAnimation(translacion);
                animationSet_skills.setFillAfter(true);
                skills_layout.startAnimation(animationSet_skills);
                // The listener is attached after startAnimation but still receives the start
                // event, since the animation only begins on the next frame drawn.
                animationSet_skills.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        //Girar ligeramente la imagen imagen
                        Animation shake = AnimationUtils.loadAnimation(getBaseContext(), R.anim.shake);
                        // When the entrance starts, the shake animation from R.anim.shake is
                        // started on the same layout, taking over as its current animation.
                        skills_layout.startAnimation(shake); // starts animation
                                  }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

    }

    /**
     * Schedules 10 waiting pulses on the board at i * 1000 * DURACION_ANIMACION_EFECTO ms; with a
     * duration of 0.5 they fire at 0, 500, ... 4500 ms. Each pulse checks the board's flag when it
     * fires, so clearing animando_efecto_jugador_esperando cancels the remaining ones.
     */
    public void anima_jugador_esperando() {
        for (int i = 0; i < 10; i++) {
            // Created on the UI thread, so each Handler posts to the main looper and the runnables
            // may touch the board view.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // TABLERO is read when the runnable runs, so pulses scheduled before a reset
                    // act on the new board.
                    if (TABLERO.animando_efecto_jugador_esperando) {
                        TABLERO.anima_efecto_jugador_esperando();
                    }
                }
            }, (long) (i * 1000 * Constantes.DURACION_ANIMACION_EFECTO));
        }
    }

    /**
     * Same scheduling as the player pulses but with twice the spacing, gated by the board's portal
     * flag.
     */
    public void anima_portales_esperando() {
        for (int i = 0; i < 10; i++) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (TABLERO.animando_efecto_portales_esperando) {
                        TABLERO.anima_efecto_portales_esperando();
                    }
                }
            }, (long) (i * 1000 * 2 * Constantes.DURACION_ANIMACION_EFECTO));
        }
    }

    /**
     * Shows a banner with an icon and text that drops in from above, stays about tiempo ms and
     * fades out over 800 ms, then is hidden. Each call clears the previous content first, so a new
     * message replaces one still on screen.
     */
    public void muestra_mensaje(String mensaje, int imagen_src, long tiempo) {
        final LinearLayout layout_mensaje = (LinearLayout) findViewById(R.id.lay_mensaje);
        layout_mensaje.removeAllViewsInLayout();
        layout_mensaje.setAlpha(1.0f);
        layout_mensaje.setVisibility(View.VISIBLE);

        // Measured height of the root layout; it is 0 before the first layout pass, in which case
        // the banner does not move.
        int altura_root = root.getMeasuredHeight();

        TextView texto = new TextView(this);
        texto.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        texto.setText(mensaje);
        texto.setTextSize(25);

        ImageView icono_mensaje = new ImageView(this);
        int tam_icono = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());

        icono_mensaje.setLayoutParams(new LinearLayout.LayoutParams(tam_icono, tam_icono));
        icono_mensaje.setImageResource(imagen_src);

        layout_mensaje.addView(texto);
        // Adding the icon at index 0 places it before the text that was added first.
        layout_mensaje.addView(icono_mensaje, 0);

        // Moves the banner from one root height above to two thirds above: with a 1500 px root it
        // slides from -1500 to -1000 px in 700 ms.
        Animation scaleAnimation_mensaje = new TranslateAnimation(0, 0, -altura_root, -2*altura_root/3);
        scaleAnimation_mensaje.setFillAfter(true);
        scaleAnimation_mensaje.setStartOffset(0);
        scaleAnimation_mensaje.setDuration(700);

        AlphaAnimation translate = new AlphaAnimation(0, 1);
        translate.setDuration(500);
        translate.setStartOffset(0);
        translate.setFillAfter(true);

        AlphaAnimation translate2 = new AlphaAnimation(1, 0);
        translate2.setDuration(800);
        // Fade-out starts at tiempo ms, so with tiempo 2000 the banner is gone at 2800 ms.
        translate2.setStartOffset(tiempo);
        translate2.setFillAfter(true);

        AnimationSet animationset_mensaje = new AnimationSet(false);
        animationset_mensaje.addAnimation(scaleAnimation_mensaje);
        animationset_mensaje.addAnimation(translate);
        animationset_mensaje.addAnimation(translate2);
        animationset_mensaje.setFillAfter(true);

        // The banner is shown through the fill-after state of this set; the end listener then sets
        // alpha 0 and GONE so it leaves no empty space or touch area.
        layout_mensaje.startAnimation(animationset_mensaje);
        animationset_mensaje.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                layout_mensaje.setAlpha(0.0f);
                layout_mensaje.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

    }

    /**
     * In multiplayer and quick modes Back only asks for confirmation; in the other modes it
     * returns PARTIDA_BACK with the player data at once, so progress already written into the
     * player object is kept by the caller.
     */
    public void onBackPressed() {
        if(game_mode.equals("#MODO_MULTIJUGADOR_BATALLA")||game_mode.equals("#MODO_MULTIJUGADOR_SUPERVIVENCIA")||game_mode.equals("#MODO_MULTIJUGADOR_RANKED")){
           abre_dialog_salir_seguro();

        }else if(game_mode.equals("#MODO_PARTIDA_RAPIDA")){
            abre_dialog_salir_seguro();

        }else {
            Intent resultado = new Intent();
            resultado.putExtra("Player", this.Jugador);
            resultado.putExtra("HA_COMPLETADO", ha_completado_mundo);
            resultado.putExtra("boton", "BACK");
            resultado.putExtra("nivel", nivel_id);
            // "boton" tells the caller which way the game ended: "BACK" here, "NEXT" from the
            // level-passed dialog.
            setResult(Constantes.PARTIDA_BACK, resultado);
            finish();
        }
    }

    /**
     * For request code 2 with RESULT_OK, the returned "Player" extra replaces the activity's
     * player object; other results are ignored.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                this.Jugador=(Datos_Jugador) data.getSerializableExtra("Player");
            }
        }
    }

    /**
     * Level-passed dialog showing the board's move count and the seconds since the board was
     * built, with staggered animations on title, numbers and star. It cannot be closed by touching
     * outside, so the game ends through Back or the next button, both of which finish the activity
     * with PARTIDA_SUPERADA.
     */
    public void abre_dialog(){

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_nivel_superado);
            dialog.show();


        //Extraemos el tiempo transcurrido

        Long tiempoTranscurrido = (Calendar.getInstance().getTime().getTime() - tiempo_inicial.getTime())/1000;
        // Elapsed time above uses integer division: 65 432 ms since tiempo_inicial shows "65 s".
        LinearLayout dialog_title = (LinearLayout) dialog.findViewById(R.id.dialog_nivel_superado_lay);
        LinearLayout layout_moves = (LinearLayout) dialog.findViewById(R.id.lay_moves);
        LinearLayout layout_time = (LinearLayout)dialog.findViewById(R.id.lay_time);
        LinearLayout layout_bot = (LinearLayout) dialog.findViewById(R.id.lay_bot);
        ImageView boton_next = (ImageView) dialog.findViewById(R.id.next);
        ImageView boton_back = (ImageView) dialog.findViewById(R.id.back);
        TextView texto_movimientos = (TextView) dialog.findViewById(R.id.movimientos);
        TextView texto_tiempos = (TextView) dialog.findViewById(R.id.tiempos);
        // Shows the board's own move count; the result intents below carry the activity's
        // movimientos counter instead, which portal crossings decrement.
        texto_movimientos.setText(String.valueOf(this.TABLERO.getMovimientos()));
        texto_tiempos.setText(tiempoTranscurrido +" s");
        // Clipping is turned off on each container so the enlarged start frames of the scale
        // animations are not cut off.
        layout_moves.setClipChildren(false);
        layout_moves.setClipToPadding(false);
        layout_time.setClipChildren(false);
        layout_time.setClipToPadding(false);
        dialog_title.setClipChildren(false);
        dialog_title.setClipToPadding(false);
        layout_bot.setClipChildren(false);
        layout_bot.setClipToPadding(false);


        // Title block grows vertically from zero around its centre over 500 ms while fading in
        // over 300 ms.
        Animation scaleAnimation_dialogo = new ScaleAnimation(1.0f, 1.f, 0.f, 1.f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation_dialogo.setFillAfter(true);
        scaleAnimation_dialogo.setStartOffset(0);
        scaleAnimation_dialogo.setDuration(500);

        AlphaAnimation alphaAnimation_dialogo = new AlphaAnimation(0, 1);
        alphaAnimation_dialogo.setDuration(300);
        alphaAnimation_dialogo.setStartOffset(0);
        alphaAnimation_dialogo.setFillAfter(true);


        scaleAnimation_dialogo.setFillAfter(true);

        AnimationSet animationset_dialogo = new AnimationSet(false);
        animationset_dialogo.addAnimation(scaleAnimation_dialogo);
        animationset_dialogo.addAnimation(alphaAnimation_dialogo);
        animationset_dialogo.setFillAfter(true);

        Animation translate;

        translate = new TranslateAnimation(150, 0, 0, 0);
        translate.setDuration(400);
        translate.setStartOffset(300);
        translate.setFillAfter(true);

        Animation scaleAnimation_texto_scores_dialog_alert;

        // Move count shrinks from twice its size over 800 ms; its fade has no length and starts at
        // 500 ms, so the number becomes fully visible at once at that point.
        scaleAnimation_texto_scores_dialog_alert = new ScaleAnimation(2.0f, 1.0f, 2.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation_texto_scores_dialog_alert.setFillAfter(true);
        scaleAnimation_texto_scores_dialog_alert.setStartOffset(0);
        scaleAnimation_texto_scores_dialog_alert.setDuration(800);

        AlphaAnimation translate3 = new AlphaAnimation(0, 1);
        translate3.setDuration(0);
        translate3.setStartOffset(500);
        translate3.setFillAfter(true);

        AnimationSet animationSet_texto_scores = new AnimationSet(false);
        animationSet_texto_scores.addAnimation(scaleAnimation_texto_scores_dialog_alert);
        animationSet_texto_scores.addAnimation(translate3);
        animationSet_texto_scores.setFillAfter(true);
        texto_movimientos.startAnimation(animationSet_texto_scores);

        translate = new TranslateAnimation(150, 0, 0, 0);
        translate.setDuration(400);
        translate.setStartOffset(500);
        translate.setFillAfter(true);

        // Time value shrinks from five times its size after 300 ms while fading in over 500 ms.
        scaleAnimation_texto_scores_dialog_alert = new ScaleAnimation(5.0f, 1.0f, 5.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation_texto_scores_dialog_alert.setFillAfter(true);
        scaleAnimation_texto_scores_dialog_alert.setStartOffset(300);
        scaleAnimation_texto_scores_dialog_alert.setDuration(800);

        AlphaAnimation translate4 = new AlphaAnimation(0, 1);
        translate4.setDuration(500);
        translate4.setStartOffset(300);
        translate4.setFillAfter(true);

        AnimationSet animationSet_texto_scores_2 = new AnimationSet(false);
        animationSet_texto_scores_2.addAnimation(scaleAnimation_texto_scores_dialog_alert);
        animationSet_texto_scores_2.addAnimation(translate4);
        animationSet_texto_scores_2.setFillAfter(true);
        texto_tiempos.startAnimation(animationSet_texto_scores_2);

        dialog_title.startAnimation(animationset_dialogo);



        // With a star earned this board, the boton_back image is made opaque and scaled down from
        // five times its size after 500 ms; without a star it keeps the alpha from the layout.
        if (estrella_conseguida) {
            boton_back.setAlpha(1.0f);
            Animation scaleAnimation_estrella_dialog_level_passed = new ScaleAnimation(5.0f, 1.0f, 5.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation_estrella_dialog_level_passed.setFillAfter(true);
            scaleAnimation_estrella_dialog_level_passed.setStartOffset(500);
            scaleAnimation_estrella_dialog_level_passed.setDuration(500);
            scaleAnimation_estrella_dialog_level_passed.setFillAfter(true);
                    boton_back.startAnimation(scaleAnimation_estrella_dialog_level_passed);

              }


         dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
                   {
                   // Only Back stores the PARTIDA_SUPERADA result and finishes; other keys, such
                   // as volume, leave the dialog up. Returning false leaves the event to default
                   // handling.
                   public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                   if (keyCode == KeyEvent.KEYCODE_BACK) {
                       Intent resultado = new Intent();
                       resultado.putExtra("Player", Jugador);
                       resultado.putExtra("HA_COMPLETADO", ha_completado_mundo);
                       resultado.putExtra("movimientos", movimientos);
                       resultado.putExtra("boton", "NEXT");
                       resultado.putExtra("nivel", nivel_id);
                       setResult(Constantes.PARTIDA_SUPERADA, resultado);
                       finish();
                   }
                   return false; }
                   });

          // The next button plays a tick, fades itself in and returns PARTIDA_SUPERADA with "NEXT"
          // and the updated player; the caller decides what to open next.
          boton_next.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View views) {
                       Utilidades.reproduce_sonido(R.raw.sound_tick, Jugador.getVolumen_sonidos(), getBaseContext());
                       AlphaAnimation alphaAnimation_boton = new AlphaAnimation(0,1);
                       alphaAnimation_boton.setDuration(1000);
                       alphaAnimation_boton.setStartOffset(0);
                       alphaAnimation_boton.setFillAfter(true);
                       boton_next.startAnimation(alphaAnimation_boton);

                       Intent resultado = new Intent();
                       resultado.putExtra("Player", Jugador);
                       resultado.putExtra("HA_COMPLETADO", ha_completado_mundo);
                       resultado.putExtra("boton", "NEXT");
                       resultado.putExtra("movimientos", movimientos);
                       resultado.putExtra("nivel", nivel_id);
                       setResult(Constantes.PARTIDA_SUPERADA, resultado);
                       // Both branches finish the activity, so the world's level count does not
                       // change the outcome here.
                       if (Mundo.getCantidad_de_niveles(mundo)>nivel_id+1) {
                           finish();
                       } else finish();

                   }
               });

          boton_back.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                   }
               });

    }

    /**
     * Confirmation dialog reusing the match-start layout: the title is replaced, the countdown
     * text hidden and the green button shown. Confirming returns PARTIDA_BACK and finishes; unlike
     * the time-up dialog it does not block cancelling by an outside touch.
     */
    public void abre_dialog_salir_seguro(){
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_la_partida_va_a_empezar);
            dialog.show();
        TextView title_dialogo_1vs1 = (TextView) dialog.findViewById(R.id.txt_cabeza);
        TextView texto_seg = (TextView) dialog.findViewById(R.id.seg_to_start);
        ImageView boton_verde_entrar_partida = (ImageView) dialog.findViewById(R.id.boton);
        title_dialogo_1vs1.setText("¿Seguro que quieres salir?");
        boton_verde_entrar_partida.setVisibility(View.VISIBLE);
        texto_seg.setVisibility(View.GONE);

        boton_verde_entrar_partida.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent resultado = new Intent();
                                resultado.putExtra("Player", Jugador);
                                resultado.putExtra("HA_COMPLETADO", ha_completado_mundo);
                                resultado.putExtra("movimientos", movimientos);
                                resultado.putExtra("nivel", nivel_id);
                                // The dialog is dismissed before finish so its window is closed
                                // together with the activity.
                                setResult(Constantes.PARTIDA_BACK, resultado);
                                dialog.dismiss();
                                finish();
                            }
                        });

    }

    /**
     * Time-up dialog for clocked modes on the same layout; touching outside does not close it, and
     * its only button returns PARTIDA_BACK, the same code as leaving by choice.
     */
    public void abre_dialog_tiempo_terminado(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_la_partida_va_a_empezar);
        dialog.show();
        TextView title_dialogo_1vs1 = (TextView) dialog.findViewById(R.id.txt_cabeza);
        TextView texto_seg = (TextView) dialog.findViewById(R.id.seg_to_start);
        ImageView boton_verde_entrar_partida = (ImageView) dialog.findViewById(R.id.boton);
        title_dialogo_1vs1.setText("Se acabó el tiempo");
        boton_verde_entrar_partida.setVisibility(View.VISIBLE);
        texto_seg.setVisibility(View.GONE);

        boton_verde_entrar_partida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent resultado = new Intent();
                resultado.putExtra("Player", Jugador);
                resultado.putExtra("HA_COMPLETADO", ha_completado_mundo);
                resultado.putExtra("movimientos", movimientos);
                resultado.putExtra("nivel", nivel_id);
                setResult(Constantes.PARTIDA_BACK, resultado);
                dialog.dismiss();
                finish();
            }
        });

    }

    /**
     * Receiver that logs the Mensaje carried in the "message" extra of a broadcast; it does not
     * change the board or the player.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Get extra data included in the Intent
            Mensaje mensaje = (Mensaje) intent.getSerializableExtra("message");
            Log.d("receiver", "Got message: " + mensaje);
        }
    };

    /**
     * Signed in means Google Sign-In has a last signed-in account; achievement unlocks are
     * attempted only then.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * Counts every spotlight request in tutorial_parte, even when the player has hints turned off,
     * and shows the tap-target overlay only when hints are on. Clicking the first target of a
     * board activates skill button 0, which may trigger the second spotlight; clicks on later
     * targets do nothing more.
     */
    public void abre_spotlight(final View miview, String titulo, String subtexto){
        //Lanza animacion en view correspondiente si las ayudas estan activas
        tutorial_parte = tutorial_parte + 1;
        if(Jugador.isAyudas_activas())
            TapTargetView.showFor(this,
                    TapTarget.forView(miview, titulo, subtexto)
                            // All options below are optional
                            .outerCircleColor(R.color.color_casi_blanco)      // Specify a color for the outer circle
                            .outerCircleAlpha(0.92f)            // Specify the alpha amount for the outer circle
                            .targetCircleColor(R.color.black_overlay)   // Specify a color for the target circle
                            .titleTextSize(30)// Specify the size (in sp) of the title text
                            .titleTextColor(R.color.color_gris_oscuro)      // Specify the color of the title text
                            .descriptionTextSize(20)            // Specify the size (in sp) of the description text
                            .descriptionTextColor(R.color.color_gris_oscuro)  // Specify the color of the description text
                            .textColor(R.color.color_gris_oscuro)
                            .textTypeface(Typeface.SANS_SERIF)         // Specify a typeface for the text
                            .dimColor(R.color.color_gris_oscuro)        // If set, will dim behind the view with 30% opacity of the given color
                            .drawShadow(true)
                            .cancelable(true)                   // Whether tapping outside the outer circle dismisses the view
                            .tintTarget(true)                   // Whether to tint the target view's color
                            .transparentTarget(true)           // Specify whether the target is transparent (displays the content underneath)
                            .targetRadius(70),                  // Specify the target radius (in dp)
                    new TapTargetView.Listener() {          // The listener can listen for regular clicks, long clicks or cancels

                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);      // This call is optional
                            // Only the first spotlight acts on click: activa_skill(0) selects the
                            // skill and, while tutorial is true, opens the follow-up spotlight,
                            // which raises tutorial_parte to 2 so that second one needs no action.
                            if(tutorial_parte ==1){
                                int[] skills_array = objeto_nivel.dameSkills_list();
                                activa_skill(0);
                            }
                        }});
       }

    /**
     * Toggles selection of skill button id_boton and passes the chosen skill type to the board.
     * Clicks on a skill with no uses left are ignored. Clicking the selected button again
     * deselects it; the light/darkness skill takes effect immediately instead of staying selected.
     * No use is subtracted here; that happens in onSkillUtilizada when the board reports the use.
     */
    public void activa_skill(int id_boton){
        //Obtener array de habilidades del nivel actual
        int[] skills_array = objeto_nivel.dameSkills_list();
        // A button whose count reached 0 has already been removed from the layout, so this check
        // guards direct calls such as the one from a spotlight click.
        if(skills_usos[id_boton]>0) {

            for (int i = 0; i < skills_array.length; i++) {
                //Eliminamos fondo a el resto de habilidades
                botones_skills[i].setBackgroundResource(0);
                //Quitamos traslacion a los demás de momento
                botones_skills[id_boton].setTranslationY(0);
            }
            //Miramos si ya estaba seleccionada esta habilidad para desactivar su efecto
            if (boton_skill_activo == id_boton) {
                // Second click on the selected button: tick sound, highlight removed and the board
                // told no skill is active.
                Utilidades.reproduce_sonido(R.raw.sound_tick,this.Jugador.getVolumen_sonidos(),getBaseContext());
                botones_skills[id_boton].setBackgroundResource(0);
                //Animar el cambio de elegido
                botones_skills[id_boton].setTranslationY(0);
                boton_skill_activo = Constantes.SKILL_NULL;
                this.TABLERO.setSkill(Constantes.SKILL_NULL);
            } else {
                //Activamos su efecto
                //Pintar fondo por debajo
                botones_skills[id_boton].setBackgroundResource(R.color.fondo_skill_elegida);
                // A new selection stores the button index and hands the board the skill type found
                // at that index of the level's list.
                boton_skill_activo = id_boton;
                this.TABLERO.setSkill(skills_array[boton_skill_activo]);
                //SPOTLIGHT
                if (tutorial) {
                    // Tutorial follow-up: after the first selection a second spotlight explains
                    // how to apply build, break or one-step; clearing tutorial makes it appear
                    // only once per board.
                    LinearLayout table = (LinearLayout) findViewById(R.id.tablero);
                    tutorial =false;
                    if (skills_array[boton_skill_activo] == Constantes.SKILL_BUILD) {
                        String titulo = "Build wall";
                        String descripcion ="Now touch over a free box to build a wall";
                        if (Locale.getDefault().getLanguage().contains("es")) {
                            titulo = "Construir muro";
                            descripcion ="Ahora toca sobre una casilla libre para construir un muro";
                        }
                        abre_spotlight(botones_skills[id_boton], titulo ,descripcion);
                    } else if (skills_array[boton_skill_activo] == Constantes.SKILL_BREAK) {
                        String titulo = "Peak";
                        String descripcion ="Now touch over a wall to destroy it";
                        if (Locale.getDefault().getLanguage().contains("es")) {
                            titulo = "Pico";
                            descripcion ="Ahora toca sobre un muro para eliminarlo";
                        }
                        abre_spotlight(botones_skills[id_boton],titulo ,descripcion);
                    } else if (skills_array[boton_skill_activo] == Constantes.SKILL_ONE_MOVE) {
                        String titulo = "One step";
                        String descripcion ="Now drag the player square and you will move it one step";
                        if (Locale.getDefault().getLanguage().contains("es")) {
                            titulo = "Un paso";
                            descripcion ="Ahora mueve una ficha azul. Se moverá una sola casilla";
                        }
                        abre_spotlight(botones_skills[id_boton], titulo ,descripcion);
                    }
                }

                // Light/darkness acts on click: its button fades in, a sound plays, the selection
                // is cleared and the board runs its darkness animation, so it is never left as the
                // active skill.
                if(skills_array[boton_skill_activo] == Constantes.SKILL_LIGHT_DARKNESS){
                    AlphaAnimation efecto_oscuridad = new AlphaAnimation(0,1);
                    efecto_oscuridad.setDuration(600);
                    efecto_oscuridad.setStartOffset(0);
                    efecto_oscuridad.setFillAfter(true);
                    botones_skills[boton_skill_activo].startAnimation(efecto_oscuridad);

                    Utilidades.reproduce_sonido(R.raw.sound_light_darkness,this.Jugador.getVolumen_sonidos(),getBaseContext());
                    botones_skills[id_boton].setBackgroundResource(0);
                    boton_skill_activo = Constantes.SKILL_NULL;
                    this.TABLERO.setSkill(Constantes.SKILL_NULL);
                    this.TABLERO.anima_oscuridad();

                }else{
                    Utilidades.reproduce_sonido(R.raw.sound_tick,this.Jugador.getVolumen_sonidos(),getBaseContext());
                }

                }
            }

    }

    /**
     * Rebuilds the whole board: clears views, loads the level for the mode, creates a new Tablero
     * with its listener, builds skill buttons, runs the entrance animation and resets per-board
     * flags and the start time. In quick mode after the first win, skill buttons and remaining
     * uses carry over instead of being rebuilt.
     */
    public void resetea_tablero(){
        ImageView boton_reestart = (ImageView) findViewById(R.id.reestart);
        ImageView boton_compartir = (ImageView) findViewById(R.id.share);
        TextView texto_movimientos = (TextView) findViewById(R.id.movimientos);
        LinearLayout tablero_layout = (LinearLayout) findViewById(R.id.tablero);
        LinearLayout layout_skills = (LinearLayout) findViewById(R.id.layout_skills);
        LinearLayout layout_estrellas = (LinearLayout) findViewById(R.id.lay_estrellas);
        // root and reloj are looked up here because rellena_objeto_nivel, called below, uses both.
        root = (LinearLayout) findViewById(R.id.root);
        reloj = (ImageView) findViewById(R.id.reloj);

        texto_movimientos.setText("-");
        // Base context kept for the achievement calls made from the listener callbacks.
        this.context = getBaseContext();
        this.tutorial = false;
        this.tutorial_parte = 0;
        // Counter and on-screen "-" are reset together; the text shows a number again after the
        // first move.
        this.movimientos = 0;
        //ELIMINAR TODO
        tablero_layout.removeAllViewsInLayout();
        layout_estrellas.removeAllViewsInLayout();
        // Skill buttons are cleared on every board except quick-mode boards after the first win,
        // where the same buttons stay in the layout.
        if(!game_mode.equals("#MODO_PARTIDA_RAPIDA") || enesima_supervivencia<=0) {
            layout_skills.removeAllViewsInLayout();
        }

        rellena_objeto_nivel();
        //Rellena_tablero
        if(game_mode.equals("#MODO_PARTIDA_RAPIDA") && enesima_supervivencia>0) {
            // The old board's waiting flag is turned off before the board is replaced, which
            // requires TABLERO to exist already; it is only done when a previous quick-mode board
            // was built.
            this.TABLERO.animando_efecto_jugador_esperando = false;
        }
        // Board size comes from the level just loaded, and its pieces are created from the same
        // level before the view is added to the layout.
        this.TABLERO = new Tablero(this, objeto_nivel.getAncho_tablero(), objeto_nivel.getAlto_tablero());
        this.TABLERO.genera_fichas_apartirde_nivel(objeto_nivel);
        tablero_layout.addView(this.TABLERO);

        //Establecer LIstener de movimientos
        this.TABLERO.setOnChangeGameStatus(new Tablero.OnChangeGameStatus() {

            // Called by the board when the game is finished: plays the finish sound and then saves
            // progress, which may open the dialog or load the next quick-mode board.
            @Override
            public void onPartidaTerminada(){

                MediaPlayer mediaPlayer_timbre = MediaPlayer.create(getBaseContext(), R.raw.consigue_estrella);
                // Logarithmic volume from a 0–100 setting: 100 gives 1 - log(1)/log(100) = 1.0, 0
                // gives 1 - 1 = 0, and 50 gives about 1 - 0.85 = 0.15. Max(1, …) keeps the log
                // argument at 1 or more.
                final float volume_timbre =
                        (float) (1 - (Math.log(Math.max(1, 100 - Jugador.getVolumen_sonidos())) / Math.log(100.0)));
                mediaPlayer_timbre.setVolume(volume_timbre, volume_timbre);
                mediaPlayer_timbre.start(); // no need to call prepare(); create() does that for you
                // The player releases itself once playback completes, since no other reference to
                // it is kept.
                mediaPlayer_timbre.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer_timbre) {
                        mediaPlayer_timbre.release();
                    }
                });

                graba_datos_jugador_al_terminar_partida();
            }


            // Each move reported by the board raises the counter and refreshes the on-screen
            // number.
            @Override
            public String onMovmiento(String mensaje) {
                    movimientos++;
                    texto_movimientos.setText(String.valueOf(movimientos));

                return null;
            }

            // Every slot whose id equals tipo_skill loses one use, so duplicate entries of the
            // same skill are all charged, each with its sound and its count in the usage statistics.
            // After any use the selection is cleared, so the skill has to be picked again for the
            // next use.
            @Override
            public String onSkillUtilizada(int tipo_skill) {
                //RECORREMOS SKILLS (PUEDES CARGARTE MAS DE UNA CON EL MISMO NOMBRE)
                for(int i =0; i<objeto_nivel.dameSkills_list().length;i++) {
                        // A slot is charged only when its skill type equals the reported one;
                        // build and break then play a sound and count toward their 50-use
                        // achievements.
                        if(!game_mode.equals("MODO_DISENO") && tipo_skill == objeto_nivel.dameSkills_list()[i]) {
                            if (tipo_skill == Constantes.SKILL_BUILD || tipo_skill == Constantes.SKILL_BREAK) {

                                //Sonido
                                MediaPlayer mediaPlayer_bd = MediaPlayer.create(getBaseContext(), R.raw.sound_skill_0y1);
                                final float volume_bd =
                                        (float) (1 - (Math.log(Math.max(1, 100 - Jugador.getVolumen_sonidos())) / Math.log(100.0)));
                                mediaPlayer_bd.setVolume(volume_bd, volume_bd);
                                mediaPlayer_bd.start(); // no need to call prepare(); create() does that for you
                                mediaPlayer_bd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mediaPlayer_bd) {
                                        mediaPlayer_bd.release();
                                    }
                                });
                                if (tipo_skill == Constantes.SKILL_BUILD) {
                                    //Guardamos uso skill en jugadir
                                    Jugador.setSkills_utilizada_0(Jugador.getSkills_utilizada_0()+1);
                                    // Equality means the achievement is attempted exactly when the
                                    // count goes from 49 to 50; the 51st and later uses do not try
                                    // again.
                                    if (Jugador.getSkills_utilizada_0() == 50) {
                                        if (isSignedIn()) {
                                            //Desbloqueada!
                                            LinearLayout root_layout_aux = (LinearLayout) findViewById(R.id.root_niveles);
                                            //Desbloquea logro de constructor
                                            Games.getGamesClient(context, GoogleSignIn.getLastSignedInAccount(context)).setViewForPopups(root_layout_aux);
                                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                                    .unlock(context.getResources().getString(R.string.achievement_constructor));
                                            Log.d("GOOGLE - GAMES", "LOGRO DESBLOQUEADO: ");

                                        } else {
                                            Toast.makeText(getBaseContext(), "Inicia sesion en Google para desbloquear logros", Toast.LENGTH_LONG).show();

                                        }
                                    }


                                } else if (tipo_skill == Constantes.SKILL_BREAK) {
                                    // Break skill use counter, with the same 50-use rule as the
                                    // build skill.
                                    Jugador.setSkills_utilizada_1(Jugador.getSkills_utilizada_1() + 1);
                                    if (Jugador.getSkills_utilizada_1() == 50) {
                                        if (isSignedIn()) {
                                            //Desbloqueada!
                                            LinearLayout root_layout_aux = (LinearLayout) findViewById(R.id.root_niveles);
                                            //Desbloquea logro de destructor
                                            Games.getGamesClient(context, GoogleSignIn.getLastSignedInAccount(context)).setViewForPopups(root_layout_aux);
                                            Games.getAchievementsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                                                    .unlock(context.getResources().getString(R.string.achievement_destructor));
                                            Log.d("GOOGLE - GAMES", "LOGRO DESBLOQUEADO: ");

                                        } else {
                                            Toast.makeText(getBaseContext(), "Inicia sesion en Google para desbloquear logros", Toast.LENGTH_LONG).show();

                                        }
                                    }
                                }
                            } else if (tipo_skill == Constantes.SKILL_ONE_MOVE) {
                                // One-step and light/darkness uses are counted without sound or
                                // achievement.
                                Jugador.setSkills_utilizada_2(Jugador.getSkills_utilizada_2() + 1);

                            } else if (tipo_skill == Constantes.SKILL_LIGHT_DARKNESS) {
                                Jugador.setSkills_utilizada_3(Jugador.getSkills_utilizada_3() + 1);

                            }

                            //COMPROBAR SI SOLO ES UNA O SE HAN SOLAPADO VARIAS CON EL MISMO ID
                            if(tipo_skill == objeto_nivel.dameSkills_list()[i]) {
                                //Eliminamos el fondo deseleccionado
                                botones_skills[i].setBackgroundResource(0);
                                //Restamos 1 uso
                                skills_usos[i]--;
                                // After a use the slot's highlight is removed and one use
                                // subtracted; when the count reaches 0 the button is taken out of
                                // its parent layout, while its array entry and index stay, so
                                // later indices do not shift.
                                texto_movimientos.setText(String.valueOf(movimientos));
                                //Si hemos gastado tods los usos eliminar botn
                                if (skills_usos[i] == 0) {
                                    ((LinearLayout) botones_skills[i].getParent()).removeView(botones_skills[i]);
                                }
                            }
                        }
                    }

                //Marcamos boton_skill_activo a null
                boton_skill_activo = Constantes.SKILL_NULL;
                //Desactivamos la skill
                TABLERO.setSkill(Constantes.SKILL_NULL);
                return null;
            }

            @Override
            public String onEstrellaConseguida(int numero_estrella) {

                // Each star shows a banner with the star icon for 1200 ms, marks the board as
                // starred, plays the star sound and adds one 40 dp star icon to lay_estrellas,
                // which resetea_tablero clears on the next board.
                muestra_mensaje("",R.drawable.ic_estrella2,1200);
                estrella_conseguida = true;
                MediaPlayer mediaPlayer_star = MediaPlayer.create(getBaseContext(), R.raw.consigue_estrella);
                final float volume_star =(float) (1 - (Math.log(Math.max(1, 100 - Jugador.getVolumen_sonidos())) / Math.log(100.0)));
                mediaPlayer_star.setVolume(volume_star, volume_star);
                mediaPlayer_star.start(); // no need to call prepare(); create() does that for you
                mediaPlayer_star.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                LinearLayout estrellas = (LinearLayout) findViewById(R.id.lay_estrellas);
                ImageView estrella = new ImageView(getBaseContext());
                int tamanio_estrella = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                estrella.setImageResource(R.drawable.ic_estrella2);
                estrella.setLayoutParams(new LinearLayout.LayoutParams(tamanio_estrella, tamanio_estrella));
                estrellas.addView(estrella);
                return null;
            }

            // A portal crossing takes one off the move counter and refreshes the text.
            @Override
            public String onAtraviesaPortal(){
                //Restamos 1 al movimiento (desplazar movimeinto
                movimientos--;
                texto_movimientos.setText(String.valueOf(movimientos));
                return null;
            }
            });

            // Same carry-over rule as the clearing above: buttons are built on the first
            // quick-mode board only, together with their use counts loaded below, so uses spent on
            // one board stay spent on the next.
            if(!game_mode.equals("#MODO_PARTIDA_RAPIDA") || enesima_supervivencia <=0)
                genera_botones_skills();

            anima_entrada();
            // Per-board flags are cleared after the listener is in place and before any game can
            // end on the new board.
            ha_completado_mundo = false;
            estrella_conseguida = false;
            if(!game_mode.equals("#MODO_PARTIDA_RAPIDA") || enesima_supervivencia <=0)
                skills_usos = objeto_nivel.dameSkills_Cargas_list();

            // Timer starts once setup is done, so abre_dialog measures play time without setup and
            // animation set-up.
            tiempo_inicial = Calendar.getInstance().getTime();

            // The share button is shown and wired only in design mode; in other modes it keeps its
            // layout visibility.
            if(game_mode.equals("#MODO_DISENO")){
                boton_compartir.setVisibility(View.VISIBLE);
                boton_compartir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utilidades.abre_dialog_en_construccion(TableroActivity.this);
                    }
                });
            }

        // The restart listener is attached again on every reset; the new listener replaces the
        // previous one.
        boton_reestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View boton_reestart) {
                reiniciar_nivel();
            }
        });

        // Starts the waiting pulses for the new board.
        anima_jugador_esperando();
        }


}
