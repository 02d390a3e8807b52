/*
 * Shows the player's profile: progress percentage, levels passed, a progress bar scaled by that
 * percentage, one card per passed world and one icon per earned star. When the adventure is
 * completed, it also shows the survival record and a button that opens the quick-match
 * leaderboard. If no account is signed in, that button starts the sign-in flow instead. The player
 * comes from the "Player" extra and is only read here.
 */
package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import apps.neo.poyectox.Constantes;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.Mundo;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

public class PerfilActivity extends Activity {
    /**
     * Request code for the leaderboard screen; no onActivityResult here consumes it.
     */
    private static final int RC_LEADERBOARD_UI = 9004;
    Datos_Jugador Jugador;
    /**
     * Built in onCreate and used only by startSignInIntent to get the sign-in intent.
     */
    GoogleSignInClient mGoogleSignInClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfil);

        Intent intent = getIntent();
        Jugador = ((Datos_Jugador) intent.getSerializableExtra("Player"));

        // Client used to sign in with Google APIs
        mGoogleSignInClient = GoogleSignIn.getClient(
                this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.client_id))
                        .requestScopes(Games.SCOPE_GAMES_LITE)
                        .requestEmail()
                        .build()
        );

        // Must run after Jugador is read, since every view it fills uses the player.
        rellena_datos_jugador();

    }



    public void rellena_datos_jugador(){

        TextView progreso = findViewById(R.id.progreso);
        TextView niveles_superados = findViewById(R.id.niveles_superados);
        LinearLayout lay_mundos = findViewById(R.id.lay_mundos);
        LinearLayout lay_supervivencia = findViewById(R.id.lay_supervivencia);
        ImageView barra_pogre = findViewById(R.id.barra_pogre);
        TextView text1_modo_juega = findViewById(R.id.text1_modo_juega);
        LinearLayout boton_ranking_super = findViewById(R.id.boton_ranking_super);

        // Progress is shown as a whole number followed by "%".
        progreso.setText( String.valueOf((int)Jugador.get_progreso()) + "%" );
        niveles_superados.setText( String.valueOf(Jugador.get_Cantidad_Niveles_superados()) );


        // The survival block and its leaderboard button exist only once the adventure is
        // completed; otherwise the block is GONE and takes no space.
        if( Jugador.isAventura_superada() ){

            lay_supervivencia.setVisibility(View.VISIBLE);
            text1_modo_juega.setText("Survival: "+Jugador.getMaximo_supervivencia());


            boton_ranking_super.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utilidades.anima_boton(v);

                    // Mostramos el leaderboard
                    showLeaderboard();
                }
            });


        } else{
            lay_supervivencia.setVisibility(View.GONE);
        }


        ///********************************
        // Barra de progreso
        ///*******************************

        barra_pogre.setScaleX( Jugador.get_progreso()/100 );


        // Variables
        Jugador.get_mundos_superados();
        ImageView[] cards_mundos = new ImageView[Jugador.get_Cantidad_Mundos_superados()];



        // Mundos superados
        int import_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42f, getResources().getDisplayMetrics());
        int import_hegth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());

        // Walks every world up to Constantes.cantidad_de_mundos and adds a card only for passed
        // ones, so cards appear in world order. Jugador.mundos must hold at least that many
        // entries.
        for (int imundo=0; imundo< Constantes.cantidad_de_mundos; imundo++){

            if( Jugador.mundos[imundo].isSuperado() ){

                ImageView importanceImageView = new ImageView(this);
                importanceImageView.setImageResource(Mundo.getCard_Mundo(imundo));

                // Parametros de la importancia:
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        import_width, import_hegth);
                // Margins are raw pixels, unlike the dp-based size: 10 px to the left of each
                // card.
                lp.setMargins(10, 0, 0, 0);
                importanceImageView.setLayoutParams(lp);


                // Add the ImageView to the layout.
                lay_mundos.addView(importanceImageView);
            }

        }






        //****************************************************
        //                   Estrellas
        //****************************************************

        for (int e = 0; e<Jugador.get_estrellas_conseguidas() ; e++){
            LinearLayout layout_estrellas = (LinearLayout) findViewById(R.id.layout_estrellas);
            ImageView star = new ImageView(getBaseContext());
            // Tamaño
            int alto_estrella = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());
            star.setImageResource(R.drawable.ic_estrella2);


            // Parametros de la importancia:
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( alto_estrella, alto_estrella);
            lp.setMargins(10, 0, 0, 0);
            star.setLayoutParams(lp);
            layout_estrellas.addView(star);
        }



    }




    /**
     * Opens the quick-match leaderboard when an account is signed in. Otherwise it shows a toast
     * and starts sign-in, and the user must press the button again after signing in.
     */
    private void showLeaderboard() {

        if ( isSignedIn() == true) {
            Log.d("SIGN IN","showLeaderboard() - Si esta logeado");
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .getLeaderboardIntent(getResources().getString(R.string.leaderboard_ranking_partida_rapida))
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    });
        }else{
            Toast.makeText(getBaseContext(),"Iniciando sesion...",Toast.LENGTH_LONG).show();
            startSignInIntent();
            Log.d("SIGN IN","showLeaderboard() - No esta logeado ");
        }


    }


    /**
     * Signed in means a last signed-in account exists, whatever scopes it has.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }


    private void startSignInIntent() {
        // The sign-in result arrives with request code Constantes.RC_SIGN_IN.
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), Constantes.RC_SIGN_IN);
    }


}
