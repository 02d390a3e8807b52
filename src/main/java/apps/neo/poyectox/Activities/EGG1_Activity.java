/*
 * Hidden screen that fades in a text and an input field, and slides and fades an image in. It
 * watches the input and shows a toast when the text equals one of three exact spellings of one
 * word. Tapping the image replays a fade on it.
 */
package apps.neo.poyectox.Activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import apps.neo.poyectox.R;

public class EGG1_Activity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_egg1_);

        animacion_entrada();

        final EditText campo_codigo = (EditText)findViewById(R.id.editText2);
        // Both onTextChanged and afterTextChanged run the same check, so one matching edit raises
        // the toast twice. The match is exact: only the all-lower, capitalised and all-upper forms
        // count, not mixed case or surrounding spaces.
        campo_codigo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String texto = charSequence.toString();
                if (texto.equals("euler")||texto.equals("Euler")||texto.equals("EULER")){
                    Toast.makeText(getBaseContext(),"Rotacion",Toast.LENGTH_LONG).show(); //FIXME: cambiar cadenas
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String texto = editable.toString();
                if (texto.equals("euler")||texto.equals("Euler")||texto.equals("EULER")){
                    Toast.makeText(getBaseContext(),"Rotacion",Toast.LENGTH_LONG).show(); //FIXME: cambiar cadenas
                }
            }
        });
    }

    public void animacion_entrada(){
        final ImageView imagen_sospechosa            = (ImageView)findViewById(R.id.imagen_1);
        TextView texto33            = (TextView)findViewById(R.id.textView33);
        EditText campo_texto        = (EditText)findViewById(R.id.editText2);

        //TEXTOS ANIMADOS ******************************************

        //texto33
        AlphaAnimation a = new AlphaAnimation(0.00f, 1.00f);
        a.setDuration(1000);
        a.setStartOffset(300);
        a.setFillAfter(true);

        //campo_texto
        AlphaAnimation b = new AlphaAnimation(0.00f, 1.00f);
        b.setDuration(1000);
        b.setStartOffset(1000);
        b.setFillAfter(true);

        texto33.startAnimation(a);
        campo_texto.startAnimation(b);

        // The y offset goes from 200 px to 0, so the image slides up into its layout position over
        // 5 s while fading in over 6 s.
        TranslateAnimation j = new TranslateAnimation(0.0f, 0.0f , 200.0f, 0.0f);
        j.setDuration(5000);
        j.setStartOffset(0);
        j.setFillAfter(true);

        AlphaAnimation k = new AlphaAnimation(0.00f, 1.00f);
        k.setDuration(6000);
        k.setStartOffset(0);
        k.setFillAfter(true);

        // With false, each child keeps its own interpolator; with fillAfter on the set, the image
        // stays at its final alpha and position.
        AnimationSet set = new AnimationSet(false);
        set.addAnimation(j);
        set.addAnimation(k);
        set.setFillAfter(true);
        imagen_sospechosa.startAnimation(set);

        // A tap starts a new 2 s fade from alpha 0, replacing the set; because the slide ended at
        // offset 0, the image stays where the layout puts it.
        imagen_sospechosa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlphaAnimation l = new AlphaAnimation(0.00f, 1.00f);
                l.setDuration(2000);
                l.setStartOffset(0);
                l.setFillAfter(true);
                imagen_sospechosa.startAnimation(l);
            }
        });

    }
}
