/*
 * Static lookup tables that turn a world id into its display data: background and card drawables,
 * color resource, roman-numeral name, leaderboard and achievement ids, music constant and level
 * counts. Ids 0 upward are the regular worlds, -1 picks a placeholder background and card, and -2
 * is an extra-levels world with 4 levels, its own star thresholds and its own level names. Ids a
 * table does not list fall to a default, or to an empty or zero result, so callers should pass
 * only ids the method handles. No method keeps state; two of them read strings through a Context.
 */
package apps.neo.poyectox;

import android.content.Context;

@SuppressWarnings("ALL")
public class Mundo {

    int id;


    /**
     * Ids 5 to 8 are not in file-number order: 5 uses fondo_mundo_8, 6 uses fondo_mundo_10, 7 uses
     * fondo_mundo_7 and 8 uses fondo_mundo_6. Id -1 reuses the fourth background, and any unlisted
     * id, -2 included, gets the first.
     */
    public static int getDrawable_Fondo_Mundo(int id) {
        switch (id) {

            case 0:
                return R.drawable.fondo_mundo_1;
            case 1:
                return R.drawable.fondo_mundo_2;
            case 2:
                return R.drawable.fondo_mundo_3;
            case 3:
                return R.drawable.fondo_mundo_4;
            case 4:
                return R.drawable.fondo_mundo_5;
            case 5:
                return R.drawable.fondo_mundo_8;
            case 6:
                return R.drawable.fondo_mundo_10;
            case 7:
                return R.drawable.fondo_mundo_7;
            case 8:
                return R.drawable.fondo_mundo_6;
            case 9:
                return R.drawable.fondo_mundo_9;
            case -1:
                return R.drawable.fondo_mundo_4;
            default:
                return R.drawable.fondo_mundo_1;
        }
    }

    /**
     * Follows the same reordering as the backgrounds, so 6 gives card_mundo10. Id -1 gives the
     * coming-soon card; every other unlisted id, 9 and -2 included, returns the color resource id
     * R.color.color_gris_oscruo.
     */
    public static int getCard_Mundo(int id) {
        switch (id) {

            case 0:
                return R.drawable.card_mundo1;
            case 1:
                return R.drawable.card_mundo2;
            case 2:
                return R.drawable.card_mundo3;
            case 3:
                return R.drawable.card_mundo4;
            case 4:
                return R.drawable.card_mundo5;
            case 5:
                return R.drawable.card_mundo8;
            case 6:
                return R.drawable.card_mundo10;
            case 7:
                return R.drawable.card_mundo7;
            case 8:
                return R.drawable.card_mundo6;
            case -1:
                return R.drawable.card_mundo_coming;
            default:
                return R.color.color_gris_oscruo;
        }
    }


    /**
     * Gives the roman numeral for id + 1, so 0 gives "I" and 10 gives "XI"; any id outside 0 to
     * 10, such as -1 or -2, leaves the initial value.
     */
    public static String getNombre_Mundo(int id) {
        String nombre = "";

        if (id == 0) nombre = "I";
        if (id == 1) nombre = "II";
        if (id == 2) nombre = "III";
        if (id == 3) nombre = "IV";
        if (id == 4) nombre = "V";
        if (id == 5) nombre = "VI";
        if (id == 6) nombre = "VII";
        if (id == 7) nombre = "VIII";
        if (id == 8) nombre = "IX";
        if (id == 9) nombre = "X";
        if (id == 10) nombre = "XI";

        return nombre;

    }

    /**
     * Returns a color resource id, not an ARGB value, so callers resolve it through Resources. Ids
     * 5 to 8 are reordered as in the drawables; ids outside 0 to 9 return 0, which is not a
     * resource id.
     */
    public static int getColor_Mundo(int id) {

        int color = 0;

        switch (id) {
            case 0:
                color = R.color.color_mundo_1;
                break;
            case 1:
                color = R.color.color_mundo_2;
                break;
            case 2:
                color = R.color.color_mundo_3;
                break;
            case 3:
                color = R.color.color_mundo_4;
                break;
            case 4:
                color = R.color.color_mundo_5;
                break;
            case 5:
                color = R.color.color_mundo_8;
                break;
            case 6:
                color = R.color.color_mundo_10;
                break;
            case 7:
                color = R.color.color_mundo_7;
                break;
            case 8:
                color = R.color.color_mundo_6;
                break;
            case 9:
                color = R.color.color_mundo_9;
                break;

        }
        return color;
    }


    /**
     * Sums the level counts of worlds 0 to Constantes.cantidad_de_mundos - 1. Only -2 differs from
     * 9 and the loop never reaches it, so the total is 9 times the world count: 8 worlds would
     * give 72, without the 4 extra levels.
     */
    public static int getNiveles_totales() {
        int niveles_totales = 0;
        for (int i = 0; i < Constantes.cantidad_de_mundos; i++) {
            niveles_totales = niveles_totales + getCantidad_de_niveles(i);
        }
        return niveles_totales;


    }

    /**
     * Reads the leaderboard id string for worlds 0 to 10; the Context is used only for
     * getResources(). Any other id returns the initial value.
     */
    public static String getId_RANKING_Mundo(int id, Context context) {
        String id_ranking = "";
        switch (id) {

            case 0:
                id_ranking = context.getResources().getString(R.string.leaderboard_mundo_i);
                break;
            case 1:
                id_ranking = context.getResources().getString(R.string.leaderboard_mundo_ii);
                break;
            case 2:
                id_ranking = context.getResources().getString(R.string.leaderboard_mundo_iii);
                break;
            case 3:
                id_ranking = context.getResources().getString(R.string.leaderboard_mundo_iv);
                break;
            case 4:
                id_ranking = context.getResources().getString(R.string.leaderboard_mundo_v);
                break;
            case 5:
                id_ranking = context.getResources().getString(R.string.leaderboard_mundo_vi);
                break;
            case 6:
                id_ranking = context.getResources().getString(R.string.leaderboard_mundo_vii);
                break;
            case 7:
                id_ranking = context.getResources().getString(R.string.leaderboard_mundo_viii);
                break;
            case 8:
                id_ranking = context.getResources().getString(R.string.leaderboard_mundo_ix);
                break;
            case 9:
                id_ranking = context.getResources().getString(R.string.leaderboard_mundo_x);
                break;
            case 10:
                id_ranking = context.getResources().getString(R.string.leaderboard_mundo_xi);
                break;

        }

        return id_ranking;

    }

    /**
     * Achievement strings exist for worlds 0 to 7 only, numbered one higher (0 reads
     * achievement_mundo_1); ids 8 and up, -1 and -2 return the initial value.
     */
    public static String getId_logro_Mundo_completado(int id, Context context) {
        String id_logro = "";
        switch (id) {

            case 0:
                id_logro = context.getResources().getString(R.string.achievement_mundo_1);
                break;
            case 1:
                id_logro = context.getResources().getString(R.string.achievement_mundo_2);
                break;
            case 2:
                id_logro = context.getResources().getString(R.string.achievement_mundo_3);
                break;
            case 3:
                id_logro = context.getResources().getString(R.string.achievement_mundo_4);
                break;
            case 4:
                id_logro = context.getResources().getString(R.string.achievement_mundo_5);
                break;
            case 5:
                id_logro = context.getResources().getString(R.string.achievement_mundo_6);
                break;
            case 6:
                id_logro = context.getResources().getString(R.string.achievement_mundo_7);
                break;
            case 7:
                id_logro = context.getResources().getString(R.string.achievement_mundo_8);
                break;


        }

        return id_logro;

    }

    /**
     * World -2 has 4 levels; every other id has 9.
     */
    public static int getCantidad_de_niveles(int id) {

        if (id == -2){
            return 4;
        } else {
            return 9;
        }
    }

    /**
     * Thresholds exist only for world -2, where levels 0 to 4 need 2, 4, 6, 9 and 12 stars. Any
     * other world or level returns 0.
     */
    public static int getCantidad_de_estrellas_necesarias(int id_mundo, int id_nivel) {

        int estrellas_necesarias = 0;

        if (id_mundo == -2) {

            if (id_nivel == 0) estrellas_necesarias = 2 ;
            if (id_nivel == 1) estrellas_necesarias = 4 ;
            if (id_nivel == 2) estrellas_necesarias = 6 ;
            if (id_nivel == 3) estrellas_necesarias = 9 ;
            if (id_nivel == 4) estrellas_necesarias = 12 ;
        }



        return estrellas_necesarias;
    }


    /**
     * The three checks cover disjoint ids, so their order does not matter. An id none of them
     * covers, such as 8 or -2, returns 0.
     */
    public static int getCancion_de_mundo(int id_mundo) {
        int cancion = 0;

        if (id_mundo == 0 || id_mundo == 1 || id_mundo == 2) {
            cancion = Constantes.CANCION_RELAX;
        }
        if (id_mundo == 3 || id_mundo == 4 || id_mundo == 5) {
            cancion = Constantes.CANCION_INTERSTELLAR;
        }
        if (id_mundo == 6 || id_mundo == 7 ) {
            cancion = Constantes.CANCION_RELAX;
        }

        return cancion;
    }

    /**
     * Only world -2 has level names, built from the level index plus one: index 0 becomes "Nivel
     * extra 1".
     */
    public static String getNombre_nivel_extra(int id_mundo, int id_nivel){

        String nombre_nivel = "";

        if (id_mundo == -2) {
            nombre_nivel = "Nivel extra "+(id_nivel+1);
        } else {
            nombre_nivel = "";
        }

        return nombre_nivel;

    }



}
