/*
 * Single-player menu screen that receives a Datos_Jugador in the "Player" extra, passes it to
 * whichever screen the user opens, and hands it back to its caller as RESULT_OK on back. Each
 * launch method sets game_mode and sends it as the "Modo" extra beside the player. Only the
 * adventure path is started for a result (request code 1), so only Mundos_Activity can replace the
 * player held here. The quick game and profile screens are started without a result, so changes
 * made there never return to this activity.
 */
package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.R;

public class UnJugadorActivity extends Activity {

    Boolean primera_vuelta = true;
    Datos_Jugador Jugador;
    /**
     * Last mode chosen, written by each launch method just before it goes into the "Modo" extra.
     */
    String game_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_un_jugador);
        this.getWindow().getDecorView().setBackgroundColor(Color.parseColor("#ADB5BA"));
        Intent intent = getIntent();
        // If the caller sent no "Player" extra this is null, and that null is passed on to every
        // screen opened from here.
        Jugador = (Datos_Jugador) intent.getSerializableExtra("Player");

        final View boton_aventura = findViewById(R.id.button_aventura);
        final View boton_partida_rapida = findViewById(R.id.button_partida_rapida);
        View boton_back = findViewById(R.id.button_back1);
        View boton_retos = findViewById(R.id.button_retos);
        View boton_ver_perfil = findViewById(R.id.boton_perfil);

        // Same steps as onBackPressed: the caller gets the current player back, including any
        // update returned by the adventure screens.
        boton_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("Player", Jugador);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        boton_aventura.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abre_aventura();
            }
        });

        boton_partida_rapida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abre_partida_rapida();
            }
        });
        boton_retos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        boton_ver_perfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                abre_Perfil_Jugador();
            }
        });

    }

    /**
     * Request code 1 must match the check in onActivityResult, or the player returned by
     * Mundos_Activity is dropped.
     */
    public void abre_aventura() {
        game_mode = "#MODO_AVENTURA";
        Intent intent = new Intent(this, Mundos_Activity.class);
        intent.putExtra("Player", Jugador);
        intent.putExtra("Modo", game_mode);
        this.startActivityForResult(intent, 1);
    }

    /**
     * Opens the board directly with World -1, unlike the adventure path where a world is picked in
     * Mundos_Activity; no result comes back here.
     */
    public void abre_partida_rapida() {
        game_mode = "#MODO_PARTIDA_RAPIDA";
        Intent intent = new Intent(getBaseContext(), TableroActivity.class);
        intent.putExtra("Player", Jugador);
        intent.putExtra("Modo", game_mode);
        intent.putExtra("World", -1);
        startActivity(intent);
    }

    public void abre_retos() {
        // This mode string and "MODO_DISENO" have no leading '#', unlike the other two modes, so
        // receivers must compare the exact text.
        game_mode = "MODO_RETOS";
        Intent intent = new Intent(this, Mundos_Activity.class);

        intent.putExtra("Player", Jugador);
        intent.putExtra("Modo", game_mode);
        startActivity(intent);

    }


    public void abre_diseno_niveles() {
        game_mode = "MODO_DISENO";
        Intent intent = new Intent(getBaseContext(), TableroActivity.class);
        intent.putExtra("Player", Jugador);
        intent.putExtra("Modo", game_mode);
        startActivity(intent);
    }

    public void abre_Perfil_Jugador() {
        // The profile screen gets the player but no "Modo" extra.
        Intent intent = new Intent(getBaseContext(), PerfilActivity.class);
        intent.putExtra("Player", Jugador);
        startActivity(intent);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK replaces Jugador, and then data must hold a "Player"
        // extra; any other result keeps the current player.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Jugador = (Datos_Jugador) data.getSerializableExtra("Player");
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Returning the player here is how the caller sees progress made through the adventure
        // path.
        Intent intent = new Intent();
        intent.putExtra("Player", Jugador);
        setResult(RESULT_OK, intent);
        finish();
    }
}
