/*
 * Static helpers for saving the game, playing sounds and showing UI effects. Saved games go to
 * SharedPreferences as Gson JSON under the key "saved_game", so guardaPartida and recuperaPartida
 * must agree on that key and on the Datos_Jugador shape. The private file helpers read and write
 * config.json in app-private storage instead. The other methods play a one-shot sound, run a
 * fade-in or shake on a view, or show a placeholder dialog.
 */
package apps.neo.poyectox;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class Utilidades {


    /**
     * MODE_PRIVATE replaces any existing content of config.json. An IOException is only logged, so
     * the caller gets no sign of failure.
     */
    private void writeToFile(String data, Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("config.json", Context.MODE_PRIVATE));
            outputStreamWriter.write(data);
            outputStreamWriter.close();
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    /**
     * readLine strips line terminators and lines are appended with no separator, so a multi-line
     * file comes back as one line. A missing or unreadable file returns the initial value.
     */
    private String readFromFile(Context context) {

        String ret = "";

        try {
            InputStream inputStream = context.openFileInput("config.json");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }


    /**
     * apply() updates the in-memory preferences at once and writes to disk in the background, so a
     * recuperaPartida call right after sees the new save.
     */
    public static void guardaPartida(Datos_Jugador datos_partida_i , SharedPreferences prefs) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(datos_partida_i);
        prefsEditor.putString("saved_game", json);
        prefsEditor.apply();
    }

    /**
     * With nothing saved the default "" is parsed, and Gson returns null for it, so callers need
     * to handle a null result.
     */
    public static Datos_Jugador recuperaPartida(SharedPreferences prefs) {

        Gson gson = new Gson();
        String json = prefs.getString("saved_game", "");

        return gson.fromJson(json, Datos_Jugador.class);
    }


    /**
     * volumen runs from 0 to 100. 0 gives silence, 50 about 0.15, and 99 or 100 full volume.
     */
    public static void reproduce_sonido(int id, int volumen, Context context) {

        MediaPlayer mp = MediaPlayer.create(context, id);

        // Logarithmic volume scale from a 0-100 value
        final float volume = 1.0f - (float) (Math.log(Math.max(1, 100 - volumen)) / Math.log(100));
        mp.setVolume(volume, volume);
        mp.start();

        // The player releases itself when playback ends, so the caller keeps no reference to it.
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                mediaPlayer.release();

            }

        });
    }


    public static void anima_boton(View v) {

        // Fades from fully transparent to opaque over 600 ms; setFillAfter keeps the view opaque
        // after the animation ends.
        AlphaAnimation animacion = new AlphaAnimation(0.0f, 1.0f);
        animacion.setDuration(600);
        animacion.setStartOffset(0);
        animacion.setFillAfter(true);
        v.startAnimation(animacion);
    }

    public static void anima_shake(View v, Context context) {

        Animation shake = AnimationUtils.loadAnimation(context,
                R.anim.shake);
        v.startAnimation(shake);
    }

    public static void abre_dialog_en_construccion(Context context){

        // Reuses the world-completed dialog layout, replacing its title and image. Touches outside
        // the dialog do not close it; a tap on the layout dismisses it.
        final Dialog dialog_cargando = new Dialog(context);
        dialog_cargando.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cargando.setCanceledOnTouchOutside(false);
        dialog_cargando.setContentView(R.layout.dialog_mundo_completado);

        dialog_cargando.show();

        LinearLayout layout_dialog = (LinearLayout) dialog_cargando.findViewById(R.id.dialog_nivel_superado_lay);
        TextView txt_titulo = (TextView) dialog_cargando.findViewById(R.id.textView18);
        ImageView imagen = (ImageView) dialog_cargando.findViewById(R.id.imagen_mundo);

        txt_titulo.setText("En construccion");
        imagen.setImageResource(R.drawable.card_mundo_coming);



        layout_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_cargando.dismiss();

            }
        });
    }


}
