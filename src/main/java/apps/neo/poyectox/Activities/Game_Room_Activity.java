/*
 * Sets up a room screen from the launching intent. It reads a serialized Datos_Jugador under
 * "Player" and a role string under "Tipo", and caches the log text view and the player list
 * container. Each call to add_xml_jugador then appends one inflated row to that container,
 * labelled with the given player's name, so onCreate must have run first.
 */
package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.R;

public class Game_Room_Activity extends Activity {

    TextView texto;
    TextView texto2;
    int service_num;
    Datos_Jugador Jugador;
    LinearLayout layout_jugadores;
    TextView view_players;
    String txt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game__room_);


        Intent intent=getIntent();//Recuperamos la información de la activity anterior
        Jugador = (Datos_Jugador) intent.getSerializableExtra("Player");
        String tipo= (String) intent.getSerializableExtra("Tipo");

        texto=(TextView)findViewById(R.id.log);

        layout_jugadores=(LinearLayout)findViewById(R.id.layout_jugadores);

        txt="";
        service_num=0;
        // The "Tipo" extra must be present, since equals is called on it directly and a missing
        // extra leaves it null.
        if(tipo.equals("ANFITRION")){


        }
        else if(tipo.equals("JUGADOR")){

        }
    }
    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
    public void add_xml_jugador(Datos_Jugador jugador){

        LinearLayout vista_jugador = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_boton_jugador ,null,false);
        TableLayout.LayoutParams param_uno=new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT,
                TableLayout.LayoutParams.WRAP_CONTENT,
                1f);

        vista_jugador.setLayoutParams(param_uno);

        // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so this cast of the weight-1
        // params set just above succeeds.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vista_jugador.getLayoutParams();
        vista_jugador.setLayoutParams(layoutParams);
        layout_jugadores.addView(vista_jugador);
        // The inflated row's first child must be a TextView for this cast to hold.
        TextView vista_texto=(TextView)vista_jugador.getChildAt(0);


        vista_texto.setText(jugador.getName());



    }
}
