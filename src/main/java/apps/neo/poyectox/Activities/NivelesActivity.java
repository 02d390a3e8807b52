/*
 * Shows the level grid for one world and starts a level when an unlocked tile is tapped. onCreate
 * reads the player data, game mode and world index from the intent and sets the title and
 * background. anima_entrada then plays a title animation whose end builds the tiles through
 * crea_botones_niveles and drops them into place. A tap on an unlocked tile zooms it over the
 * screen and starts TableroActivity for a result; onActivityResult takes back the updated player,
 * rebuilds the tiles, saves, and zooms the tile back down. When the returned data marks the world
 * complete, the tiles burst away one by one and muestra_dialog_mundo_completado shows the reward
 * dialog, whose tap finishes this activity with the player as its result.
 */
package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import apps.neo.poyectox.Constantes;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.Mundo;
import apps.neo.poyectox.Nivel;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class NivelesActivity extends Activity {

    private FirebaseAnalytics mFirebaseAnalytics;
    Context context;
    /**
     * One tile per level, indexed from 0 in grid order. The array is sized in onCreate but filled
     * only when crea_botones_niveles runs at the end of the entry animation, so its entries are
     * null before that.
     */
    public LinearLayout[] botones_niveles;
    MediaPlayer player;
    /**
     * Player progress. It is replaced by the copy that comes back from each finished level, and it
     * is sent on to each started level and returned as this activity's result.
     */
    Datos_Jugador Jugador;
    /**
     * Zero-based index of the last tapped tile, read from that tile's tag. onActivityResult uses
     * it to find which tile to zoom back down.
     */
    public int nivel_elegido;
    String game_mode;
    public int mundo;
    /**
     * True from a tap on an unlocked tile until the zoom ends and the level is started; while it
     * is true, back presses are ignored.
     */
    boolean animando_salida;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_niveles);
        Intent intent = getIntent();
        // The intent must carry "Player", "Modo" and "World"; World is unboxed straight to int, so
        // a missing extra throws here.
        Jugador = (Datos_Jugador) intent.getSerializableExtra("Player");
        game_mode = (String) intent.getSerializableExtra("Modo");
        mundo = (int) intent.getSerializableExtra("World");
        TextView titulo = findViewById(R.id.titulo);
        String mundo_texto = "Mundo";
        // Any default language whose code does not contain "es" gets the English word in the
        // title.
        if(!Locale.getDefault().getLanguage().contains("es")){
            mundo_texto = "World";
        }
        titulo.setText(mundo_texto+" "+Mundo.getNombre_Mundo(mundo));
        LinearLayout root_niveles = findViewById(R.id.root_niveles);
        root_niveles.setBackgroundResource(Mundo.getDrawable_Fondo_Mundo(mundo));
        // The array length equals the world's level count, which also bounds every loop over the
        // tiles below.
        botones_niveles = new LinearLayout[Mundo.getCantidad_de_niveles(mundo)];
        animando_salida = false;
        this.context = this.getBaseContext();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Tiles are not built here; anima_entrada builds them once the title animation has ended.
        anima_entrada();
    }
    /**
     * Rebuilds the whole grid from the current player data, so it also refreshes tile states after
     * each returned level. Rows hold three tiles: with 10 levels, filas is 4 and the last row
     * holds 10 % 3 = 1 tile, giving 3+3+3+1. With 9 levels, filas is still 4, the last row gets 0
     * columns, and an empty row layout is added.
     */
    public void crea_botones_niveles(){
        int cantidad_de_niveles = Mundo.getCantidad_de_niveles(mundo);
        int filas = (cantidad_de_niveles/3) +1;
        LinearLayout parent = findViewById(R.id.parent);
        ViewGroup scroll_view = findViewById(R.id.scroll);
        // Clearing first keeps a rebuild from stacking a second grid under the first one.
        parent.removeAllViews();
        // Unclipped parents let a tile scaled to many times its size draw outside its row and the
        // scroll area.
        parent.setClipChildren(false);
        parent.setClipToPadding(false);
        scroll_view.setClipChildren(false);
        scroll_view.setClipToPadding(false);

        for(int a=0;a<filas;a++){
            final LinearLayout layout_columnas = new LinearLayout(this);
            layout_columnas.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams layout_params= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            layout_columnas.setLayoutParams(layout_params);
            layout_columnas.setClipChildren(false);
            layout_columnas.setClipToPadding(false);
            parent.addView(layout_columnas);
            int columnas;
            if(a!=filas-1)columnas = 3;
            else columnas = cantidad_de_niveles%3;
            for(int b = 0;b<columnas;b++){
                // Tile index in reading order: row 2, column 1 gives 7, shown to the player as
                // level 8. The same index is the tile's tag and its position in all four progress
                // arrays.
                final int indice = a * 3 + b;
                Boolean [] superados = Jugador.mundos[mundo].getNiveles_superados();
                Boolean [] disponibles = Jugador.mundos[mundo].getNiveles_disponibles();
                Boolean [] disponibles_estrellas = Jugador.mundos[mundo].getEstrellas_conseguible();
                Boolean [] estrellas_conseguidas = Jugador.mundos[mundo].getEstrellas_conseguidas();
                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated without a parent, so the layout params set below are the ones it keeps.
                botones_niveles[indice] = (LinearLayout) inflater.inflate(R.layout.layout_boton_nivel,null,false);

                // 100 dp converted to pixels for the screen density; at density 2 this gives 200
                // px.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100,getResources().getDisplayMetrics());
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,100,getResources().getDisplayMetrics());
                // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so the cast below
                // succeeds. Weight 1 shares the row width between the tiles, and the 10 margins
                // are raw pixels, not dp.
                TableLayout.LayoutParams lay_params = new TableLayout.LayoutParams(width,height,1);
                botones_niveles[indice].setLayoutParams(lay_params);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) botones_niveles[indice].getLayoutParams();
                layoutParams.setMargins(10,10,10,10);
                botones_niveles[indice].setLayoutParams(layoutParams);
                layout_columnas.addView(botones_niveles[indice]);
                botones_niveles[indice].setTag(indice);
                // The inflated layout must have two child groups, each holding a text view and
                // then an image view; these getChildAt casts depend on that order.
                final LinearLayout boton_izq = (LinearLayout) botones_niveles[indice].getChildAt(0);
                final LinearLayout boton_derecho = (LinearLayout) botones_niveles[indice].getChildAt(1);
                boton_izq.setBackgroundResource(Mundo.getColor_Mundo(mundo));
                boton_derecho.setBackgroundResource(Mundo.getColor_Mundo(mundo));
                final TextView boton_nivel = (TextView) boton_izq.getChildAt(0);
                final ImageView boton_img = (ImageView) boton_izq.getChildAt(1);
                final TextView boton_move = (TextView) boton_derecho.getChildAt(0);
                final ImageView boton_star = (ImageView) boton_derecho.getChildAt(1);
                // Tiles in world 3 use a darker color for the level number.
                if(mundo == 3)boton_nivel.setTextColor(getResources().getColor(R.color.color_gris_oscruo));
                // An unlocked tile has full opacity, its number shown and the left image hidden,
                // and its star shows only when a star can be earned. A passed level also shows its
                // stored move count and switches the star to the earned icon when it was won. A
                // locked tile is faded to 0.15, with star and move count hidden.
                if(disponibles[indice]){
                    botones_niveles[indice].setAlpha(1);
                    boton_img.setAlpha(0);
                    boton_star.setAlpha(0f);
                    boton_nivel.setText(String.valueOf(indice+1));
                    if(disponibles_estrellas[indice])boton_star.setAlpha(1f);
                    if(superados[indice]){
                        boton_move.setAlpha(1);
                        boton_move.setText(String.valueOf(Jugador.mundos[mundo].getNiveles_movimientos()[indice]));
                        if(disponibles_estrellas[indice] && estrellas_conseguidas[indice]){
                            boton_star.setImageResource(R.drawable.ic_estrella_conseguida);
                        }
                    }else {
                        boton_move.setAlpha(0);
                    }
                }else {
                    botones_niveles[indice].setAlpha(0.15f);
                    boton_star.setAlpha(0);
                    boton_move.setAlpha(0);
                }
                botones_niveles[indice].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Availability is checked again from the player data at tap time, using
                        // the index stored in the tag.
                        nivel_elegido = (int) v.getTag();
                        if(Jugador.mundos[mundo].getNiveles_disponibles()[nivel_elegido]){
                            animando_salida = true;
                            final MediaPlayer player = MediaPlayer.create(getBaseContext(),R.raw.verde);
                            // volumen en escala logarítmica
                            final float log1 =(float)(Math.log(Math.max(1, 100-Jugador.getVolumen_sonidos()))/Math.log(100));
                            // For a volume setting of 90, 100 - 90 = 10 and log 10 / log 100 =
                            // 0.5, so playback runs at 0.5. A setting of 0 gives 1 - 1 = 0
                            // (silent), and 99 or more clamps to log 1 = 0, which is full volume.
                            player.setVolume(1-log1,1-log1);
                            player.start();
                            // The player releases itself once the sound ends, because no other
                            // reference to it is kept.
                            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    player.release();
                                }
                            });
                            // Every other tile fades out over 100 ms, staggered 50 ms per index.
                            // Fill-after keeps them invisible until the grid is rebuilt.
                            for(int i=0;i<Mundo.getCantidad_de_niveles(mundo);i++){
                                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
                                alphaAnimation.setDuration(100);
                                alphaAnimation.setStartOffset(50*i);
                                alphaAnimation.setFillAfter(true);
                                if (i != nivel_elegido){
                                    botones_niveles[i].startAnimation(alphaAnimation);
                                }
                            }
                            // The chosen tile fades in while scaling to 30 times its size around
                            // its center, from 100 ms to 800 ms, so it covers the screen before
                            // the level starts.
                            AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f,1.0f);
                            alphaAnimation.setDuration(600);
                            alphaAnimation.setStartOffset(0);
                            alphaAnimation.setFillAfter(true);
                            Animation scale_animacion = new ScaleAnimation(1f,30f,1f,30f,
                                    Animation.RELATIVE_TO_SELF,0.5f,
                                    Animation.RELATIVE_TO_SELF,0.5f);
                            scale_animacion.setFillAfter(true);
                            scale_animacion.setStartOffset(100);
                            scale_animacion.setDuration(700);
                            AnimationSet animationSet = new AnimationSet(false);
                            animationSet.addAnimation(alphaAnimation);
                            animationSet.addAnimation(scale_animacion);
                            animationSet.setFillAfter(true);
                            botones_niveles[nivel_elegido].startAnimation(animationSet);
                            // The listener is set after startAnimation; the animation only begins
                            // on a later frame, so it is in place before any callback.
                            animationSet.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }
                                @Override
                                public void onAnimationEnd(Animation animation) {

                                    new Nivel(nivel_elegido,mundo);
                                    Intent intent = new Intent(getBaseContext(),TableroActivity.class);
                                    intent.putExtra("Player",Jugador);
                                    intent.putExtra("Modo",game_mode);
                                    intent.putExtra("World",mundo);
                                    intent.putExtra("Nivel",nivel_elegido);
                                    startActivityForResult(intent,Constantes.PARTIDA_TERMINADA);
                                    animando_salida = false;
                                }
                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }else {
                            // Tapping a locked tile shakes its left image instead of opening the
                            // level.
                            Animation shake = AnimationUtils.loadAnimation(NivelesActivity.this.getBaseContext(),R.anim.shake);
                            boton_img.startAnimation(shake);
                        }
                    }
                });
            }
        }
    }
    public void actualiza_botones_niveles(){

    }
    public void anima_salida(int indice){

    }
    /**
     * Builds the world-complete dialog: the world card image, one 40 dp star per star earned in
     * this world, and an entry animation. Tapping the content fades the card in over one second
     * and then finishes this activity with the player data.
     */
    public void muestra_dialog_mundo_completado(){
        final Dialog dialog_aventura_completada = new Dialog(NivelesActivity.this);
        dialog_aventura_completada.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touches outside the dialog do not close it, so the tap on its content is the way onward.
        dialog_aventura_completada.setCanceledOnTouchOutside(false);
        dialog_aventura_completada.setContentView(R.layout.dialog_mundo_completado);
        dialog_aventura_completada.show();
        LinearLayout layout_contenedor = dialog_aventura_completada.findViewById(R.id.dialog_nivel_superado_lay);
        final ImageView imagen_mundo = dialog_aventura_completada.findViewById(R.id.imagen_mundo);
        final LinearLayout lay_llave = dialog_aventura_completada.findViewById(R.id.lay_llave);
        layout_contenedor.setClipChildren(false);
        layout_contenedor.setClipToPadding(false);
        lay_llave.setClipChildren(false);
        lay_llave.setClipToPadding(false);
        int estrellas_conseguidas = Jugador.get_estrellas_conseguidas_en_mundo(mundo);
        imagen_mundo.setImageResource(Mundo.getCard_Mundo(mundo));
        // With 3 stars earned, three 40 dp images are added to the row; with 0 stars, none are
        // added.
        for(int a=0;a< estrellas_conseguidas;a++){
            ImageView img_estrella = new ImageView(this);
            int dp = (int) TypedValue.applyDimension (TypedValue.COMPLEX_UNIT_DIP, 40 , getResources().getDisplayMetrics());
            img_estrella.setImageResource(R.drawable.ic_estrella2);
            img_estrella.setLayoutParams(new LinearLayout.LayoutParams(dp,dp));
            lay_llave.addView(img_estrella);
        }

        // Only the height scales, from 0 to full around the center over 500 ms, so the box unfolds
        // vertically while fading in over 300 ms.
        Animation scale_animacion = new ScaleAnimation(1f,1f,0f,1f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f);
        scale_animacion.setFillAfter(true);
        scale_animacion.setStartOffset(0);
        scale_animacion.setDuration(500);
        scale_animacion.setFillAfter(true);
        AlphaAnimation alpha_anima = new AlphaAnimation(0.0f,1.0f);
        alpha_anima.setDuration(300);
        alpha_anima.setStartOffset(0);
        alpha_anima.setFillAfter(true);
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scale_animacion);
        animationSet.addAnimation(alpha_anima);
        animationSet.setFillAfter(true);
        layout_contenedor.startAnimation(animationSet);
        // The card bobs between +10 and -10 px, reversing every 500 ms without end, until the fade
        // started on tap replaces it.
        Animation rota_animacion = new TranslateAnimation(0,0,10,-10);
        rota_animacion.setDuration(500);
        rota_animacion.setStartOffset(0);
        rota_animacion.setRepeatMode(Animation.REVERSE);
        rota_animacion.setRepeatCount(Animation.INFINITE);
        AnimationSet animationSet1 = new AnimationSet(false);
        animationSet1.addAnimation(rota_animacion);
        imagen_mundo.startAnimation(animationSet1);
        layout_contenedor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlphaAnimation alpha_anima = new AlphaAnimation(0.0f,1.0f);
                alpha_anima.setDuration(1000);
                alpha_anima.setStartOffset(0);
                alpha_anima.setFillAfter(true);
                imagen_mundo.startAnimation(alpha_anima);
                alpha_anima.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A world below Constantes.ultimo_nivel_disponible returns RESULT_OK. Any
                        // other world marks the adventure as finished and returns
                        // AVENTURA_TERMINADA. Both carry the updated player data.
                        if(mundo<Constantes.ultimo_nivel_disponible){
                            dialog_aventura_completada.dismiss();
                            Intent intent = new Intent();
                            intent.putExtra("Player",Jugador);
                            NivelesActivity.this.setResult(RESULT_OK,intent);
                            NivelesActivity.this.finish();
                        }else {
                            dialog_aventura_completada.dismiss();
                            Jugador.setAventura_superada(true);
                            Intent intent = new Intent();
                            intent.putExtra("Player",Jugador);
                            NivelesActivity.this.setResult(Constantes.AVENTURA_TERMINADA,intent);
                            NivelesActivity.this.finish();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Only returns from a started level with one of three result codes are handled; any other code
     * leaves the grid as it was. data must hold "Player", "boton" and "HA_COMPLETADO". equals is
     * called on "boton" and "HA_COMPLETADO" is unboxed to boolean, so a missing value throws.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == Constantes.PARTIDA_TERMINADA){
            if (resultCode == RESULT_OK || resultCode == Constantes.PARTIDA_BACK || resultCode == Constantes.PARTIDA_SUPERADA){
                Jugador = (Datos_Jugador) data.getSerializableExtra("Player");
                data.getSerializableExtra("boton").equals("NEXT");
                // Rebuilds the tiles so that new unlocks, move counts and stars show, then plays a
                // sound and saves the player to the default shared preferences.
                crea_botones_niveles();
                Utilidades.reproduce_sonido(R.raw.sound_triangulo_inverso,Jugador.getVolumen_sonidos(),getBaseContext());
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                Utilidades.guardaPartida(Jugador,preferences);

                // Reverse of the launch zoom: the chosen tile shrinks from 20 times its size to
                // normal over 700 ms.
                final Animation scale_animacion = new ScaleAnimation(20f,1f,20f,1f,
                        Animation.RELATIVE_TO_SELF,0.5f,
                        Animation.RELATIVE_TO_SELF,0.5f);
                scale_animacion.setFillAfter(true);
                scale_animacion.setStartOffset(0);
                scale_animacion.setDuration(700);
                scale_animacion.setFillAfter(true);
                botones_niveles[nivel_elegido].startAnimation(scale_animacion);
                final boolean mundo_completado = (boolean) data.getSerializableExtra("HA_COMPLETADO");
                // The completion sequence starts only after the shrink has ended.
                if(mundo_completado){
                    scale_animacion.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Utilidades.reproduce_sonido(R.raw.fanfar_2,Jugador.getVolumen_sonidos(),getBaseContext());
                            int cantidad_de_niveles = Mundo.getCantidad_de_niveles(mundo);
                            int filas = (cantidad_de_niveles/3) +1;
                            LinearLayout parent = findViewById(R.id.parent);
                            ViewGroup scroll_view = findViewById(R.id.scroll);
                            LinearLayout lay_root = findViewById(R.id.root_niveles);
                            parent.setClipChildren(false);
                            parent.setClipToPadding(false);
                            scroll_view.setClipChildren(false);
                            scroll_view.setClipToPadding(false);
                            // The whole screen slowly zooms to 2.5 times its size over 7 seconds,
                            // starting after 500 ms.
                            Animation scale_animacion = new ScaleAnimation(1f,2.5f,1f,2.5f,
                                    Animation.RELATIVE_TO_SELF,0.5f,
                                    Animation.RELATIVE_TO_SELF,0.5f);
                            scale_animacion.setFillAfter(true);
                            scale_animacion.setStartOffset(500);
                            scale_animacion.setDuration(7000);
                            scale_animacion.setFillAfter(true);
                            lay_root.startAnimation(scale_animacion);
                            // Uses the same row and column walk as crea_botones_niveles, so each
                            // tile is reached once.
                            for(int a=0;a<filas;a++){
                                int columnas;
                                if(a!=filas-1)columnas = 3;
                                else columnas = cantidad_de_niveles%3;
                                for(int b = 0;b<columnas;b++){
                                    final int indice = a * 3 + b;
                                    final LinearLayout boton_izq = (LinearLayout) botones_niveles[indice].getChildAt(0);
                                    final LinearLayout boton_derecho = (LinearLayout) botones_niveles[indice].getChildAt(1);
                                    boton_izq.setBackgroundResource(Mundo.getColor_Mundo(mundo));
                                    boton_derecho.setBackgroundResource(Mundo.getColor_Mundo(mundo));
                                    final TextView boton_nivel = (TextView) boton_izq.getChildAt(0);
                                    final ImageView boton_img = (ImageView) boton_izq.getChildAt(1);
                                    final TextView boton_move = (TextView) boton_derecho.getChildAt(0);
                                    final ImageView boton_star = (ImageView) boton_derecho.getChildAt(1);
                                    boton_star.setAlpha(0.0f);
                                    boton_move.setAlpha(0.0f);
                                    Animation scale_boton = new ScaleAnimation(1f,4f,1f,4f,
                                            Animation.RELATIVE_TO_SELF,0.5f,
                                            Animation.RELATIVE_TO_SELF,0.5f);
                                    scale_boton.setFillAfter(true);

                                    // Each tile starts 200 ms after the one before it, growing 4
                                    // times while fading out over 300 ms. With 10 levels the last
                                    // tile starts at 1800 ms and ends at 2500 ms.
                                    long tiempo = 200 * indice;
                                    scale_boton.setStartOffset(tiempo);
                                    scale_boton.setDuration(700);
                                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
                                    alphaAnimation.setDuration(300);
                                    alphaAnimation.setStartOffset(tiempo);
                                    alphaAnimation.setFillAfter(true);
                                    AnimationSet animationSet = new AnimationSet(false);
                                    animationSet.addAnimation(scale_boton);
                                    animationSet.addAnimation(alphaAnimation);
                                    animationSet.setFillAfter(true);
                                    botones_niveles[indice].startAnimation(animationSet);
                                    // Only the last tile gets the listener; it starts latest and
                                    // so ends last, and its end opens the dialog.
                                    if (indice +1 == Mundo.getCantidad_de_niveles(mundo)){
                                        animationSet.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }
                                            @Override
                                            public void onAnimationEnd(Animation animation) {

                                                muestra_dialog_mundo_completado();
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored during the launch zoom; otherwise it returns the current player data
        // with RESULT_OK.
        if(!animando_salida){
            Intent intent = new Intent();
            intent.putExtra("Player",Jugador);
            NivelesActivity.this.setResult(RESULT_OK,intent);
            NivelesActivity.this.finish();
        }
    }
    /**
     * The title slides from 400 to 380 px over 2 s and fades in over 1.4 s, then fades out from 2
     * s to 2.9 s. The whole set ends at 2.9 s, which is when the tiles get built.
     */
    public void anima_entrada(){
        final TextView titulo = findViewById(R.id.titulo);
        Animation anim_translate = new TranslateAnimation(0,0,400,380);
        anim_translate.setDuration(2000);
        anim_translate.setStartOffset(0);
        anim_translate.setFillAfter(true);
        AlphaAnimation anim_aparecer = new AlphaAnimation(0.0f,1.0f);
        anim_aparecer.setDuration(1400);
        anim_aparecer.setStartOffset(0);
        anim_aparecer.setFillAfter(true);
        AlphaAnimation anim_desaparecer = new AlphaAnimation(1.0f,0.0f);
        anim_desaparecer.setDuration(900);
        anim_desaparecer.setStartOffset(2000);
        anim_desaparecer.setFillAfter(true);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(anim_translate);
        animationSet.addAnimation(anim_aparecer);
        animationSet.addAnimation(anim_desaparecer);
        animationSet.setFillAfter(true);
        titulo.startAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                crea_botones_niveles();
                // A zero size with weight 1 collapses the title, so the grid takes its space after
                // the fade.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,0,getResources().getDisplayMetrics());
                TableLayout.LayoutParams lay_params = new TableLayout.LayoutParams(height,0,1);
                titulo.setLayoutParams(lay_params);
                // Tiles drop 50 px into place over 400 ms, staggered 80 ms apart, and fade in over
                // 300 ms, staggered 100 ms apart. For example, tile 5 starts sliding at 400 ms and
                // starts fading in at 500 ms.
                for(int i=0;i<Mundo.getCantidad_de_niveles(mundo);i++){
                    Animation anima_entrada_botones = new TranslateAnimation(0,0,-50,0);
                    anima_entrada_botones.setDuration(400);
                    anima_entrada_botones.setStartOffset(i*80);
                    anima_entrada_botones.setFillAfter(true);
                    AlphaAnimation alpha_anima = new AlphaAnimation(0.0f,1.0f);
                    alpha_anima.setDuration(300);
                    alpha_anima.setStartOffset(i*100);
                    alpha_anima.setFillAfter(true);
                    AnimationSet animacion_inicial_botones = new AnimationSet(false);
                    animacion_inicial_botones.addAnimation(anima_entrada_botones);
                    animacion_inicial_botones.addAnimation(alpha_anima);
                    animacion_inicial_botones.setFillAfter(true);
                    botones_niveles[i].startAnimation(animacion_inicial_botones);
                    if (i == Mundo.getCantidad_de_niveles(mundo) -1){
                        animacion_inicial_botones.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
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
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Plays the world's song on a loop, with the music setting mapped through the same log curve
     * as the tap sound. The player is kept in the field.
     */
    public void play_music(){
        player = MediaPlayer.create(this,Constantes.getRawFromId(Mundo.getCancion_de_mundo(mundo)));
        player.setLooping(true);
        float log1 =(float)(Math.log(Math.max(1, 100-Jugador.getVolumen_musica()))/Math.log(100));
        player.setVolume(1-log1,1-log1);
        player.start();
    }
    /**
     * True when the Google Sign-In library has a last signed-in account on this device.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }
}
