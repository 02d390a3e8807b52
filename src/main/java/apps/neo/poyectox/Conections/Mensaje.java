/*
 * Serializable message record holding a type code, an array of Nivel, the index of a game to
 * start, a move count, a sender id and a description. Every field is public and also has a getter
 * and setter, so direct access and accessors read and write the same state. Java serialization of
 * a Mensaje also writes the niveles array, so each Nivel in it must itself be serializable for
 * that to succeed.
 */
package apps.neo.poyectox.Conections;

import apps.neo.poyectox.Nivel;

import java.io.Serializable;

public class Mensaje implements Serializable {

    public int tipo_mensaje;
    public Nivel[] niveles;
    public int partida_a_empezar;
    public int movimientos_conseguidos;
    public String id_remitente;
    public String descripcion;

    /**
     * partida_a_empezar comes third and movimientos_conseguidos fourth; both are int, so swapped
     * arguments still compile. The array is stored by reference, not copied.
     */
    public Mensaje(int tipo_mensaje, Nivel[] niveles,int partida_a_empezar, int movimientos_conseguidos, String id_remitente, String descripcion) {
        this.tipo_mensaje = tipo_mensaje;
        this.niveles = niveles;
        this.movimientos_conseguidos = movimientos_conseguidos;
        this.id_remitente = id_remitente;
        this.descripcion = descripcion;
        this.partida_a_empezar = partida_a_empezar;
    }
    public int getTipo_mensaje() {
        return tipo_mensaje;
    }

    public void setTipo_mensaje(int tipo_mensaje) {
        this.tipo_mensaje = tipo_mensaje;
    }

    public Nivel[] getNiveles() {
        return niveles;
    }

    public void setNiveles(Nivel[] niveles) {
        this.niveles = niveles;
    }

    public int getMovimientos_conseguidos() {
        return movimientos_conseguidos;
    }

    public void setMovimientos_conseguidos(int movimientos_conseguidos) {
        this.movimientos_conseguidos = movimientos_conseguidos;
    }

    public String getId_remitente() {
        return id_remitente;
    }

    public void setId_remitente(String id_remitente) {
        this.id_remitente = id_remitente;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getPartida_a_empezar() {
        return partida_a_empezar;
    }

    public void setPartida_a_empezar(int partida_a_empezar) {
        this.partida_a_empezar = partida_a_empezar;
    }
}
