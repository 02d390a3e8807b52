/*
 * Settings screen that edits a player record passed in under the "Player" extra and hands the
 * edited record back to the caller. onCreate fills the widgets from the record (pinta_datos) and
 * then wires every listener (prepara_listeners). Nothing is written to the record while the user
 * edits, except the credits flag and the full reset. Widget values are copied back only by
 * recoge_datos, which runs on the back button, the device back key and the done button, each
 * returning the record with RESULT_OK. The mute state lives in the field sonido_activo between
 * those steps.
 */
package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

public class AjustesActivity extends Activity {
    /**
     * Player record received from the caller and returned on exit; the reset dialog replaces it
     * with a new object, so never hold a separate reference to the old one.
     */
    Datos_Jugador Jugador;
    String game_mode; //NO LO USO AUN FIXME
    /**
     * Working copy of the mute flag: set from the record in pinta_datos, flipped by the mute
     * button, and written back to the record only in recoge_datos.
     */
    boolean sonido_activo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajustes);
        Intent intent = getIntent();
        // The caller must put a Datos_Jugador under "Player"; pinta_datos reads it straight away.
        Jugador=(Datos_Jugador)intent.getSerializableExtra("Player");
        game_mode=(String)intent.getSerializableExtra("Modo");
        // pinta_datos must run first, because it sets sonido_activo, which the mute listener then
        // toggles.
        pinta_datos();
        prepara_listeners();
    }

    @Override
    public void onBackPressed() {
        recoge_datos(); //para recoger datos de algun aparato del layout
        // Device back and the on-screen back button both end here, so the caller always gets the
        // record with RESULT_OK whether or not anything changed.
        Intent intent = new Intent();
        intent.putExtra("Player", Jugador);
        setResult(RESULT_OK, intent);
        finish();
    }

    //Pinta los datos principales del layout
    public void pinta_datos(){
        final ImageView boton_progreso      = (ImageView)findViewById(R.id.progreso);
        final ImageView boton_atras         = (ImageView)findViewById(R.id.back);
        ImageView boton_silencio      = (ImageView)findViewById(R.id.sonidos_silenciados);
        SeekBar barra_sonidos               = (SeekBar)findViewById(R.id.sonidos);
        SeekBar barra_musica                = (SeekBar)findViewById(R.id.musica);
        EditText texto_nombre               = (EditText)findViewById(R.id.nombre);
        TextView texto_version              = (TextView)findViewById(R.id.version);
        Switch switch_ayudas                = (Switch)findViewById(R.id.switch1);

        texto_nombre.setText(Jugador.getName());
        texto_version.setText("v0.8.1");
        // Both sliders show the stored volumes directly; if the user does not touch them,
        // recoge_datos writes the same numbers back.
        barra_sonidos.setProgress(Jugador.getVolumen_sonidos());
        barra_musica.setProgress(Jugador.getVolumen_musica());
        switch_ayudas.setChecked(Jugador.isAyudas_activas());
        sonido_activo = Jugador.getSonidos_activos();
        if (sonido_activo){
            boton_silencio.setImageResource(R.drawable.ic_sound_enable);
        }else{
            boton_silencio.setImageResource(R.drawable.ic_sound_disabled);
        }

    }

    //Prepara todos los listeners del layout
    public void prepara_listeners(){
        final EditText texto_nombre               = (EditText)findViewById(R.id.nombre);
        final ImageView boton_progreso      = (ImageView)findViewById(R.id.progreso);
        final ImageView boton_atras         = (ImageView)findViewById(R.id.back);
              ImageView boton_hecho         = (ImageView)findViewById(R.id.done);
        TextView texto_version              = (TextView)findViewById(R.id.version);
        LinearLayout creditos               = (LinearLayout)findViewById(R.id.creditos);
        final TextView texto_boton_borrar_todo    = (TextView)findViewById(R.id.borrar_todo);
        final SeekBar barra_sonidos               = (SeekBar)findViewById(R.id.sonidos);
        final SeekBar barra_musica                = (SeekBar)findViewById(R.id.musica);
        final ImageView boton_silencio      = (ImageView)findViewById(R.id.sonidos_silenciados);

        //Si ha superado la aventura salen los creditos
        if(Jugador.isAventura_superada()){
            creditos.setVisibility(View.VISIBLE);
        }else{
            creditos.setVisibility(View.GONE);
        }

        creditos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the completion flag on the record before opening the credits with request
                // code 1; the flag reaches the caller when this screen returns the record.
                Jugador.setAventura_superada(true);
                Intent intent = new Intent(getBaseContext(), CreditosActivity.class);
                startActivityForResult(intent,1);
            }
        });

        //ATRAS: igual que el boton atras del dispositivo
        boton_atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //FINALIZAR: Primero recoge los datos del layout y despues devuelve al inicio
        boton_hecho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MediaPlayer mp;

                // A new MediaPlayer is made for each press and released in the completion listener
                // below. The gain comes from the volume stored in the record, not from the slider,
                // because recoge_datos runs after the sound starts; a slider just moved from 0 to
                // 90 still plays this click silently.
                mp= MediaPlayer.create(getBaseContext(), R.raw.boton1);
                // This maps the linear slider value v to a logarithmic gain of 1 - ln(100 -
                // v)/ln(100). For example, v=0 gives 0, v=50 gives about 0.15, v=90 gives 0.5, and
                // v=99 or 100 gives 1.
                final float log1 = (float) (1 - (Math.log(Math.max(1, 100 - Jugador.getVolumen_sonidos())) / Math.log(100)));
                mp.setVolume(log1 , log1);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });

                // Same exit as onBackPressed, with the click sound started just before.
                recoge_datos(); //para recoger datos de algun aparato del layout
                Intent intent = new Intent();
                intent.putExtra("Player", Jugador);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        //Va hacia la ventana de progreso
        boton_progreso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fades the button in over 600 ms, and only when the fade ends does PerfilActivity
                // open. It gets the record as it is now, so slider, name and switch edits not yet
                // collected by recoge_datos are not in it.
                AlphaAnimation anim = new AlphaAnimation(0.00f,1.00f);
                anim.setDuration(600);
                anim.setStartOffset(0);
                anim.setFillAfter(true);
                boton_progreso.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        Intent intent = new Intent(getBaseContext(), PerfilActivity.class);
                        intent.putExtra("Player", Jugador);
                        startActivity(intent);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                });

            }
        });

        boton_silencio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Changes only the field and the icon; the record gets the new value when
                // recoge_datos runs.
                if (sonido_activo){
                    sonido_activo=false;
                    boton_silencio.setImageResource(R.drawable.ic_sound_disabled);
                }else{
                    sonido_activo=true;
                    boton_silencio.setImageResource(R.drawable.ic_sound_enable);
                }

            }
        });

        //Reinicia el progreso del Jugador y sus estadisticas
        texto_boton_borrar_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilidades.anima_boton(texto_boton_borrar_todo);
                new AlertDialog.Builder(AjustesActivity.this)
                        .setTitle(R.string.cuidado)//TODO: cambiar cadenas
                        .setMessage(R.string.borra_datos_jugador) //TODO: cambiar cadenas
                        .setPositiveButton(R.string.borrar, new DialogInterface.OnClickListener() { //TODO: cambiar cadenas
                            public void onClick(DialogInterface dialog, int which) {
                                // Replaces the whole record with a freshly generated one. The
                                // widgets are not repainted, so the name, volumes, help switch and
                                // mute state still on screen are copied onto this new record by
                                // recoge_datos when the screen closes.
                                Jugador=new Datos_Jugador();
                                Jugador.genera_jugador(false);
                                Toast.makeText(getBaseContext(),"Se han borrado el pogreso",Toast.LENGTH_SHORT).show(); //TODO: cambiar cadenas
                            }
                        })
                        .setNegativeButton(R.string.cancelar, null) //TODO: cambiar cadenas
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
        });

        texto_nombre.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Returning false leaves the editor action, such as the keyboard's done key, to
                // the default handling.
                return false;
            }
        });

    }

    //Recoge todos los datos que se puedan modificar de este layout (Nombre, sonidos, musica, etc)
    public void recoge_datos(){
        // Reads the current state of every editable widget into the record. Called by both exit
        // paths, so a new editable setting must be read here or it will not be saved.
        EditText texto_nombre               = (EditText)findViewById(R.id.nombre);
        ImageView boton_progreso      = (ImageView)findViewById(R.id.progreso);
        ImageView boton_atras         = (ImageView)findViewById(R.id.back);
        SeekBar barra_sonidos               = (SeekBar)findViewById(R.id.sonidos);
        SeekBar barra_musica                = (SeekBar)findViewById(R.id.musica);
        ImageView boton_silencio      = (ImageView)findViewById(R.id.sonidos_silenciados);
        Switch switch_ayudas                = (Switch)findViewById(R.id.switch1);



        // Every editable setting is overwritten from its widget, including the mute flag from the
        // field sonido_activo rather than from a widget.
        Jugador.setAyudas_activas(switch_ayudas.isChecked());
        Jugador.setName(texto_nombre.getText().toString());
        Jugador.setVolumen_sonidos(barra_sonidos.getProgress());
        Jugador.setVolumen_musica(barra_musica.getProgress());
        Jugador.setSonidos_activos(sonido_activo);

        Log.d("Ajustes - Volumen: ","Sonidos: "+String.valueOf(Jugador.getVolumen_sonidos())+" Musica: "+String.valueOf(Jugador.getVolumen_musica()));
    }

}
