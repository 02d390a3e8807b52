/*
 * Fragment that draws one world's card in a pager and opens that world's level list. onCreateView
 * calls actualiza_views, which reads jugador.mundos[posicion], so setJugador and setPosicion must
 * be called before the view is created. A tap on an open world plays a sound, runs an animation
 * and, when the animation ends, starts NivelesActivity for a result. On return the fragment takes
 * the updated player, passes it to Mundos_Activity, redraws the card, unlocks the next world when
 * this one is complete, notifies the listener and logs analytics events.
 */
package apps.neo.poyectox.Pager;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.neo.poyectox.Activities.Mundos_Activity;
import apps.neo.poyectox.Activities.NivelesActivity;
import apps.neo.poyectox.Constantes;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.Mundo;
import apps.neo.poyectox.R;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

public class PaginadorFragment extends Fragment {

    /**
     * Replaced with getActivity() in onCreateView, so a value given through setActivity lasts only
     * until the view is created.
     */
    Activity activity;

    ImageView imagen_superado, imagen_mundo;
    TextView nombre_mundo, numero_progreso_mundo;
    ProgressBar progreso_mundo;
    ViewGroup rootView;
    LinearLayout root_mundo;

    int mundo_volver;
    /**
     * Index into jugador.mundos and into the Mundo lookups; it stays 0 if setPosicion is never
     * called.
     */
    int posicion;

    String game_mode;
    OnUI_change_listener status_listener;

    Datos_Jugador jugador;

    TextView score,score2;

    private FirebaseAnalytics mFirebaseAnalytics;

    public PaginadorFragment() {
    }


    /**
     * The fragment itself calls only onClick_mundo and onVolver_de_niveles.
     */
    public interface OnUI_change_listener {
        void onItenSelected(int pos);

        void onScrolled(float x);

        void onClick_mundo(int mundo);

        void onVolver_de_niveles(int mundo, Datos_Jugador jug);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = (ViewGroup) inflater.inflate(R.layout.fragment_boton_mundo_plantilla, container, false);

        numero_progreso_mundo = ((TextView) this.rootView.findViewById(R.id.numero_progreso));

        imagen_superado = (ImageView) this.rootView.findViewById(R.id.imagen_superado);
        imagen_mundo = ((ImageView) this.rootView.findViewById(R.id.imagen_mundo));

        nombre_mundo = ((TextView) this.rootView.findViewById(R.id.nombre_mundo));

        progreso_mundo = (ProgressBar) (this.rootView.findViewById(R.id.progreso_mundo));
        root_mundo = (LinearLayout) (this.rootView.findViewById(R.id.layout_boton_mundo));
        score = ((TextView) this.rootView.findViewById(R.id.texto_score));
        score2 = ((TextView) this.rootView.findViewById(R.id.simetria));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        activity = getActivity();

        // Reads posicion at tap time, so abre_niveles gets the same index it uses for the lock
        // check.
        root_mundo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abre_niveles(posicion);
            }
        });
        actualiza_views();

        return this.rootView;
    }

    public void getPosicion() {
    }

    public void setPosicion(int posicion) {
        this.posicion = posicion;
    }

    public void setGameMode(String Modo) {
        this.game_mode = Modo;
    }

    public void setActivity(Activity act) {
        this.activity = act;
    }

    public void setJugador(Datos_Jugador player) {
        this.jugador = player;
    }

    public Datos_Jugador getJugador() {
        return this.jugador;
    }

    public void abre_niveles(final int mundo) {
        // A locked world, or one past Constantes.ultimo_nivel_disponible, only shakes and shows a
        // toast; nothing is opened.
        if(!jugador.mundos[posicion].isDisponible() || posicion>Constantes.ultimo_nivel_disponible){

            Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            this.rootView.startAnimation(shake);
            Toast.makeText(rootView.getContext(), "#%%&@!º", Toast.LENGTH_SHORT).show();
            return;
        }

        MediaPlayer mp = MediaPlayer.create(rootView.getContext(), R.raw.seleccion);
        // Logarithmic volume from a 0–100 setting: 100 gives max(1,0)=1 and ln1=0, so 1.0; 0 gives
        // ln100/ln100, so 0.0; 50 gives 1 − 3.912/4.605 ≈ 0.15, which keeps mid settings quiet.
        float volume = 1 - (float) (Math.log(Math.max(1, 100 - jugador.getVolumen_sonidos())) / Math.log(100));

        mp.setVolume(volume, volume);
        mp.start();
        // Frees each tap's MediaPlayer once its sound finishes.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        if (this.status_listener != null) {
            this.status_listener.onClick_mundo(mundo);
        }

        // Slides the card 50 px up over 500 ms while it fades in over 600 ms; fillAfter keeps the
        // end state, and AnimationSet(false) lets each child keep its own interpolator.
        Animation animacion_mundo = new TranslateAnimation(0, 0, 0, -50.0f); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
        animacion_mundo.setDuration(500);  // animation duration
        animacion_mundo.setStartOffset(0); //Tiempo de espera para el primer Offset
        animacion_mundo.setFillAfter(true);

        Animation alfa = new AlphaAnimation(0.0f, 1.0f);
        alfa.setDuration(600);
        alfa.setStartOffset(0);
        alfa.setFillAfter(true);

        final AnimationSet animacion_total = new AnimationSet(false);
        animacion_total.addAnimation(animacion_mundo);
        animacion_total.addAnimation(alfa);
        animacion_total.setFillAfter(true);
        this.rootView.startAnimation(animacion_total);

        animacion_total.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // NivelesActivity opens only when the whole set ends, about 600 ms after the tap, the
            // longer of the two children.
            @Override
            public void onAnimationEnd(Animation animacion_fin) {
                Intent intent = new Intent(getActivity(), NivelesActivity.class);
                intent.putExtra("World", mundo);
                intent.putExtra("Player", jugador);
                intent.putExtra("Modo", game_mode);
                // Started from the fragment, so the result comes back to this fragment's
                // onActivityResult with request code 1.
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (requestCode == 9004) {
                Log.d("SIGN IN", "result() = " + Integer.toString(resultCode));
            }

            // Both plain success and the adventure-finished code carry an updated player; the cast
            // on the next line requires the host to be a Mundos_Activity.
            if (resultCode == Activity.RESULT_OK || resultCode == Constantes.AVENTURA_TERMINADA) {
                jugador = (Datos_Jugador) data.getSerializableExtra("Player");
                ((Mundos_Activity) getActivity()).actualiza_datos_jugador(jugador);
                actualiza_views();

                //Si se ha superado el mundo habilito el siguiente
                if( jugador.mundos[posicion].getProgreso_del_mundo() == Mundo.getCantidad_de_niveles(posicion)){
                    // Unlocking needs three things: progress equals the level count, a next world
                    // exists, and that world is still locked. The index +1 then stays in range,
                    // and the event is logged once per unlock.
                    if(posicion < Constantes.cantidad_de_mundos -1){
                        if(!jugador.mundos[posicion +1].isDisponible()) {
                            jugador.mundos[posicion + 1].setDisponible(true); //Habilita el siguiente mundo y manda informe
                            Bundle bundleme = new Bundle();
                            bundleme.putString(FirebaseAnalytics.Param.ITEM_ID, jugador.getName());
                            bundleme.putString(FirebaseAnalytics.Param.ITEM_NAME, Mundo.getNombre_Mundo(posicion));
                            bundleme.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "supera_mundo");
                            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleme);
                        }
                    }

                }
                if (status_listener != null) {
                    // The listener receives the player after the possible unlock.
                    status_listener.onVolver_de_niveles(posicion, jugador);
                }

                mundo_volver = posicion;     //Anima la vuelta del fragment
                // Moves the card back from the raised position the tap animation left it in.
                anima_fragment_out();

                // Logged in addition to any unlock event above.
                if(resultCode == Constantes.AVENTURA_TERMINADA){
                    Bundle bundleme = new Bundle();
                    bundleme.putString(FirebaseAnalytics.Param.ITEM_ID, jugador.getName());
                    bundleme.putString(FirebaseAnalytics.Param.ITEM_NAME, "aventura_terminada");
                    bundleme.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "aventura_terminada");
                    mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundleme);
                }
            }
        }

    }

    public void anima_fragment_out() {
        // Reverse of the tap movement, from −50 back to 0 over 400 ms, with the same 600 ms
        // fade-in.
        Animation animacion_mundo = new TranslateAnimation(0, 0, -50, 0); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)
        animacion_mundo.setDuration(400);  // animation duration
        animacion_mundo.setStartOffset(0); //Tiempo de espera para el primer Offset
        animacion_mundo.setFillAfter(true);

        Animation alfa = new AlphaAnimation(0.0f, 1.0f);
        alfa.setDuration(600);
        alfa.setStartOffset(0);
        alfa.setFillAfter(true);

        AnimationSet animacion_total = new AnimationSet(false);
        animacion_total.addAnimation(animacion_mundo);
        animacion_total.addAnimation(alfa);
        animacion_total.setFillAfter(true);

        this.rootView.startAnimation(animacion_total);
    }

    /**
     * Later branches override earlier ones: the locked state, then the score, then the unreleased
     * case last. An unlocked world past ultimo_nivel_disponible shows "Coming!" and 0 progress,
     * but its score stays visible, because only the locked branch hides it.
     */
    public void actualiza_views(){

        int progreso = jugador.mundos[posicion].getProgreso_del_mundo();
        int niveles = Mundo.getCantidad_de_niveles(posicion);
        int background = Mundo.getCard_Mundo(posicion);
        String nombre_del_mundo;

        // Matches on the language code only; any language whose code doesn't contain "es" gets
        // "World".
        if (Locale.getDefault().getLanguage().contains("es"))
        { nombre_del_mundo = "Mundo "+ Mundo.getNombre_Mundo(posicion); }
        else
        { nombre_del_mundo = "World "+ Mundo.getNombre_Mundo(posicion); }

        if(!jugador.mundos[posicion].isDisponible()){
            background = R.drawable.card_mundo_null;
            nombre_del_mundo = "?";
            // Alpha 0 and INVISIBLE both hide the views but keep their layout space.
            progreso_mundo.setAlpha(0);
            numero_progreso_mundo.setAlpha(0);
            score.setVisibility(View.INVISIBLE);
            progreso = 0;
        }else{
            progreso_mundo.setAlpha(1);
            numero_progreso_mundo.setAlpha(1);
            score.setVisibility(View.VISIBLE);

        }

        // Only score is hidden for locked worlds; score2 is still set and left visible.
        if(jugador.mundos[posicion].isSuperado()){
            score.setText(Integer.toString(jugador.mundos[posicion].getMovimientos_totales()));
            score2.setText(Integer.toString(jugador.mundos[posicion].getMovimientos_totales()));
        }else{
            score.setText("-");
            score2.setText("-");
        }

        if(posicion > Constantes.ultimo_nivel_disponible){
            background = Mundo.getCard_Mundo(-1);
            nombre_del_mundo = "Coming!";
            progreso_mundo.setAlpha(0);
            numero_progreso_mundo.setAlpha(0);
            progreso = 0;
        }

        // Shown as progress over level count, for example 3 of 10 gives "3/10"; setMax runs before
        // setProgress so the bar can reach the full count.
        numero_progreso_mundo.setText(String.valueOf(progreso)+"/"+ String.valueOf(niveles));
        imagen_mundo.setImageResource(background);
        nombre_mundo.setText(nombre_del_mundo);
        progreso_mundo.setMax(niveles);
        progreso_mundo.setProgress(progreso);

    }


    /**
     * Optional; every call site checks for null first.
     */
    public void setOnUI_change_listener(OnUI_change_listener listener) {
        this.status_listener = listener;
    }

}
