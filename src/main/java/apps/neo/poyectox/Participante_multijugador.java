/*
 * Holds one multiplayer participant's display and score data: id, name, background color string,
 * points, turn order, state and move count, plus the live Play Games Participant. The class is
 * Serializable, but participante is transient, so Java serialization drops it. The Parcel creator
 * builds an instance from a single int and leaves every public field at its default.
 */
package apps.neo.poyectox;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;

import java.io.Serializable;

public class Participante_multijugador implements Serializable {

    public String id;
    public String name;
    public String color_fondo;
    public int puntos;
    public int orden;
    /**
     * Transient, so Java serialization does not write it; a deserialized copy has it null until
     * setParticipante is called again.
     */
    public transient Participant participante;
    public String estado;
    public int movimientos;


    /**
     * Fills placeholder values only; estado stays null and movimientos 0.
     */
    public Participante_multijugador() {
        id = "1";
        puntos = 1;
        orden = 1;
        name = "Jugador_ejemplo";
        color_fondo = "aa";
    }

    public Participante_multijugador(String id, String name, String color_fondo, int puntos, int movimientos, int orden, Participant participant) {

        this.id = id;
        this.puntos = puntos;
        this.movimientos = movimientos;
        this.orden = orden;
        this.name = name;
        this.color_fondo = color_fondo;
        this.participante = participant;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getColor_fondo() {
        return color_fondo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setColor_fondo(String color_fondo) {
        this.color_fondo = color_fondo;
    }


    public int getPuntos() {
        return puntos;
    }

    public void setPuntos(int puntos) {
        this.puntos = puntos;
    }

    public int getOrden() {
        return orden;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }


    public Participant getParticipante() {
        return participante;
    }

    public void setParticipante(Participant participante) {
        this.participante = participante;
    }

    public int getMovimientos() {
        return movimientos;
    }

    public void setMovimientos(int movimientos) {
        this.movimientos = movimientos;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    private int mData;

    /**
     * Each instance made here goes through the private Parcel constructor, and newArray returns an
     * array of nulls.
     */
    public static final Parcelable.Creator<Participante_multijugador> CREATOR
            = new Parcelable.Creator<Participante_multijugador>() {
        public Participante_multijugador createFromParcel(Parcel in) {
            return new Participante_multijugador(in);
        }

        public Participante_multijugador[] newArray(int size) {
            return new Participante_multijugador[size];
        }
    };

    /**
     * Reads one int into mData only, so id, name, puntos and the other public fields stay null or
     * 0.
     */
    private Participante_multijugador(Parcel in) {
        mData = in.readInt();
    }

}
