/*
 * Shows a screen of key buttons for the player received from the launching intent. An intro plays
 * first: the logo fades out, then the cover layout is swapped for the main one and its images fade
 * in one after another. Unlocked keys open their activity with the player attached, and locked
 * keys only shake. Pressing back hands the player back to the caller as the result.
 */
package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

public class Las_doce_pruebas_Activity extends Activity {


    /**
     * Player received from the launching activity. It is passed to each unlocked key's screen and
     * returned to the caller on back.
     */
    Datos_Jugador Jugador;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_las_doce_pruebas_);
        Intent intent=getIntent();
        Jugador = (Datos_Jugador) intent.getSerializableExtra("Player");//Recuperamos la información del jugador de la activity anterior

        animaciones_entrada();
        inicializa_views();



    }
    @Override
    public void onBackPressed() {

        // Super is not called here. The player is set as the result with RESULT_OK and the
        // activity finishes, so a caller that started this screen for a result gets it in
        // onActivityResult.
        Intent intencion=new Intent();
        intencion.putExtra("Player",Jugador);
        setResult(RESULT_OK, intencion);
        finish();
    }

    public void animaciones_entrada(){

        //ANIMACION LOGO PRINCIPAL
        final ImageView logo=(ImageView)findViewById(R.id.logo);

        // The logo waits 4000 ms (the start offset) and then fades from opaque to invisible over
        // another 4000 ms, so the cover stays up for about 8 seconds. Fill-after keeps the logo
        // invisible once the animation ends instead of snapping back.
        final AlphaAnimation alf = new AlphaAnimation(1.0f, 0.0f);
        alf.setDuration(4000);
        alf.setStartOffset(4000);
        alf.setFillAfter(true);

        logo.startAnimation(alf);

        //Al terminar la primera animacion lanzamos la segunda
        alf.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                // The cover layout is swapped for the main layout only after the fade-out has
                // ended, and then the staggered fade-ins start.
                LinearLayout layout_portada=(LinearLayout)findViewById(R.id.lay_portada);
                LinearLayout layout_normal=(LinearLayout)findViewById(R.id.lay_nomal);
                layout_portada.setVisibility(View.GONE);
                layout_normal.setVisibility(View.VISIBLE);
                anima_parte_2();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationStart(Animation animation) {}
        });
    }
    public void anima_parte_2(){

        final ImageView v0=(ImageView)findViewById(R.id.i0);
        final ImageView v1=(ImageView)findViewById(R.id.i1);
        final ImageView v2=(ImageView)findViewById(R.id.i2);
        final ImageView v3=(ImageView)findViewById(R.id.i3);
        final ImageView v4=(ImageView)findViewById(R.id.i4);
        final LinearLayout v5=(LinearLayout)findViewById(R.id.i5);

        // Each view fades in over 1000 ms with start offsets of 0, 500, 1000, 1500, 2000 and 3000
        // ms. So i0 to i4 appear half a second apart, and the i5 layout finishes last, 4000 ms
        // after this method runs. Fill-after keeps them all visible.
        AlphaAnimation animacion_0 = new AlphaAnimation(0.0f, 1.0f );
        animacion_0.setDuration(1000);
        animacion_0.setStartOffset(0);
        animacion_0.setFillAfter(true);

        AlphaAnimation animacion_1 = new AlphaAnimation(0.0f, 1.0f );
        animacion_1.setDuration(1000);
        animacion_1.setStartOffset(500);
        animacion_1.setFillAfter(true);

        AlphaAnimation animacion_2 = new AlphaAnimation(0.0f, 1.0f );
        animacion_2.setDuration(1000);
        animacion_2.setStartOffset(1000);
        animacion_2.setFillAfter(true);

        AlphaAnimation animacion_3 = new AlphaAnimation(0.0f, 1.0f );
        animacion_3.setDuration(1000);
        animacion_3.setStartOffset(1500);
        animacion_3.setFillAfter(true);

        AlphaAnimation animacion_4 = new AlphaAnimation(0.0f, 1.0f );
        animacion_4.setDuration(1000);
        animacion_4.setStartOffset(2000);
        animacion_4.setFillAfter(true);

        AlphaAnimation animacion_5 = new AlphaAnimation(0.0f, 1.0f );
        animacion_5.setDuration(1000);
        animacion_5.setStartOffset(3000);
        animacion_5.setFillAfter(true);

        v0.startAnimation(animacion_0);
        v1.startAnimation(animacion_1);
        v2.startAnimation(animacion_2);
        v3.startAnimation(animacion_3);
        v4.startAnimation(animacion_4);
        v5.startAnimation(animacion_5);
    }
    public void inicializa_views(){
        // Index i maps to the view i(i+1), so i1 to i4 become the four key buttons while i0 is
        // only animated. Index 0 opens EGG2_Activity and indices 1 to 3 open EGG1_Activity.
        final ImageView[] botones_llaves=new ImageView[4];
        final Class[] activities_botones=new Class[4];
        for(int i = 0; i<4;i++) {

            if (i == 0) {
                botones_llaves[i] = (ImageView) findViewById(R.id.i1);
                activities_botones[i] = EGG2_Activity.class;
            } else if (i == 1) {
                botones_llaves[i]= (ImageView) findViewById(R.id.i2);
                activities_botones[i]=EGG1_Activity.class;
            } else if (i == 2) {
                botones_llaves[i]= (ImageView) findViewById(R.id.i3);
                activities_botones[i]=EGG1_Activity.class;
            } else if (i == 3) {
                botones_llaves[i]= (ImageView) findViewById(R.id.i4);
                activities_botones[i]=EGG1_Activity.class;
            }


            // getLlaves_conseguidas must return at least four flags, one per button, or this
            // lookup goes out of bounds.
            if(Jugador.getLlaves_conseguidas()[i]){ //Si la llave está disponible le asignamos su animación como boton
                botones_llaves[i].setImageResource(R.drawable.ic_ranking_blanco);
                // Copy of the loop counter, so the anonymous listener captures a final value for
                // this button.
                final int index=i;
                botones_llaves[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utilidades.anima_boton(v);
                        // Started with startActivity rather than for a result, so nothing comes
                        // back to this screen's player field.
                        Intent intent = new Intent(getBaseContext(),activities_botones[index]);
                        intent.putExtra("Player", Jugador);//Le pasamos la información del jugador
                        startActivity(intent);
                    }

            });
        } else{                         //Si no, el boton bloqueado solo se sacude al pulsarlo
                botones_llaves[i].setImageResource(R.drawable.img_candado_blanco);
                final int index=i;
                botones_llaves[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // A locked key only plays the shake animation on its own view and launches
                        // nothing.
                        Utilidades.anima_shake(botones_llaves[index],getBaseContext());
                    }
                });
            }
        }
    }
}
