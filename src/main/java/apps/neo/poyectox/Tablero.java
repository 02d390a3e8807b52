/*
 * Renders a square board of cells as an Android View and runs a sliding-piece puzzle on it.
 * casillas[x][y] holds each cell's content code, and the same Casilla object is the Paint that
 * draws that cell. A touch-down records the start point, and a drag shows a preview kept to half a
 * cell along one axis. A touch-up either starts a move or applies the active skill to the tapped
 * cell; a move is a straight slide until a blocking cell, or two chained slides through a pair of
 * portals. Every animation is a batch of Handler.postDelayed ticks that set a counter or dh and
 * call invalidate, and onDraw repaints the base board and then each overlay whose flag is set. A
 * plain move changes the model only at its final tick, so the goal, star and portal are found
 * beforehand by helpers that repeat the slide rules without writing; game events go to an optional
 * OnChangeGameStatus listener.
 */
package apps.neo.poyectox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;


/**
 * State lives in fields shared by the touch handler, the draw methods and the Handler callbacks.
 * Every new Handler() binds to the Looper of the thread that creates it, so these callbacks run
 * there. Each animation has a boolean flag and a counter (or dh for moves), and clearing the flag
 * makes every remaining scheduled tick of that animation do nothing.
 */
public class Tablero extends View {

    /**
     * Optional receiver of game events; every call site checks it for null first, so the board
     * works without one.
     */
    OnChangeGameStatus status_listener;

    /*Distancia mínima del deslizamiento para considerarlo movimiento*/
    int MIN_DISTANCE = 40;
    int framesPerSecond = 60;
    long animationDuration = 500;

    long startTime;
    /**
     * Pixel distance the moving piece has travelled so far. anima_movimiento's ticks set it, and
     * dibuja_animacion_movimiento adds it to the start cell along direccion_movimiento.
     */
    float dh = 0;
    /**
     * Direction string of the move being animated. dibuja_animacion_movimiento compares it by
     * reference with the Constantes strings, so it must be one of those objects to be drawn.
     */
    String direccion_movimiento;
    long time_inicio_animacion_movimiento;
    /**
     * (x1,y1) is the touch-down point and (x2,y2) the touch-up point, both in view pixels. The
     * down point also picks the cell that the drag preview and the moving square start from.
     */
    float x1, x2;
    float y1, y2;
    float x_dedo, y_dedo;//Guarda la ultima posicion tocada por el jugador para los sucesivo eventos
    int t = 0;//Instante de tiempo de la animacion.
    int iteracion_oscuridad=0;//Numero de iteracion en la animacino de la oscuridad
    int iteracion_salida=0;//Numero de iteracion en la animación de salida
    /**
     * Tick index of the star entrance animation, from 0 up to its frame count; it sets how far the
     * enlarged star has shrunk back.
     */
    int iteracion_animando_estrella=0;
    /**
     * Tick index of the waiting pulse on player pieces. It keeps its last value when the run ends,
     * so the overlay stays at its final frame while the flag is still set.
     */
    int iteracion_efecto_jugador_esperando=0;
    /**
     * Tick index of the two-pulse glow outside each portal; its run lasts twice the effect
     * duration.
     */
    int iteracion_efecto_portales_esperando;
    /**
     * Tick index of the fade that uncovers the portals after a piece passes through them.
     */
    int iteracion_efecto_atravesar_portales;
    int movimientos;//Cuenta el número de veces que se mueve una pieza
    /**
     * Canvas width and height recorded by the latest base draw; both stay 0 until the first draw.
     */
    public int pixelesX;
    public int pixelesY;
    /**
     * ancho is the side of the square drawing area (the smaller canvas side), and ancho_casilla is
     * ancho divided by Ancho_tablero. Both are recomputed on each draw. anima_movimiento reads
     * ancho_casilla to size its steps, so a move started before the first draw would move 0 pixels
     * per tick.
     */
    public float ancho, ancho_casilla;

    /**
     * Cell where the piece reappears after a portal: one step beyond the exit portal on the side
     * it faces. The touch handler sets it; the delayed portal callback and the move drawing read
     * it.
     */
    int x_jugador_al_salir_del_portal;
    int y_jugador_al_salir_del_portal;
    /**
     * Set when a move's destination is the goal. The final tick of that move then starts the exit
     * sweep, which ends the game through the listener.
     */
    boolean partida_terminada = false;
    /**
     * Board size in cells. Ancho_tablero also sets the pixel width of a cell and the frame count
     * of the exit sweep.
     */
    public int Ancho_tablero, Alto_tablero;
    /**
     * Board model indexed [column][row]. Each Casilla holds a content code and is also the Paint
     * passed to drawRect for that cell, so a colour set with setARGB lasts until the next setARGB
     * on the same cell.
     */
    public Casilla[][] casillas;

    /**
     * True while a drag that began on a movable piece should show the preview. ACTION_MOVE sets
     * it; ACTION_DOWN and ACTION_UP clear it.
     */
    boolean moviendo_casilla_con_dedo;
    /**
     * True from anima_movimiento until that move's final tick. While set, touches are refused and
     * the base draw sets no colour for player cells, because the moving square is drawn
     * separately.
     */
    boolean animando_movimiento;
    /**
     * True while the darkness cubes are being drawn; anima_oscuridad clears it on its last tick
     * and then swaps the model.
     */
    boolean animando_oscuridad;
    /**
     * True during the star entrance; anima_entrada_estrella's last tick clears it.
     */
    boolean animando_estrella;
    /**
     * Set by anima_salida and never cleared in this class, so once a game is won the grey sweep
     * keeps being drawn.
     */
    boolean animando_salida;
    /**
     * Both waiting effects start as true in the constructor and are cleared on every touch-down.
     * Their own ticks never clear them.
     */
    public boolean animando_efecto_jugador_esperando;
    public boolean animando_efecto_portales_esperando;
    /**
     * Set by the delayed portal callback. It makes the slide be drawn from the exit cell without
     * the half-cell lead. The final tick clears it after firing onAtraviesaPortal.
     */
    boolean animando_movimiento_despues_de_portal;//Indica que tiene que ejecutar una acción al finalizar la animación de movimiento.
    public boolean animando_efecto_atravesar_portales;
    /**
     * Set when a move's destination holds the star; read and reset from outside through
     * isEstrella_conseguida and setEstrella_conseguida.
     */
    boolean estrella_conseguida;
    /**
     * Starts at -1 and is compared with the Constantes.SKILL_* codes. It decides whether swipes
     * move one cell or slide, and what a tap on a non-piece cell does.
     */
    public int skill_activa;
    String tag="";


    /**
     * Builds an all-new grid of empty cells. Every animation flag starts false except the two
     * waiting effects, which onDraw therefore draws at iteration 0 until their own animations are
     * started.
     */
    public Tablero(Context context, int ancho_tablero, int alto_tablero) {
        super(context);
        Ancho_tablero = ancho_tablero;
        Alto_tablero = alto_tablero;
        moviendo_casilla_con_dedo = false;
        animando_movimiento=false;
        animando_oscuridad=false;
        animando_estrella=false;
        animando_salida=false;
        animando_efecto_jugador_esperando=true;
        animando_efecto_portales_esperando=true;
        animando_movimiento_despues_de_portal = false;
        animando_efecto_atravesar_portales=false;
        skill_activa = -1;
        tag="";
        dh=0;

        // The array is indexed [column][row], and each new cell is given its own indices through
        // setX and setY.
        casillas = new Casilla [Ancho_tablero][Alto_tablero];
        for(int y=0;y<Ancho_tablero ;y++) {
            for (int x = 0; x < Alto_tablero; x++) {
                casillas[x][y] = new Casilla();
                casillas[x][y].setX(x);
                casillas[x][y].setY(y);
            }
        }


    }


    public Integer getPixelesX() { return pixelesX; }

    public Integer getPixelesY() { return pixelesY; }

    /**
     * Returns the live array, not a copy, so writes made by a caller change the board this view
     * draws and moves.
     */
    public Casilla[][] getCasillas() { return casillas; }

    public Boolean getPartida_terminada() { return partida_terminada; }

    /**
     * Counts swipes that pass the distance test in ACTION_UP. A swipe is counted even when the
     * piece cannot move, and a portal trip counts once.
     */
    public int getMovimientos() { return movimientos; }

    public int getSkill() { return skill_activa; }
    public void setSkill(int skill) { skill_activa = skill; }

    public int getAncho_tablero() {
        return Ancho_tablero;
    }
    /**
     * Changes only the size field; casillas is not reallocated, so the new size must stay within
     * the array built by the constructor.
     */
    public void setAncho_tablero(int ancho_tablero) {
        Ancho_tablero = ancho_tablero;
    }



    //Esta función almacena en la matríz, la posición de las fichas
    //x[3,5,9] , y[8,8,9]) significa en la matriz en los valores x,y= [3,8] y en [5,8] y en [9,9] los valores
    //Ahora en los XY mandamos, la x,en el eje X del tablero
    // las 'y' en el eje y del tablero.
    public void graba_fichas_con_coordenadas(int x[],int y[],int valor) {
        // Pairs x[i] with y[i], so y needs at least as many entries as x. Every pair must lie
        // inside the grid, or the array access throws.
        for(int position=0; position<x.length; position++) {
            casillas[x[position]][y[position]].setContenido(valor);
        }

    }

    //Graba una ficha en las coordenadas especificadas

    public void graba_una_ficha_con_coordenadas(int x,int y,int valor) {
        Log.d("PORTAL: ","Se pinta " +Integer.toString(x)+", "+Integer.toString(y)+
                " contenido: "+ Integer.toString(valor));
        // Overwrites whatever the cell held, with no check on the value or the bounds.
        casillas[x][y].setContenido(valor);
    }

    //Convierte las coordenadas en pixeles en coordenadas de casillas
    public int[] dame_posiciones_en_Tablero( float x, float y) {
        // Both indices start at 0, which is also what is returned when no cell claims the point.
        int posiciones[] = new int[2];
        posiciones[0] = 0;
        posiciones[1] = 0;

        // Scans every cell and keeps the last one whose dentro accepts the rounded point. A point
        // that no cell accepts comes back as [0,0], so it is treated as the top-left cell.
        for(int y_pos=0; y_pos<Ancho_tablero ;y_pos++) {
            for (int x_pos=0; x_pos < Alto_tablero; x_pos++) {
                if (getCasillas()[x_pos][y_pos].dentro(Math.round(x),Math.round(y)) == true){
                    posiciones[0] = x_pos;
                    posiciones[1] = y_pos;
                }
            }

        }
        return posiciones;
    }






    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Forces a square view using the smaller measured side; a 1080×1920 measurement becomes
        // 1080×1080.
        Integer min = Math.min(getMeasuredWidth(),getMeasuredHeight());
        setMeasuredDimension(min,min);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // The base board is drawn first and each overlay after it in this fixed order, so later
        // ones paint over earlier ones. The drag preview and the moving piece sit above the
        // waiting pulse, and the exit sweep and portal effects come last.
        dibuja_casillas_tablero(canvas);
        if(animando_efecto_jugador_esperando == true) {
            dibuja_animacion_efecto_jugador(canvas);
        }
        if(animando_movimiento == true) {
             dibuja_animacion_movimiento(canvas);
        }
        if(moviendo_casilla_con_dedo == true) {
            dibuja_movimiento_del_dedo(canvas);
        }
        if(animando_estrella == true) {
            dibuja_animacion_estrella_entrada(canvas);
        }

        if(animando_oscuridad == true) {
            // IN and OUT use the same iteration counter, so empty cells fill with darkness while
            // dark cells clear at the same pace, one cube per frame.
            dibuja_animacion_oscuridad_IN(canvas);
            dibuja_animacion_oscuridad_OUT(canvas);
        }
        if(animando_salida == true) {
            dibuja_salida(canvas);
        }
        if(animando_efecto_portales_esperando == true) {
            dibuja_animacion_efecto_portal_esperando(canvas);
        }
        if(animando_efecto_atravesar_portales == true) {
            dibuja_animacion_atravesar_portales(canvas);
        }

    }

    // Aquí se dibuja efectivamente el tablero con todos
    //su contenido.
    //Además calculamos el tamaño de cada casilla en función del tamaño
    //del tablero
    public void dibuja_casillas_tablero(Canvas canvas) {
        canvas.drawARGB(0, Constantes.color_fondo_tableroRGB[0], Constantes.color_fondo_tableroRGB[1],Constantes.color_fondo_tableroRGB[2]);
        // Records the canvas size for getPixelesX and getPixelesY before any cell is drawn.
        this.pixelesX = canvas.getWidth();
        this.pixelesY = canvas.getHeight();
        ancho = Math.min(canvas.getWidth(),canvas.getHeight());
        // Example: a 1080-pixel view with Ancho_tablero 6 gives cells 180 pixels wide.
        ancho_casilla = ancho/Ancho_tablero;
        // Every cell rectangle is inset by MARGIN on each side, which leaves a visible gap between
        // neighbouring cells.
        int desplazamiento = Constantes.MARGIN;

        float y_pintar = 0;
        boolean animando_mov = animando_movimiento;


        // Each row advances y_pintar by one cell, so on row y it equals y·ancho_casilla, the same
        // value the animation methods compute directly.
        for(int y=0;y<Ancho_tablero ;y++) {
            for (int x=0;x<Alto_tablero;x++) {
                // Each frame hands the cell its pixel left edge, top edge and side together with
                // its grid indices, so the pixel box follows the current view size.
                casillas[x][y].fijarxy(x*ancho_casilla, y_pintar, ancho_casilla,x,y);
                // Colour chain for the cell's Paint: the first matching test wins. Empty and star
                // cells share the empty colour; the star bitmap is added further down.
                if ((casillas[x][y].contenido == Constantes.PIEZA_VACIA) || (casillas[x][y].contenido == Constantes.PIEZA_ESTRELLA )) {
                    casillas[x][y].setARGB(255, Constantes.color_casilla_0_RGB[0], Constantes.color_casilla_0_RGB[1], Constantes.color_casilla_0_RGB[2]);
                }
                else if (casillas[x][y].contenido == Constantes.PIEZA_MURO) {
                    casillas[x][y].setARGB(255, Constantes.color_muroRGB[0], Constantes.color_muroRGB[1], Constantes.color_muroRGB[2]);
                }
                else if (casillas[x][y].contenido == Constantes.PIEZA_OSCURIDAD) {
                    casillas[x][y].setARGB(255, Constantes.color_oscuridadRGB[0], Constantes.color_oscuridadRGB[1], Constantes.color_oscuridadRGB[2]);
                }

                else if ((casillas[x][y].contenido == Constantes.PIEZA_JUGADOR_1) && (animando_mov==false) ) {
                    casillas[x][y].setARGB(255,Constantes.color_gamer1RGB[0], Constantes.color_gamer1RGB[1], Constantes.color_gamer1RGB[2]);
                }

                else if (casillas[x][y].es_un_portal() == true ) {
                    casillas[x][y].setARGB(255, Constantes.color_portalesRGB[0], Constantes.color_portalesRGB[1], Constantes.color_portalesRGB[2]);
                }

                else if ((casillas[x][y].contenido == Constantes.PIEZA_JUGADOR_2) && (animando_mov==false) ) {
                    casillas[x][y].setARGB(255, Constantes.color_gamer2RGB[0], Constantes.color_gamer2RGB[1], Constantes.color_gamer2RGB[2]);
                }
                else if ((casillas[x][y].contenido == 300) && (animando_mov==false) ) {
                    casillas[x][y].setARGB(255, 200, 113, 176);
                }
                else if (casillas[x][y].contenido == Constantes.PIEZA_META ) {
                    casillas[x][y].setARGB(255, Constantes.color_gamer1RGB[0], Constantes.color_gamer1RGB[1], Constantes.color_gamer1RGB[2]);

                    canvas.drawRect(x*ancho_casilla + desplazamiento, y_pintar + desplazamiento,(x+1) * ancho_casilla - desplazamiento, y_pintar + ancho_casilla - desplazamiento, casillas[x][y]);


                }

                //Pintamos la casilla con el color que le corresponde
                canvas.drawRect(x*ancho_casilla + desplazamiento, y_pintar + desplazamiento,(x+1) * ancho_casilla - desplazamiento, y_pintar + ancho_casilla - desplazamiento, casillas[x][y]);

                //Además de la casilla en sí, se van a pintar los huecos vacíos de la casilla
                if (casillas[x][y].contenido == Constantes.PIEZA_META ) {
                    // The inner square is inset by a fifth of the cell plus the margin, for
                    // example 20 px plus MARGIN on a 100 px cell, leaving a border in the player
                    // colour.
                    casillas[x][y].setARGB(255, Constantes.color_fondo_grisRGB[0], Constantes.color_fondo_grisRGB[1], Constantes.color_fondo_grisRGB[2]);
                    canvas.drawRect(x*ancho_casilla + ancho_casilla/5 +desplazamiento, y_pintar  + ancho_casilla/5 + desplazamiento,
                            (x+1) * ancho_casilla - ancho_casilla/5 - desplazamiento, y_pintar + ancho_casilla  - ancho_casilla/5 - desplazamiento, casillas[x][y]);

                }

                //Dibujamos las líneas laterales de los muros
                if (casillas[x][y].contenido == Constantes.PIEZA_MURO ) {
                    // Shadow strip along the bottom eighth of the wall cell, 12.5 px on a 100 px
                    // cell, drawn in the darker wall colour.
                    casillas[x][y].setARGB(255, Constantes.color_muro_sombraRGB[0], Constantes.color_muro_sombraRGB[1], Constantes.color_muro_sombraRGB[2]);
                    canvas.drawRect(x*ancho_casilla + desplazamiento, y_pintar + ancho_casilla - ancho_casilla/8 ,
                            x*ancho_casilla + ancho_casilla - desplazamiento, y_pintar + ancho_casilla - desplazamiento, casillas[x][y]);
                }

                //Dibujamos las líneas laterales de la oscuridad
                else if (casillas[x][y].contenido == Constantes.PIEZA_OSCURIDAD ) {
                    // Same bottom-eighth shadow for darkness cells, in the darkness shadow colour.
                    casillas[x][y].setARGB(255, Constantes.color_oscuridad_sombraRGB[0], Constantes.color_oscuridad_sombraRGB[1], Constantes.color_oscuridad_sombraRGB[2]);
                    canvas.drawRect(x*ancho_casilla + desplazamiento, y_pintar + ancho_casilla - ancho_casilla/8 ,
                            x*ancho_casilla + ancho_casilla - desplazamiento, y_pintar + ancho_casilla - desplazamiento, casillas[x][y]);
                }
                //Si la casilla dibujada es una ESTRELLA, entonces lo cambiamos el Paint para poner el bit map de la estrellita en la posicion
                else if(casillas[x][y].contenido == Constantes.PIEZA_ESTRELLA ) {
                    // The star bitmap is decoded and scaled again on every frame for every star
                    // cell.
                    Bitmap bit_map_estrella = BitmapFactory.decodeResource(getResources(), R.drawable.ic_estrella2);
                    // Scaled to ancho_casilla−4·MARGIN and placed 2·MARGIN in from the cell
                    // corner, so the star is centred with 2·MARGIN of empty colour on each side.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bit_map_estrella, (int)ancho_casilla-4*desplazamiento, (int)ancho_casilla-4*desplazamiento,false);
                    // SRC_OVER is set on the cell's Paint so the bitmap blends over the square
                    // already drawn there.
                    casillas[x][y].setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    canvas.drawBitmap(scaledBitmap,x*ancho_casilla+2*desplazamiento, y_pintar+2*desplazamiento, casillas[x][y]);
                }
                else if(casillas[x][y].es_un_portal() == true) {
                    casillas[x][y].setARGB(255, Constantes.color_portales_2RGB[0], Constantes.color_portales_2RGB[1], Constantes.color_portales_2RGB[2]);
                    // Portal bar a quarter of a cell thick on the side named by the code: top for
                    // UP, right for RIGHT, bottom for DOWN and left for LEFT. It is 25 px on a 100
                    // px cell.
                    float grosor = ancho_casilla/4;
                    if(casillas[x][y].contenido==Constantes.PORTAL_UP) { canvas.drawRect(x * ancho_casilla + desplazamiento, y_pintar + desplazamiento, x * ancho_casilla + ancho_casilla - desplazamiento, y_pintar + grosor, casillas[x][y]); }
                    else if(casillas[x][y].contenido==Constantes.PORTAL_RIGHT) { canvas.drawRect(x * ancho_casilla + ancho_casilla - grosor, y_pintar + desplazamiento, x * ancho_casilla + ancho_casilla - desplazamiento, y_pintar + ancho_casilla - desplazamiento, casillas[x][y]); }
                    else if(casillas[x][y].contenido==Constantes.PORTAL_DOWN) { canvas.drawRect(x * ancho_casilla + desplazamiento, y_pintar + ancho_casilla - grosor, x * ancho_casilla + ancho_casilla - desplazamiento, y_pintar + ancho_casilla - desplazamiento, casillas[x][y]); }
                    else if(casillas[x][y].contenido==Constantes.PORTAL_LEFT) { canvas.drawRect(x * ancho_casilla + desplazamiento, y_pintar + desplazamiento, x * ancho_casilla + grosor, y_pintar + ancho_casilla - desplazamiento, casillas[x][y]); }
                }

            }
            // Moves to the next row once the inner loop has placed every cell of this one.
            y_pintar += ancho_casilla;
        }
    }

    //Método para pintar un movimiento animado
    public void dibuja_animacion_movimiento(Canvas canvas)
    {

        dame_posiciones_en_Tablero(x1,y1);
        int desplazamiento = Constantes.MARGIN;
        // The cell under the touch-down point is taken as the moving piece's start, because the
        // model still shows the piece there until the final tick.
        int x = dame_posiciones_en_Tablero(x1, y1)[0];
        int y = dame_posiciones_en_Tablero(x1, y1)[1];
        // Half-cell lead. PixelesPorFrame is built from n−0.5 cells, so the lead plus dh at the
        // last visible frame add up to n cells. With n = 3 and 100 px cells, that is 250 + 50 =
        // 300 px.
        float pixels_to_move_player = ancho_casilla/2;

        //Hay que reajustar las coordenadas porque despues de moverse por un portal la casilla contiene las coordenadas de la antigua
        if (animando_movimiento_despues_de_portal==true){
            // After a portal, the start is the exit cell and the lead is dropped, so the square
            // travels n−0.5 cells from there, where n is counted from the exit cell.
            x = x_jugador_al_salir_del_portal;
            y = y_jugador_al_salir_del_portal;
            pixels_to_move_player = 0;
        }

        // Pixel box of the start cell, without the margin; each branch below shifts the whole box.
        float x_origen = ancho_casilla * x;
        float x_final = ancho_casilla * x+ancho_casilla;
        float y_origen = ancho_casilla * y;
        float y_final = ancho_casilla * y+ancho_casilla;

        //Borramos la casilla del origen pintando una "casilla vacia"
        casillas[x][y].setARGB(255, Constantes.color_casilla_0_RGB[0], Constantes.color_casilla_0_RGB[1], Constantes.color_casilla_0_RGB[2]);
        // The start cell is repainted in the empty colour to hide the base draw of the piece. The
        // same Paint is then set to the player colour for the moving square.
        canvas.drawRect(x_origen + desplazamiento, y_origen+desplazamiento, x_final - desplazamiento, y_final - desplazamiento, casillas[x][y]);
        casillas[x][y].setARGB(255,Constantes.color_gamer1RGB[0], Constantes.color_gamer1RGB[1], Constantes.color_gamer1RGB[2]);

        //Dibujamos la ficha "movida" usando una interpolación

        if (direccion_movimiento==Constantes.UP){
            // UP shifts the box by −(dh + lead) on y. The other branches move the same distance
            // along their own axis and sign, and an unmatched direction draws no moving square.
            canvas.drawRect(x_origen + desplazamiento, y_origen - dh + desplazamiento-pixels_to_move_player, x_final - desplazamiento, y_final-dh - desplazamiento-pixels_to_move_player,  casillas[x][y]);
        }
        else if (direccion_movimiento==Constantes.DOWN){
            // DOWN adds dh and the lead to both y edges, so the square stays one cell tall as it
            // moves.
            canvas.drawRect(x_origen + desplazamiento, y_origen + dh + desplazamiento+pixels_to_move_player, x_final - desplazamiento, y_final+dh - desplazamiento+pixels_to_move_player,  casillas[x][y]);
        }
        else if (direccion_movimiento==Constantes.LEFT){
            canvas.drawRect(x_origen - pixels_to_move_player - dh + desplazamiento, y_origen + desplazamiento, x_final - pixels_to_move_player -dh - desplazamiento, y_final - desplazamiento,  casillas[x][y]);
        }
        else if (direccion_movimiento==Constantes.RIGHT){
            canvas.drawRect(x_origen + dh + desplazamiento +pixels_to_move_player , y_origen + desplazamiento, x_final+dh - desplazamiento +pixels_to_move_player , y_final-desplazamiento, casillas[x][y]);
        }
    }

    //Dibuja una animación en tiempo real mientras se mueve el dedo del usuario
    public void dibuja_movimiento_del_dedo(Canvas canvas)
    {
        int [] posiciones_en_Tablero = dame_posiciones_en_Tablero(x1,y1);
        int color_casilla_origen = casillas[posiciones_en_Tablero[0]][posiciones_en_Tablero[1]].getContenido();
        int desplazamiento = Constantes.MARGIN;
        int x = dame_posiciones_en_Tablero(x1, y1)[0];
        int y = dame_posiciones_en_Tablero(x1, y1)[1];

        // The finger's offset from the touch-down point is applied to the start cell and clamped
        // so the preview stays on the board. x_min stays within [0, ancho−ancho_casilla] and x_max
        // within [ancho_casilla, ancho]; y is handled the same way.
        float x_min = Math.min(Math.max(0,x_dedo-x1 + ancho_casilla*x),ancho-ancho_casilla);
        float x_max = Math.max(Math.min(ancho, x_dedo + ancho_casilla*x + ancho_casilla - x1), ancho_casilla);
        float y_min = Math.min(Math.max(0,y_dedo-y1 + ancho_casilla*y),ancho-ancho_casilla);
        float y_max = Math.max(Math.min(ancho, y_dedo + ancho_casilla*y + ancho_casilla - y1), ancho_casilla);

        float x_origen = ancho_casilla * x;
        float x_final = ancho_casilla * x+ancho_casilla;
        float y_origen = ancho_casilla * y;
        float y_final = ancho_casilla * y+ancho_casilla;

        //Con esto evitamos que puedan producirse movimientos en diagonal
        float pixels_movidos_x = Math.abs(x_min-x_origen);
        // The axis with the larger leading-edge displacement wins, so the preview moves along one
        // axis only; on a tie it moves vertically.
        float pixels_movidos_y = Math.abs(y_min-y_origen);

        //Acotamos el máximo movimiento en una casilla
        x_max = Math.max( Math.min( x_final+ancho_casilla/2,x_max ), x_final - ancho_casilla/2 );
        x_min = Math.min( Math.max( x_origen-ancho_casilla/2,x_min ), x_origen + ancho_casilla/2 );
        y_min = Math.min( Math.max( y_origen-ancho_casilla/2,y_min ), y_origen + ancho_casilla/2 );
        y_max = Math.max( Math.min( y_final+ancho_casilla/2,y_max ), y_final - ancho_casilla/2 );

        //Borramos la casilla del origen pintando una "casilla vacia"
        casillas[x][y].setARGB(255, Constantes.color_casilla_0_RGB[0], Constantes.color_casilla_0_RGB[1], Constantes.color_casilla_0_RGB[2]);
        // Hides the piece's base draw in the start cell, as the move animation does.
        canvas.drawRect(x_origen + desplazamiento, y_origen+desplazamiento, x_final - desplazamiento, y_final - desplazamiento, casillas[x][y]);
        // Alpha 230 instead of 255 leaves the preview slightly see-through over the board.
        casillas[x][y].setARGB(230, Constantes.color_gamer1RGB[0], Constantes.color_gamer1RGB[1], Constantes.color_gamer1RGB[2]);


        // The cross axis keeps the start cell's edges, so the square slides in a straight line.
        if (pixels_movidos_x > pixels_movidos_y){
            //Se mueve en el eje X
            canvas.drawRect( x_min + desplazamiento, y_origen + desplazamiento, x_max - desplazamiento, y_final - desplazamiento,  casillas[x][y]);
        }
        else{
            //Se mueve en el eje Y
            canvas.drawRect( x_origen + desplazamiento, y_min + desplazamiento, x_final - desplazamiento, y_max - desplazamiento,  casillas[x][y]);
        }




    }
    //Dibuja la entrada de la oscuridad cubito a cubito sobre las casillas vacías
    public void dibuja_animacion_oscuridad_IN(Canvas canvas)
    {
        Log.d("Dibujando OSCURIDAD: "," iteracion:"+ String.valueOf(iteracion_oscuridad));


        // Recorremos todas las casillas para saber si son oscuras
        for(int y=0;y<Ancho_tablero ;y++) {
            for (int x = 0; x < Alto_tablero; x++) {
                // Only cells that are empty in the model get the darkness fill; the model itself
                // changes when anima_oscuridad finishes.
                if ((casillas[x][y].contenido == Constantes.PIEZA_VACIA) ){
                    casillas[x][y].setARGB(255, Constantes.color_oscuridadRGB[0], Constantes.color_oscuridadRGB[1], Constantes.color_oscuridadRGB[2]);
                    float x_origen = x*ancho_casilla;
                    float y_origen = y*ancho_casilla;
                    // Draws cubes 0 through iteracion_oscuridad in row-major order on an N×N grid,
                    // where N is cubitos_animacion, so each frame adds one cube. With N = 4 and
                    // iteration 5, it draws all of row 0 and columns 0–1 of row 1.
                    for(int c=0; c < iteracion_oscuridad+1; c++){
                        int linea = c/Constantes.cubitos_animacion;
                        int columna = c%Constantes.cubitos_animacion;

                        float ancho_cubito = ancho_casilla/Constantes.cubitos_animacion;

                        //Aqui ponemos el margen
                        int margen_superior = (linea == 0 ? Constantes.MARGIN : 0 );
                        int margen_inferior = (linea == Alto_tablero ? Constantes.MARGIN : 0 );
                        // Cubes in the first row and first column are pushed in by MARGIN so the
                        // filled area starts where the inset cell starts.
                        int margen_izquierdo = (columna == 0 ? Constantes.MARGIN : 0 );
                        int margen_derecho = (columna == Alto_tablero ? Constantes.MARGIN : 0 );


                        // The cube's pixel box is the cell origin plus its column and row times
                        // the cube width, with the margins applied.
                        float  x_origen_cubito = x_origen + (columna*ancho_cubito)+margen_izquierdo-margen_derecho;
                        float  x_final_cubito = x_origen + (columna*ancho_cubito) +ancho_cubito -margen_derecho;
                        float  y_origen_cubito = y_origen + (linea*ancho_cubito)+margen_superior-margen_inferior;
                        float  y_final_cubito = y_origen + (linea*ancho_cubito) +ancho_cubito - margen_inferior;


                        canvas.drawRect(x_origen_cubito , y_origen_cubito , x_final_cubito , y_final_cubito, casillas[x][y]);

                        //Si la oscuridad es ya "cuadrada" entonces los primeros cubitos se les da un efecto de que dan sombra
                        if( linea == Constantes.cubitos_animacion)//iteracion en la fila inferior
                        {
                            //Dibujamos las líneas laterales de la oscuridad
                            casillas[x][y].setARGB(255, Constantes.color_oscuridad_sombraRGB[0], Constantes.color_oscuridad_sombraRGB[1], Constantes.color_oscuridad_sombraRGB[2]);
                            // Reached only when c equals N·N, which happens on the final frame of
                            // anima_oscuridad. The strip then covers the bottom eighth of the cell
                            // in the darkness shadow colour, as in the base draw.
                            canvas.drawRect( x_origen_cubito , ancho_casilla+y_origen - ancho_casilla/8 ,
                                    x_final_cubito ,y_final_cubito, casillas[x][y]);
                        }

                        Log.d("----: "," Se pinta el cubito: " + String.valueOf(c) + " en la casilla (" + String.valueOf(x)+" ," + String.valueOf(y)+")");
                    }

                }

            }
        }
    }


    //Aqui dibuja ahora la salida de la animación de oscuridad
    public void dibuja_animacion_oscuridad_OUT(Canvas canvas)
    {
        Log.d("Dibujando OSCURIDAD: "," iteracion:"+ String.valueOf(iteracion_oscuridad));


        // Recorremos todas las casillas para saber si son oscuras
        for(int y=0;y<Ancho_tablero ;y++) {
            for (int x = 0; x < Alto_tablero; x++) {
                // Dark cells get the empty colour cube by cube, at the same pace as the fill of
                // empty cells drawn just before.
                if ((casillas[x][y].contenido == Constantes.PIEZA_OSCURIDAD) ){
                    casillas[x][y].setARGB(255, Constantes.color_casilla_0_RGB[0], Constantes.color_casilla_0_RGB[1], Constantes.color_casilla_0_RGB[2]);
                    float x_origen = x*ancho_casilla;
                    float y_origen = y*ancho_casilla;
                    // Uses the same cube order and count as the IN pass, so both transitions end
                    // together on the last frame.
                    for(int c=0; c < iteracion_oscuridad+1; c++){
                        int linea = c/Constantes.cubitos_animacion;
                        int columna = c%Constantes.cubitos_animacion;

                        float ancho_cubito = ancho_casilla/Constantes.cubitos_animacion;

                        //Aqui ponemos el margen
                        int margen_superior = (linea == 0 ? Constantes.MARGIN : 0 );
                        int margen_inferior = (linea == Alto_tablero ? Constantes.MARGIN : 0 );
                        int margen_izquierdo = (columna == 0 ? Constantes.MARGIN : 0 );
                        int margen_derecho = (columna == Alto_tablero ? Constantes.MARGIN : 0 );


                        float  x_origen_cubito = x_origen + (columna*ancho_cubito)+margen_izquierdo-margen_derecho;
                        float  y_origen_cubito = y_origen + (linea*ancho_cubito)+margen_superior-margen_inferior;
                        float  x_final_cubito = x_origen + (columna*ancho_cubito) +ancho_cubito-margen_derecho;
                        float  y_final_cubito = y_origen + (linea*ancho_cubito) +ancho_cubito- margen_inferior;


                        canvas.drawRect(x_origen_cubito , y_origen_cubito , x_final_cubito , y_final_cubito, casillas[x][y]);

                        Log.d("----: "," Se pinta el cubito: " + String.valueOf(c) + " en la casilla (" + String.valueOf(x)+" ," + String.valueOf(y)+")");
                    }

                }

            }
        }
    }



    //Dibuja una animación del jugador, pero no una nueva pieza sino una superposición de la pieza existente
    public void dibuja_animacion_efecto_jugador(Canvas canvas)
    {
        // Recomputes the sizes from the canvas, as the base draw does, so this overlay does not
        // depend on the call order.
        ancho = Math.min(canvas.getWidth(),canvas.getHeight());
        ancho_casilla = ancho/Ancho_tablero;
        int desplazamiento = Constantes.MARGIN;

        float y_pintar = 0;


        for(int y=0;y<Ancho_tablero ;y++) {
            for (int x=0;x<Alto_tablero;x++) {
                //Sólo pintamos si hay una pieza del jugador en la casilla
                if ( casillas[x][y].contenido == Constantes.PIEZA_JUGADOR_1){
                    // The ratio of the iteration to DURACION_ANIMACION_EFECTO·FPS, the frame count
                    // of anima_efecto_jugador_esperando. It grows as the ticks advance, and the
                    // alpha falls with it.
                    float percentage = iteracion_efecto_jugador_esperando/(Constantes.DURACION_ANIMACION_EFECTO *Constantes.FPS);
                    int alpha_value = (int)(255*(1-percentage));
                    casillas[x][y].setARGB(alpha_value, Constantes.color_gamer1RGB[0], Constantes.color_gamer1RGB[1], Constantes.color_gamer1RGB[2]);
                    // The square grows by percentage·ancho_casilla/2 on each side while it fades.
                    // At a ratio of 0.5 on a 100 px cell, alpha is 127 and the square reaches 25
                    // px past each edge.
                    canvas.drawRect(x*ancho_casilla + desplazamiento -percentage*ancho_casilla/2, y_pintar + desplazamiento -percentage*ancho_casilla/2,
                            (x+1) * ancho_casilla - desplazamiento +percentage*ancho_casilla/2, y_pintar + ancho_casilla -desplazamiento +percentage*ancho_casilla/2, casillas[x][y]);
                }
            }
            y_pintar += ancho_casilla;
        }

    }
    //Dibuja una animación en las casillas del portal
    public void dibuja_animacion_efecto_portal_esperando(Canvas canvas)
    {
        int desplazamiento = Constantes.MARGIN;
        float y_pintar = 0;


        for(int y=0;y<Ancho_tablero ;y++) {
            for (int x=0;x<Alto_tablero;x++) {
                //Sólo pintamos si la casilla es un portal
                if ( casillas[x][y].es_un_portal()){
                    // A new Paint is made for each portal on every frame, so the cell's own Paint
                    // keeps the colours of the base draw.
                    Paint pincel_percentage = new Paint();
                    // The ratio uses twice the effect duration, matching
                    // anima_efecto_portales_esperando, which runs for 2·DURACION_ANIMACION_EFECTO
                    // seconds.
                    float percentage = iteracion_efecto_portales_esperando/(2*Constantes.DURACION_ANIMACION_EFECTO *Constantes.FPS);
                    // Alpha is 200·|sin(360°·p)|: 0 at p = 0, 0.5 and 1, and 200 at 0.25 and 0.75.
                    // That gives two pulses per run, never fully opaque.
                    int alpha_value = (int) (200 * Math.abs(Math.sin(Math.toRadians(360.0*percentage))));
                    // The glow is a strip a third of a cell deep, drawn outside the cell on the
                    // side the portal faces; for example, PORTAL_UP draws it just above the cell's
                    // top edge.
                    float percentage_cuarto_cuadrado = ancho_casilla/3;
                    // Each branch paints the glow on the side matching one portal code; the branch
                    // sets its own colour before drawing.
                    if(casillas[x][y].contenido==Constantes.PORTAL_UP) {
                        pincel_percentage.setARGB(alpha_value, Constantes.color_portales_2RGB[0], Constantes.color_portales_2RGB[1], Constantes.color_portales_2RGB[2]);
                        canvas.drawRect(x * ancho_casilla + desplazamiento, y_pintar + desplazamiento -percentage_cuarto_cuadrado, x * ancho_casilla + ancho_casilla - desplazamiento, y_pintar + desplazamiento, pincel_percentage);
                    }
                    else if(casillas[x][y].contenido==Constantes.PORTAL_RIGHT) {
                        pincel_percentage.setARGB(alpha_value, Constantes.color_portales_2RGB[0], Constantes.color_portales_2RGB[1], Constantes.color_portales_2RGB[2]);
                        canvas.drawRect(x * ancho_casilla + ancho_casilla - desplazamiento , y_pintar + desplazamiento, x * ancho_casilla + ancho_casilla - desplazamiento + percentage_cuarto_cuadrado, y_pintar + ancho_casilla - desplazamiento, pincel_percentage);
                    }
                    else if(casillas[x][y].contenido==Constantes.PORTAL_DOWN) {
                        pincel_percentage.setARGB(alpha_value, Constantes.color_portales_2RGB[0], Constantes.color_portales_2RGB[1], Constantes.color_portales_2RGB[2]);
                        canvas.drawRect(x * ancho_casilla + desplazamiento, ancho_casilla + y_pintar - desplazamiento, x * ancho_casilla + ancho_casilla - desplazamiento, ancho_casilla + y_pintar - desplazamiento + percentage_cuarto_cuadrado, pincel_percentage);
                    }
                    else if(casillas[x][y].contenido==Constantes.PORTAL_LEFT) {
                        pincel_percentage.setARGB(alpha_value, Constantes.color_portales_2RGB[0], Constantes.color_portales_2RGB[1], Constantes.color_portales_2RGB[2]);
                        canvas.drawRect(x * ancho_casilla + desplazamiento -percentage_cuarto_cuadrado, y_pintar + desplazamiento , x * ancho_casilla - desplazamiento , y_pintar + ancho_casilla - desplazamiento, pincel_percentage);
                    }
                }
            }
            y_pintar += ancho_casilla;
        }

    }

    //Dibuja el efecto de atravesar los portales
    public void dibuja_animacion_atravesar_portales(Canvas canvas)
    {
        ancho = Math.min(canvas.getWidth(),canvas.getHeight());
        ancho_casilla = ancho/Ancho_tablero;
        int desplazamiento = Constantes.MARGIN;

        float y_pintar = 0;


        for(int y=0;y<Ancho_tablero ;y++) {
            for (int x=0;x<Alto_tablero;x++) {

                //Sólo pintamos si la casilla es un portal
                if ( casillas[x][y].es_un_portal()){
                    // The ratio of the tick to DURACION_ANIMACION_EFECTO·FPS, the frame count of
                    // anima_efecto_atravesar_portales; it drives the cover from opaque toward
                    // clear.
                    float percentage = iteracion_efecto_atravesar_portales/(Constantes.DURACION_ANIMACION_EFECTO *Constantes.FPS);
                    int alpha_value = (int)(255*(1-percentage));
                    // The cover is drawn in the board background colour, so at first it hides the
                    // portal and it reveals the portal again as the alpha drops.
                    casillas[x][y].setARGB(alpha_value,Constantes.color_fondo_tableroRGB[0], Constantes.color_fondo_tableroRGB[1], Constantes.color_fondo_tableroRGB[2]);

                    if(casillas[x][y].contenido==Constantes.PORTAL_UP) {
                        // The cover first goes over the portal's facing strip, a sixth of a cell
                        // thick, on the side named by the code.
                        float grosor_flecha = ancho_casilla/6;
                        canvas.drawRect(x * ancho_casilla + desplazamiento, y_pintar + desplazamiento, x * ancho_casilla + ancho_casilla - desplazamiento,  y_pintar + grosor_flecha, casillas[x][y]);
                    }
                    else if(casillas[x][y].contenido==Constantes.PORTAL_RIGHT) {
                        float grosor_flecha = ancho_casilla/6;
                        canvas.drawRect(x * ancho_casilla + ancho_casilla - grosor_flecha, y_pintar + desplazamiento, x * ancho_casilla + ancho_casilla - desplazamiento,  y_pintar + ancho_casilla - desplazamiento, casillas[x][y]);
                    }
                    else if(casillas[x][y].contenido==Constantes.PORTAL_DOWN) {
                        float grosor_flecha = ancho_casilla/6;
                        canvas.drawRect(x * ancho_casilla + desplazamiento, y_pintar + ancho_casilla - grosor_flecha, x * ancho_casilla + ancho_casilla - desplazamiento,  y_pintar + ancho_casilla - desplazamiento, casillas[x][y]);
                    }
                    else if(casillas[x][y].contenido==Constantes.PORTAL_LEFT) {
                        float grosor_flecha = ancho_casilla/6;
                        canvas.drawRect(x * ancho_casilla + desplazamiento, y_pintar + desplazamiento, x * ancho_casilla + grosor_flecha,  y_pintar + ancho_casilla - desplazamiento, casillas[x][y]);
                    }
                    // A second rectangle then covers the whole cell, reaching the cell's full
                    // bottom edge instead of stopping at the margin.
                    canvas.drawRect(x*ancho_casilla + desplazamiento, y_pintar + desplazamiento,(x+1) * ancho_casilla - desplazamiento, y_pintar + ancho_casilla , casillas[x][y]);
                }
            }
            y_pintar += ancho_casilla;
        }

    }

    //Dibuja la animación de entrada de la estrella
    public void dibuja_animacion_estrella_entrada(Canvas canvas)
    {
        int desplazamiento = Constantes.MARGIN;

        float y_pintar = 0;


        for(int y=0;y<Ancho_tablero ;y++) {
            for (int x=0;x<Alto_tablero;x++) {
                if ( casillas[x][y].contenido == Constantes.PIEZA_ESTRELLA){
                    // The ratio of the tick to DURACION_ANIMACION_EFECTO·FPS. The run has twice
                    // that many frames, so the ratio reaches 2 on the last tick.
                    float percentage = iteracion_animando_estrella/(Constantes.DURACION_ANIMACION_EFECTO *Constantes.FPS);
                    Bitmap bit_map_estrella = BitmapFactory.decodeResource(getResources(), R.drawable.ic_estrella2);
                    // The bitmap side is the resting size plus ancho_casilla·(1−p), so at p = 0
                    // the star is one full cell larger than at rest.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bit_map_estrella, (int)(ancho_casilla-4*desplazamiento +ancho_casilla*(1-percentage)),(int)(ancho_casilla-4*desplazamiento +ancho_casilla*(1-percentage)),false);
                    casillas[x][y].setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
                    // The offset shifts the star up and left by half the extra size, which keeps
                    // its centre fixed. With 100 px cells the centre stays 50 px from the cell
                    // corner at p = 0 as well as at p = 1.
                    canvas.drawBitmap(scaledBitmap, x*ancho_casilla +2*desplazamiento -(1-percentage)*ancho_casilla/2 , y_pintar +2*desplazamiento -(1-percentage)*ancho_casilla/2, casillas[x][y]);
                }
            }
            y_pintar += ancho_casilla;
        }

    }

    public void dibuja_animacion_construccion(Canvas canvas) { }

    //Dibuja el tablero casilla a casilla en instantes de tiempo.
    public void dibuja_salida(Canvas canvas)
    {
        int desplazamiento = Constantes.MARGIN;

        float y_pintar = 0;
        Log.d("EMPIEZA SALIDA: ", "Frames:"+ String.valueOf(iteracion_salida));

        //Recorremos todas las casillas para pintarlas
        for(int y=0;y<Ancho_tablero ;y++) {
            for (int x=0;x<Alto_tablero;x++) {
                // Cells are lit in row-major order by index Ancho_tablero·y + x. On a 5×5 board,
                // iteration 7 has greyed all of row 0 and cells 0–2 of row 1.
                if (Ancho_tablero*y+x < iteracion_salida+1) {
                    casillas[x][y].setARGB(255, Constantes.color_fondo_grisRGB[0], Constantes.color_fondo_grisRGB[1], Constantes.color_fondo_grisRGB[2]);
                    canvas.drawRect(ancho_casilla * x + desplazamiento, y_pintar + desplazamiento, ancho_casilla * (x + 1) - desplazamiento, ancho_casilla + y_pintar - desplazamiento, casillas[x][y]);

                    if (Ancho_tablero * y + x == iteracion_salida) {
                        casillas[x][y].setARGB(255, Constantes.color_fondo_grisRGB[0], Constantes.color_fondo_grisRGB[1], Constantes.color_fondo_grisRGB[2]);
                        canvas.drawRect(ancho_casilla * x + desplazamiento, y_pintar + desplazamiento, ancho_casilla * (x + 1) - desplazamiento, ancho_casilla + y_pintar - desplazamiento, casillas[x][y]);
                    }
                }


            }
            y_pintar += ancho_casilla;
        }
    }

    public void anima_segundo_movimiento(Casilla casilla, String direccion) { }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A running slide is left to land, since its final tick moves the piece in the model. A
        // touch that starts meanwhile is refused, and with it the rest of its gesture.
        if(animando_movimiento == true) {
            return false;
        }
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A touch-down ends the waiting pulse on the pieces and drops any drag preview
                // left from an earlier gesture.
                animando_efecto_jugador_esperando = false;
                moviendo_casilla_con_dedo = false;
                // Clearing these flags turns every still-pending callback of those animations into
                // a no-op. A running move never gets here, so its final tick still updates the
                // model.
                animando_efecto_portales_esperando = false;
                // The start point is kept for the whole gesture; ACTION_MOVE and ACTION_UP both
                // read it to find the touched cell.
                x1 = event.getX();
                y1 = event.getY()  ;
                tag = tag + "Z";
                invalidate();

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                x_dedo = event.getX();
                y_dedo = event.getY();

                // The start cell is looked up again on every move event from the stored down
                // point; the current finger position is only used for the offset.
                int [] posiciones_en_Tablero = dame_posiciones_en_Tablero(this.x1,this.y1);
                int color_casilla_origen = casillas[posiciones_en_Tablero[0]][posiciones_en_Tablero[1]].getContenido();

                //Comprobamos si el color es no nulo para poder animar el movimiento por pantalla
                if (color_casilla_origen>99){
                    // Only contents above 99 count as movable pieces; a drag that starts on any
                    // other cell gets no preview.
                    animando_efecto_jugador_esperando=false;
                    moviendo_casilla_con_dedo=true;
                }

                //Redraw
                invalidate();
                break;
            }

            //Este caso se produce al levantar el dedo de la pantalla
            case MotionEvent.ACTION_UP: {
                tag = tag + "X";
                // This redraw drops the drag preview. The flag is cleared below, but the draw
                // happens after this handler returns.
                invalidate();
                moviendo_casilla_con_dedo = false;
                x2 = event.getX();
                y2 = event.getY();
                // The start cell comes from the down point; x2 and y2 give the swipe vector.
                int casillas_pulsacion[] = dame_posiciones_en_Tablero(x1,y1);
                // The casilla_ficha taken below is the board's own cell object, not a copy, so a
                // later write to that cell is seen through it, including the emptying done on
                // portal entry.
                int color_casilla_origen = casillas[casillas_pulsacion[0]][casillas_pulsacion[1]].getContenido();
                //Copiaremos el contenido original de la casilla
                Casilla casilla_ficha = casillas[casillas_pulsacion[0]][casillas_pulsacion[1]];

                //Si estamos sobre un color_fondo_tablero por encima de 99 es que es una pieza del jugador
                if (color_casilla_origen>99) {
                    // Swipe vector. For example, dx = 120 and dy = −30 passes the 40 px test on x,
                    // and because |dx| > |dy| with x2 > x1 it selects RIGHT.
                    float deltaX = x2 - x1;
                    float deltaY = y2 - y1;
                    //Comprobamos que el salto es relevante para considerarlo movimiento
                    if ((Math.abs(deltaX) > MIN_DISTANCE) || (Math.abs(deltaY) > MIN_DISTANCE)){
                        // Counted once per swipe that passes the distance test, before it is known
                        // whether the piece can move.
                        movimientos ++;
                        casillas_pulsacion = dame_posiciones_en_Tablero(x1,y1);
                        color_casilla_origen = casillas[casillas_pulsacion[0]][casillas_pulsacion[1]].getContenido();

                        //Comprobamos ahora la dirección del movimiento
                        if (Math.abs(deltaX) > Math.abs(deltaY) && x2 > x1) {
                            // At most one of the four direction tests can hold: the larger axis
                            // wins, ties go to the vertical tests, and the sign picks the side.
                            // The portal test checks the cell just past where the slide would
                            // stop.
                            if (entra_en_portal(casilla_ficha, Constantes.RIGHT) == true) {
                                Log.d("PORTAL: ","Entra en el portal");
                                // posicion is where the slide stops; the entry portal is the cell
                                // one step to the right of it, and its pair gives the exit portal.
                                int posicion[] = dame_posicion_movimiento(casilla_ficha, Constantes.RIGHT);
                                int[] posicion_otro_portal = dame_XY_y_direccion_del_otro_portal(casillas[posicion[0] + 1][posicion[1]]);
                                // The start cell is emptied before the slide starts, so the
                                // slide's final tick moves an empty content and the piece
                                // disappears at the entry portal instead of landing in front of
                                // it.
                                graba_una_ficha_con_coordenadas(casilla_ficha.get_posX(),casilla_ficha.get_posY(),Constantes.PIEZA_VACIA);
                                anima_movimiento(casilla_ficha, Constantes.RIGHT);
                                // The exit counts as blocked when its facing side is off the board
                                // or holds a positive content.
                                boolean portal_obstruido = isPortal_obstruido(this.casillas[posicion_otro_portal[0]][posicion_otro_portal[1]]);
                                String nueva_direccion = "" ;
                                if(portal_obstruido == false)
                                {
                                    // A portal trip with a free exit ends the one-step skill.
                                    // Every slide rule evaluated after this, including the exit
                                    // slide, uses the full-slide rules.
                                    if(skill_activa==Constantes.SKILL_ONE_MOVE){
                                        skill_activa=Constantes.SKILL_NULL;
                                    }
                                    //Calculamos el movimiento del jugador desde el portal de salida que podría ser UP, RIGHT, DOWN o LEFT
                                    if( posicion_otro_portal[2] == Constantes.PORTAL_UP )
                                    {
                                        // The exit cell is one step beyond the exit portal on the
                                        // side it faces, and the new slide goes that way. Example:
                                        // an exit portal at (4,6) facing UP gives the exit cell
                                        // (4,5) and direction UP.
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0];
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1 ]- 1;
                                        nueva_direccion = Constantes.UP;
                                    }
                                    else if( posicion_otro_portal[2] == Constantes.PORTAL_RIGHT )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0]+ 1;
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1];
                                        nueva_direccion = Constantes.RIGHT;
                                    }
                                    else if( posicion_otro_portal[2] == Constantes.PORTAL_DOWN )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0];
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1 ]+1;
                                        nueva_direccion = Constantes.DOWN;
                                    }
                                    else if( posicion_otro_portal[2] == Constantes.PORTAL_LEFT )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0]- 1;
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1];
                                        nueva_direccion = Constantes.LEFT;
                                    }

                                    // Handler() binds to the current thread's Looper, so the
                                    // delayed step below runs on the same thread as this touch
                                    // handler.
                                    Handler mHandler = new Handler();

                                    // Create the tasks to run
                                    Log.d("PORTAL: ","mueve ficha al otro portal " +Integer.toString(posicion_otro_portal[0]   )+", "+Integer.toString(posicion_otro_portal[1]));

                                    // A final copy so the anonymous Runnable can capture the
                                    // direction chosen above.
                                    String finalNueva_direccion = nueva_direccion;
                                    // Runs 100 ms after the entry slide's last tick, which is
                                    // scheduled DURACION_ANIMACION_MOVIMIENTO seconds after it
                                    // started; with 0.5 s, that is at 600 ms against 500 ms. By
                                    // then the entry slide has cleared its flag and emptied
                                    // nothing more.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            animando_movimiento_despues_de_portal = true;//La animacion despues de finalizar la ejecución terminará la animación de movimiento
                                            int[] posicion_salida_portal = dame_posicion_movimiento(casilla_ficha, Constantes.RIGHT);
                                            // The piece is written into the exit cell at once, so
                                            // the exit slide starts from a real piece and its
                                            // final tick carries it to its stopping cell.
                                            graba_una_ficha_con_coordenadas(x_jugador_al_salir_del_portal,y_jugador_al_salir_del_portal,Constantes.PIEZA_JUGADOR_1);

                                            // Restarts the move animation from the exit cell; this
                                            // sets animando_movimiento again, so touches are
                                            // refused until the exit slide ends.
                                            anima_movimiento(casillas[x_jugador_al_salir_del_portal][y_jugador_al_salir_del_portal], finalNueva_direccion);
                                            // In the RIGHT and UP cases the portal flash starts
                                            // before the goal and star checks, in LEFT and DOWN
                                            // after them; the checks do not depend on it.
                                            anima_efecto_atravesar_portales();
                                            // Goal and star are read at the exit slide's
                                            // destination before the model changes. The goal flag
                                            // makes that slide's final tick start the exit sweep.
                                            if(dame_contenido_movimiento(casillas[x_jugador_al_salir_del_portal][y_jugador_al_salir_del_portal], finalNueva_direccion)==Constantes.PIEZA_META){
                                                partida_terminada = true;
                                            }
                                            else if (dame_contenido_movimiento(casillas[x_jugador_al_salir_del_portal][y_jugador_al_salir_del_portal], finalNueva_direccion)==Constantes.PIEZA_ESTRELLA){
                                                estrella_conseguida = true;
                                            }

                                        }
                                    }, (long) (Constantes.DURACION_ANIMACION_MOVIMIENTO*1000+100));

                                }
                                else{
                                    Log.d("OBSTRUIDO: ","El otro portal esta obstruido");
                                    // Blocked exit: the piece is put back in its start cell. The
                                    // entry slide is already running, so its final tick now
                                    // carries the real piece to the cell in front of the entry
                                    // portal.
                                    graba_una_ficha_con_coordenadas(casilla_ficha.get_posX(),casilla_ficha.get_posY(),Constantes.PIEZA_JUGADOR_1);
                                }


                            }
                            else{
                                // Plain slide: goal and star are judged from the destination
                                // first, because anima_movimiento changes the model only at the
                                // slide's final tick.
                                if(dame_contenido_movimiento(casilla_ficha, Constantes.RIGHT)==Constantes.PIEZA_META){
                                    partida_terminada = true;
                                }
                                else if (dame_contenido_movimiento(casilla_ficha, Constantes.RIGHT)==Constantes.PIEZA_ESTRELLA){
                                    estrella_conseguida = true;
                                }
                                // Starts the slide from the touched cell object; the model write
                                // happens at the end of the animation.
                                anima_movimiento(casilla_ficha, Constantes.RIGHT);
                            }

                        }
                        if (Math.abs(deltaX) > Math.abs(deltaY) && x1 > x2) {
                            // LEFT mirrors the RIGHT case: the entry portal is the cell one step
                            // left of where the slide stops and must face RIGHT.
                            if (entra_en_portal(casilla_ficha, Constantes.LEFT) == true) {
                                Log.d("PORTAL: ","Entra en el portal");
                                int posicion[] = dame_posicion_movimiento(casilla_ficha, Constantes.LEFT);
                                int[] posicion_otro_portal = dame_XY_y_direccion_del_otro_portal(casillas[posicion[0] - 1][posicion[1]]);
                                // Emptying the start cell first again makes the entry slide end
                                // with the piece gone, as in the RIGHT case.
                                graba_una_ficha_con_coordenadas(casilla_ficha.get_posX(),casilla_ficha.get_posY(),Constantes.PIEZA_VACIA);
                                anima_movimiento(casilla_ficha, Constantes.LEFT);
                                // The exit obstruction test uses the other portal's own cell and
                                // facing side, not the entry direction.
                                boolean portal_obstruido = isPortal_obstruido(this.casillas[posicion_otro_portal[0]][posicion_otro_portal[1]]);
                                String nueva_direccion = "" ;
                                if(portal_obstruido == false)
                                {
                                    // A one-step skill is used up by a successful portal trip in
                                    // this direction too.
                                    if(skill_activa==Constantes.SKILL_ONE_MOVE){
                                        skill_activa=Constantes.SKILL_NULL;
                                    }
                                    //Calculamos el movimiento del jugador desde el portal de salida que podría ser UP, RIGHT, DOWN o LEFT
                                    if( posicion_otro_portal[2] == Constantes.PORTAL_UP )
                                    {
                                        // Same exit rule as above. Example: an exit portal at
                                        // (0,3) facing RIGHT gives exit cell (1,3) and a RIGHT
                                        // slide.
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0];
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1 ]- 1;
                                        nueva_direccion = Constantes.UP;
                                    }
                                    else if( posicion_otro_portal[2] == Constantes.PORTAL_RIGHT )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0]+ 1;
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1];
                                        nueva_direccion = Constantes.RIGHT;
                                    }
                                    else if( posicion_otro_portal[2] == Constantes.PORTAL_DOWN )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0];
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1 ]+1;
                                        nueva_direccion = Constantes.DOWN;
                                    }
                                    else if( posicion_otro_portal[2] == Constantes.PORTAL_LEFT )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0]- 1;
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1];
                                        nueva_direccion = Constantes.LEFT;
                                    }

                                    Handler mHandler = new Handler();

                                    // Create the tasks to run
                                    Log.d("PORTAL: ","mueve ficha al otro portal " +Integer.toString(posicion_otro_portal[0]   )+", "+Integer.toString(posicion_otro_portal[1]));

                                    String finalNueva_direccion = nueva_direccion;
                                    // Fires after the entry slide has finished, as in the RIGHT
                                    // case, with the same 100 ms margin.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            animando_movimiento_despues_de_portal = true;//La animacion despues de finalizar la ejecución terminará la animación de movimiento
                                            int[] posicion_salida_portal = dame_posicion_movimiento(casilla_ficha, Constantes.LEFT);
                                            // Places the piece in the exit cell before the exit
                                            // slide reads it.
                                            graba_una_ficha_con_coordenadas(x_jugador_al_salir_del_portal,y_jugador_al_salir_del_portal,Constantes.PIEZA_JUGADOR_1);

                                            anima_movimiento(casillas[x_jugador_al_salir_del_portal][y_jugador_al_salir_del_portal], finalNueva_direccion);
                                            if(dame_contenido_movimiento(casillas[x_jugador_al_salir_del_portal][y_jugador_al_salir_del_portal], finalNueva_direccion)==Constantes.PIEZA_META){
                                                partida_terminada = true;
                                            }
                                            else if (dame_contenido_movimiento(casillas[x_jugador_al_salir_del_portal][y_jugador_al_salir_del_portal], finalNueva_direccion)==Constantes.PIEZA_ESTRELLA){
                                                estrella_conseguida = true;
                                            }
                                            // Here the portal flash starts after the goal and star
                                            // flags are set.
                                            anima_efecto_atravesar_portales();
                                        }
                                    }, (long) (Constantes.DURACION_ANIMACION_MOVIMIENTO*1000+100));

                                }
                                else{
                                    Log.d("OBSTRUIDO: ","El otro portal esta obstruido");
                                    // Blocked exit: the piece returns to its start cell and the
                                    // running entry slide moves it up to the portal.
                                    graba_una_ficha_con_coordenadas(casilla_ficha.get_posX(),casilla_ficha.get_posY(),Constantes.PIEZA_JUGADOR_1);
                                }


                            }
                            else{
                                // Goal and star are judged on the LEFT destination before the
                                // slide animation starts.
                                if(dame_contenido_movimiento(casilla_ficha, Constantes.LEFT)==Constantes.PIEZA_META){
                                    partida_terminada = true;
                                }
                                else if (dame_contenido_movimiento(casilla_ficha, Constantes.LEFT)==Constantes.PIEZA_ESTRELLA){
                                    estrella_conseguida = true;
                                }
                                anima_movimiento(casilla_ficha, Constantes.LEFT);
                            }
                        }
                        if (Math.abs(deltaX) <= Math.abs(deltaY) && y2 > y1) {
                            // DOWN: the entry portal is the cell one row below the stopping point
                            // and must face UP.
                            if (entra_en_portal(casilla_ficha, Constantes.DOWN) == true) {
                                Log.d("PORTAL: ","Entra en el portal");
                                int posicion[] = dame_posicion_movimiento(casilla_ficha, Constantes.DOWN);
                                // Locates the paired portal, whose position and facing code drive
                                // the exit.
                                int[] posicion_otro_portal = dame_XY_y_direccion_del_otro_portal(casillas[posicion[0]][posicion[1] + 1]);
                                // The piece is removed from the model before the entry slide, so
                                // that slide only animates and ends with nothing in the portal's
                                // path.
                                graba_una_ficha_con_coordenadas(casilla_ficha.get_posX(),casilla_ficha.get_posY(),Constantes.PIEZA_VACIA);
                                anima_movimiento(casilla_ficha, Constantes.DOWN);
                                // A blocked exit sends the flow to the else branch, which restores
                                // the piece.
                                boolean portal_obstruido = isPortal_obstruido(this.casillas[posicion_otro_portal[0]][posicion_otro_portal[1]]);
                                String nueva_direccion = "" ;
                                if(portal_obstruido == false)
                                {
                                    if(skill_activa==Constantes.SKILL_ONE_MOVE){
                                        skill_activa=Constantes.SKILL_NULL;
                                    }
                                    //Calculamos el movimiento del jugador desde el portal de salida que podría ser UP, RIGHT, DOWN o LEFT
                                    if( posicion_otro_portal[2] == Constantes.PORTAL_UP )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0];
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1 ]- 1;
                                        nueva_direccion = Constantes.UP;
                                    }
                                    else if( posicion_otro_portal[2] == Constantes.PORTAL_RIGHT )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0]+ 1;
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1];
                                        nueva_direccion = Constantes.RIGHT;
                                    }
                                    else if( posicion_otro_portal[2] == Constantes.PORTAL_DOWN )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0];
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1 ]+1;
                                        nueva_direccion = Constantes.DOWN;
                                    }
                                    else if( posicion_otro_portal[2] == Constantes.PORTAL_LEFT )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0]- 1;
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1];
                                        nueva_direccion = Constantes.LEFT;
                                    }

                                    Handler mHandler = new Handler();

                                    // Create the tasks to run
                                    Log.d("PORTAL: ","mueve ficha al otro portal " +Integer.toString(posicion_otro_portal[0]   )+", "+Integer.toString(posicion_otro_portal[1]));

                                    String finalNueva_direccion = nueva_direccion;
                                    // Delayed exit step for DOWN, scheduled like the other
                                    // directions to start once the entry slide has ended.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            animando_movimiento_despues_de_portal = true;//La animacion despues de finalizar la ejecución terminará la animación de movimiento
                                            int[] posicion_salida_portal = dame_posicion_movimiento(casilla_ficha, Constantes.DOWN);
                                            // The exit cell receives the piece before its slide is
                                            // animated and judged.
                                            graba_una_ficha_con_coordenadas(x_jugador_al_salir_del_portal,y_jugador_al_salir_del_portal,Constantes.PIEZA_JUGADOR_1);

                                            anima_movimiento(casillas[x_jugador_al_salir_del_portal][y_jugador_al_salir_del_portal], finalNueva_direccion);
                                            if(dame_contenido_movimiento(casillas[x_jugador_al_salir_del_portal][y_jugador_al_salir_del_portal], finalNueva_direccion)==Constantes.PIEZA_META){
                                                partida_terminada = true;
                                            }
                                            else if (dame_contenido_movimiento(casillas[x_jugador_al_salir_del_portal][y_jugador_al_salir_del_portal], finalNueva_direccion)==Constantes.PIEZA_ESTRELLA){
                                                estrella_conseguida = true;
                                            }
                                            anima_efecto_atravesar_portales();
                                        }
                                    }, (long) (Constantes.DURACION_ANIMACION_MOVIMIENTO*1000+100));

                                }
                                else{
                                    Log.d("OBSTRUIDO: ","El otro portal esta obstruido");
                                    // With a blocked exit, the restored piece is carried by the
                                    // running entry slide to the cell in front of the portal.
                                    graba_una_ficha_con_coordenadas(casilla_ficha.get_posX(),casilla_ficha.get_posY(),Constantes.PIEZA_JUGADOR_1);
                                }


                            }
                            else{
                                // Goal and star checks for a plain DOWN slide, made on the cell
                                // where the slide will stop.
                                if(dame_contenido_movimiento(casilla_ficha, Constantes.DOWN)==Constantes.PIEZA_META){
                                    partida_terminada = true;
                                }
                                else if (dame_contenido_movimiento(casilla_ficha, Constantes.DOWN)==Constantes.PIEZA_ESTRELLA){
                                    estrella_conseguida = true;
                                }
                                anima_movimiento(casilla_ficha, Constantes.DOWN);
                            }

                        }

                        if (Math.abs(deltaX) <= Math.abs(deltaY) && y1 > y2) {
                            // UP: the entry portal is the cell one row above the stopping point
                            // and must face DOWN.
                            if (entra_en_portal(casilla_ficha, Constantes.UP) == true) {
                                Log.d("PORTAL: ","Entra en el portal");
                                int posicion[] = dame_posicion_movimiento(casilla_ficha, Constantes.UP);
                                // Finds the other portal from the entry portal's cell; with only
                                // one portal on the board, the result is [0,0,0].
                                int[] posicion_otro_portal = dame_XY_y_direccion_del_otro_portal(casillas[posicion[0]][posicion[1] - 1]);
                                // Empties the start cell so the entry slide's final model update
                                // leaves nothing behind.
                                graba_una_ficha_con_coordenadas(casilla_ficha.get_posX(),casilla_ficha.get_posY(),Constantes.PIEZA_VACIA);
                                anima_movimiento(casilla_ficha, Constantes.UP);
                                boolean portal_obstruido = isPortal_obstruido(this.casillas[posicion_otro_portal[0]][posicion_otro_portal[1]]);
                                String nueva_direccion = "" ;
                                if(portal_obstruido == false)
                                {
                                    if(skill_activa==Constantes.SKILL_ONE_MOVE){
                                        skill_activa=Constantes.SKILL_NULL;
                                    }
                                    //Calculamos el movimiento del jugador desde el portal de salida que podría ser UP, RIGHT, DOWN o LEFT
                                    if( posicion_otro_portal[2] == Constantes.PORTAL_UP )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0];
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1 ]- 1;
                                        nueva_direccion = Constantes.UP;
                                    }
                                    else if( posicion_otro_portal[2] == Constantes.PORTAL_RIGHT )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0]+ 1;
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1];
                                        nueva_direccion = Constantes.RIGHT;
                                    }
                                    else if( posicion_otro_portal[2] == Constantes.PORTAL_DOWN )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0];
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1 ]+1;
                                        nueva_direccion = Constantes.DOWN;
                                    }
                                    else if( posicion_otro_portal[2] == Constantes.PORTAL_LEFT )
                                    {
                                        x_jugador_al_salir_del_portal = posicion_otro_portal[0]- 1;
                                        y_jugador_al_salir_del_portal = posicion_otro_portal[1];
                                        nueva_direccion = Constantes.LEFT;
                                    }

                                    Handler mHandler = new Handler();

                                    // Create the tasks to run
                                    Log.d("PORTAL: ","mueve ficha al otro portal " +Integer.toString(posicion_otro_portal[0]   )+", "+Integer.toString(posicion_otro_portal[1]));

                                    String finalNueva_direccion = nueva_direccion;
                                    // Delayed exit step for UP, timed after the entry slide like
                                    // the others.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            animando_movimiento_despues_de_portal = true;//La animacion despues de finalizar la ejecución terminará la animación de movimiento
                                            int[] posicion_salida_portal = dame_posicion_movimiento(casilla_ficha, Constantes.UP);
                                            graba_una_ficha_con_coordenadas(x_jugador_al_salir_del_portal,y_jugador_al_salir_del_portal,Constantes.PIEZA_JUGADOR_1);

                                            // The exit slide starts from the cell past the exit
                                            // portal in the direction that portal faces.
                                            anima_movimiento(casillas[x_jugador_al_salir_del_portal][y_jugador_al_salir_del_portal], finalNueva_direccion);
                                            // Starts the flash that uncovers the portals as the
                                            // piece leaves.
                                            anima_efecto_atravesar_portales();
                                            if(dame_contenido_movimiento(casillas[x_jugador_al_salir_del_portal][y_jugador_al_salir_del_portal], finalNueva_direccion)==Constantes.PIEZA_META){
                                                partida_terminada = true;
                                            }
                                            else if (dame_contenido_movimiento(casillas[x_jugador_al_salir_del_portal][y_jugador_al_salir_del_portal], finalNueva_direccion)==Constantes.PIEZA_ESTRELLA){
                                                estrella_conseguida = true;
                                            }

                                        }
                                    }, (long) (Constantes.DURACION_ANIMACION_MOVIMIENTO*1000+100));

                                }
                                else{
                                    Log.d("OBSTRUIDO: ","El otro portal esta obstruido");
                                    // A blocked exit puts the piece back; the entry slide already
                                    // in motion then finishes the move in front of the portal.
                                    graba_una_ficha_con_coordenadas(casilla_ficha.get_posX(),casilla_ficha.get_posY(),Constantes.PIEZA_JUGADOR_1);
                                }


                            }
                            else{
                                // This looks up the same cell as casilla_ficha again, through
                                // casillas_pulsacion.
                                if(dame_contenido_movimiento(casillas[casillas_pulsacion[0]][casillas_pulsacion[1]], Constantes.UP)==Constantes.PIEZA_META){
                                    partida_terminada = true;
                                }
                                else if (dame_contenido_movimiento(casillas[casillas_pulsacion[0]][casillas_pulsacion[1]], Constantes.UP)==Constantes.PIEZA_ESTRELLA){
                                    estrella_conseguida = true;
                                }
                                anima_movimiento(casilla_ficha, Constantes.UP);
                            }
                        }

                    }
                }
                //Mirar si hemos creado una SKILL
                else if (Arrays.equals(dame_posiciones_en_Tablero(x1,y1),dame_posiciones_en_Tablero(x2,y2)) && (skill_activa!= Constantes.SKILL_NULL) ){
                    // Skill taps are reached only when the touched cell is not a movable piece,
                    // the touch starts and ends in the same cell, and a skill is active. Example:
                    // with SKILL_BUILD, a tap on an empty cell makes it a wall.
                    int tocada_x = dame_posiciones_en_Tablero(x1,y1)[0];
                    int tocada_y = dame_posiciones_en_Tablero(x1,y1)[1];

                    //MIRAR SI HEMOS TOCADO UNA SKILL_BUILD
                    if (skill_activa==Constantes.SKILL_BUILD){
                        // A build works only on an empty cell; on any other cell nothing changes
                        // and the listener is not told.
                        if(casillas[tocada_x][tocada_y].getContenido()==Constantes.PIEZA_VACIA ){
                            graba_una_ficha_con_coordenadas(tocada_x,tocada_y,Constantes.PIEZA_MURO);
                            // skill_activa is left as it is here; only the listener hears that the
                            // skill was used.
                            if(status_listener != null) {
                                status_listener.onSkillUtilizada(Constantes.SKILL_BUILD);
                            }
                        }
                    }
                    //MIRAR SI HEMOS TOCADO UNA SKILL_BREAK
                    else if (skill_activa==Constantes.SKILL_BREAK){
                        // Break works only on a wall, turning it back into an empty cell.
                        if(casillas[tocada_x][tocada_y].getContenido()==Constantes.PIEZA_MURO ){
                            graba_una_ficha_con_coordenadas(tocada_x,tocada_y,Constantes.PIEZA_VACIA);
                            if(status_listener != null) {
                                status_listener.onSkillUtilizada(Constantes.SKILL_BREAK);
                            }
                        }
                    }

                    else if (skill_activa==Constantes.SKILL_GIRAR){
                        // Rotation applies only to portal cells; a tap elsewhere does nothing.
                        if(casillas[tocada_x][tocada_y].es_un_portal()) {
                            // The portal code is stepped up by one until it reaches PORTAL_LEFT,
                            // and PORTAL_LEFT wraps to PORTAL_UP.
                            if (casillas[tocada_x][tocada_y].getContenido() < Constantes.PORTAL_LEFT){
                                graba_una_ficha_con_coordenadas(tocada_x,tocada_y,casillas[tocada_x][tocada_y].getContenido()+1);
                            }
                            else if (casillas[tocada_x][tocada_y].getContenido() ==  Constantes.PORTAL_LEFT){
                                graba_una_ficha_con_coordenadas(tocada_x,tocada_y,Constantes.PORTAL_UP);
                            }
                            if(status_listener != null) {
                                status_listener.onSkillUtilizada(Constantes.SKILL_GIRAR);
                            }
                        }
                    }
                }

                break;
            }

        }
        // Every event that gets past the running-move check is reported as handled, so the view
        // keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Replaces any earlier listener; passing null turns the events off, since every call site
     * checks for null.
     */
    public void setOnChangeGameStatus(OnChangeGameStatus listener) {
        this.status_listener=listener;

    }

    /**
     * Callbacks for game events. This class ignores every String they return.
     */
    public interface OnChangeGameStatus {
        /**
         * Fired at the start of mueve_pieza, once per finished slide, even when the piece does not
         * move. A portal trip with a free exit fires it twice: once for the entry slide and once
         * for the exit slide.
         */
        String onMovmiento(String direccion);

        /**
         * Fired with 0 when a slide lands on the star, just before the piece overwrites it.
         */
        String onEstrellaConseguida(int numero);

        /**
         * Fired by the final tick of the slide that leaves the exit portal.
         */
        String onAtraviesaPortal();

        /**
         * Receives the Constantes.SKILL_* code of the skill that was applied.
         */
        String onSkillUtilizada(int skill_tipo);

        /**
         * Fired when the exit sweep reaches its last tick after a winning move.
         */
        void onPartidaTerminada();
    }

    //Anima el movimiento de la ficha,
    //  * si hubiera portales el primer movimiento lo hace hasta el portal
    //
    public void anima_movimiento(Casilla casilla, String direccion) {
        // Computes the destination without changing the board, starts the timed slide, and leaves
        // the model update to the final tick.
        int[] posicion = new int[2];
        int[] posicion2 = new int[2];

        // The destination uses the current skill rules, so a one-step skill gives a slide of at
        // most one cell.
        posicion2 = dame_posicion_movimiento(casilla, direccion);

        posicion[0] = casilla.get_posX();
        posicion[1] = casilla.get_posY();
        Log.d("ANIMA PIEZA: ","("+String.valueOf(posicion[0])+" ," + String.valueOf(posicion[1])+") ---->("+String.valueOf(posicion2[0])+" ," + String.valueOf(posicion2[1])+")");

        // These fields are read by dibuja_animacion_movimiento on every frame until the final tick
        // clears the flag.
        direccion_movimiento = direccion;
        animando_movimiento = true;
        dh = 0;
        // Start time of the move; the ticks themselves are timed by the Handler.
        time_inicio_animacion_movimiento = System.currentTimeMillis();

        int ancho_casilla_pantalla = Constantes.RESOLUCION_PANTALLA / Ancho_tablero;
        // Steps between start and destination. A slide changes only one axis, so this is its
        // length in cells, and 0 when the piece is blocked.
        int num_posiciones_de_diferencia = Math.max(Math.abs(posicion2[0] - posicion[0]), Math.abs(posicion2[1] - posicion[1]) );

        float duration = Constantes.DURACION_ANIMACION_MOVIMIENTO;

        //Sonido de movimiento
        MediaPlayer mp_movimiento = MediaPlayer.create(getContext(), R.raw.movimiento_pieza1);

        // UP keeps the first sound, DOWN and RIGHT get the second, and LEFT gets the third, since
        // DOWN is already taken by the first test. The first player is released before another
        // takes its place.
        if(direccion.equals(Constantes.DOWN) || direccion.equals(Constantes.RIGHT)) {
            mp_movimiento.release();
            mp_movimiento = MediaPlayer.create(getContext(), R.raw.movimiento_pieza2);
        }
        else if(direccion.equals(Constantes.DOWN) || direccion.equals(Constantes.LEFT)) {
            mp_movimiento.release();
            mp_movimiento = MediaPlayer.create(getContext(), R.raw.movimiento_pieza3);
        }

        // Each player releases itself when playback completes.
        mp_movimiento.start();
        mp_movimiento.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });


        // For example, FPS 60 and a duration of 0.5 s give 30 frames.
        int totalFrames = (int) (Constantes.FPS * duration);
        // Per-tick advance so that tick totalFrames reaches n−0.5 cells. With 100 px cells, n = 3
        // and 30 frames, that is 250/30 ≈ 8.3 px per tick.
        float PixelesPorFrame = ancho_casilla * (float) (num_posiciones_de_diferencia-0.5) / totalFrames;


        Log.d("EMPIEZA ANIMACION: ", " Segundos:" + String.valueOf(duration) + " Frames:" +
                    String.valueOf(totalFrames) + " PX por frame:"+ String.valueOf(PixelesPorFrame)+" Pasos:"+String.valueOf(num_posiciones_de_diferencia)+" animando = "+animando_movimiento);

        // Ticks 1 through totalFrames+1 are all posted at once, tick i after
        // (i−1)·duration/totalFrames seconds. The first runs at once and the last at exactly the
        // duration; with 30 frames and 0.5 s they are about 16.7 ms apart.
        for(int i = 1 ; i < totalFrames+2 ; i++) {

            int finalI = i;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Once the flag is cleared, any remaining ticks of this batch do nothing.
                    if(animando_movimiento ==true) {
                        tag = tag + "I";
                        // Update dh for every ticks
                        dh = PixelesPorFrame * finalI;
                        invalidate();
                        // Only this final tick changes the board model. Because
                        // animando_movimiento is cleared in the same callback, the dh set just
                        // above is never drawn; the last visible frame is i = totalFrames. Touches
                        // are refused while the flag is set, so every move reaches mueve_pieza.
                        if (finalI == totalFrames+1)
                        {
                            //Parar animacion
                            animando_movimiento = false;

                            //Anima el movimiento del jugador al salir del otro portal.
                            if(animando_movimiento_despues_de_portal==true){
                                //Disparamos el evento que ha atravesado el portal
                                if(status_listener != null) {
                                    status_listener.onAtraviesaPortal();
                                }
                                animando_movimiento_despues_de_portal = false;
                            }

                            // The model update uses the Casilla captured when the slide began, so
                            // it moves whatever that cell holds now. On a portal entry that
                            // content was emptied first.
                            mueve_pieza(casilla, direccion);

                            if(partida_terminada==true){
                                // A winning move hands over to the exit sweep, whose last tick
                                // fires onPartidaTerminada.
                                anima_salida();
                            }
                        }

                    }


                }
            }, (long) (1000 * (i-1) * ((double)duration/totalFrames)));
        }


    }


    /**
     * Shows the flip between empty and dark cells cube by cube over half a second; the model swap
     * happens only on the last tick.
     */
    public void anima_oscuridad () {
        animando_oscuridad=true;
        float duracion = 0.5f; //En segundos
        iteracion_oscuridad = 0;
        // One frame per cube: N·N frames for an N×N cube grid, for example 16 when N = 4, plus
        // frame 0.
        int totalFrames = Constantes.cubitos_animacion*Constantes.cubitos_animacion;
        Log.d("EMPIEZA OSCURIDAD: ", " Segundos:" + String.valueOf(duracion) + " Frames:" +
                String.valueOf(totalFrames));

        // Tick i runs at 500·i/totalFrames ms, so frame 0 runs at once and the last frame at 500
        // ms.
        for(int i = 0 ; i < totalFrames+1 ; i++) {

            int finalI = i;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(animando_oscuridad ==true) {
                        tag = tag + "I";
                        iteracion_oscuridad = finalI;
                        invalidate();
                        if (finalI == totalFrames)
                        {
                            //Parar animacion
                            animando_oscuridad = false;
                            // Swaps empty and dark cells in the model and reports
                            // SKILL_LIGHT_DARKNESS, after the flag is cleared so the cube overlay
                            // stops.
                            activa_skill_luz_y_oscuridad();
                        }

                    }


                }
            }, (long) (1000 * duracion * i / totalFrames));
        }


    }


    //Anima un efecto de que la pieza del jugador se mueve a esperar en el punto en el que está ahora mismo
    public void anima_efecto_jugador_esperando () {
        // Restarts from iteration 0. These ticks never clear the flag, so the overlay stays at its
        // last frame until a touch-down clears it.
        animando_efecto_jugador_esperando=true;
        iteracion_efecto_jugador_esperando=0;
        float duracion = Constantes.DURACION_ANIMACION_EFECTO ; //En segundos
        int totalFrames = (int) (Constantes.FPS * duracion);
        Log.d("dibuja esperando: ", " Segundos:" + String.valueOf(duracion) + " Frames:" +
                String.valueOf(totalFrames));

        for(int i = 0 ; i < totalFrames+1 ; i++) {

            int finalI = i;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only the counter is advanced; the size and fade are worked out in
                    // dibuja_animacion_efecto_jugador.
                    if(animando_efecto_jugador_esperando ==true) {
                        tag = tag + "I";
                        iteracion_efecto_jugador_esperando = finalI;
                        invalidate();
                    }


                }
            }, (long) (1000 * duracion * i / totalFrames));
        }

    }


    //Anima un efecto de que atraviesa una peqeña ráfaga de luz en la casilla portal

    public void anima_efecto_atravesar_portales () {
        // Starts the portal uncovering fade at full cover; ticks run at duration·i/totalFrames and
        // the last one ends it.
        animando_efecto_atravesar_portales = true;
        iteracion_efecto_atravesar_portales = 0;
        float duracion = Constantes.DURACION_ANIMACION_EFECTO; //En segundos
        int totalFrames = (int) (Constantes.FPS * duracion);
        Log.d("dibuja portal: ", " Segundos:" + String.valueOf(duracion) + " Frames:" +
                String.valueOf(totalFrames));

        for (int i = 0; i < totalFrames + 1; i++) {

            int finalI = i;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (animando_efecto_atravesar_portales == true) {
                        tag = tag + "I";
                        iteracion_efecto_atravesar_portales = finalI;
                        invalidate();
                        // Unlike the waiting effects, this run clears its own flag on its final
                        // tick.
                        if (finalI == totalFrames)
                        {
                            //Parar animacion
                            animando_efecto_atravesar_portales = false;

                        }

                    }


                }
            }, (long) (1000 * duracion * i / totalFrames));
        }
    }

    public void anima_efecto_portales_esperando () {
        // The portal glow lasts twice the effect duration and, like the player pulse, its ticks do
        // not clear the flag.
        animando_efecto_portales_esperando=true;
        iteracion_efecto_portales_esperando = 0;
        float duracion = 2*Constantes.DURACION_ANIMACION_EFECTO; //En segundos
        int totalFrames = (int) (Constantes.FPS * duracion);
        Log.d("dibuja portal: ", " Segundos:" + String.valueOf(duracion) + " Frames:" +
                String.valueOf(totalFrames));

        for(int i = 0 ; i < totalFrames+1 ; i++) {

            int finalI = i;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(animando_efecto_portales_esperando ==true) {
                        tag = tag + "I";
                        iteracion_efecto_portales_esperando = finalI;
                        invalidate();
                    }


                }
            }, (long) (1000 * duracion * i / totalFrames));
        }

    }

    //Anima el efecto de salida pintando todo el tablero en instantes de tiempo
    public void anima_salida() {
        float duracion = 0.6f;//En segundos.
        animando_salida=true;
        iteracion_salida = 0;
        // One frame per cell on a square board, for example 25 frames for a 5×5 board, spread over
        // 0.6 s.
        int totalFrames = Ancho_tablero * Ancho_tablero;

        Log.d("EMPIEZA SALIDA: ", " Segundos:" + String.valueOf(duracion)+" Frames:" +
                String.valueOf(totalFrames));

        for(int i = 0 ; i < totalFrames+1 ; i++) {

            int finalI = i;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(animando_salida ==true) {
                        tag = tag + "I";
                        iteracion_salida = finalI;
                        invalidate();
                        // The last tick ends the game through the listener; the flag stays set, so
                        // the grey board remains drawn.
                        if (finalI == totalFrames)
                        {

                            //Terminar partida
                            termina_partida();
                        }

                    }


                }
            }, (long) (1000 * duracion * i / totalFrames));
        }


    }

    // Anima un resplandor y disminuye el tamaño de la estrella al entrar
    public void anima_entrada_estrella()
    {
        // The star entrance lasts twice the effect duration and starts fully enlarged at iteration
        // 0.
        float duracion = 2*Constantes.DURACION_ANIMACION_EFECTO; //En segundos
        animando_estrella=true;
        iteracion_animando_estrella = 0;
        int totalFrames = (int) (Constantes.FPS * duracion);
        Log.d("dibuja esperando: ", " Segundos:" + String.valueOf(duracion) + " Frames:" +
                String.valueOf(totalFrames));

        for(int i = 0 ; i < totalFrames+1 ; i++) {

            int finalI = i;

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(animando_estrella ==true) {
                        tag = tag + "I";
                        iteracion_animando_estrella = finalI;
                        invalidate();
                        // The final tick clears the flag, so the star returns to the static bitmap
                        // drawn by the base pass.
                        if (finalI == totalFrames)
                        {
                            //Parar animacion
                            animando_estrella = false;

                        }

                    }


                }
            }, (long) (1000 * duracion * i / totalFrames));
        }

    }



    //Método que actualiza el tablero lógico con la nueva posición de la ficha

    public void mueve_pieza(Casilla casilla, String direccion){
        Integer numero_casillas_avance = 1;
        Integer casilla_actual_x = casilla.get_posX();
        Integer casilla_actual_y = casilla.get_posY();
        Integer casilla_nueva_x = casilla.get_posX();
        Integer casilla_nueva_y = casilla.get_posY();
        Integer contenido_casilla_siguiente = 0;

        // Fired before any check, so the listener hears about every finished slide, including
        // blocked ones.
        if(status_listener != null) {
            status_listener.onMovmiento(direccion);
        }

        //SKILL DE MOVIMIENTO SÖLO UNA CASILLA
        if (skill_activa == Constantes.SKILL_ONE_MOVE) {
            // One-step skill: the piece moves exactly one cell if that neighbour is on the board
            // and passable (content zero or below). onSkillUtilizada fires only when the step
            // happens.
            if(direccion==Constantes.UP) {
                if((casilla_actual_y) > 0) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y-1].getContenido();
                    // A positive neighbour blocks the step, and the piece stays put.
                    if(contenido_casilla_siguiente<=0 )
                    {
                        casilla_nueva_y = casilla_actual_y-1;
                        if(status_listener != null) {
                        status_listener.onSkillUtilizada(Constantes.SKILL_ONE_MOVE);
                        }

                    }
                }
            }
            else if(direccion==Constantes.DOWN) {
                if((casilla_actual_y) < Alto_tablero-1) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y+1].getContenido();
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_y = casilla_actual_y+1;
                        if(status_listener != null) {
                            status_listener.onSkillUtilizada(Constantes.SKILL_ONE_MOVE);
                        }
                    }
                }
            }
            else if(direccion==Constantes.LEFT) {
                if((casilla_actual_x) > 0) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x-1][casilla_actual_y].getContenido();
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_x = casilla_actual_x-1;
                        if(status_listener != null) {
                            status_listener.onSkillUtilizada(Constantes.SKILL_ONE_MOVE);
                        }
                    }

                }
            }
            else if(direccion==Constantes.RIGHT) {
                // numero_casillas_avance is still 1 here, so this is the same one-cell step as the
                // other directions.
                if((casilla_actual_x) < Ancho_tablero-1) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x+numero_casillas_avance][casilla_actual_y].getContenido();
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_x = casilla_actual_x+numero_casillas_avance;
                        if(status_listener != null) {
                            status_listener.onSkillUtilizada(Constantes.SKILL_ONE_MOVE);
                        }

                    }
                }
            }
        }

        // SKILL DE MOVIMIENTO NORMAL HASTA LA PARED
        else {
            // Full slide: the piece keeps stepping while the next cell is passable and on the
            // board, and stops on the last passable cell or at the edge. Example: UP from y = 5
            // with a wall at y = 1 checks rows 4, 3, 2 and then 1, and lands on row 2 (5 − 4 + 1).
            if(direccion==Constantes.UP) {
                if((casilla_actual_y) > 0) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y-numero_casillas_avance].getContenido();
                    // The condition stops the loop with numero_casillas_avance equal to y, at row
                    // 0, so the index never goes below 0 on a clear column.
                    while((contenido_casilla_siguiente<=0)&&((casilla_actual_y)>numero_casillas_avance)){

                        numero_casillas_avance++;
                        contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y-numero_casillas_avance].getContenido();
                    }
                    // If the last cell checked is passable, the piece reached the edge and takes
                    // that cell; otherwise it stops one cell short of the blocker.
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_y = casilla_actual_y-numero_casillas_avance;
                    }
                    else
                    {
                        casilla_nueva_y = casilla_actual_y-numero_casillas_avance+1;
                    }
                }
            }
            else if(direccion==Constantes.DOWN) {
                if((casilla_actual_y) < Alto_tablero-1) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y+numero_casillas_avance].getContenido();
                    // DOWN stops at row Alto_tablero−1 when the column is clear.
                    while((contenido_casilla_siguiente<=0)&&((casilla_actual_y+numero_casillas_avance)<Alto_tablero-1)){

                        numero_casillas_avance++;
                        contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y+numero_casillas_avance].getContenido();
                    }
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_y = casilla_actual_y+numero_casillas_avance;
                    }
                    else
                    {
                        casilla_nueva_y = casilla_actual_y+numero_casillas_avance-1;
                    }
                }
            }
            else if(direccion==Constantes.LEFT) {
                if((casilla_actual_x) > 0) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x-numero_casillas_avance][casilla_actual_y].getContenido();
                    while((contenido_casilla_siguiente<=0)&&((casilla_actual_x)>numero_casillas_avance)){

                        numero_casillas_avance++;
                        contenido_casilla_siguiente = casillas[casilla_actual_x-numero_casillas_avance][casilla_actual_y].getContenido();
                    }
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_x = casilla_actual_x-numero_casillas_avance;
                    }
                    else
                    {
                        casilla_nueva_x = casilla_actual_x-numero_casillas_avance+1;
                    }
                }
            }
            else if(direccion==Constantes.RIGHT) {
                if((casilla_actual_x) < Ancho_tablero-1) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x+numero_casillas_avance][casilla_actual_y].getContenido();
                    // RIGHT stops at column Ancho_tablero−1 when the row is clear.
                    while((contenido_casilla_siguiente<=0)&&((casilla_actual_x+numero_casillas_avance)<Ancho_tablero-1)){

                        numero_casillas_avance++;
                        contenido_casilla_siguiente = casillas[casilla_actual_x+numero_casillas_avance][casilla_actual_y].getContenido();
                    }
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_x = casilla_actual_x+numero_casillas_avance;
                    }
                    else
                    {
                        casilla_nueva_x = casilla_actual_x+numero_casillas_avance-1;
                    }
                }
            }
        }

        // Writes only when the position changed, so a blocked move leaves the board as it was.
        if ((casilla_actual_x != casilla_nueva_x) || ( casilla_actual_y != casilla_nueva_y)
                ){
            //Ahora tengo que escribir las nuevas coordenadas
            //Pero primero tengo que comprobar el color de la casilla

            if (casillas[casilla_nueva_x][casilla_nueva_y].getContenido()!= Constantes.PIEZA_META){
                //Si no ha coincidido con el final, hemos de ver si hay una estrella en la ficha.
                if (casillas[casilla_nueva_x][casilla_nueva_y].getContenido()== Constantes.PIEZA_ESTRELLA && status_listener != null){
                    status_listener.onEstrellaConseguida(0);
                }
            }

            //Voy a mandar un log con las posiciones de las coordenadas
            Log.d("MUEVE PIEZA: "," ANTIGUA: " + casilla_actual_x + " ," + casilla_actual_y + " ------------ NUEVA: " + casilla_nueva_x + " ," + casilla_nueva_y );
            // The piece's current content moves and the old cell becomes empty. If that content is
            // already empty, as on a portal entry, both cells end up empty.
            casillas[casilla_nueva_x][casilla_nueva_y].setContenido(casilla.getContenido());
            casillas[casilla_actual_x][casilla_actual_y].setContenido(Constantes.PIEZA_VACIA);
        }
    }


    //Este método nos dice si es una posición de movimiento es un portal
    //para usarlo hacemos: boolean A = entra_en_portal(casilla partida, direccion movimiento)
    public boolean entra_en_portal(Casilla casilla, String direccion){
        int[] posicion_movimiento = new int[2];
        // Looks at the cell just past the slide's stopping point; a portal there that faces back
        // toward the piece counts as an entry. Example: a RIGHT slide stopping at (3,2) enters
        // when (4,2) holds PORTAL_LEFT.
        posicion_movimiento=dame_posicion_movimiento(casilla,direccion);
        boolean ret = false;
        Log.d("PORTAL: ","entra_en_portal("+direccion);

        //Por cada vez que tenemos una dirección real calculamos el movimiento máximo,
        //A continuación, calculamos si el contenido es tipo portal y su dirección es la opuesta al movimiento
        if(direccion==Constantes.UP) {
            if((posicion_movimiento[1]) > 0) {
                // Portal codes are positive, so a slide always stops in front of a portal; this is
                // why the test looks one cell past the stop.
                if(casillas[posicion_movimiento[0]][posicion_movimiento[1]-1].getContenido()==Constantes.PORTAL_DOWN)
                {
                    ret = true;
                }
            }
        }
        else if(direccion==Constantes.DOWN) {
            if((posicion_movimiento[1]) < Ancho_tablero-1) {
                if(casillas[posicion_movimiento[0]][posicion_movimiento[1]+1].getContenido()==Constantes.PORTAL_UP)
                {
                    ret = true;
                }
            }
        }
        else if(direccion==Constantes.LEFT) {
            if((posicion_movimiento[0]) > 0) {
                if(casillas[posicion_movimiento[0]-1][posicion_movimiento[1]].getContenido()==Constantes.PORTAL_RIGHT)
                {
                    ret = true;
                }
            }
        }
        else if(direccion==Constantes.RIGHT) {
            if((posicion_movimiento[0]) < Ancho_tablero-1) {
                if(casillas[posicion_movimiento[0]+1][posicion_movimiento[1]].getContenido()==Constantes.PORTAL_LEFT)
                {
                    ret = true;
                }
            }
        }

        return ret;
    }

    //Indica si la salida del portal está obstruida
    public boolean isPortal_obstruido(Casilla casilla){
        // Starts true, but every branch sets it, and a cell that is not a portal reports false.
        boolean res = true;
        int contenido = casilla.getContenido();
        int x = casilla.get_posX();
        int y = casilla.get_posY();

        // Example: PORTAL_UP on row 0 is blocked by the edge; on row 3 it is blocked when the cell
        // above holds a positive content.
        if(contenido == Constantes.PORTAL_UP){
            if (y == 0){
                res = true;
                Log.d("OBSTRUIDO: ","");
            }
            else if ( casillas[x][y-1].getContenido() > 0 ){
                res = true;
                Log.d("OBSTRUIDO: ","");
            }
            else{
                res = false;
            }
        }
        else if(contenido == Constantes.PORTAL_RIGHT){
            // PORTAL_RIGHT in the last column has nowhere to send the piece.
            if (x == Ancho_tablero-1){
                res = true;
                Log.d("OBSTRUIDO: ","");
            }
            else if ( casillas[x+1][y].getContenido() > 0 ){
                res = true;
                Log.d("OBSTRUIDO: ","");
            }
            else{
                res = false;
            }
        }

        else if(contenido == Constantes.PORTAL_DOWN){
            if (y == Ancho_tablero-1){
                res = true;
                Log.d("OBSTRUIDO: ","");
            }
            else if ( casillas[x][y+1].getContenido() > 0 ){
                res = true;
                Log.d("OBSTRUIDO: ","");
            }
            else{
                res = false;
            }
        }

        else if(contenido == Constantes.PORTAL_LEFT){
            if (x == 0){
                res = true;
                Log.d("OBSTRUIDO: ","");
            }
            else if ( casillas[x-1][y].getContenido() > 0 ){
                res = true;
                Log.d("OBSTRUIDO: ","");
            }
            else{
                res = false;
            }
        }


        else{
            res = false;
        }

        Log.d("OBSTRUIDO","isPortal_obstruido(casilla)"+ String.valueOf(res)+ " x = "+ String.valueOf(x)+ ", y = "+ String.valueOf(y) + " contenido: "+String.valueOf(contenido));
        return res;
    }


    //Esta funcion comprueba si la ficha no puede avanzar en la dirección indicada
    public boolean isPieza_obstruida_hacia(Casilla casilla, int direccion){
        // The same neighbour test as isPortal_obstruido, keyed by the DIRECCION_* codes; an
        // unknown code gives false.
        boolean resultado = true;
        int x = casilla.get_posX();
        int y = casilla.get_posY();

        if(direccion == Constantes.DIRECCION_UP){
            if (y == 0){
                resultado = true;
            }
            else if ( casillas[x][y-1].getContenido() > 0 ){
                resultado = true;
            }
            else{
                resultado = false;
            }
        }
        else if(direccion == Constantes.DIRECCION_RIGHT){
            if (x == Ancho_tablero-1){
                resultado = true;
            }
            else if ( casillas[x+1][y].getContenido() > 0 ){
                resultado = true;
            }
            else{
                resultado = false;
            }
        }

        else if(direccion == Constantes.DIRECCION_DOWN){
            if (y == Ancho_tablero-1){
                resultado = true;
            }
            else if ( casillas[x][y+1].getContenido() > 0 ){
                resultado = true;
            }
            else{
                resultado = false;
            }
        }

        else if(direccion == Constantes.DIRECCION_LEFT){
            if (x == 0){
                resultado = true;
            }
            else if ( casillas[x-1][y].getContenido() > 0 ){
                resultado = true;
            }
            else{
                resultado = false;
            }
        }

        else{
            resultado = false;
        }
        return resultado;
    }

    //Este método nos dice si una pieza está obstruida en todas las direcciones
    public boolean isPieza_encerrada(Casilla casilla1){
        // True only when all four sides are blocked by the edge or by a positive content;
        // genera_portales_aleatorios rejects such cells.
        boolean res = true;
        int x1 = casilla1.get_posX();
        int y1 = casilla1.get_posY();

        // Each nested test runs only if the one before it found that side blocked.
        if(isPieza_obstruida_hacia(casilla1,Constantes.DIRECCION_UP) == true){
            if (isPieza_obstruida_hacia(casilla1,Constantes.DIRECCION_RIGHT) == true){
                if (isPieza_obstruida_hacia(casilla1,Constantes.DIRECCION_DOWN) == true){
                    if (isPieza_obstruida_hacia(casilla1,Constantes.DIRECCION_LEFT) == true){
                        res = true;
                    }
                    else{ res = false;}}
                else{ res = false;}}
            else{ res = false;}}
        else{ res = false;}

        Log.d("ENCERADA",  "isPortal_obstruido(casilla)"+ String.valueOf(res)+ " x = "+ String.valueOf(x1)+ ", y = "+ String.valueOf(y1));
        return res;
    }

    //Devuelve la posición en la que se quedará la ficha al final de haberse movido
    public int[] dame_posicion_movimiento(Casilla casilla, String direccion){
        // Same rules as mueve_pieza, but with no writes and no listener calls, so it can be asked
        // before a move. A blocked move returns the start cell.
        int posicion_final[] = new int[2];
        Integer numero_casillas_avance = 1;
        Integer casilla_actual_x = casilla.get_posX();
        Integer casilla_actual_y = casilla.get_posY();
        Integer casilla_nueva_x = casilla.get_posX();
        Integer casilla_nueva_y = casilla.get_posY();
        Integer contenido_casilla_siguiente = 0;


        //Si tenemos activado el POWER de mover SÓLO UNA CASILLA
        if (skill_activa == Constantes.SKILL_ONE_MOVE) {
            // One-step skill: at most one cell, and only onto a passable neighbour inside the
            // board.
            if(direccion==Constantes.UP) {
                if((casilla_actual_y) > 0) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y-1].getContenido();
                    if(contenido_casilla_siguiente<=0 )
                    {
                        casilla_nueva_y = casilla_actual_y-1;
                    }
                }
            }
            else if(direccion==Constantes.DOWN) {
                if((casilla_actual_y) < Alto_tablero-1) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y+1].getContenido();
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_y = casilla_actual_y+1;
                    }
                }
            }
            else if(direccion==Constantes.LEFT) {
                if((casilla_actual_x) > 0) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x-1][casilla_actual_y].getContenido();
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_x = casilla_actual_x-1;
                    }

                }
            }
            else if(direccion==Constantes.RIGHT) {
                if((casilla_actual_x) < Ancho_tablero-1) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x+numero_casillas_avance][casilla_actual_y].getContenido();
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_x = casilla_actual_x+numero_casillas_avance;
                    }
                }
            }
        }


        //Si no está activado el POWER de mover solo una casilla
        else {
            //Realizamos el movimiento de forma diferente según la dirección elegida
            if(direccion==Constantes.UP) {
                // Full slide up; the loop guard keeps the row index at 0 or above.
                if((casilla_actual_y) > 0) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y-numero_casillas_avance].getContenido();
                    while((contenido_casilla_siguiente<=0)&&((casilla_actual_y)>numero_casillas_avance)){

                        numero_casillas_avance++;
                        contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y-numero_casillas_avance].getContenido();
                    }
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_y = casilla_actual_y-numero_casillas_avance;
                    }
                    else
                    {
                        casilla_nueva_y = casilla_actual_y-numero_casillas_avance+1;
                    }
                }
            }
            else if(direccion==Constantes.DOWN) {
                if((casilla_actual_y) < Alto_tablero-1) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y+numero_casillas_avance].getContenido();
                    while((contenido_casilla_siguiente<=0)&&((casilla_actual_y+numero_casillas_avance)<Alto_tablero-1)){

                        numero_casillas_avance++;
                        contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y+numero_casillas_avance].getContenido();
                    }
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_y = casilla_actual_y+numero_casillas_avance;
                    }
                    else
                    {
                        casilla_nueva_y = casilla_actual_y+numero_casillas_avance-1;
                    }
                }
            }
            else if(direccion==Constantes.LEFT) {
                // Example: LEFT from x = 5 on a clear row ends at x = 0; the loop stops when
                // numero_casillas_avance reaches 5 and cell 0 is passable.
                if((casilla_actual_x) > 0) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x-numero_casillas_avance][casilla_actual_y].getContenido();
                    while((contenido_casilla_siguiente<=0)&&((casilla_actual_x)>numero_casillas_avance)){

                        numero_casillas_avance++;
                        contenido_casilla_siguiente = casillas[casilla_actual_x-numero_casillas_avance][casilla_actual_y].getContenido();
                    }
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_x = casilla_actual_x-numero_casillas_avance;
                    }
                    else
                    {
                        casilla_nueva_x = casilla_actual_x-numero_casillas_avance+1;
                    }
                }
            }
            else if(direccion==Constantes.RIGHT) {
                if((casilla_actual_x) < Ancho_tablero-1) {
                    // Example: RIGHT from x = 1 on a 6-wide row with a wall at x = 4 checks 2, 3
                    // and 4, and lands on x = 3.
                    contenido_casilla_siguiente = casillas[casilla_actual_x+numero_casillas_avance][casilla_actual_y].getContenido();
                    while((contenido_casilla_siguiente<=0)&&((casilla_actual_x+numero_casillas_avance)<Ancho_tablero-1)){

                        numero_casillas_avance++;
                        contenido_casilla_siguiente = casillas[casilla_actual_x+numero_casillas_avance][casilla_actual_y].getContenido();
                    }
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_x = casilla_actual_x+numero_casillas_avance;
                    }
                    else
                    {
                        casilla_nueva_x = casilla_actual_x+numero_casillas_avance-1;
                    }
                }
            }
        }


        // Column first, then row; the callers read the result in that order.
        posicion_final[0] = casilla_nueva_x;
        posicion_final[1] = casilla_nueva_y;
        return posicion_final;
    }

    //Devuelve la X, la Y y la dirección del otro portal (distinto de la casilla recibida).
    //Si no hay portales, devuelve 0 en todos.
    public int[] dame_XY_y_direccion_del_otro_portal(Casilla casilla1){
        // Looks for a portal at any cell other than the one passed in, giving [x, y, code].
        int x1 = casilla1.get_posX();
        int y1 =casilla1.get_posY();
        int XYORIGINAL[] = new int[3];
        for(int i=0;i<3 ;i++) {
            XYORIGINAL[i] = 0;   //Inicializar la matriz de resultado

        }

        int XYresultado[] = new int[3];
        for(int i=0;i<3 ;i++) {
            XYresultado[i] = 0;   //Inicializar la matriz de resultado
            XYORIGINAL[0] = x1;
            XYORIGINAL[1] = y1;
        }

        //Recorremos la matriz buscando los portales
        for(int i=0;i<Ancho_tablero ;i++){
            // Scans columns, then rows. Any other cell with content 10 to 13 replaces the result,
            // so with more than two portals the last in scan order wins, and with no other portal
            // the result stays [0,0,0].
            for(int j=0;j<Alto_tablero ;j++) {
                //Sólo nos interesan las casillas que son portales
                if ((casillas[i][j].contenido > 9) && (casillas[i][j].contenido < 14) ) {
                    // Skips the cell passed in, so the entry portal is never returned as its own
                    // pair.
                    if (  ((XYORIGINAL[0]== i) && (XYORIGINAL[1] == j)) == false ){
                        XYresultado[0] = i;// coordenada X del otro portal
                        XYresultado[1] = j;// coordenada Y del otro portal
                        XYresultado[2] = casillas[i][j].getContenido();// dirección del otro portal
                    }

                }




            }
        }

        return XYresultado;
    }

    //Devuelve el contenido de la casilla en la que se quedará la ficha al moverse
    public int dame_contenido_movimiento(Casilla casilla, String direccion){
        // Runs the same slide rules again and returns the content of the landing cell; when the
        // piece cannot move, that is the piece's own content.
        Integer numero_casillas_avance = 1;
        Integer casilla_actual_x = casilla.get_posX();
        Integer casilla_actual_y = casilla.get_posY();
        Integer casilla_nueva_x = casilla.get_posX();
        Integer casilla_nueva_y = casilla.get_posY();
        Integer contenido_casilla_siguiente = 0;

        // Aqui parte para ver el caso de muro. primero mirar a donde te mueves y decir si es un muro o no es muro

        if (skill_activa == Constantes.SKILL_ONE_MOVE) {
            if(direccion==Constantes.UP) {
                if((casilla_actual_y) > 0) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y-1].getContenido();
                    if(contenido_casilla_siguiente<=0 )
                    {
                        casilla_nueva_y = casilla_actual_y-1;
                    }
                }
            }
            else if(direccion==Constantes.DOWN) {
                if((casilla_actual_y) < Alto_tablero-1) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y+1].getContenido();
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_y = casilla_actual_y+1;
                    }
                }
            }
            else if(direccion==Constantes.LEFT) {
                if((casilla_actual_x) > 0) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x-1][casilla_actual_y].getContenido();
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_x = casilla_actual_x-1;
                    }
                }
            }
            else if(direccion==Constantes.RIGHT) {
                if((casilla_actual_x) < Ancho_tablero-1) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x+numero_casillas_avance][casilla_actual_y].getContenido();
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_x = casilla_actual_x+numero_casillas_avance;
                    }
                }
            }
        }

        else {
            // Full-slide rules as in mueve_pieza; only the landing cell is kept.
            if(direccion==Constantes.UP) {
                if((casilla_actual_y) > 0) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y-numero_casillas_avance].getContenido();
                    while((contenido_casilla_siguiente<=0)&&((casilla_actual_y)>numero_casillas_avance)){

                        numero_casillas_avance++;
                        contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y-numero_casillas_avance].getContenido();
                    }
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_y = casilla_actual_y-numero_casillas_avance;
                    }
                    else
                    {
                        casilla_nueva_y = casilla_actual_y-numero_casillas_avance+1;
                    }
                }
            }
            else if(direccion==Constantes.DOWN) {
                if((casilla_actual_y) < Alto_tablero-1) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y+numero_casillas_avance].getContenido();
                    while((contenido_casilla_siguiente<=0)&&((casilla_actual_y+numero_casillas_avance)<Alto_tablero-1)){

                        numero_casillas_avance++;
                        contenido_casilla_siguiente = casillas[casilla_actual_x][casilla_actual_y+numero_casillas_avance].getContenido();
                    }
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_y = casilla_actual_y+numero_casillas_avance;
                    }
                    else
                    {
                        casilla_nueva_y = casilla_actual_y+numero_casillas_avance-1;
                    }
                }
            }
            else if(direccion==Constantes.LEFT) {
                if((casilla_actual_x) > 0) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x-numero_casillas_avance][casilla_actual_y].getContenido();
                    while((contenido_casilla_siguiente<=0)&&((casilla_actual_x)>numero_casillas_avance)){

                        numero_casillas_avance++;
                        contenido_casilla_siguiente = casillas[casilla_actual_x-numero_casillas_avance][casilla_actual_y].getContenido();
                    }
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_x = casilla_actual_x-numero_casillas_avance;
                    }
                    else
                    {
                        casilla_nueva_x = casilla_actual_x-numero_casillas_avance+1;
                    }
                }
            }
            else if(direccion==Constantes.RIGHT) {
                if((casilla_actual_x) < Ancho_tablero-1) {
                    contenido_casilla_siguiente = casillas[casilla_actual_x+numero_casillas_avance][casilla_actual_y].getContenido();
                    while((contenido_casilla_siguiente<=0)&&((casilla_actual_x+numero_casillas_avance)<Ancho_tablero-1)){

                        numero_casillas_avance++;
                        contenido_casilla_siguiente = casillas[casilla_actual_x+numero_casillas_avance][casilla_actual_y].getContenido();
                    }
                    if(contenido_casilla_siguiente<=0)
                    {
                        casilla_nueva_x = casilla_actual_x+numero_casillas_avance;
                    }
                    else
                    {
                        casilla_nueva_x = casilla_actual_x+numero_casillas_avance-1;
                    }

                }
            }
        }

        //Calculamos el contenido del destino SIN ESCRIBIR las nuevas coordenadas
        int contenido_destino = 0;
        // Read before any write, so a star or goal on the landing cell is still visible here.
        contenido_destino = casillas[casilla_nueva_x][casilla_nueva_y].getContenido();

        return contenido_destino;
    }


    /*Este método elimina las metas del Tablero
    Limpia meta() */

    public void limpia_meta(){
        // Clears every goal on the board, not just the first one found.
        for(int i=0;i<Ancho_tablero ;i++) {
            for (int j = 0; j < Alto_tablero; j++) {
                // The goal that genera_meta_aleatoria writes.
                if (casillas[i][j].getContenido() == Constantes.PIEZA_META) {
                    // Only goal cells change; every other content stays.
                    casillas[i][j].setContenido(Constantes.PIEZA_VACIA);
                }
            }
        }
    }


    //Devuelve todas las X donde hay piezas de jugador en el tablero
    public int[] dame_X_jugadores(){
        // Two passes in the same column-then-row order, first counting and then filling, so
        // dame_X_jugadores and dame_Y_jugadores line up index by index. A board with no player
        // gives a zero-length array.
        int contador = 0;
        for(int i=0;i<Ancho_tablero ;i++) {
            for (int j = 0; j < Alto_tablero; j++) {
                if(casillas[i][j].getContenido() == Constantes.PIEZA_JUGADOR_1) {
                    contador++;
                }
            }
        }

        // The array is sized from the first pass, so the second pass fills it exactly.
        int jugadores_posiciones[] = new int[contador];
        int contador_jugadores = 0;

        for(int i=0;i<Ancho_tablero ;i++) {
            for (int j = 0; j < Alto_tablero; j++) {
                if(casillas[i][j].getContenido() == Constantes.PIEZA_JUGADOR_1) {
                    jugadores_posiciones[contador_jugadores] = i;
                    contador_jugadores++;
                }
            }
        }

        return jugadores_posiciones;
    }

    //Devuelve todas las Y donde hay piezas de jugador en el tablero
    public int[] dame_Y_jugadores(){
        int contador = 0;
        for(int i=0;i<Ancho_tablero ;i++) {
            for (int j = 0; j < Alto_tablero; j++) {
                if(casillas[i][j].getContenido() == Constantes.PIEZA_JUGADOR_1) {
                    contador++;
                }
            }
        }

        int jugadores_posiciones_y[] = new int[contador];
        int contador_jugadores = 0;

        for(int i=0;i<Ancho_tablero ;i++) {
            for (int j = 0; j < Alto_tablero; j++) {
                if(casillas[i][j].getContenido() == Constantes.PIEZA_JUGADOR_1) {
                    jugadores_posiciones_y[contador_jugadores] = j;
                    contador_jugadores++;
                }
            }
        }

        return jugadores_posiciones_y;
    }

    //Devuelve todas las X donde hay piezas del tipo indicado en el tablero
    public int[] dame_X_pieza_generica(int Constante_pieza){
        // Same two-pass scan for any content code; paired with dame_Y_pieza_generica it gives
        // matching coordinate lists.
        int contador = 0;
        for(int i=0;i<Ancho_tablero ;i++) {
            for (int j = 0; j < Alto_tablero; j++) {
                if(casillas[i][j].getContenido() == Constante_pieza) {
                    contador++;
                }
            }
        }

        int pieza_generica_posiciones[] = new int[contador];
        int contador_pieza_generica = 0;

        for(int i=0;i<Ancho_tablero ;i++) {
            for (int j = 0; j < Alto_tablero; j++) {
                if(casillas[i][j].getContenido() == Constante_pieza) {
                    pieza_generica_posiciones[contador_pieza_generica] = i;
                    contador_pieza_generica++;
                }
            }
        }

        return pieza_generica_posiciones;
    }


    //Devuelve todas las Y donde hay piezas del tipo indicado en el tablero
    public int[] dame_Y_pieza_generica(int Constante_pieza){
        int contador = 0;
        for(int i=0;i<Ancho_tablero ;i++) {
            for (int j = 0; j < Alto_tablero; j++) {
                if(casillas[i][j].getContenido() == Constante_pieza) {
                    contador++;
                }
            }
        }

        int pieza_generica_posiciones_y[] = new int[contador];
        int contador_pieza_generica = 0;

        for(int i=0;i<Ancho_tablero ;i++) {
            for (int j = 0; j < Alto_tablero; j++) {
                if(casillas[i][j].getContenido() == Constante_pieza) {
                    pieza_generica_posiciones_y[contador_pieza_generica] = j;
                    contador_pieza_generica++;
                }
            }
        }

        return pieza_generica_posiciones_y;
    }

    /*
    Elimina los muros del tablero */

    public void limpia_muros(){
        // Every wall becomes empty; other contents stay.
        for(int i=0;i<Ancho_tablero ;i++) {
            for (int j = 0; j < Alto_tablero; j++) {
                if (casillas[i][j].getContenido() == Constantes.PIEZA_MURO) {
                    casillas[i][j].setContenido(Constantes.PIEZA_VACIA);
                }
            }
        }
    }

    /**
     * Swaps the two states in place: empty becomes dark and dark becomes empty, and other contents
     * stay. It then notifies the listener and requests a redraw.
     */
    public void activa_skill_luz_y_oscuridad(){
        for(int i=0;i<Ancho_tablero ;i++) {
            for (int j = 0; j < Alto_tablero; j++) {
                if (casillas[i][j].getContenido() == Constantes.PIEZA_VACIA) {
                    casillas[i][j].setContenido(Constantes.PIEZA_OSCURIDAD);
                }
                else if (casillas[i][j].getContenido() == Constantes.PIEZA_OSCURIDAD) {
                    casillas[i][j].setContenido(Constantes.PIEZA_VACIA);
                }
            }
        }
        if(status_listener != null) {
            status_listener.onSkillUtilizada(Constantes.SKILL_LIGHT_DARKNESS);
        }
        invalidate();
    }

    public void genera_fichas_apartirde_nivel(Nivel nivel )
    {
        // Only the size fields change; casillas keeps the size given to the constructor, so the
        // level must fit in it. Nothing is cleared first.
        this.Ancho_tablero = nivel.getAncho_tablero();
        this.Alto_tablero = nivel.getAlto_tablero();

        //Primero almacenamos la META en el tablero
        if (nivel.getMeta_XY() != null)
        {
            // The goal is written first, so a later item with the same coordinates replaces it.
            // The order is goal, walls, players, darkness, star, portals.
            casillas[nivel.getMeta_XY()[0]][nivel.getMeta_XY()[1]].setContenido(Constantes.PIEZA_META);
        }

        //Luego llenamos la matriz con los MUROS
        if(nivel.getMurosX()!=null)
        {
            // Each coordinate pair from getMurosX and getMurosY becomes a wall; the Y list must be
            // at least as long as the X list.
            graba_fichas_con_coordenadas(nivel.getMurosX(),nivel.getMurosY(),Constantes.PIEZA_MURO);
        }

        //Ahora guardamos la posición de los personajes
        if(nivel.getGamersX() != null)
        {
            // Player pieces are written as PIEZA_JUGADOR_1, whatever the level holds.
            graba_fichas_con_coordenadas(nivel.getGamersX(),nivel.getGamersY(),Constantes.PIEZA_JUGADOR_1);
        }
        //Ahora guardamos la posición de la oscuridad
        if(nivel.getOscuridadX()!=null)
        {
            graba_fichas_con_coordenadas(nivel.getOscuridadX(),nivel.getOscuridadY(),Constantes.PIEZA_OSCURIDAD);
        }
        //Ahora guardamos la posición de la estrella
        if(nivel.getEstrella_XY() != null)
        {
            casillas[nivel.getEstrella_XY()[0]][nivel.getEstrella_XY()[1]].setContenido(Constantes.PIEZA_ESTRELLA);
        }
        //Ahora guardamos la posición de los portales
        if(nivel.getPortalesX()!=null)
        {
            // Only the first two portal entries are read, so a level with portals must list at
            // least two, each with a direction code.
            casillas[nivel.getPortalesX()[0]][nivel.getPortalesY()[0]].setContenido(nivel.getPortalesDireccion()[0]);
            casillas[nivel.getPortalesX()[1]][nivel.getPortalesY()[1]].setContenido(nivel.getPortalesDireccion()[1]);
        }

    }



    public  void genera_meta_aleatoria()
    {
        //Nos aseguramos de que encontramos una donde no haya NADA
        int x =(int)(Math.random()*Ancho_tablero);
        // Both indices are drawn uniformly from the board size, so every cell can be picked.
        int y =(int)(Math.random()*Alto_tablero);
        // Rejection sampling: this never ends if no cell is empty.
        while(casillas[x][y].getContenido() != Constantes.PIEZA_VACIA)
        {
            x =(int)(Math.random()*Ancho_tablero);
            y =(int)(Math.random()*Alto_tablero);
        }
        //Hemos encontrado una casilla vacia y le añadimos la META.
        casillas[x][y].setContenido(Constantes.PIEZA_META);
    }


    //Este método consigue la meta buscando su número, en matrizen memoria
    public int[] dame_MetaXY()
    {
        // Keeps the last goal in scan order; returns [0,0] when the board has none.
        int Meta_XY[] = new int[2];

        for(int i=0;i<Ancho_tablero ;i++) {
            for (int j = 0; j < Alto_tablero; j++) {
                if (casillas[i][j].getContenido() == Constantes.PIEZA_META) {
                    Meta_XY[0] = i;
                    Meta_XY[1] = j;
                }
            }
        }
        return Meta_XY;
    }

    /**
     * The destino argument is not read here.
     */
    public void genera_tablero_aleatorio(int jugadores, int muros, int oscuridad, int[] destino)
    {
        // The goal is placed first, then walls, then players, then darkness. Walls, players and
        // darkness only land on empty cells, so the goal is never overwritten.
        genera_meta_aleatoria();
        genera_muros_aleatorios(muros);
        genera_players_aleatorios(jugadores);
        genera_oscuridad_aleatorios(oscuridad);
    }



    public  void genera_players_aleatorios(int jugadores)
    {
        // Each player retries random cells until one is empty, so this keeps looping if there are
        // more players than empty cells.
        for(int j=0; j<jugadores; j++) {
            //Nos aseguramos de que encontramos una donde no haya NADA
            int x = (int) (Math.random() * Ancho_tablero);
            int y = (int) (Math.random() * Alto_tablero);
            // The retry condition also rules out the goal and walls placed earlier.
            while (casillas[x][y].getContenido() != Constantes.PIEZA_VACIA) {
                x = (int) (Math.random() * Ancho_tablero);
                y = (int) (Math.random() * Alto_tablero);
            }
            //Hemos encontrado una casilla vacia y le añadimos el jugador.
            casillas[x][y].setContenido(Constantes.PIEZA_JUGADOR_1);
        }

    }

    public  void genera_muros_aleatorios(int cantidad)
    {
        // One random try per wall; a try that lands on an occupied cell places nothing, so fewer
        // walls than cantidad can result.
        for(int u=0; u<cantidad; u++)
        {
            int x = (int) (Math.random() * Ancho_tablero);
            int y = (int) (Math.random() * Alto_tablero);
            if(casillas[x][y].getContenido()== Constantes.PIEZA_VACIA) {
                casillas[x][y].setContenido(Constantes.PIEZA_MURO);
            }
        }
    }

    public void genera_oscuridad_aleatorios(int cantidad)
    {
        // Each darkness cell retries until it finds an empty cell, so every requested cell is
        // placed when enough empty cells exist.
        for(int u=0; u<cantidad; u++)
        {
            //Nos aseguramos de que encontramos una donde no haya NADA
            int x = (int) (Math.random() * Ancho_tablero);
            int y = (int) (Math.random() * Alto_tablero);
            while (casillas[x][y].getContenido() != Constantes.PIEZA_VACIA) {
                x = (int) (Math.random() * Ancho_tablero);
                y = (int) (Math.random() * Alto_tablero);
            }
            if(casillas[x][y].getContenido()== Constantes.PIEZA_VACIA) {
                casillas[x][y].setContenido(Constantes.PIEZA_OSCURIDAD);
            }
        }
    }



    public  void genera_portales_aleatorios()
    {
        // Places two portals, each on an empty cell with at least one open side.
        for (int portal=0;portal<2; portal++){
            //Buscamos una casilla vacía que no esté encerrada
            int x = (int) (Math.random() * Ancho_tablero);
            int y = (int) (Math.random() * Alto_tablero);
            // Rejects occupied cells and cells walled in on all four sides.
            while ((casillas[x][y].getContenido() != Constantes.PIEZA_VACIA) || (isPieza_encerrada(casillas[x][y]) == true)) {
                x = (int) (Math.random() * Ancho_tablero);
                y = (int) (Math.random() * Alto_tablero);
            }

            // The first direction is one of the codes 10 to 13 and is drawn again until
            // isPortal_obstruido reports a free exit. When the second portal is placed, the first
            // counts as a blocking neighbour.
            int valor = 10+(int)(Math.random()*4);
            casillas[x][y].setContenido(valor);

            //Cambiamos la dirección hasta que no tenga obstaculizada la salida
            while(isPortal_obstruido(casillas[x][y])==true) {
                // Overwrites the cell with a fresh code on each try.
                int valor2 = 10 + (int) (Math.random() * 4);
                casillas[x][y].setContenido(valor2);
            }


        }


    }


    /**
     * Passes the end of the game to the listener, if one is set.
     */
    public void termina_partida() {
        if(status_listener != null) {
            status_listener.onPartidaTerminada();
        }
    }

    /**
     * Lets the caller reset the star flag between games.
     */
    public void setEstrella_conseguida(Boolean conseguida) { estrella_conseguida = conseguida;  }

    public Boolean isEstrella_conseguida() { return estrella_conseguida; }

    //Convierte el tablero instanciado en un objeto nivel
    public Nivel crea_Nivel_from_Tablero(int[] portalesX, int[] portalesY){
        int ancho;
        int gamersX[];
        int gamersY[];
        int murosX[];
        int murosY[];
        int metaXY[];
        int oscuridadX[];
        int oscuridadY[];

        // Only the width is passed on. The portal positions come from the caller rather than from
        // the board, and no portal direction is included.
        ancho = this.Ancho_tablero;
        // Each X array pairs index by index with its Y array, because both come from the same scan
        // order.
        gamersX = dame_X_pieza_generica(Constantes.PIEZA_JUGADOR_1);
        gamersY = dame_Y_pieza_generica(Constantes.PIEZA_JUGADOR_1);
        murosX = dame_X_pieza_generica(Constantes.PIEZA_MURO);
        murosY = dame_Y_pieza_generica(Constantes.PIEZA_MURO);
        oscuridadX = dame_X_pieza_generica(Constantes.PIEZA_OSCURIDAD);
        oscuridadY = dame_Y_pieza_generica(Constantes.PIEZA_OSCURIDAD);
        // The goal position is the last goal found, or [0,0] on a board without one.
        metaXY  =dame_MetaXY() ;

        // Stars are not exported, so a level rebuilt from this Nivel has no star.
        return new Nivel(ancho,gamersX,gamersY,murosX,murosY,metaXY,oscuridadX,oscuridadY,portalesX,portalesY);


    }

}
