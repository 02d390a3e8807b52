/*
 * Holds one world's progress: per-level passed, available and star flags, moves per level, and
 * whether the world is unlocked. The constructor asks Mundo for the level count and builds a Nivel
 * for each level to learn whether it has a star position. The passed, available and move arrays
 * come only through setters, as Datos_Jugador.genera_jugador supplies them. The counters size
 * their loops from Mundo.getCantidad_de_niveles(mundo), so every array must be at least that long.
 */
package apps.neo.poyectox;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Datos_del_Mundo implements Serializable {

    private int mData;

    int mundo ;
    Boolean[] nivel_superado, nivel_disponible, nivel_estrella_conseguible, nivel_estrella_conseguida; // Superado , disponible pero no resuelto ...
    int[] nivel_movimientos ;
    /**
     * getMovimientos_totales does not read this field; it recomputes the sum on each call, and
     * setMovimientos_totales writes only here.
     */
    int movimientos_totales;
    Boolean disponible  = false;


    /**
     * A level counts as star-collectable when its Nivel reports non-null star coordinates; every
     * collected flag starts as false.
     */
    public Datos_del_Mundo (int m)
    {
        nivel_estrella_conseguible = new Boolean [Mundo.getCantidad_de_niveles(m)];
        nivel_estrella_conseguida = new Boolean [Mundo.getCantidad_de_niveles(m)];


        // Un nivel tiene estrella conseguible si define su posición
        for (int i = 0; i < Mundo.getCantidad_de_niveles(m); i++)
        {
            Nivel nivel = new Nivel(i , m);
            nivel_estrella_conseguida[i] = false ;
            if (nivel.getEstrella_XY() == null)
                nivel_estrella_conseguible[i] = false ;
            else
                nivel_estrella_conseguible[i] = true ;
        }
        this .mundo = m ;
    }


    //Getters

    public int getMundo() {
        return mundo;
    }

    public Boolean[] getNiveles_superados() {
        return nivel_superado;
    }

    public int[] getNiveles_movimientos() {
        return nivel_movimientos;
    }

    //Setters

    public void setMundo(int mundo) {
        // Changing the index makes getEstrellas_conseguible and the counters use another world's
        // level count, while the stored arrays keep their old length.
        this.mundo = mundo;
    }

    public void setNiveles_movimientos(int[] nivel_movimientos) {
        this.nivel_movimientos = nivel_movimientos;
    }

    public void setNiveles_superados(Boolean[] nivel_superado) {
        this.nivel_superado = nivel_superado;
    }

    public Boolean[] getNiveles_disponibles() {
        return nivel_disponible;
    }

    public void setNiveles_disponibles(Boolean[] nivel_disponible) {
        this.nivel_disponible = nivel_disponible;
    }

    public Boolean isDisponible() {
        return disponible;
    }

    public void setDisponible(Boolean disponible) {
        this.disponible = disponible;
    }

    /**
     * Rebuilds and overwrites the collectable array on every call, so a value set through
     * setEstrellas_conseguible is replaced the next time this runs.
     */
    public Boolean[] getEstrellas_conseguible() {
        //Igual que el constructor ...

        nivel_estrella_conseguible = new Boolean [Mundo.getCantidad_de_niveles(mundo)];

        for (int i = 0; i < Mundo.getCantidad_de_niveles(mundo); i++)
        {
            Nivel nivel = new Nivel(i , mundo);
            if (nivel.getEstrella_XY() == null)
                nivel_estrella_conseguible[i] = false ;
            else
                nivel_estrella_conseguible[i] = true ;
        }
        return nivel_estrella_conseguible;
    }

    public void setEstrellas_conseguible(Boolean[] nivel_estrella_conseguible) {
        this.nivel_estrella_conseguible = nivel_estrella_conseguible;
    }

    public Boolean[] getEstrellas_conseguidas() {
        return nivel_estrella_conseguida;
    }

    public void setEstrellas_conseguidas(Boolean[] nivel_estrella_conseguida) {
        this.nivel_estrella_conseguida = nivel_estrella_conseguida;
    }

    /**
     * nivel must be from 0 to the level count minus 1. A null válido is stored as is, and the star
     * counters in Datos_Jugador would then throw a NullPointerException when they unbox it.
     */
    public void setEstrella_superada_nivel(int nivel,Boolean válido) {
        this.nivel_estrella_conseguida[nivel] = válido ;
    }

    /**
     * Needs nivel_superado to be set, with no null entries, at every index below the level count.
     */
    public int getProgreso_del_mundo() {
        int progreso = 0 ;
        for (int niveles = 0 ; niveles < Mundo.getCantidad_de_niveles(mundo) ; niveles++)
            if (nivel_superado[niveles])
                progreso++ ;
        return progreso;
    }

    //Cuando se quiera saber la cantidad de movimientos totales con que se ha pasado un mundo
    public int getMovimientos_totales() {
        // Sums the moves per level; for example, three levels with 12, 0 and 7 moves give 19.
        // nivel_movimientos must be set first.
        int movimientos_totales = 0 ;
        for (int n = 0 ; n < Mundo.getCantidad_de_niveles(mundo) ; n++)
        movimientos_totales = movimientos_totales + nivel_movimientos[n]  ;
        return movimientos_totales;
    }

    public void setMovimientos_totales(int movimientos_totales) {
        this.movimientos_totales = movimientos_totales;
    }

    /**
     * True only when every level is passed: with 5 levels, 5 passed gives true and 4 gives false.
     * A world with zero levels counts as passed, since 0 equals 0.
     */
    public Boolean isSuperado(){
        if (getProgreso_del_mundo() == Mundo.getCantidad_de_niveles(mundo))
            return true ;
        else
            return false;
    }

    /**
     * Reads a single int, leaving mundo at 0 and every array null, so the counters need setters
     * called before use.
     */
    private Datos_del_Mundo(Parcel in) {
        mData = in.readInt();
    }

    /**
     * Builds instances from a Parcel through the private constructor, even though the class
     * implements only Serializable.
     */
    public static final Parcelable.Creator<Datos_del_Mundo> CREATOR = new Parcelable.Creator<Datos_del_Mundo>() {
        @Override
        public Datos_del_Mundo createFromParcel(Parcel in) {
            return new Datos_del_Mundo(in);
        }

        @Override
        public Datos_del_Mundo[] newArray(int size) {
            return new Datos_del_Mundo[size];
        }
    };
}
