/*
 * Shows the game's worlds as a horizontal pager, one PaginadorFragment per world, and hands the
 * player data back to its caller when the user goes back. The player arrives as a serialized extra
 * and is held in Jugador, which every page receives. Screens opened under request code 1 replace
 * it and push it to the pages; the pages' return-from-levels callback also replaces it and
 * rebuilds the pager. Scrolling drives the icon, line and page-fade animations. Each page
 * selection updates the header with the world's name and moves, and extends a trail of visited
 * indices. When signed in to Google Play Games, a finished world submits its move total and
 * unlocks an achievement, and a header button opens that world's leaderboard.
 */
package apps.neo.poyectox.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import apps.neo.poyectox.Constantes;
import apps.neo.poyectox.Datos_Jugador;
import apps.neo.poyectox.Mundo;
import apps.neo.poyectox.Pager.PaginadorFragment;
import apps.neo.poyectox.R;
import apps.neo.poyectox.Utilidades;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;

public class Mundos_Activity extends AppCompatActivity {

    /**
     * Page count of the pager; also the off-screen limit, so every page stays built, and the bound
     * for the neighbour checks in the scroll handler.
     */
    private static final int NUM_PAGES =Constantes.cantidad_de_mundos;

    private ViewPager paginador;
    private PagerAdapter mPagerAdapter;

    Datos_Jugador Jugador;
    /**
     * mundo_posicionado is the index of the selected world. It starts at 0 because the first page
     * shows without a selection event. The score breakdown, the leaderboard and score submission
     * all read it.
     */
    int mundo_posicionado,puntuacion_anterior;
    String game_mode;
    ImageView ralla1,ralla2,icono_principal;
    /**
     * Gates shared by the callbacks. ha_hecho_click is true from a world tap until the page
     * reports its return, and animando_entrada is true until the pager's entry set ends; both
     * block back. primera_entrada keeps the page listener from being added twice when the pager is
     * rebuilt.
     */
    Boolean ha_hecho_click,primera_entrada,animando_entrada,aventura_superada;
    TextView estrellas;
    /**
     * Trail of selected page indices joined by "-", matched against a fixed run in onPageSelected.
     */
    String cadena_mundos_paginador;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mundos);

        Intent intent = getIntent();
        // The "Player" extra is required: Jugador is dereferenced a few lines below, so a missing
        // player fails in onCreate.
        Jugador=(Datos_Jugador) intent.getSerializableExtra("Player");
        game_mode=(String) intent.getSerializableExtra("Modo");
        ralla1=(ImageView)findViewById(R.id.ralla1);
        ralla2=(ImageView)findViewById(R.id.ralla2);

        View boton_perfil = findViewById(R.id.boton_rankings);
        estrellas=(TextView)findViewById(R.id.estrellas);

        View boton_extra  = findViewById(R.id.boton_estrella);
        TextView txt_cabecera = (TextView) findViewById(R.id.textView28);
        TextView txt_puntos = (TextView) findViewById(R.id.txt_score);
        ImageView score = (ImageView) findViewById(R.id.img_score);

        ha_hecho_click=false;
        primera_entrada=true;
        animando_entrada=true;

        // Seeded with "0" because the first page is shown without onPageSelected firing, so the
        // trail still begins with the starting page; each later selection appends "-" and its
        // index.
        cadena_mundos_paginador="0";
        // Snapshot of whether the adventure was complete on entry; it is compared after each
        // return from a world to detect the first completion.
        aventura_superada=Jugador.isAventura_superada();
        estrellas.setText(Integer.toString(Jugador.get_estrellas_conseguidas()));

        // The client asks for an ID token, the Games lite scope and the email, and serves only to
        // build the sign-in intent; signed-in checks read the last signed-in account instead.
        mGoogleSignInClient = GoogleSignIn.getClient(this,
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.client_id))
                        .requestScopes(Games.SCOPE_GAMES_LITE)
                        .requestEmail()
                        .build());

        final View muestra_score = findViewById(R.id.img_score);
icono_principal=(ImageView)findViewById(R.id.icono_portada_mundos);
        muestra_score.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View view)
            {
            }
        });

        // One listener shared by the score icon and the moves label; it builds the breakdown for
        // the selected world.
        View.OnClickListener onClick = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String desglose="";
                // For a completed world the text is the stored total, then each level's moves
                // joined by " + ". For example, three levels with 10, 12 and 20 moves and a stored
                // total of 42 give "Puntuacion", a blank line, then "42 = 10 + 12 + 20". The total
                // is shown as stored, not summed here.
                if(Jugador.mundos[mundo_posicionado].isSuperado())
                {
                    desglose="Puntuacion"+"\n\n"+Jugador.mundos[mundo_posicionado].getMovimientos_totales()+" = ";

                    for(int i=0;i<Mundo.getCantidad_de_niveles(mundo_posicionado);i++)
                    {
                        if(i ==0)
                        {
                            desglose+=Jugador.mundos[mundo_posicionado].getNiveles_movimientos()[i];
                        }
                        else
                        {
                            desglose+=" + "+Jugador.mundos[mundo_posicionado].getNiveles_movimientos()[i];
                        }
                    }
                }
                else
                {
                    desglose="No has superado todos los niveles del mundo";
                }

                abre_dialog_muestra_desglose_puntos(desglose);
            }
        };

        score.setOnClickListener(onClick);
        txt_puntos.setOnClickListener(onClick);

        boton_extra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Utilidades.reproduce_sonido(R.raw.boton1,Jugador.getVolumen_sonidos(),getBaseContext());

                AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
                animation1.setDuration(600);
                animation1.setStartOffset(0);
                animation1.setFillAfter(true);

                boton_extra.startAnimation(animation1);
                // Extras gets the player under request code 1; onActivityResult takes the returned
                // player and pushes it to the pages.
                Intent intent = new Intent(Mundos_Activity.this.getBaseContext(), Extras_Activity.class);
                intent.putExtra("Player",Mundos_Activity.this.Jugador);

                Mundos_Activity.this.startActivityForResult(intent,1);
            }
        });

        boton_perfil.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Utilidades.reproduce_sonido(R.raw.boton1,Jugador.getVolumen_sonidos(),getBaseContext());

                final AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
                animation1.setDuration(600);
                animation1.setStartOffset(0);
                animation1.setFillAfter(true);
                boton_perfil.startAnimation(animation1);

                // Adding the listener after startAnimation still works because the animation
                // begins on a later frame. The leaderboard therefore opens only when the 600 ms
                // fade ends, for the world selected at that moment.
                animation1.setAnimationListener(new Animation.AnimationListener()
                {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        Mundos_Activity.this.showLeaderboard(mundo_posicionado);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });

        // The header is filled for world 0 here since no selection event fires for the initial
        // page.
        txt_cabecera.setText(Mundo.getNombre_Mundo(0));
        if(Jugador.mundos[0].isSuperado())
        {
            txt_puntos.setText("Moves: "+Integer.toString(Jugador.mundos[0].getMovimientos_totales()));
        }
        else
        {
            txt_puntos.setText("Moves: "+"-");
        }
        // The pager must exist before anima_entrada, which starts an animation on it.
        genera_paginador();
        anima_entrada();
    }


    @Override
    public void onBackPressed()
    {
        // Back is ignored while a world is being opened or the entry animation runs. Otherwise the
        // possibly updated player goes back to the caller with RESULT_OK.
        if(ha_hecho_click==false && animando_entrada==false)
        {
            Intent intent = new Intent();
            intent.putExtra("Player",Jugador);
            setResult(RESULT_OK, intent);
            finish();
        }
    }


    /**
     * Sets a fresh adapter on the same ViewPager, so every page fragment is recreated with the
     * current Jugador; it runs in onCreate and after each return from a world's levels.
     */
    public void genera_paginador()
    {
        // Instanciando el ViewPager
        paginador = (ViewPager) findViewById(R.id.viewpager);

        // Instaciando el adaptador que proporcionara las paginas
        mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

        paginador.setAdapter(mPagerAdapter);

        // With the limit equal to the page count, every page view stays attached; the scroll
        // handler needs this because it reaches pages by child index.
        paginador.setOffscreenPageLimit(NUM_PAGES);
        // setAdapter replaces the pages but not the listeners, so the listener is added only on
        // the first build.
        if(primera_entrada)
        {
            paginador.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int i, float v, int i1)
                {
                    String string = "";
                    for(int j=0;j<paginador.getChildCount();j++)
                    {
                        string=string+" "+((TextView)((LinearLayout)((LinearLayout)((LinearLayout)paginador.getChildAt(j)).getChildAt(0)).getChildAt(1)).getChildAt(1)).getText();
                    }
                    TextView estrellas =(TextView)findViewById(R.id.textView2);

                    // v is the offset toward page i+1, from 0 to 1, so the icon turns from 0 to 90
                    // degrees as a swipe progresses.
                    icono_principal.setRotation(90*v);

                    // The lines move together and apart once per page. At v=0 they sit at +40 and
                    // -40 px, at v=0.5 they meet at 0, and at v=1 they are back at ±40, with
                    // ralla2 mirroring ralla1.
                    ralla1.setTranslationY((float)(20+20*Math.cos(2*Math.PI*v)));
                    ralla2.setTranslationY((float)(-20-20*Math.cos(2*Math.PI*v)));

                    // Cross-fade between pages i and i+1: at v=0 page i is at 1 and page i+1 at
                    // min, and at v=1 the reverse. With a min of 0.4, v=0.5 gives cos(π/4)≈0.707,
                    // so page i shows 0.4+0.6·0.707≈0.82 and page i+1 shows 1−0.6·0.707≈0.58.
                    float min=Constantes.alpha_mundos;
                    paginador.getChildAt(i).setAlpha((float)(min+(1-min)*Math.cos(Math.PI*v/2)));

                    if((i+1)<NUM_PAGES)
                    {
                        paginador.getChildAt(i+1).setAlpha((float)(1-(1-min)*Math.cos(Math.PI*v/2)));
                    }
                    // Pages further away are held at the minimum, so only the two pages being
                    // swiped between change.
                    if((i+2)<NUM_PAGES)
                    {
                        paginador.getChildAt(i+2).setAlpha(min);
                    }

                    if(i>0)
                    {
                        paginador.getChildAt(i-1).setAlpha(min);
                    }
                    if((i-1)>0)
                    {
                        paginador.getChildAt(i-2).setAlpha(min);
                    }

                }

                @Override
                public void onPageSelected(int i)
                {
                    // The breakdown, the leaderboard button and score submission all read this
                    // selection.
                    mundo_posicionado=i;
                    puntuacion_anterior=Jugador.mundos[mundo_posicionado].getMovimientos_totales();
                    Log.d("Mundo en posicion: ",String.valueOf(i)+"Cadena = "+cadena_mundos_paginador);

                    Utilidades.reproduce_sonido(R.raw.movimiento_pieza1,Jugador.getVolumen_sonidos(),getBaseContext());

                    TextView txt_cabecera = (TextView) findViewById(R.id.textView28);
                    TextView txt_puntos = (TextView) findViewById(R.id.txt_score);
                    ImageView score = (ImageView) findViewById(R.id.img_score);
                    txt_cabecera.setText(Mundo.getNombre_Mundo(i));

                    if(Jugador.mundos[i].isSuperado())
                    {
                        txt_puntos.setText("Moves: "+Integer.toString(Jugador.mundos[i].getMovimientos_totales()));
                    }
                    else
                    {
                        txt_puntos.setText("Moves: "+"-");
                    }
                    // The trail grows with every selection, and contains() matches the run
                    // anywhere in it, so swipes before the run don't matter. The adventure must
                    // also be complete. The trail is cleared after a match, so the full run is
                    // needed again to reopen the dialog.
                    cadena_mundos_paginador+="-"+i;
                    if(cadena_mundos_paginador.contains("0-1-2-1-2-1-2-3-4-3-4-5-6-5-6-5-6-5-4-3") && Jugador.isAventura_superada())
                    {
                        // A duration argument of 1 is Toast.LENGTH_LONG.
                        Toast.makeText(getBaseContext(),"Adelante" , 1).show();
                        abre_dialog_llave_conseguida();
                        cadena_mundos_paginador="";
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i)
                {

                }
            });
            primera_entrada=false;
        }

    }

    /**
     * Replays the entry. The lines fade in over 500 ms and the header fades in with them. The
     * pager slides in from 300 px to the right after 250 ms while fading in after 300 ms. The end
     * of the pager's set clears animando_entrada, which lets back work again.
     */
    public void anima_entrada()
    {
        LinearLayout lay_cabecera = (LinearLayout) findViewById(R.id.lay_cabecera);
        AlphaAnimation animation1 = new AlphaAnimation(0.0f, 1.0f);
        animation1.setDuration(500);
        animation1.setStartOffset(0);
        animation1.setFillAfter(true);
        ralla1.startAnimation(animation1);


        AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
        animation2.setDuration(500);
        animation2.setStartOffset(0);
        animation2.setFillAfter(true);
        ralla2.startAnimation(animation2);

        Animation animation3 = new TranslateAnimation(300, 0, 0, 0);
        animation3.setDuration(600);
        animation3.setStartOffset(250);
        animation3.setFillAfter(true);

        AlphaAnimation animation4 = new AlphaAnimation(0.0f, 1.0f);
        animation4.setDuration(600);
        animation4.setStartOffset(300);
        animation4.setFillAfter(true);

        // false lets each child keep its own interpolator; the children have different offsets, so
        // the set ends when the later one does.
        AnimationSet as=new AnimationSet(false);
        as.addAnimation(animation3);
        as.addAnimation(animation4);
        as.setFillAfter(true);

        as.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                animando_entrada=false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        lay_cabecera.startAnimation(animation2);
        paginador.startAnimation(as);
    }

    /**
     * Fades the two lines out over 300 ms when a world is tapped; fill-after keeps them hidden
     * until anima_entrada fades them back.
     */
    public void anima_salida()
    {
        AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
        animation1.setDuration(300);
        animation1.setStartOffset(0);
        animation1.setFillAfter(true);
        ralla1.startAnimation(animation1);

        AlphaAnimation animation2 = new AlphaAnimation(1.0f, 0.0f);
        animation2.setDuration(300);
        animation2.setStartOffset(0);
        animation2.setFillAfter(true);
        ralla2.startAnimation(animation2);
    }


    /**
     * Opens the settings screen with the player under request code 1, so its result is handled
     * like the extras screen's.
     */
    public void abre_Perfil_Jugador()
    {
        Intent intent = new Intent(Mundos_Activity.this.getBaseContext(), AjustesActivity.class);
        intent.putExtra("Player",Jugador);

        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The level grid's results go on to the pager's fragment.
        super.onActivityResult(requestCode, resultCode, data);
        // Extras and settings return the player with their changes; the pages open the levels
        // with it too.
        if(requestCode == 1 && resultCode == RESULT_OK)
        {
            // A RESULT_OK under request code 1 must carry the player in "Player"; it replaces the
            // activity's copy.
            Jugador=(Datos_Jugador) data.getSerializableExtra("Player");
            // Every managed fragment is cast to PaginadorFragment, so only page fragments may be
            // attached to this activity's support fragment manager.
            for(Fragment pagina : getSupportFragmentManager().getFragments())
            {
                ((PaginadorFragment) pagina).setJugador(Jugador);
            }
        }
    }

    /**
     * Replaces only the activity's reference; unlike onActivityResult, it does not pass the player
     * to the existing pages.
     */
    public void actualiza_datos_jugador(Datos_Jugador datos)
    {
        Jugador=datos;
    }

    /**
     * Each page is built on demand with the player held at that moment. This is why a new player
     * must be pushed to the existing fragments, or the adapter rebuilt.
     */
    public class  ScreenSlidePagerAdapter extends FragmentStatePagerAdapter
    {
        public ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            PaginadorFragment paginadorFragment = new PaginadorFragment();

            paginadorFragment.setPosicion(position);
            paginadorFragment.setJugador(Jugador);
            paginadorFragment.setGameMode(game_mode);
            paginadorFragment.setActivity(Mundos_Activity.this.getParent());
            // Of these page callbacks, only the return from levels and the world tap do anything.
            paginadorFragment.setOnUI_change_listener(new PaginadorFragment.OnUI_change_listener() {
                @Override
                public void onScrolled(float valor_movimiento) {

                }

                @Override
                public void onItenSelected(int index)
                {
                }

                @Override
                public void onVolver_de_niveles(int position,Datos_Jugador jugador)
                {
                    // A page calls this when its level screen returns the updated player. Clearing
                    // the click gate and resetting the lines lets the replayed entry start from
                    // rest.
                    ha_hecho_click=false;
                    primera_entrada=false;
                    ralla1.setTranslationY(0);
                    ralla2.setTranslationY(0);

                    Jugador=jugador;
                    // The rebuild recreates every page with the new player; the listener is not
                    // added again because primera_entrada is false.
                    genera_paginador();
                    paginador.setCurrentItem(position,true);
                    anima_entrada();
                    estrellas.setText(Integer.toString(Jugador.get_estrellas_conseguidas()));
                    Log.d("SIGN IN","Volvemos del mundo "+Integer.toString(mundo_posicionado));
                    //Aqui se registra el score
                    if(Jugador.get_mundos_superados()[mundo_posicionado])
                    {
                        Log.d("SIGN IN","registra_score() - Si esta logeado"+Integer.toString(mundo_posicionado));

                        if (isSignedIn())
                        {
                            // Games popups, such as the achievement banner, are attached to this
                            // activity's root layout.
                            LinearLayout lay =(LinearLayout)findViewById(R.id.root);
                            Games.getGamesClient(getBaseContext(), GoogleSignIn.getLastSignedInAccount(getBaseContext()))
                                    .setViewForPopups(lay);

                            Games.getLeaderboardsClient(getBaseContext(), GoogleSignIn.getLastSignedInAccount(getBaseContext()))
                                    .submitScore(Mundo.getId_RANKING_Mundo(mundo_posicionado,getBaseContext()), Jugador.mundos[mundo_posicionado].getMovimientos_totales());
                            Games.getAchievementsClient(getBaseContext(), GoogleSignIn.getLastSignedInAccount(getBaseContext())).unlock(Mundo.getId_logro_Mundo_completado(mundo_posicionado,getBaseContext()));
                            Log.d("GOOGLE - GAMES","LOGRO DESBLOQUEADO: ");
                        }
                        else
                        {
                            Log.d("SIGN IN","registra_score() - No esta logeado ");
                        }
                    }


                    // aventura_superada is read in onCreate and set once the credits open, so
                    // they open only on the return that first finds the adventure complete.
                    if(!(aventura_superada) && Jugador.isAventura_superada())
                    {
                        Intent intent = new Intent(Mundos_Activity.this.getBaseContext(), CreditosActivity.class);
                        intent.putExtra("Player",Jugador);
                        startActivityForResult(intent,1);
                        aventura_superada=true;

                    }
                    // The header is refreshed from the updated player for the selected world.
                    TextView txt_cabecera = (TextView) findViewById(R.id.textView28);
                    TextView txt_puntos = (TextView) findViewById(R.id.txt_score);
                    txt_cabecera.setText(Mundo.getNombre_Mundo(mundo_posicionado));

                    if(Jugador.mundos[mundo_posicionado].isSuperado())
                    {
                        txt_puntos.setText("Moves: "+Integer.toString(Jugador.mundos[mundo_posicionado].getMovimientos_totales()));
                    }
                    else
                    {
                        txt_puntos.setText("Moves: "+"-");
                    }


                }

                @Override
                public void onClick_mundo(int posicion)
                {
                    // Marks a world as being opened, which blocks back until onVolver_de_niveles
                    // clears it, and fades the lines out.
                    ha_hecho_click=true;
                    anima_salida();
                }
            });
            return paginadorFragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }
    }





    /**
     * Sets the key as obtained on the player, which goes back to the caller on back. The dialog's
     * image fades out over 3 s after 200 ms, then switches to the white key drawable and fades in
     * over 3 s. Both sounds start within this call, not when the animation ends.
     */
    public void abre_dialog_llave_conseguida()
    {
        Utilidades.reproduce_sonido(R.raw.zelda_descubrimiento,Jugador.getVolumen_sonidos(),getBaseContext());
        Jugador.setLlave_conseguida(1);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_desbloqueado_paso_egg);

        dialog.show();

        final ImageView candado = (ImageView) dialog.findViewById(R.id.imageView41);

        AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
        animation1.setDuration(3000);
        animation1.setStartOffset(200);
        animation1.setFillAfter(true);

        candado.startAnimation(animation1);
        animation1.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                candado.setImageResource(R.drawable.llave_blanca);
                AlphaAnimation animation2 = new AlphaAnimation(0.0f, 1.0f);
                animation2.setDuration(3000);
                animation2.setStartOffset(0);
                animation2.setFillAfter(true);

                candado.startAnimation(animation2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        Utilidades.reproduce_sonido(R.raw.fanfar_2,Jugador.getVolumen_sonidos(),getBaseContext());
    }




    /**
     * Reuses the loading dialog's layout: the progress bar is hidden and the text shows the
     * breakdown in dark grey. Touching outside does not close it, but tapping its layout does.
     */
    public void abre_dialog_muestra_desglose_puntos(String desglose)
    {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_cargando);

        dialog.show();

        final LinearLayout lay = (LinearLayout) dialog.findViewById(R.id.dialog_nivel_superado_lay);
        TextView txt = (TextView) dialog.findViewById(R.id.texto);
        ProgressBar progress = (ProgressBar) dialog.findViewById(R.id.progressBar2);
        progress.setVisibility(View.GONE);
        txt.setText(desglose);
        txt.setTextColor(getResources().getColor(R.color.color_gris_oscruo));

        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Request code for the leaderboard screen; its result does not match the code-1 branch of
     * onActivityResult.
     */
    private static final int RC_LEADERBOARD_UI = 9004;

    /**
     * When signed in, asks Games for the intent of the given world's leaderboard and starts it
     * once the task succeeds. Otherwise it shows a toast and starts the sign-in flow; this call
     * does not open the leaderboard afterwards, so a later tap is needed.
     */
    private void showLeaderboard(int posision) {
        if (isSignedIn() == true)
        {
            Log.d("SIGN IN","showLeaderboard() - Si esta logeado");
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .getLeaderboardIntent(Mundo.getId_RANKING_Mundo(posision,this))
                    .addOnSuccessListener(new OnSuccessListener<Intent>() {
                        @Override
                        public void onSuccess(Intent intent) {
                            startActivityForResult(intent, RC_LEADERBOARD_UI);
                        }
                    });
        } else
        {
            Toast.makeText(getBaseContext(),"Iniciando sesion...", 1).show();
            startSignInIntent();
            Log.d("SIGN IN","showLeaderboard() - No esta logeado ");
        }
    }

    /**
     * Checks only that an account has signed in before; granted scopes are not checked.
     */
    private boolean isSignedIn()
    {
        return (GoogleSignIn.getLastSignedInAccount(this) != null);
    }

    /**
     * The result arrives under Constantes.RC_SIGN_IN, which the code-1 branch of onActivityResult
     * does not handle.
     */
    private void startSignInIntent() {
        startActivityForResult(mGoogleSignInClient.getSignInIntent(), Constantes.RC_SIGN_IN);
    }

    /**
     * Built in onCreate; only startSignInIntent uses it.
     */
    GoogleSignInClient mGoogleSignInClient;

}
