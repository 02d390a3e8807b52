/*
 * Collects the app-wide codes and settings: cell contents, skills, directions, result and message
 * codes, song ids, game mode tags, sizes, timings and board colours as RGB triples or hex strings.
 * Most ints are public static but not final, so any class can reassign them and every reader sees
 * the change. Only the mode tags, colours, icons and distancia_minima are final. getRawFromId is
 * the one method, turning a song id into a raw audio resource.
 */
package apps.neo.poyectox;

public class Constantes {
    ///////CONSTANTES DE USO EN TODA LA APP->PARA ESTANTARIZARLAS/////

    public static int PARTIDA_TERMINADA = 100;

    public static String PLAYER = "P";
    public static String GAME = "G";           //Para los StringExtras

    /**
     * These are the values stored in Casilla.contenido, where 0 is also the default. Wall and
     * darkness are small positives, the players 100 and 200, and goal and star negatives, so none
     * collides with the portal codes 10 to 13.
     */
    public static int PIEZA_VACIA = 0;       //Contenido de las casillas
    public static int PIEZA_MURO = 1;
    public static int PIEZA_OSCURIDAD = 2;
    public static int PIEZA_JUGADOR_1 = 100;
    public static int PIEZA_JUGADOR_2 = 200;
    public static int PIEZA_META = -1;
    public static int PIEZA_ESTRELLA = -10;

    //Para el Skill de Movimiento Doble
    public static String LEFT  = "LEFT";
    public static String RIGHT = "RIGHT";
    public static String UP    = "UP";
    public static String DOWN  = "DOWN";

    public static int MARGIN = 4;                    //Margen del Tablero
    public static int RESOLUCION_PANTALLA = 300 , FPS=60;
    /**
     * Has no initializer, so it stays 0.0f until some code assigns it.
     */
    public static float ANCHO_OJO ;
    public static int FRAMES = 50;
    public static int cubitos_animacion = 5 ;// Número de cuadritos en que se divide el JSprite/FRAMES
    public static float DURACION_ANIMACION_MOVIMIENTO  = 0.12f , DURACION_ANIMACION_EFECTO = 0.8f ;

    public static int RC_SIGN_IN = 10 ;

    public static int ultimo_nivel_disponible = 7 ;

    public static int AVENTURA_TERMINADA = 1000 ;

    public static int SKILL_NULL = -1;
    //Skills
    public static int SKILL_BUILD = 0;
    public static int SKILL_BREAK = 1;
    public static int SKILL_ONE_MOVE = 2;
    public static int SKILL_LIGHT_DARKNESS = 3;
    public static int SKILL_GIRAR = 4;


    /**
     * ALGORITMO_MOVE, ALGORITMO_SKILL and PARTIDA_BACK all equal 1000, as does AVENTURA_TERMINADA,
     * so a code compared against any of them matches all four. PARTIDA_SUPERADA, at 1001, is the
     * only different value in this group.
     */
    public static int ALGORITMO_MOVE = 1000 ;   //Para cuando el algoritmo se para porque se pulsa una skill
    public static int ALGORITMO_SKILL = 1000 ;  // Para cuand el algoritmo se para porque se usa otra skill
    public static int PARTIDA_BACK = 1000;   //Para que la partida se salga sin contar si el jugador ha superado o no el nivel
    public static int PARTIDA_SUPERADA = 1001 ;


    /**
     * Datos_Jugador sizes its mundos array from this and loops up to it. Changing it changes how
     * many Datos_del_Mundo objects are built and counted.
     */
    public static int cantidad_de_mundos = 8 ;

    //Portales
    public static int PORTAL_UP = 10 , PORTAL_RIGHT = 11 , PORTAL_DOWN = 12 , PORTAL_LEFT = 13;
    /**
     * Shares the value 10 with PORTAL_UP and DIRECCION_UP, so what 10 means depends on which code
     * set the caller expects.
     */
    public static int CANCION_JEFE_FINAL = 10 ;
    /**
     * These song ids are passed to getRawFromId. Only CANCION_INTERSTELLAR, CANCION_COUNTRY,
     * CANCION_COUNTRY_SOFT and CANCION_RELAX resolve to a resource there.
     */
    public static int CANCION_NAVEGACION = 1 , CANCION_NIVELES_1 = 2 , CANCION_NIVELES_2 = 3 , CANCION_NIVELES_3 = 4 ,
            CANCION_NIVELES_4 = 5 , CANCION_SPLASH = 50 , CANCION_PIRAMIDES= 100 , CANCION_INTERSTELLAR = 101 , CANCION_COUNTRY = 102 , CANCION_COUNTRY_SOFT = 103 , CANCION_RELAX = 104;

    /**
     * MENSAJE_CHAT has no initializer and so is 0, a value no other MENSAJE_ code uses (the others
     * are 1, 2, 4, 5 and 6).
     */
    public static int MENSAJE_NIVELES = 1 , MENSAJE_HE_COMPLETADO_NIVEL = 2 , MENSAJE_CHAT ;

    public static int PARTICIPANTE_ANFITRION = 1 ;
    public static int PARTICIPANTE_INVITADO = 2 ;
    public static int PARTICIPANTE_MATCHED = 3 ;

    public static String PARTICIPANTE_ESTADO_INVITADO = "Invitado" ;
    public static String PARTICIPANTE_ESTADO_JUGANDO = "Jugando" ;
    public static String PARTICIPANTE_ESTADO_READY = "Listo" ;

    /**
     * The mode tags are final strings starting with #, so a comparison needs the exact text,
     * prefix included.
     */
    public static final String MODO_AVENTURA = "#MODO_AVENTURA";
    public static final String MODO_DISENO = "#MODO_DISENO";
    public static final String MODO_RETOS = "#MODO_RETOS" ;
    public static final String MODO_PARTIDA_RAPIDA = "#MODO_PARTIDA_RAPIDA";
    public static final String MODO_MULTIJUGADOR_PARTIDA_RAPIDA = "#MODO_MULTIJUGADOR_PARTIDA_RAPIDA";
    public static final String MODO_MULTIJUGADOR_RANKED = "#MODO_MULTIJUGADOR_RANKED";
    public static final String MODO_MULTIJUGADOR_BATALLA = "#MODO_MULTIJUGADOR_BATALLA";
    public static final String MODO_MULTIJUGADOR_COOPERATIVO = "#MODO_MULTIJUGADOR_COOPERATIVO";
    public static final String MODO_MULTIJUGADOR_SUPERVIVENCIA = "#MODO_MULTIJUGADOR_SUPERVIVENCIA";



    /**
     * These are the same four values as the PORTAL_ codes in the same up, right, down, left order,
     * so each portal code equals the direction code with the same suffix.
     */
    public static int DIRECCION_UP = 10 , DIRECCION_RIGHT = 11 , DIRECCION_DOWN = 12 , DIRECCION_LEFT = 13;

    public static String PARTICIPANTE_SUPERVIVENCIA_VIVO = "Vivo" ;
    public static String PARTICIPANTE_SUPERVIVENCIA_MUERTO = "Muerto" ;

    public static int MENSAJE_ESTOY_JUGANDO = 4 ;
    public static int MENSAJE_RESTART = 5 ;             //Para no cargar datos, volver a empezar
    public static int MENSAJE_SALGO = 6 ;
    public static float alpha_mundos = 0.2f ;


    /**COLORES PRINCIPALES**/
    public static final String color_fondo1 = "#7EA1BC" ;
    public static final String color_fondo2 = "#5B819F" ;
    public static final String color_fondo3 = "#DCDAC6" ;
    public static final String color_fondo_main = "#ADB5BA";
    public static final String color_fondo_tableroHTML = "FF964C4C" ;
    public static final String color_casi_blanco = "#E0E0E0" ;


    /**
     * Each RGB triple holds components from 0 to 255. The array reference is final, but any caller
     * can still change its elements.
     */
    public static final int[] color_fondo_mainRGB = {110,168,169} ;
    /**
     * The icon suffixes 0 to 4 follow the same numbering as SKILL_BUILD through SKILL_GIRAR.
     */
    public static final int icono_skill_0 = R.drawable.icono_muro;
    public static final int icono_skill_1 = R.drawable.ic_skill_1;
    public static final int icono_skill_2 = R.drawable.ic_skill_2;
    public static final int icono_skill_3 = R.drawable.ic_skill_3;
    public static final int icono_skill_4 = R.drawable.ic_skill_4;
    public static final int fondo_skill = R.color.fondo_skill_elegida;


    /**
     * Compares the id against four song codes in turn and returns the matching R.raw resource. For
     * example, getRawFromId(104) returns R.raw.song_relax, while getRawFromId(1),
     * CANCION_NAVEGACION, falls through to 0.
     */
    public static int getRawFromId(int id)
    {
        if(id==CANCION_COUNTRY_SOFT) return R.raw.song_country_soft;
        if(id==CANCION_RELAX) return R.raw.song_relax;
        if(id==CANCION_INTERSTELLAR) return R.raw.song_stellar;
        if(id==CANCION_COUNTRY) return R.raw.song_country;
        // Android never assigns 0 as a resource id, so a caller can treat 0 as "no song" before
        // loading audio.
        return 0;

    }
    /**COLORES DISPONIBLES PARA LOS TABLEROS*/
    public static final int[] color_casilla_0_RGB = {195,195,195} ;
    public static final int[] color_fondo_tableroRGB = {227,227,227} ;
    public static final int[] color_muroRGB = {164,147,119} ;
    public static final int[] color_muro_sombraRGB = {119,107,87} ;
    public static final int[] color_oscuridadRGB = {80,80,80} ;
    public static final int[] color_oscuridad_sombraRGB = {30,30,30} ;
    public static final int[] color_gamer1RGB = {70,86,94} ;
    public static final int[] color_gamer1_claroRGB = {136,177,208} ;
    public static final int[] color_gamer2RGB = {105,160,188} ;
    public static final int[] color_portalesRGB = {168,113,176} ;
    public static final int[] color_portales_2RGB = {207,165,213} ;
    public static final int[] color_metaRGB = {250,250,250} ;
    public static final int[] color_meta_2RGB = {240,240,240} ;
    public static final int[] color_borde_grisRGB = {147,147,147} ;
    public static final int[] color_fondo_grisRGB = {231,231,231} ;



    /*Constantes de nivel inicial*/
    public static final int distancia_minima = 40;
}
