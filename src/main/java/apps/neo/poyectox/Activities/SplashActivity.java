/*
 * Shows a splash screen that animates a grid logo, a loading bar and a name image, then opens
 * MainActivity as the root of a new task after 5 seconds. onCreate starts both entry animations.
 * onStart schedules the switch and onStop cancels it, so leaving early stops the launch and
 * returning restarts the full 5-second wait. The end of the loading-bar animation triggers the
 * fade-out of the name, the bar and the grid.
 */
package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import apps.neo.poyectox.R;

public class SplashActivity extends Activity {


    public TableLayout logo_tabla;
    public ImageView carga;
    public ImageView nombre;
    /**
     * Each grid cell fades over duracion ms. start_time is the delay added per step of row plus
     * column, which makes the grid fade as a diagonal sweep.
     */
    public int duracion = 500;
    public int start_time = 70;
    /**
     * Replaced on every onStart; onStop clears whatever the current one holds.
     */
    Handler handler;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        anima_logo();
        anima_logo_in();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart posts a new 5000 ms callback, and onStop removes it.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent myIntent = new Intent(getBaseContext(), MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the splash from the back stack, so
                // back from MainActivity does not return here.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(myIntent);

            }
        }, 5000);



    }

    @Override
    protected void onStop() {
        super.onStop();
        // A null token removes every pending callback and message, including the 5000 ms launch.
        handler.removeCallbacksAndMessages(null);
    }





    /**
     * Expects R.id.tabla to hold at least 8 TableRows with at least 8 ImageViews each. Cell (r, c)
     * starts fading in at 200 + 70×(r+c) ms: (0,0) at 200 ms and (7,7) at 200 + 70×14 = 1180 ms,
     * ending at 1680 ms. Cells on the same anti-diagonal fade together.
     */
    public void anima_logo_in(){
        ImageView celdas_grafica;
        logo_tabla = (TableLayout) findViewById(R.id.tabla);

        // Recorrido filas
        for(int myFila=0; myFila<8; myFila++){

            TableRow tablerow = (TableRow) logo_tabla.getChildAt(myFila);

            // Recorrido columnas
            for (int myColumna=0; myColumna<8; myColumna++) {


                celdas_grafica = (ImageView) tablerow.getChildAt(myColumna);
                celdas_grafica.setImageResource(R.color.color_azul_casi_gris);

                AlphaAnimation animation_in = new AlphaAnimation(0f, 1f);
                animation_in.setDuration(duracion);
                animation_in.setStartOffset(200+ start_time*(myFila+myColumna) );
                animation_in.setFillAfter(true);
                celdas_grafica.startAnimation(animation_in);




            }
        }

    }

    /**
     * Mirror of anima_logo_in with alpha 1 to 0 and no 200 ms base. The last cell (7,7) starts at
     * 70×14 = 980 ms and is gone 1480 ms after the call.
     */
    public void anima_logo_out(){
        ImageView celdas_grafica;
        logo_tabla = (TableLayout) findViewById(R.id.tabla);

        // Recorrido filas
        for(int myFila=0; myFila<8; myFila++){

            TableRow tablerow = (TableRow) logo_tabla.getChildAt(myFila);

            // Recorrido columnas
            for (int myColumna=0; myColumna<8; myColumna++) {


                celdas_grafica = (ImageView) tablerow.getChildAt(myColumna);
                celdas_grafica.setImageResource(R.color.color_azul_casi_gris);

                AlphaAnimation animation_out = new AlphaAnimation(1f, 0f);
                animation_out.setDuration(duracion);
                animation_out.setStartOffset(start_time*(myFila+myColumna));
                animation_out.setFillAfter(true);
                celdas_grafica.startAnimation(animation_out);




            }
        }

    }



    /**
     * Timeline: the name fades to 0.7 alpha between 500 and 1500 ms, and the loading bar grows
     * from 1000 to 3000 ms. When the bar finishes, the name fades out from 3500 to 4500 ms, the
     * bar from 3000 to 4000 ms, and the grid by about 4480 ms, all before the 5000 ms launch.
     */
    public void anima_logo(){
        logo_tabla = (TableLayout) findViewById(R.id.tabla);
        carga = (ImageView) findViewById(R.id.carga);
        nombre = (ImageView) findViewById(R.id.nombre);

        AlphaAnimation animation_alpha = new AlphaAnimation(0f, 1f);
        animation_alpha.setDuration(3000);
        animation_alpha.setStartOffset(0);
        animation_alpha.setFillAfter(true);

        Animation animation_trans = new TranslateAnimation(0, 0, 50, 0);
        animation_trans.setDuration(2000);
        animation_trans.setStartOffset(0);
        animation_trans.setFillAfter(true);

        AnimationSet animSet = new AnimationSet(false);
        animSet.addAnimation(animation_trans);
        animSet.addAnimation(animation_alpha);
        animSet.setFillAfter(true);

        // X scales from 0 to 1 while Y stays at 1, pivoted on the left edge, so the bar grows
        // rightward from its start.
        Animation animation_scale = new ScaleAnimation(0f, 1f, 1f, 1f,Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        animation_scale.setFillAfter(true);
        animation_scale.setStartOffset(1000);
        animation_scale.setDuration(2000);


        carga.startAnimation(animation_scale);

        AlphaAnimation animation_alpha_2 = new AlphaAnimation(0f, 0.7f);
        animation_alpha_2.setDuration(1000);
        animation_alpha_2.setStartOffset(500);
        animation_alpha_2.setFillAfter(true);

        AnimationSet animSet2 = new AnimationSet(false);
        animSet2.addAnimation(animation_alpha_2);
        animSet2.setFillAfter(true);
        nombre.startAnimation(animSet2);

        animSet2.setAnimationListener(new Animation.AnimationListener() {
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


        // The bar's end is the single trigger for every fade-out; changing its offset or duration
        // shifts the whole exit sequence.
        animation_scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                AlphaAnimation animation_alpha_2 = new AlphaAnimation(0.7f, 0f);
                animation_alpha_2.setDuration(1000);
                animation_alpha_2.setStartOffset(500);
                animation_alpha_2.setFillAfter(true);
                nombre.startAnimation(animation_alpha_2);

                AlphaAnimation animation_carga_out = new AlphaAnimation(0.7f, 0f);
                animation_carga_out.setDuration(1000);
                animation_carga_out.setStartOffset(0);
                animation_carga_out.setFillAfter(true);
                carga.startAnimation(animation_carga_out);

                anima_logo_out();

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The name image gets an empty click listener, so it is clickable but taps do nothing.
        nombre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });



    }






}
