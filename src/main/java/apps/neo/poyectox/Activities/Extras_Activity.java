/*
 * Extra-levels screen that receives the player record and shows the player's total stars. It
 * builds one row per extra level from Mundo, with index -2 selecting the extra set. Rows whose
 * star requirement is above the player's stars are dimmed and only shake. Unlocked rows open
 * TableroActivity in challenge mode with the level index, or show an "under construction" dialog
 * for indices above 2. When the board returns PARTIDA_SUPERADA, the record is replaced and every
 * row is rebuilt; back returns the record with RESULT_OK.
 */
package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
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
import com.google.firebase.analytics.FirebaseAnalytics;

public class Extras_Activity extends Activity {
    /**
     * Request code for the leaderboard screen; onActivityResult acts only on request code 1.
     */
    private static final int RC_LEADERBOARD_UI =9004 ;
    Intent intent;
    Datos_Jugador Jugador;
    String game_mode;
    private FirebaseAnalytics mFirebaseAnalytics;
    GoogleSignInClient mGoogleSignInClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_estras_);
        intent = getIntent();
        Jugador=(Datos_Jugador)intent.getSerializableExtra("Player");
        game_mode=(String)intent.getSerializableExtra("Modo");

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Sign-in options asking for an ID token for the app's client id, the games-lite scope and
        // the email; startSignInIntent uses the resulting client.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.client_id))
                .requestScopes(Games.SCOPE_GAMES_LITE)
                .requestEmail()
                .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        TextView texto_estrella_total   = (TextView)findViewById(R.id.texto_estrellas);
        texto_estrella_total.setText(Integer.toString(Jugador.get_estrellas_conseguidas()));

        carga_layouts_niveles_extra();
    }

    public void carga_layouts_niveles_extra(){
        // The level count is looked up with -2 on every pass; the same index selects names and
        // star requirements below.
        for (int i=0;i<Mundo.getCantidad_de_niveles(-2);i++) {
            LinearLayout lay_niveles = (LinearLayout)findViewById(R.id.lay_niveles);

            // Inflated with no parent, then given TableLayout params, a subclass of LinearLayout
            // params, so the cast on the next line works; weight 1 and a 20 px top margin separate
            // the rows.
            final LinearLayout boton_nivel = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_nivel_extra, null, false);
            boton_nivel.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) boton_nivel.getLayoutParams();
            layoutParams.setMargins(0, 20, 0, 0);
            boton_nivel.setLayoutParams(layoutParams);
            lay_niveles.addView(boton_nivel);

            // Relies on the child order in layout_nivel_extra: name text, then image, then
            // star-count text.
            TextView texto_nombre = (TextView) boton_nivel.getChildAt(0);
            ImageView imagen_nivel = (ImageView) boton_nivel.getChildAt(1);
            TextView texto_estrellas = (TextView) boton_nivel.getChildAt(2);

            texto_nombre.setText(Mundo.getNombre_nivel_extra(-2, i));
            texto_estrellas.setText("x" + Integer.toString(Mundo.getCantidad_de_estrellas_necesarias(-2, i)));

            // Lock rule: with 5 stars, a level that needs 8 is dimmed to 0.3 alpha and its tap
            // only shows the toast and a shake; with exactly 8, it unlocks.
            if (Jugador.get_estrellas_conseguidas() < Mundo.getCantidad_de_estrellas_necesarias(-2, i)) {
                boton_nivel.setAlpha(0.3f);
                boton_nivel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getBaseContext(), "No tienes suficientes estrellas", Toast.LENGTH_SHORT).show(); //TODO: cambiar cadenas
                        Utilidades.anima_shake(boton_nivel, getBaseContext());
                    }
                });
            } else {
                // niveles_superados is indexed by the same i, so it must have at least as many
                // entries as there are extra levels; completed levels get the soft green
                // background.
                if (Jugador.niveles_extra.getNiveles_superados()[i]){
                    boton_nivel.setBackgroundResource(R.color.color_verde_suave);
                }else{
                    boton_nivel.setBackgroundResource(R.color.color_casi_blanco);
                }
                // Copy of the loop index so the anonymous listener can capture it.
                final int finalI = i;
                boton_nivel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utilidades.anima_boton(view);
                        //representa el modo RETOS, para luego recogerlo en TABLERO
                        game_mode = "#MODO_RETOS";
                        Intent intent = new Intent(getBaseContext(), TableroActivity.class);
                        intent.putExtra("Player", Jugador);
                        intent.putExtra("Modo", game_mode);
                        intent.putExtra("Nivel", finalI);
                        // Only indices 0 to 2 start the board; for example, i = 3 opens the
                        // under-construction dialog instead.
                        if (finalI>2){
                            abre_dialog_en_construccion();
                        }else {
                            startActivityForResult(intent, 1);
                        }
                    }
                });
            }

        }
    }

    //TODO:Comprobar y completar
    public void abre_dialog_en_construccion(){
        // Reuses the world-completed dialog layout with its text and image replaced. Touches
        // outside do not close it; a tap on its root layout dismisses it.
        final Dialog dialog_cargando = new Dialog(this);
        dialog_cargando.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_cargando.setCanceledOnTouchOutside(false);
        dialog_cargando.setContentView(R.layout.dialog_mundo_completado);
        dialog_cargando.show();

        LinearLayout dialog_layout      = (LinearLayout) dialog_cargando.findViewById(R.id.dialog_nivel_superado_lay);
        TextView texto_mundo_superado   = (TextView)dialog_cargando.findViewById(R.id.textView18);
        final ImageView imagen_mundo    = (ImageView)dialog_cargando.findViewById(R.id.imagen_mundo);

        texto_mundo_superado.setText("En construccion");
        imagen_mundo.setImageResource(R.drawable.card_mundo_coming);

        // para que el boton cierre el dialog
        dialog_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View vista) {
                dialog_cargando.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("Player", Jugador);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //primero pruebo si el boton de dialog (OK) me ha devuelto un objeto Player
        if (requestCode == 1 && resultCode == Constantes.PARTIDA_SUPERADA) {
            Jugador=(Datos_Jugador) data.getSerializableExtra("Player");
            LinearLayout lista_mundos = (LinearLayout)findViewById(R.id.lay_niveles);
            // The old rows are removed first; otherwise carga_layouts_niveles_extra would append a
            // second set of rows below the first.
            lista_mundos.removeAllViewsInLayout();
            carga_layouts_niveles_extra();
        }

    }


    /**
     * If an account is signed in, asks Play Games for the leaderboard intent of the world id from
     * Mundo and opens it when the request succeeds. Otherwise it starts sign-in; since
     * onActivityResult does not handle RC_SIGN_IN, the leaderboard opens only when this is called
     * again.
     */
    private void showLeaderboard(int indice_mundo) {
        if(isSignedIn()){
            Log.d("SIGN IN","showLeaderboard() - Si esta logeado");
            Games.getLeaderboardsClient(this,GoogleSignIn.getLastSignedInAccount(this))
                    .getLeaderboardIntent(Mundo.getId_RANKING_Mundo(indice_mundo,this))
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent,RC_LEADERBOARD_UI);
                        }
                    });
        }else{
            Toast.makeText(getBaseContext(),"Iniciando sesion...",Toast.LENGTH_LONG).show();//TODO: cambiar cadenas
            startSignInIntent();
            Log.d("SIGN IN","showLeaderboard() - No esta logeado ");
        }
    }

    private boolean isSignedIn(){
        // Signed in means Google Sign-In still holds a last signed-in account on this device.
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }
    private void startSignInIntent() {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), Constantes.RC_SIGN_IN);
    }

}
