/*
 * Credits screen: a looping Lottie animation from the asset trophy.json plays, while texts, the
 * trophy view, four images and a colour strip fade in one after another. Each fade lasts 1000 ms
 * and uses fillAfter, so each view stays fully opaque once its fade ends.
 */
package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.neo.poyectox.R;

import com.airbnb.lottie.LottieAnimationView;

public class CreditosActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creditos);
        
        LottieAnimationView animationView = (LottieAnimationView)findViewById(R.id.lottie_creditos);
        
        // The asset is loaded by name from the app's assets, set to loop and started before the
        // fade-ins are scheduled.
        animationView.setAnimation("trophy.json");
        animationView.loop(true);
        animationView.playAnimation();


        animacion_entrada();
    }

    /**
     * All fades are started at once, and their start offsets alone set the order: text at 300 ms,
     * trophy at 1000, second text at 2000, the images every 500 ms from 3000 to 4500, then the
     * last text at 6000 and the colour strip at 6300. The whole sequence ends at 7300 ms.
     */
    public void animacion_entrada(){
        TextView texto9            = (TextView)findViewById(R.id.textView9);
        TextView texto31            = (TextView)findViewById(R.id.textView31);
        TextView texto32            = (TextView)findViewById(R.id.textView32);
        LinearLayout lista_colores = (LinearLayout)findViewById(R.id.lay_colores);
        // This is the same view as the Lottie animation, so its alpha fade runs on top of the
        // looping playback.
        View trofeo = (View)findViewById(R.id.lottie_creditos);

        ImageView imagen1           = (ImageView)findViewById(R.id.id1);
        ImageView imagen2           = (ImageView)findViewById(R.id.id2);
        ImageView imagen3           = (ImageView)findViewById(R.id.id3);
        ImageView imagen4           = (ImageView)findViewById(R.id.id4);

        //TEXTOS ANIMADOS ******************************************

        //texto9
        AlphaAnimation a = new AlphaAnimation(0.00f, 1.00f);
        a.setDuration(1000);
        a.setStartOffset(300);
        // fillAfter keeps alpha at 1 after the fade; without it each view would jump back to its
        // layout alpha when its fade ends.
        a.setFillAfter(true);

        //trofeo
        AlphaAnimation b = new AlphaAnimation(0.00f, 1.00f);
        b.setDuration(1000);
        b.setStartOffset(1000);
        b.setFillAfter(true);

        //texto31
        AlphaAnimation c = new AlphaAnimation(0.00f, 1.00f);
        c.setDuration(1000);
        c.setStartOffset(2000);
        c.setFillAfter(true);

        texto9.startAnimation(a);
        trofeo.startAnimation(b);
        texto31.startAnimation(c);


        //IDS ANIMADAS ******************************************

        //id1
        AlphaAnimation d = new AlphaAnimation(0.00f, 1.00f);
        d.setDuration(1000);
        d.setStartOffset(3000);
        d.setFillAfter(true);

        //id2
        AlphaAnimation e = new AlphaAnimation(0.00f, 1.00f);
        e.setDuration(1000);
        e.setStartOffset(3500);
        e.setFillAfter(true);

        //id3
        AlphaAnimation f = new AlphaAnimation(0.00f, 1.00f);
        f.setDuration(1000);
        f.setStartOffset(4000);
        f.setFillAfter(true);

        //id4
        AlphaAnimation g = new AlphaAnimation(0.00f, 1.00f);
        g.setDuration(1000);
        g.setStartOffset(4500);
        g.setFillAfter(true);

        imagen1.startAnimation(d);
        imagen2.startAnimation(e);
        imagen3.startAnimation(f);
        imagen4.startAnimation(g);

        //TEXTO 2 Y COLORES ANIMADOS ******************************************

        //texto32
        AlphaAnimation h = new AlphaAnimation(0.00f, 1.00f);
        h.setDuration(1000);
        h.setStartOffset(6000);
        h.setFillAfter(true);

        //lay_colores
        AlphaAnimation i = new AlphaAnimation(0.00f, 1.00f);
        i.setDuration(1000);
        i.setStartOffset(6300);
        i.setFillAfter(true);

        texto32.startAnimation(h);
        lista_colores.startAnimation(i);


    }
}
