/*
 * Holds a player's saved profile: identity, rating, audio and help settings, skill counters, keys,
 * and one Datos_del_Mundo per world plus one for extra levels. Whole-player figures come from
 * walking the worlds and asking Mundo how many levels each has, so per-world arrays must match
 * those counts. The constructor creates the world objects, but their passed, available and move
 * arrays exist only after genera_jugador runs. Counters such as get_Cantidad_Niveles_superados and
 * get_progreso need that call first.
 */
package apps.neo.poyectox;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Datos_Jugador implements Serializable{

    /**DEBE SER FACILMENTE MANIPULABLE POR LOS MÉTODOS DE LAS CLASES DEL JUEGO
     * @varios esta clase almacenará toda la base de datos como variables y las expondrá por métodos,
     * así la implementación de otros sistemas de guardades me es más sencilla (realmente, el serializable es muy útil)
     * */

    private int mData ; // Sólo se lee desde un Parcel

    public String id , name, color_fondo ;
    public int ELO , volumen_musica , volumen_sonidos; //%
    public boolean sonidos_activos , ayudas_activas  ; //Para ver si el jugador quiere sonido y tutoriales ...
    public int skills_utilizada_0 , skills_utilizada_1 ,  skills_utilizada_2  ,  skills_utilizada_3 ;
    public boolean aventura_superada;
    public int maximo_supervivencia;
    /**
     * Holds four entries, all false, after construction; setLlave_conseguida indexes into it.
     */
    public boolean llaves_conseguidas[] ;
    /**
     * Has one entry per world index from 0 to cantidad_de_mundos - 1, each built with its own
     * index so its star data matches that world.
     */
    public Datos_del_Mundo  mundos [] ;   // Datos de los mundos correspondientes ...

    /**
     * Not counted by any of the star, level or progress totals below, which loop only over mundos.
     */
    public Datos_del_Mundo  niveles_extra ;   // para niveles extra (Mundo = -2)

    /**
     * Sets the defaults and builds every world's data object. aventura_superada and
     * maximo_supervivencia are not assigned here and keep false and 0.
     */
    public Datos_Jugador (){

        id = "1" ;
        name = "Player1" ;
        color_fondo = "aa" ;
        ELO = 1200 ;

        volumen_musica = 100 ; //%
        volumen_sonidos = 100 ; //%
        sonidos_activos = true ; //Para ver si el jugador quiere sonido y tutoriales ...
        ayudas_activas  = true ;

        skills_utilizada_0  =  0 ;
        skills_utilizada_1  =  0 ;
        skills_utilizada_2 = 0 ;
        skills_utilizada_3 = 0 ;

        llaves_conseguidas = new boolean[] {false , false  , false , false} ;

        niveles_extra = new Datos_del_Mundo (-2) ;

        mundos = new Datos_del_Mundo [Constantes.cantidad_de_mundos];
        for (int i = 0; i < Constantes.cantidad_de_mundos; i++)
            mundos[i] = new Datos_del_Mundo(i);


    }
    // Getters
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor_fondo() {
        return color_fondo;
    }
    // Setters

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor_fondo(String color_fondo)
    {
        this.color_fondo = color_fondo;
    }

    public int getELO() {
        return ELO;
    }

    public void setELO(int ELO) {
        this.ELO = ELO;
    }

    public void setVolumen_musica(int v) {
        volumen_musica = v;
    }

    public int getVolumen_musica(){
        return volumen_musica;
    }



    public void setVolumen_sonidos(int v) {
        volumen_sonidos = v;
    }

    public int getVolumen_sonidos(){
        return volumen_sonidos;
    }
    public void recupera_datos_individualment(Datos_Jugador d) {
    }
    public int getSkills_utilizada_0() {
        return skills_utilizada_0;
    }

    public void setSkills_utilizada_0(int skills_utilizada_0) {
        this.skills_utilizada_0 = skills_utilizada_0;
    }

    public boolean isAyudas_activas() {
        return ayudas_activas;
    }

    public void setAyudas_activas(boolean ayudas_activas) {
        this.ayudas_activas = ayudas_activas;
    }

    public int getSkills_utilizada_1() {
        return skills_utilizada_1;
    }

    public void setSkills_utilizada_1(int skills_utilizada_1) {
        this.skills_utilizada_1 = skills_utilizada_1;
    }

    public int getSkills_utilizada_2() {
        return skills_utilizada_2;
    }

    public void setSkills_utilizada_2(int skills_utilizada_2) {
        this.skills_utilizada_2 = skills_utilizada_2;
    }

    public int getSkills_utilizada_3() {
        return skills_utilizada_3;
    }

    public void setSkills_utilizada_3(int skills_utilizada_3) {
        this.skills_utilizada_3 = skills_utilizada_3;
    }

    public boolean isSonidos_activos() {
        return sonidos_activos;
    }

    public boolean isAventura_superada() {
        return aventura_superada;
    }

    public void setAventura_superada(boolean aventura_superada) {
        this.aventura_superada = aventura_superada;
    }

    public int getMaximo_supervivencia() {
        return maximo_supervivencia;
    }

    public void setMaximo_supervivencia(int maximo_supervivencia) {
        this.maximo_supervivencia = maximo_supervivencia;
    }

    public boolean[] getLlaves_conseguidas() {
        return llaves_conseguidas;
    }

    public void setLlaves_conseguidas(boolean[] llaves_conseguidas) {
        this.llaves_conseguidas = llaves_conseguidas;
    }
    /**
     * Sets a single flag to true. The index must lie within the current array, 0 to 3 for the
     * default one, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public void setLlave_conseguida(int numero_llave)
    {
        this.llaves_conseguidas[numero_llave]=true;
    }
    public boolean getSonidos_activos() {
        return sonidos_activos;
    }

    public void setSonidos_activos(boolean sonidos_activos) {
        this.sonidos_activos = sonidos_activos;
    }

    //Métodos adicionales de la clase Jugador

    public int getEstrellas_totales()
    {
        // Counts, across all worlds, the levels whose star can be placed. getEstrellas_conseguible
        // rebuilds its array by constructing a Nivel per level on each call, so this total costs
        // one Nivel per level every time.
        int estrellas = 0 ;
        for (int m = 0 ; m < Constantes.cantidad_de_mundos ; m++)
            for (int s = 0; s < Mundo.getCantidad_de_niveles(m) ; s++)
                if (mundos[m].getEstrellas_conseguible()[s])
                    estrellas++ ;
        return estrellas ;
    }
    /**
     * Walks the same way over the collected-star flags. The Datos_del_Mundo constructor fills
     * these with false, so no entry is null when unboxed.
     */
    public int get_estrellas_conseguidas(){

        int estrellas = 0 ;
        for (int m = 0 ; m < Constantes.cantidad_de_mundos ; m++)
            for (int s = 0; s < Mundo.getCantidad_de_niveles(m) ; s++)
                if (mundos[m].getEstrellas_conseguidas()[s])
                    estrellas++ ;
        return estrellas ;
    }
    /**
     * m must be a valid index into mundos, from 0 to cantidad_de_mundos - 1.
     */
    public int get_estrellas_conseguidas_en_mundo(int m){

        int estrellas = 0 ;
        for (int s = 0; s < Mundo.getCantidad_de_niveles(m) ; s++)
            if (mundos[m].getEstrellas_conseguidas()[s])
                estrellas++ ;
        return estrellas ;
    }
    /**
     * Sums each world's count of passed levels. This reads the nivel_superado arrays, so
     * genera_jugador or the world setters must have filled them.
     */
    public int get_Cantidad_Niveles_superados(){
        int lvls = 0 ;

        for (int m = 0 ; m < Constantes.cantidad_de_mundos ; m++)
            lvls += mundos[m].getProgreso_del_mundo() ;

        return lvls ;
    }
    /**
     * Returns a new array holding one isSuperado result per world; changing it does not change the
     * worlds.
     */
    public Boolean[] get_mundos_superados()
    {
        Boolean[] m = new Boolean[Constantes.cantidad_de_mundos];
        for (int i = 0; i < Constantes.cantidad_de_mundos ; i++)
        {
            if ( mundos[i].isSuperado()) m[i] = true ; else m[i] = false ;
        }

        return m;
    }
    public int get_Cantidad_Mundos_superados(){
        int mundos_sup = 0 ;
        for (int mundo = 0 ; mundo < Constantes.cantidad_de_mundos ; mundo++)
            if ( mundos[mundo].isSuperado())
                mundos_sup++ ;
        return mundos_sup ;
    }
    //Porcentaje de progreso: cada estrella cuenta el doble que un nivel
    public float get_progreso()
    {
        float niveles_superados = get_Cantidad_Niveles_superados() ;
        float estrellas_conseguidas = get_estrellas_conseguidas() ;
        float niveles_max = Mundo.getNiveles_totales() ;
        float estrellas_max = getEstrellas_totales() ;

        // Example: 10 levels passed and 3 stars, out of 50 levels and 20 stars, gives 100 * (10 +
        // 6) / (50 + 40), about 17.8. If both maxima are 0, the float division yields NaN.
        return 100.0f*((niveles_superados+2*estrellas_conseguidas)/(niveles_max+2*estrellas_max)) ;
    }
    //Método para generar jugador
    public void genera_jugador(boolean completo)
    {
        // When true, every level of every world is marked passed and available with 50 moves, and
        // every world is made available. When false, nothing is passed, only level 0 of each world
        // is available and only world 0 is made available. The other worlds keep the disponible
        // they already had, which is false on a fresh object. Both branches replace the level
        // arrays and leave collected stars untouched.
        if (completo) {
            for (int m = 0; m < Constantes.cantidad_de_mundos; m++) {
                Boolean[] niveles_superados = new Boolean[Mundo.getCantidad_de_niveles(m)];    //qué niveles se han superado (sin estrellas)
                Boolean[] niveles_disponibles = new Boolean[Mundo.getCantidad_de_niveles(m)];    //Disponiblidad independiente por niveles
                int[] niveles_movimientos = new int[Mundo.getCantidad_de_niveles(m)];
                for (int s = 0; s < Mundo.getCantidad_de_niveles(m); s++) {
                    niveles_superados[s] = true;
                    niveles_disponibles[s] = true ;
                    niveles_movimientos[s] = 50 ;

                    if (m<10)
                    {
                        if (s< Mundo.getCantidad_de_niveles(m)) {
                            niveles_disponibles[s] = true;
                        }
                    }
                }
                mundos[m].setNiveles_superados(niveles_superados);
                mundos[m].setNiveles_disponibles(niveles_disponibles);
                mundos[m].setNiveles_movimientos(niveles_movimientos);

                mundos[m].setDisponible(true);

            }
            // In both branches, extra levels are reset to not passed with 0 moves, and their
            // available array is left as it was.
            Boolean[] niveles_extra_superados = new Boolean[Mundo.getCantidad_de_niveles(-2)];    //qué niveles se han superado (sin estrellas)
            int[] niveles_movimientos = new int[Mundo.getCantidad_de_niveles(-2)];

            for (int s = 0; s < Mundo.getCantidad_de_niveles(-2); s++) {
                niveles_extra_superados[s] = false;
                niveles_movimientos[s] = 0 ;
            }
            niveles_extra.setNiveles_superados(niveles_extra_superados);
            niveles_extra.setNiveles_movimientos(niveles_movimientos);

        }
        else{
            for (int m = 0; m < Constantes.cantidad_de_mundos; m++) {
                Boolean[] niveles_superados = new Boolean[Mundo.getCantidad_de_niveles(m)];    //qué niveles se han superado (sin estrellas)
                Boolean[] niveles_disponibles = new Boolean[Mundo.getCantidad_de_niveles(m)];    //qué niveles están disponibles
                int[] niveles_movimientos = new int[Mundo.getCantidad_de_niveles(m)];

                for (int s = 0; s < Mundo.getCantidad_de_niveles(m); s++) {
                    niveles_superados[s] = false;
                    niveles_disponibles[s] = false;
                    niveles_movimientos[s] = 0;
                }
                // Requires each world to have at least one level, or this index throws.
                niveles_disponibles[0] = true ;
                mundos[m].setNiveles_superados(niveles_superados);
                mundos[m].setNiveles_disponibles(niveles_disponibles);
                mundos[m].setNiveles_movimientos(niveles_movimientos);
            }
            mundos[0].setDisponible(true);

            Boolean[] niveles_extra_superados = new Boolean[Mundo.getCantidad_de_niveles(-2)];    //qué niveles se han superado (sin estrellas)
            int[] niveles_movimientos = new int[Mundo.getCantidad_de_niveles(-2)];

            for (int s = 0; s < Mundo.getCantidad_de_niveles(-2); s++) {
                niveles_extra_superados[s] = false;
                niveles_movimientos[s] = 0 ;
            }
            niveles_extra.setNiveles_superados(niveles_extra_superados);
            niveles_extra.setNiveles_movimientos(niveles_movimientos);
        }
    }

    /**
     * Reads a single int; every other field keeps its Java default (null references, 0, false).
     * The counting methods therefore need mundos and the level arrays to be set before use.
     */
    private Datos_Jugador(Parcel in) {
        mData = in.readInt();
    }

    /**
     * Builds instances from a Parcel through the private constructor, even though the class itself
     * implements only Serializable.
     */
    public static final Parcelable.Creator<Datos_Jugador> CREATOR = new Parcelable.Creator<Datos_Jugador>() {
        @Override
        public Datos_Jugador createFromParcel(Parcel in) {
            return new Datos_Jugador(in);
        }

        @Override
        public Datos_Jugador[] newArray(int size) {
            return new Datos_Jugador[size];
        }
    };
}
