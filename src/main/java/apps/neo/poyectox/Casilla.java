/*
 * Holds one board cell: its grid position, its content code from Constantes and the square it
 * covers on screen. It can test whether a touch point lands in that square and whether the content
 * is a portal. Until fijarxy runs, the square is a single point at the origin.
 */
package apps.neo.poyectox;

import android.graphics.Bitmap;
import android.graphics.Paint;

public class Casilla extends Paint {

    public int x, y; //Coordenadas en el mapa
    public int contenido = Constantes.PIEZA_VACIA; //0 -> Vacio,  El resto, según constantes
    public float pixeles_x , pixeles_y , ancho;
    Bitmap bitmap; //Por si tiene que pintarse un Bitmap


    public void Casilla(){
        this.x = x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void fijarxy(float x,float y,float ancho,int pos_x,int pos_y){
        this.pixeles_x = x;
        this.pixeles_y = y;
        this.ancho = ancho;
        this.x = pos_x;
        this.y = pos_y;
    }

    /**
     * The test is inclusive on every edge, so a point exactly on a border counts as inside; with
     * pixeles_x 0 and ancho 50, x from 0 to 50 passes.
     */
    public boolean dentro(int eje_x , int eje_y){
        if (eje_x >= pixeles_x && eje_x <= (pixeles_x + ancho)
                && eje_y >= pixeles_y && eje_y <= (pixeles_y + ancho))
            return true;
        return false;

    }
    public int getContenido() {
        return contenido;
    }
    public int get_posX(){
        return x;
    }
    public int get_posY(){
        return y;
    }

    public void setContenido(int cont) {
        contenido = cont;
    }

    /**
     * True only for contents 10 through 13; PORTAL_UP must stay the lowest portal code and
     * PORTAL_LEFT the highest for this range check to hold.
     */
    public boolean es_un_portal(){
        if (getContenido() >=  Constantes.PORTAL_UP && getContenido() <= Constantes.PORTAL_LEFT)
            return true;
        else
            return false;
    }

}
