/*
 * Describes one puzzle board: a square size, player, wall, darkness and portal cells as parallel
 * X/Y arrays, a two-value goal and an optional star, and per-index skill flags with charge counts.
 * A level comes from caller arrays, from an empty square of a given width, or from the built-in
 * table chosen by world and level number, where each world also turns on its skill flags.
 * genera_tablero_aleatorio sizes a fresh level, has a Tablero generate its contents and converts
 * that back into a Nivel. dameSkills_list and dameSkills_Cargas_list return matching enabled-skill
 * indices and charges, and es_un_estado_nuevo compares the current player cells with recorded
 * states.
 */
package apps.neo.poyectox;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implements Serializable, so standard Java serialization writes every non-static, non-transient
 * field, including all the int arrays; the static CREATOR below is not part of that serialized
 * state.
 */
public class Nivel implements Serializable {

    /**
     * Parcelable-style factory: createFromParcel hands the parcel to the private Parcel
     * constructor, and newArray only allocates storage.
     */
    public static final Parcelable.Creator<Nivel> CREATOR = new Parcelable.Creator<Nivel>() {
        @Override
        public Nivel createFromParcel(Parcel in) {
            // Delegates to the private constructor that reads from the parcel, so what is restored
            // is exactly what that constructor reads.
            return new Nivel(in);
        }

        @Override
        public Nivel[] newArray(int size) {
            // Returns an array of the requested length whose slots are all null, as
            // Parcelable.Creator.newArray expects.
            return new Nivel[size];
        }
    };

    /**
     * Filled only from the single int that the private Parcel constructor reads.
     */
    private int mData;
    /**
     * mundo and nivel are set only by the world/level constructor or by their setters, so they are
     * 0 in levels built from arrays or from a width. Board sizes count cells, and every
     * constructor makes the board square.
     */
    int mundo, nivel, ancho_tablero, alto_tablero;
    /**
     * Parallel coordinate arrays: entry i of an X array pairs with entry i of the matching Y
     * array, so both must have the same length. An array stays null when the level has no such
     * cells, for example murosX in darkness levels.
     */
    int[] gamersX, gamersY, murosX, murosY, oscuridadX, oscuridadY;
    /**
     * Portal i sits at (portalesX[i], portalesY[i]) and uses the direction portalesDireccion[i].
     * The built-in table fills these only in world 8; everywhere else they stay null.
     */
    int[] portalesX, portalesY, portalesDireccion;
    /**
     * meta_XY and estrella_XY hold one cell as {x, y}. skills holds one flag per skill index,
     * where 1 means enabled. skills_cargas uses the same indices for charge counts. Every table
     * built in this class has 11 entries.
     */
    int[] meta_XY, estrella_XY, skills, skills_cargas;

    /**
     * Builds a level from caller arrays, storing the references themselves, so later edits to
     * those arrays show through this level. The star is not a parameter and stays null.
     */
    public Nivel(int ancho_tablero, int[] gamersX, int[] gamersY, int[] murosX, int[] murosY, int[] meta_XY, int[] oscuridadX, int[] oscuridadY, int[] skills, int[] skills_cargas) {
        this.gamersX = gamersX;
        this.gamersY = gamersY;
        this.meta_XY = meta_XY;
        // Walls are read as X/Y pairs, so both halves are required. If either array is null, both
        // wall fields stay null; the darkness arrays below follow the same rule.
        if ((murosX != null) && (murosY != null)) {
            this.murosX = murosX;
            this.murosY = murosY;
        }
        if ((oscuridadX != null) && (oscuridadY != null)) {
            this.oscuridadX = oscuridadX;
            this.oscuridadY = oscuridadY;
        }
        // Charges are only considered when flags are given. With null skills both fields stay
        // null, even if charges were passed in, and later skill methods that index these arrays
        // then throw NullPointerException.
        if (skills!= null) {
            this.skills = skills;

            if (skills_cargas!=null) {
                this.skills_cargas = skills_cargas;
            } else {
                // TODO Determinacion automatica de usos de estas habilidades.
                // TODO 0, 1, 2, 3, 4, 5, 6, 7, 8, F, T
                this.skills_cargas = new int[]{1,1,1,1000,1,1,1,1,1,1,1};
            }
        }

        // There is no height parameter, so the height copies the width. A rectangular board needs
        // setAlto_tablero after construction.
        this.ancho_tablero = ancho_tablero;
        this.alto_tablero = ancho_tablero;
    }//constructor

    /**
     * Empty square board with no players, walls or goal, every skill flag at 0, and the default
     * charge table: 1 everywhere except 1000 at index 3. genera_tablero_aleatorio starts its
     * random boards from this constructor.
     */
    public Nivel(int ancho_tablero) {
        this.ancho_tablero = ancho_tablero;
        this.alto_tablero = ancho_tablero;
        this.skills = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        //TODO 0, 1, 2, 3, 4, 5, 6, 7, 8, F, T
        this.skills_cargas = new int[]{1, 1, 1, 1000, 1, 1, 1, 1, 1, 1, 1};

    }//constructor


    // Nivel predeterminado segun mundo y nivel.
    public Nivel(int nivel, int mundo) {
        // Takes the level number first and the world number second, so callers must pass them in
        // that order.
        this.nivel = nivel;
        this.mundo = mundo;
        // The 4x4 default only remains for world/level pairs with no branch below, and those pairs
        // also keep null players and a null goal.
        this.ancho_tablero = 4;
        this.alto_tablero = 4;
        // All 11 flags start at 0, and each world block then switches on the skills its levels
        // allow. Worlds that set no flag give dameSkills_list an empty result.
        this.skills = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        //    0 1 2 3 4 5 6 7 8 F T
        this.skills_cargas = new int[]{1, 1, 1, 1000, 1, 1, 1, 1, 1, 1, 1};


        // The level blocks here are separate ifs rather than else-ifs, which still picks one
        // layout because nivel can match only one value.
        if (mundo == -2) {
            if (nivel == 0) {
                // One player, starting at (8,3), with the goal two cells away at (8,5).
                this.gamersX = new int[]{8};
                this.gamersY = new int[]{3};
                this.meta_XY = new int[]{8, 5};
                // Thirteen wall pairs. The first seven fill the row y 4 at x 0 to 5 and x 8,
                // leaving x 6 and 7 open; the wall at (8,4) sits between the player and the goal.
                this.murosX = new int[]{0, 1, 2, 3, 4, 5, 8, 5, 5, 6, 6, 7, 7};
                this.murosY = new int[]{4, 4, 4, 4, 4, 4, 4, 1, 7, 2, 6, 3, 5};
                this.ancho_tablero = 9;
                this.alto_tablero = 9;
            }

            if (nivel == 1) {
                // Two players, at (2,0) and (0,6); player i is always read as (gamersX[i],
                // gamersY[i]).
                this.gamersX = new int[]{2, 0};
                this.gamersY = new int[]{0, 6};
                this.meta_XY = new int[]{4, 3};

                // Twenty-three pairs; both arrays must keep the same length, or readers pairing
                // them by index run past the shorter one.
                this.murosX = new int[]{0, 0, 1, 1, 1, 1, 1, 2, 2, 2, 3, 4, 5, 5, 6, 6, 6, 6, 7, 7, 8, 8, 8};
                this.murosY = new int[]{7, 8, 3, 4, 6, 7, 8, 1, 6, 7, 0, 0, 0, 1, 0, 1, 2, 8, 0, 1, 0, 1, 4};

                this.ancho_tablero = 9;
                this.alto_tablero = 9;
            }

            if (nivel == 2) {
                // Three players start in three corners of the 7x7 board, at (0,0), (0,6) and
                // (6,0), with the goal at the centre (3,3).
                this.gamersX = new int[]{0, 0, 6};
                this.gamersY = new int[]{0, 6, 0};
                this.meta_XY = new int[]{3, 3};

                // No walls are assigned in this layout, so getMurosX and getMurosY return null and
                // callers must handle that.
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 3) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{3};
                this.meta_XY = new int[]{3, 0};

                this.ancho_tablero = 4;
                this.alto_tablero = 4;
            }

        }//Mundo -2

        // Requires both numbers to be -1. This layout has two players on a 7x7 board and is the
        // only one that enables skill indices 0 to 3 together.
        if ((mundo == -1)&&(nivel == -1)) {
            this.gamersX = new int[]{ 1 ,6 };
            this.gamersY = new int[]{ 1, 6};
            this.meta_XY = new int[]{3, 3};

            this.ancho_tablero = 7;
            this.alto_tablero = 7;

            // Overwrites flags and charges for indices 0 to 3, replacing the default charges,
            // including the 1000 at index 3, with 10 uses each.
            for (int i = 0; i < 4; i++) {
                this.skills[i] = 1;
                this.skills_cargas[i] = 10;
            }
        }//Mundo -1 nivel -1

        // World 0 uses an else-if chain and sets no skill flag, so its levels offer no skills.
        if (mundo == 0) {

            if (nivel == 0) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{3};
                this.meta_XY = new int[]{3, 0};

                this.ancho_tablero = 4;
                this.alto_tablero = 4;
            } else if (nivel == 1) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{3};
                // The walls fill the whole row y 0 of the 4-wide board, at x 0 to 3.
                this.murosX = new int[]{0, 1, 2, 3};
                this.murosY = new int[]{0, 0, 0, 0};
                this.meta_XY = new int[]{3, 1};

                this.ancho_tablero = 4;
                this.alto_tablero = 4;
            } else if (nivel == 2) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{4};
                // Two wall columns: x 1 is walled for y 1 to 4 and x 3 for y 0 to 3, leaving the
                // gaps (1,0) and (3,4).
                this.murosX = new int[]{1, 1, 1, 1, 3, 3, 3, 3};
                this.murosY = new int[]{1, 2, 3, 4, 0, 1, 2, 3};
                this.meta_XY = new int[]{4, 0};

                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            } else if (nivel == 3) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{3};
                this.murosX = new int[]{0, 1, 2};
                this.murosY = new int[]{2, 2, 2};
                this.meta_XY = new int[]{3, 1};

                this.ancho_tablero = 4;
                this.alto_tablero = 4;
            } else if (nivel == 4) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{3};
                this.murosX = new int[]{0, 3};
                this.murosY = new int[]{1, 0};
                this.meta_XY = new int[]{2, 3};

                this.ancho_tablero = 4;
                this.alto_tablero = 4;
            } else if (nivel == 5) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{4};
                // Only two walls here; the star set just below, at (3,4), is the first estrella_XY
                // in this world.
                this.murosX = new int[]{1, 2};
                this.murosY = new int[]{3, 0};
                this.meta_XY = new int[]{0, 2};

                this.ancho_tablero = 5;
                this.alto_tablero = 5;
                // Only some levels set a star; in all others estrella_XY stays null, and
                // getEstrella_XY returns null.
                this.estrella_XY = new int[]{3, 4};

            } else if (nivel == 6) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{5};
                this.murosX = new int[]{0, 1, 3, 4, 5};
                this.murosY = new int[]{1, 4, 3, 0, 5};
                this.meta_XY = new int[]{2, 3};

                this.ancho_tablero = 6;
                this.alto_tablero = 6;
            } else if (nivel == 7) {
                this.gamersX = new int[]{3};
                this.gamersY = new int[]{3};
                this.meta_XY = new int[]{4, 0};
                // Eleven pairs, starting (0,1), (0,5), (1,3); the player starts in the centre
                // (3,3).
                this.murosX = new int[]{0, 0, 1, 1, 2, 4, 5, 6, 6, 6, 6};
                this.murosY = new int[]{1, 5, 3, 6, 0, 5, 2, 0, 2, 3, 6};

                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            } else if (nivel == 8) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{6};
                // Nine pairs, listed out of x order; only the pairing by index matters inside this
                // class.
                this.murosX = new int[]{0, 1, 1, 3, 4, 6, 6, 4, 3};
                this.murosY = new int[]{0, 6, 5, 6, 2, 6, 0, 4, 3};
                this.meta_XY = new int[]{3, 4};

                this.ancho_tablero = 7;
                this.alto_tablero = 7;
                this.estrella_XY = new int[]{4, 6};

            }

        } //Mundo 0

        // The flag is set before the level test, so any world-1 level number, even one without a
        // layout, reports SKILL_BUILD as its only skill.
        if (mundo == 1) {

            this.skills[Constantes.SKILL_BUILD] = 1;

            if (nivel == 0) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{3};
                this.meta_XY = new int[]{3, 1};

                this.ancho_tablero = 4;
                this.alto_tablero = 4;
            }
            if (nivel == 1) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{3};
                this.meta_XY = new int[]{2, 3};
                // A wall column at x 1 covering y 1 to 4 on a 5x5 board; the goal (2,3) sits
                // beside it.
                this.murosX = new int[]{1, 1, 1, 1};
                this.murosY = new int[]{1, 2, 3, 4};

                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }
            if (nivel == 2) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{4};
                this.meta_XY = new int[]{3, 1};
                // These three wall pairs recur unchanged in world 3 level 1 and world 8 level 1.
                this.murosX = new int[]{3, 2, 4};
                this.murosY = new int[]{0, 4, 4};

                this.ancho_tablero = 5;
                this.alto_tablero = 5;
                this.estrella_XY = new int[]{1, 3};

            }

            if (nivel == 3) {
                this.gamersX = new int[]{3};
                this.gamersY = new int[]{0};
                this.meta_XY = new int[]{3, 2};
                // The same player, goal and walls reappear in world 3 level 5, which has no star
                // there.
                this.murosX = new int[]{2, 3, 3, 4, 3};
                this.murosY = new int[]{3, 1, 5, 3, 6};

                this.ancho_tablero = 7;
                this.alto_tablero = 7;
                this.estrella_XY = new int[]{1, 0};

            }

            if (nivel == 4) {
                this.gamersX = new int[]{4};
                this.gamersY = new int[]{6};
                this.meta_XY = new int[]{3, 3};
                // The last five pairs wall column x 6 from y 0 to 4.
                this.murosX = new int[]{1, 1, 4, 5, 6, 6, 6, 6, 6};
                this.murosY = new int[]{4, 5, 4, 4, 0, 1, 2, 3, 4};

                this.ancho_tablero = 7;
                this.alto_tablero = 7;
                this.estrella_XY = new int[]{2, 2};
            }

            if (nivel == 5) {
                this.gamersX = new int[]{5};
                this.gamersY = new int[]{5};
                this.meta_XY = new int[]{1, 2};
                this.murosX = new int[]{0, 1, 3, 4, 5};
                this.murosY = new int[]{4, 5, 0, 3, 4};

                this.ancho_tablero = 6;
                this.alto_tablero = 6;
            }

            if (nivel == 6) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{5};
                this.meta_XY = new int[]{2, 3};
                this.murosX = new int[]{0, 2, 3, 3, 4, 5};
                this.murosY = new int[]{3, 0, 0, 3, 0, 5};

                this.ancho_tablero = 6;
                this.alto_tablero = 6;
            }

            if (nivel == 7) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{6};
                this.meta_XY = new int[]{5, 2};
                // Twelve pairs, six of them at x 1, covering y 0, 1, 2, 4, 5 and 6.
                this.murosX = new int[]{0, 1, 1, 1, 1, 1, 1, 2, 3, 4, 6, 6};
                this.murosY = new int[]{2, 0, 1, 2, 4, 5, 6, 0, 3, 6, 0, 4};

                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 8) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{8};
                this.meta_XY = new int[]{3, 5};
                this.murosX = new int[]{1, 2, 2, 3, 4, 7, 8, 8, 8};
                this.murosY = new int[]{7, 0, 1, 0, 0, 6, 4, 5, 6};

                this.ancho_tablero = 9;
                this.alto_tablero = 9;
            }

        }//Mundo 1

        // Every world-2 level gets SKILL_BREAK, and no other skill.
        if (mundo == 2) {

            this.skills[Constantes.SKILL_BREAK] = 1;

            if (nivel == 0) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{4};
                this.meta_XY = new int[]{4, 0};
                // The column x 2 is walled in all five rows, splitting the board between the
                // player at (0,4) and the goal at (4,0).
                this.murosX = new int[]{2, 2, 2, 2, 2};
                this.murosY = new int[]{0, 1, 2, 3, 4};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }
            if (nivel == 1) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{4};
                this.meta_XY = new int[]{3, 1};
                this.murosX = new int[]{2, 3, 4};
                this.murosY = new int[]{4, 0, 4};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }

            if (nivel == 2) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{4};
                this.meta_XY = new int[]{4, 2};
                this.murosX = new int[]{1, 1, 1, 2, 2};
                this.murosY = new int[]{0, 2, 3, 2, 3};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }

            if (nivel == 3) {
                this.gamersX = new int[]{5};
                this.gamersY = new int[]{1};
                this.meta_XY = new int[]{3, 3};
                // Sixteen pairs in each array; the last pair, (1,6), follows the (6,3) pair, which
                // is outside x order, so any edit must keep both arrays aligned.
                this.murosX = new int[]{0, 0, 0, 2, 2, 2, 3, 3, 3, 4, 4, 4, 4, 5, 6, 1};
                this.murosY = new int[]{1, 2, 6, 2, 3, 4, 0, 2, 4, 2, 3, 4, 6, 6, 3, 6};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 4) {
                this.gamersX = new int[]{1};
                this.gamersY = new int[]{5};
                this.meta_XY = new int[]{3, 2};
                this.murosX = new int[]{0, 0, 0, 1, 2, 4, 4, 5, 6, 6, 6, 6};
                this.murosY = new int[]{1, 5, 6, 6, 2, 0, 2, 6, 3, 4, 6, 2};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 5) {
                this.gamersX = new int[]{3};
                this.gamersY = new int[]{3};
                this.meta_XY = new int[]{2, 2};
                this.murosX = new int[]{0, 1, 2, 2, 2, 3, 3, 3, 4, 5, 6};
                this.murosY = new int[]{3, 2, 0, 3, 6, 0, 2, 6, 3, 0, 4};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 6) {
                this.gamersX = new int[]{6};
                this.gamersY = new int[]{0};
                this.meta_XY = new int[]{2, 4};
                // Twenty pairs. Entries 11 to 18 wall the whole row y 7 across x 0 to 7 of the
                // 8-wide board; the last one adds (7,3).
                this.murosX = new int[]{0, 1, 2, 2, 3, 4, 5, 5, 6, 7, 7, 0, 1, 2, 3, 4, 5, 6, 7, 7};
                this.murosY = new int[]{0, 4, 3, 5, 4, 1, 5, 6, 3, 0, 6, 7, 7, 7, 7, 7, 7, 7, 7, 3};
                this.ancho_tablero = 8;
                this.alto_tablero = 8;
            }

            if (nivel == 7) {
                this.gamersX = new int[]{5};
                this.gamersY = new int[]{0};
                this.meta_XY = new int[]{3, 2};
                this.murosX = new int[]{0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 6};
                this.murosY = new int[]{0, 1, 0, 4, 2, 6, 1, 3, 1, 3, 5, 2};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 8) {
                this.gamersX = new int[]{4};
                this.gamersY = new int[]{6};
                this.meta_XY = new int[]{3, 3};
                // Fifteen pairs; the four at x 7 cover y 2 to 5.
                this.murosX = new int[]{0, 0, 0, 0, 2, 3, 3, 3, 4, 4, 4, 7, 7, 7, 7};
                this.murosY = new int[]{2, 3, 5, 7, 3, 0, 2, 5, 0, 4, 7, 2, 3, 4, 5};
                this.ancho_tablero = 8;
                this.alto_tablero = 8;
                // The star sits at (4,3), right next to the goal (3,3).
                this.estrella_XY = new int[]{4, 3};
            }


        }//Mundo 2

        // Every world-3 level gets SKILL_ONE_MOVE.
        if (mundo == 3) {

            this.skills[Constantes.SKILL_ONE_MOVE] = 1;

            if (nivel == 0) {
                // The smallest built-in board, 3x3, with the player at (0,2) and the goal at
                // (1,0).
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{2};
                this.meta_XY = new int[]{1, 0};

                this.ancho_tablero = 3;
                this.alto_tablero = 3;
            }
            if (nivel == 1) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{4};
                this.meta_XY = new int[]{3, 1};
                this.murosX = new int[]{3, 2, 4};
                this.murosY = new int[]{0, 4, 4};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }

            if (nivel == 2) {
                this.gamersX = new int[]{4};
                this.gamersY = new int[]{4};
                this.meta_XY = new int[]{2, 2};

                // Three walls, at (0,2), (3,3) and (4,0).
                this.murosX = new int[]{0, 3, 4};
                this.murosY = new int[]{2, 3, 0};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }

            if (nivel == 3) {
                this.gamersX = new int[]{3};
                this.gamersY = new int[]{6};
                this.meta_XY = new int[]{3, 3};

                this.murosX = new int[]{0, 0, 1, 2, 2, 2, 4, 4, 4, 5, 5, 6};
                this.murosY = new int[]{5, 6, 1, 1, 2, 4, 2, 3, 6, 5, 0, 0};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 4) {
                this.gamersX = new int[]{7};
                this.gamersY = new int[]{4};
                this.meta_XY = new int[]{2, 3};

                this.murosX = new int[]{0, 1, 1, 2, 2, 3, 6, 6, 7, 7, 7, 7};
                this.murosY = new int[]{6, 0, 6, 0, 2, 6, 0, 5, 0, 1, 2, 3};
                this.ancho_tablero = 8;
                this.alto_tablero = 8;
            }

            if (nivel == 5) {
                this.gamersX = new int[]{3};
                this.gamersY = new int[]{0};
                this.meta_XY = new int[]{3, 2};
                this.murosX = new int[]{2, 3, 3, 4, 3};
                this.murosY = new int[]{3, 1, 5, 3, 6};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 6) {
                this.gamersX = new int[]{6};
                this.gamersY = new int[]{7};
                this.meta_XY = new int[]{5, 3};
                // Twenty pairs; five of them fill the row y 0 at x 0 to 4.
                this.murosX = new int[]{0, 0, 0, 1, 1, 1, 1, 2, 3, 3, 3, 3, 4, 4, 5, 6, 6, 7, 7, 7};
                this.murosY = new int[]{0, 3, 4, 0, 4, 5, 6, 0, 0, 1, 2, 7, 0, 7, 0, 0, 3, 0, 2, 4};
                this.ancho_tablero = 8;
                this.alto_tablero = 8;
                this.estrella_XY = new int[]{3, 6};
            }

            if (nivel == 7) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{0};
                this.meta_XY = new int[]{2, 1};
                this.murosX = new int[]{0, 0, 0, 1, 2, 4, 5, 5};
                this.murosY = new int[]{2, 4, 5, 5, 2, 5, 0, 1};
                this.ancho_tablero = 6;
                this.alto_tablero = 6;
            }

            if (nivel == 8) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{2};
                this.meta_XY = new int[]{3, 2};
                this.murosX = new int[]{0, 1, 2, 2, 4};
                this.murosY = new int[]{3, 3, 1, 2, 1};
                this.ancho_tablero = 6;
                this.alto_tablero = 6;
                this.estrella_XY = new int[]{4, 4};
            }


        }//Mundo 3

        // Two-player world with no skill flags, so the skill lists are empty.
        if (mundo == 4) {// Tableros con dos jugadores

            if (nivel == 0) {
                // gamersX and gamersY each hold two entries here, one per player.
                this.gamersX = new int[]{0, 4};
                this.gamersY = new int[]{4, 0};
                this.meta_XY = new int[]{2, 4};

                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }
            if (nivel == 1) {
                this.gamersX = new int[]{0, 4};
                this.gamersY = new int[]{0, 0};
                this.meta_XY = new int[]{2, 3};
                this.murosX = new int[]{2};
                this.murosY = new int[]{4};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }

            if (nivel == 2) {
                // Both players start in column x 4, at (4,3) and (4,4).
                this.gamersX = new int[]{4, 4};
                this.gamersY = new int[]{3, 4};
                this.meta_XY = new int[]{1, 1};

                this.murosX = new int[]{2, 3, 3};
                this.murosY = new int[]{0, 3, 4};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }

            if (nivel == 3) {
                this.gamersX = new int[]{0, 4};
                this.gamersY = new int[]{4, 4};
                this.meta_XY = new int[]{3, 1};

                this.murosX = new int[]{0, 1, 1};
                this.murosY = new int[]{2, 0, 4};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }

            if (nivel == 4) {
                this.gamersX = new int[]{0, 4};
                this.gamersY = new int[]{4, 4};
                this.meta_XY = new int[]{2, 2};

                this.murosX = new int[]{1, 3};
                this.murosY = new int[]{0, 3};

                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }


            if (nivel == 5) {
                // The players share column x 0, one above the other at y 5 and y 6.
                this.gamersX = new int[]{0, 0};
                this.gamersY = new int[]{5, 6};
                this.meta_XY = new int[]{5, 2};

                this.murosX = new int[]{0, 1, 2, 2, 3, 4, 5, 6};
                this.murosY = new int[]{4, 6, 2, 6, 2, 4, 5, 3};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if(nivel==6){
                this.gamersX = new int[]{0, 1};
                this.gamersY = new int[]{4, 4};
                this.meta_XY = new int[]{2, 1};

                this.murosX = new int[]{0, 1, 2, 4, 6, 6, 6};
                this.murosY = new int[]{3, 3, 2, 1, 0, 2, 3};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
                // The star is at (6,1), on the right edge of the 7-wide board.
                this.estrella_XY = new int[]{6, 1};
            }

            if(nivel==7){
                this.gamersX = new int[]{0, 1};
                this.gamersY = new int[]{0, 0};
                this.meta_XY = new int[]{6, 3};

                this.murosX = new int[]{0, 0, 1, 1, 1, 2, 2, 3, 4, 4};
                this.murosY = new int[]{3, 4, 1, 3, 4, 0, 4, 4, 2, 3};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if(nivel==8){
                this.gamersX = new int[]{6, 6};
                this.gamersY = new int[]{3, 4};
                this.meta_XY = new int[]{3, 3};

                this.murosX = new int[]{0, 0, 0, 1, 2, 5, 6};
                this.murosY = new int[]{3, 4, 6, 6, 1, 3, 2};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
                this.estrella_XY = new int[]{1, 3};
            }


        }//Mundo 4

        // World 5 combines the build and break skills, so dameSkills_list returns both indices in
        // ascending order.
        if (mundo == 5) {

            this.skills[Constantes.SKILL_BUILD] = 1;
            this.skills[Constantes.SKILL_BREAK] = 1;

            if (nivel == 0) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{4};
                this.meta_XY = new int[]{3, 3};
                // Same full wall column x 2 as world 2 level 0, but the goal is (3,3) instead of
                // (4,0).
                this.murosX = new int[]{2, 2, 2, 2, 2};
                this.murosY = new int[]{0, 1, 2, 3, 4};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }
            if (nivel == 1) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{4};
                this.meta_XY = new int[]{2, 2};
                this.murosX = new int[]{1, 2, 2, 3};
                this.murosY = new int[]{2, 1, 3, 2};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }

            if (nivel == 2) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{6};
                this.meta_XY = new int[]{3, 2};
                this.murosX = new int[]{0, 1, 2, 2, 3, 3, 4, 5, 6};
                this.murosY = new int[]{4, 4, 4, 5, 0, 5, 4, 4, 4};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 3) {
                this.gamersX = new int[]{7};
                this.gamersY = new int[]{1};
                this.meta_XY = new int[]{3, 4};
                this.murosX = new int[]{0, 0, 3, 4, 7, 7, 7};
                this.murosY = new int[]{3, 4, 7, 7, 2, 3, 4};
                this.ancho_tablero = 8;
                this.alto_tablero = 8;
                this.estrella_XY = new int[]{6, 3};
            }

            if (nivel == 4) {
                this.gamersX = new int[]{4};
                this.gamersY = new int[]{0};
                this.meta_XY = new int[]{0, 6};
                // Sixteen pairs, seven of them at x 1 covering y 0 and y 2 to 7, which leaves
                // (1,1) as the only open cell in that column.
                this.murosX = new int[]{0, 1, 1, 1, 1, 1, 1, 1, 3, 4, 5, 6, 6, 7, 7, 7};
                this.murosY = new int[]{0, 0, 2, 3, 4, 5, 6, 7, 4, 3, 6, 1, 2, 2, 3, 7};
                this.ancho_tablero = 8;
                this.alto_tablero = 8;
                this.estrella_XY = new int[]{3, 5};
            }

            if (nivel == 5) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{8};
                this.meta_XY = new int[]{4, 4};
                this.murosX = new int[]{0, 0, 0, 3, 3, 4, 6, 7, 8, 8, 8};
                this.murosY = new int[]{3, 4, 5, 3, 5, 0, 3, 0, 3, 6, 8};
                this.ancho_tablero = 9;
                this.alto_tablero = 9;
            }

            if (nivel == 6) {
                this.gamersX = new int[]{7};
                this.gamersY = new int[]{7};
                this.meta_XY = new int[]{3, 2};
                this.murosX = new int[]{1, 1, 2, 3, 3, 3, 3, 4, 4, 5, 5};
                this.murosY = new int[]{1, 2, 0, 0, 4, 5, 7, 0, 3, 1, 2};
                this.ancho_tablero = 8;
                this.alto_tablero = 8;
            }

            if(nivel == 7){

                // BUILD and BREAK are already set by the world block; this level also enables
                // SKILL_ONE_MOVE, giving three skills.
                this.skills[Constantes.SKILL_BUILD] = 1;
                this.skills[Constantes.SKILL_BREAK] = 1;
                this.skills[Constantes.SKILL_ONE_MOVE] = 1;

                this.gamersX = new int[]{0};
                this.gamersY = new int[]{6};
                this.meta_XY = new int[]{3, 3};
                // Four walls at (2,2), (2,4), (4,2) and (4,4), the diagonal neighbours of the goal
                // (3,3).
                this.murosX = new int[]{2, 2, 4,4};
                this.murosY = new int[]{2, 4, 2,4};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
                this.estrella_XY = new int[]{3, 0};
            }

            if(nivel == 8){
                this.gamersX = new int[]{2};
                this.gamersY = new int[]{6};
                this.meta_XY = new int[]{6, 2};
                // Twelve pairs; the first pair, (3,3), breaks the otherwise rising x order.
                this.murosX = new int[]{3, 0, 0, 1, 1, 2, 3,4,4,5,6,7};
                this.murosY = new int[]{3, 0, 4, 1, 3, 2, 1,0,4,5,6,7};
                this.ancho_tablero = 8;
                this.alto_tablero = 8;
            }

        }//Mundo 5

        // Second two-player world, again with no skill flags.
        if (mundo == 6) {// Tableros con dos jugadores

            if (nivel == 0) {
                // The players start stacked at (0,0) and (0,1).
                this.gamersX = new int[]{0, 0};
                this.gamersY = new int[]{0, 1};
                this.meta_XY = new int[]{3, 3};
                this.murosX = new int[]{1, 2, 3, 4, 4, 5, 6};
                this.murosY = new int[]{0, 1, 1, 0, 2, 0, 0};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }
            if (nivel == 1) {
                this.gamersX = new int[]{6, 6};
                this.gamersY = new int[]{0, 1};
                this.meta_XY = new int[]{4, 3};
                this.murosX = new int[]{2, 2, 3, 3, 4, 4, 5, 5, 5, 5, 6};
                this.murosY = new int[]{5, 6, 2, 4, 5, 6, 0, 1, 5, 6, 6};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 2) {
                this.gamersX = new int[]{0, 5};
                this.gamersY = new int[]{4, 5};
                this.meta_XY = new int[]{2, 3};
                this.murosX = new int[]{0, 0, 0, 1, 1, 3, 4, 5};
                this.murosY = new int[]{0, 3, 5, 3, 5, 5, 0, 3};
                this.ancho_tablero = 6;
                this.alto_tablero = 6;
            }

            if (nivel == 3) {
                // The players start at the two right corners, (6,0) and (6,6), and the goal is the
                // centre (3,3).
                this.gamersX = new int[]{6, 6};
                this.gamersY = new int[]{0, 6};
                this.meta_XY = new int[]{3, 3};
                this.murosX = new int[]{0, 2, 3, 3, 4, 4};
                this.murosY = new int[]{0, 5, 1, 6, 2, 3};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 4) {
                this.gamersX = new int[]{1, 3};
                this.gamersY = new int[]{1, 6};
                this.meta_XY = new int[]{5, 4};
                this.murosX = new int[]{0, 0, 1, 2, 2, 2, 3, 3, 4};
                this.murosY = new int[]{0, 4, 0, 1, 5, 6, 3, 5, 3};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 5) {
                this.gamersX = new int[]{0, 1};
                this.gamersY = new int[]{6, 6};
                this.meta_XY = new int[]{3, 3};
                this.murosX = new int[]{1, 1, 2, 2, 4, 4, 5};
                this.murosY = new int[]{2, 3, 4, 6, 0, 2, 1};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 6) {
                this.gamersX = new int[]{0, 0};
                this.gamersY = new int[]{0, 3};
                this.meta_XY = new int[]{2, 0};
                this.murosX = new int[]{0, 0, 5, 5, 5};
                this.murosY = new int[]{1, 2, 0, 1, 2};
                // The star is set before the size in this level; the order of these assignments
                // has no effect.
                this.estrella_XY = new int[]{1, 2};
                this.ancho_tablero = 6;
                this.alto_tablero = 6;
            }

            if (nivel == 7) {
                this.gamersX = new int[]{0, 6};
                this.gamersY = new int[]{0, 0};
                this.meta_XY = new int[]{4, 1};
                this.murosX = new int[]{0, 0, 2, 2, 3, 5, 6};
                this.murosY = new int[]{1, 6, 2, 5, 2, 5, 1};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 8) {
                this.gamersX = new int[]{6, 6};
                this.gamersY = new int[]{0, 6};
                this.meta_XY = new int[]{3, 3};
                this.murosX = new int[]{0, 0, 0, 2, 2, 3, 4, 4};
                this.murosY = new int[]{1, 2, 3, 4, 5, 5, 1, 2};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

        }// Mundo 6

        // Darkness levels fill oscuridadX/Y instead of walls, so murosX stays null, and only
        // SKILL_LIGHT_DARKNESS is enabled.
        if (mundo == 7) {// Tableros con oscuridad

            this.skills[Constantes.SKILL_LIGHT_DARKNESS] = 1;

            if (nivel == 0) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{3};
                this.meta_XY = new int[]{3, 0};
                // Seven dark cells: column x 2 for y 0 to 3 and column x 3 for y 1 to 3, leaving
                // the goal (3,0) uncovered.
                this.oscuridadX = new int[]{2, 2, 2, 2, 3, 3, 3};
                this.oscuridadY = new int[]{0, 1, 2, 3, 1, 2, 3};
                this.ancho_tablero = 4;
                this.alto_tablero = 4;
            }
            if (nivel == 1) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{4};
                this.meta_XY = new int[]{3, 1};
                this.oscuridadX = new int[]{3, 2, 4};
                this.oscuridadY = new int[]{0, 4, 4};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }
            if (nivel == 2) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{3};
                this.meta_XY = new int[]{3, 2};
                this.oscuridadX = new int[]{0, 1, 2, 2, 2, 2, 3, 4};
                this.oscuridadY = new int[]{1, 1, 1, 2, 3, 4, 1, 1};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }
            if (nivel == 3) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{5};
                this.meta_XY = new int[]{4, 0};
                // Eighteen cells forming two 3x3 blocks: x 0 to 2 with y 0 to 2, and x 3 to 5 with
                // y 3 to 5.
                this.oscuridadX = new int[]{0, 0, 0, 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4, 5, 5, 5};
                this.oscuridadY = new int[]{0, 1, 2, 0, 1, 2, 0, 1, 2, 3, 4, 5, 3, 4, 5, 3, 4, 5};
                this.ancho_tablero = 6;
                this.alto_tablero = 6;
            }

            if (nivel == 4) {
                this.gamersX = new int[]{2};
                this.gamersY = new int[]{0};
                this.meta_XY = new int[]{3, 3};
                // Thirty-four cells: the columns x 0, 1, 5 and 6 are fully dark (28 cells), plus
                // the rows y 5 and 6 for x 2 to 4 (6 cells).
                this.oscuridadX = new int[]{0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 5, 5, 5, 5, 5, 6, 6, 6, 6, 6, 6, 6};
                this.oscuridadY = new int[]{0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5, 6, 5, 6, 5, 6, 5, 6, 0, 1, 2, 3, 4, 5, 6, 0, 1, 2, 3, 4, 5, 6};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 5) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{4};
                this.meta_XY = new int[]{3, 0};
                // Every cell with x+y even except (0,4), where the player starts. For example,
                // (2,2) gives 4, which is even, and so it is dark.
                this.oscuridadX = new int[]{0, 0, 1, 1, 2, 2, 2, 3, 3, 4, 4, 4};
                this.oscuridadY = new int[]{0, 2, 1, 3, 0, 2, 4, 1, 3, 0, 2, 4};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }

            if (nivel == 6) {
                this.gamersX = new int[]{6};
                this.gamersY = new int[]{6};
                this.meta_XY = new int[]{2, 2};
                this.oscuridadX = new int[]{0, 2, 3, 4, 5, 5, 5, 5, 6};
                // Nine dark cells; the star (3,3) is not among them.
                this.oscuridadY = new int[]{6, 5, 5, 5, 2, 3, 4, 5, 0};
                this.estrella_XY = new int[]{3, 3};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 7) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{6};
                this.meta_XY = new int[]{3, 3};
                this.oscuridadX = new int[]{0, 1, 1, 1, 5, 5, 5, 6};
                this.oscuridadY = new int[]{1, 1, 5, 6, 0, 1, 5, 5};
                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 8) {
                this.gamersX = new int[]{8};
                this.gamersY = new int[]{8};
                this.meta_XY = new int[]{4, 4};
                // Sixteen cells, all at grid distance |x-4|+|y-4| = 4 from the goal (4,4); for
                // example (1,3) gives 3+1 = 4. They form a diamond around the goal.
                this.oscuridadX = new int[]{0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8};
                this.oscuridadY = new int[]{4, 3, 5, 2, 6, 1, 7, 0, 8, 1, 7, 2, 6, 3, 5, 4};
                this.ancho_tablero = 9;
                this.alto_tablero = 9;
            }

        }// Mundo 7

        // World 8 enables SKILL_GIRAR and is the only place in the table that fills the three
        // portal arrays.
        if(mundo==8){
            this.skills[Constantes.SKILL_GIRAR]=1;

            if(nivel==0){
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{0};
                this.meta_XY = new int[]{2, 0};
                // Two portals, at (2,4) facing PORTAL_UP and at (4,0) facing PORTAL_DOWN; the
                // three arrays must keep the same length.
                this.portalesX = new int[]{2,4};
                this.portalesY = new int[]{4,0};
                this.portalesDireccion = new int[]{Constantes.PORTAL_UP,Constantes.PORTAL_DOWN};
                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }

            if (nivel == 1) {
                this.gamersX = new int[]{0};
                this.gamersY = new int[]{4};
                this.meta_XY = new int[]{3, 1};
                this.murosX = new int[]{3, 2, 4};
                this.murosY = new int[]{0, 4, 4};

                this.portalesX = new int[]{2,3};
                this.portalesY = new int[]{4,0};
                // Both portals use the same direction constant here, PORTAL_RIGHT.
                this.portalesDireccion = new int[]{Constantes.PORTAL_RIGHT,Constantes.PORTAL_RIGHT};

                this.ancho_tablero = 5;
                this.alto_tablero = 5;
            }

            if (nivel == 2) {
                this.gamersX = new int[]{3};
                this.gamersY = new int[]{0};
                this.meta_XY = new int[]{3, 2};
                this.murosX = new int[]{3, 4, 3};
                this.murosY = new int[]{1, 3, 6};

                this.portalesX = new int[]{2,3};
                this.portalesY = new int[]{3,5};
                this.portalesDireccion = new int[]{Constantes.PORTAL_DOWN,Constantes.PORTAL_UP};

                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 3) {
                this.gamersX = new int[]{3};
                this.gamersY = new int[]{0};
                this.meta_XY = new int[]{3, 2};
                this.murosX = new int[]{3, 4, 3};
                this.murosY = new int[]{1, 3, 6};

                // Same player, goal and walls as level 2, but the portals move to the corners
                // (0,0) and (6,6).
                this.portalesX = new int[]{0,6};
                this.portalesY = new int[]{0,6};
                this.portalesDireccion = new int[]{Constantes.PORTAL_DOWN,Constantes.PORTAL_UP};

                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

            if (nivel == 4) {
                this.gamersX = new int[]{6};
                this.gamersY = new int[]{6};
                this.meta_XY = new int[]{3, 6};

                // No walls in this level; the portals are at (0,6) facing up and at the centre
                // (3,3) facing right.
                this.portalesX = new int[]{0,3};
                this.portalesY = new int[]{6,3};
                this.portalesDireccion = new int[]{Constantes.PORTAL_UP,Constantes.PORTAL_RIGHT};

                this.ancho_tablero = 7;
                this.alto_tablero = 7;
            }

        }//Portales mundo 8

        // Worlds 9, 10 and 11 each define only level 0, with the same two-player 4x4 layout and no
        // skill flags.
        if(mundo==9){
            if (nivel == 0) {
                this.gamersX = new int[]{0, 0};
                this.gamersY = new int[]{0, 3};
                this.meta_XY = new int[]{3, 2};
                this.ancho_tablero = 4;
                this.alto_tablero = 4;
            }
        }

        if(mundo==10){
            if (nivel == 0) {
                this.gamersX = new int[]{0, 0};
                this.gamersY = new int[]{0, 3};
                this.meta_XY = new int[]{3, 2};
                this.ancho_tablero = 4;
                this.alto_tablero = 4;
            }
        }


        if(mundo==11){
            if (nivel == 0) {
                this.gamersX = new int[]{0, 0};
                this.gamersY = new int[]{0, 3};
                this.meta_XY = new int[]{3, 2};
                this.ancho_tablero = 4;
                this.alto_tablero = 4;
            }
        }


    }

    public int getAncho_tablero() {
        return ancho_tablero;
    }

    public int getAlto_tablero() {
        return alto_tablero;
    }

    /**
     * Returns the field itself rather than a copy, so changes through the returned array alter
     * this level.
     */
    public int[] getGamersX() {
        return gamersX;
    }

    /**
     * Null when the level has no walls, as in darkness and portal-only layouts.
     */
    public int[] getMurosX() {
        return murosX;
    }

    public int[] getGamersY() {
        return gamersY;
    }

    public int[] getMurosY() {
        return murosY;
    }

    /**
     * Null unless the level came from world 7 or the array constructor was given both darkness
     * arrays.
     */
    public int[] getOscuridadX() {
        return oscuridadX;
    }

    public int[] getOscuridadY() {
        return oscuridadY;
    }

    public int getMundo() {
        return mundo;
    }

    public int getNivel() {
        return nivel;
    }

    /**
     * Stores the reference as given; the array is expected to be {x, y}.
     */
    public void setMeta_XY(int[] meta_XY) {
        this.meta_XY = meta_XY;
    }

    public void setAncho_tablero(int ancho_tablero) {
        this.ancho_tablero = ancho_tablero;
    }

    /**
     * The only way to make height differ from width, since every constructor sets both from one
     * value.
     */
    public void setAlto_tablero(int alto_tablero) {
        this.alto_tablero = alto_tablero;
    }

    public void setGamersX(int[] gamersX) {
        this.gamersX = gamersX;
    }

    public void setMurosX(int[] murosX) {
        this.murosX = murosX;
    }

    public void setGamersY(int[] gamersY) {
        this.gamersY = gamersY;
    }

    public void setMurosY(int[] murosY) {
        this.murosY = murosY;
    }

    public void setMundo(int mundo) {
        this.mundo = mundo;
    }

    public void setNivel(int nivel) {
        this.nivel = nivel;
    }

    public int[] getMeta_XY() {
        return meta_XY;
    }

    /**
     * Returns the flag array by reference; activa_skill writes into this same array.
     */
    public int[] getSkills() {
        return this.skills;
    }

    /**
     * Null for levels without a star.
     */
    public int[] getEstrella_XY() {
        return estrella_XY;
    }

    public void setEstrella_XY(int[] estrella_XY) {
        this.estrella_XY = estrella_XY;
    }

    /**
     * Replaces only the flags. Any index enabled here must also exist in skills_cargas, or
     * dameSkills_Cargas_list throws ArrayIndexOutOfBoundsException.
     */
    public void setSkills(int[] skills) {
        this.skills = skills;
    }

    /**
     * Null outside world 8 unless set through setPortalesX; must stay the same length as the Y and
     * direction arrays.
     */
    public int[] getPortalesX() {
        return portalesX;
    }

    public void setPortalesX(int[] portalesX) {
        this.portalesX = portalesX;
    }

    public int[] getPortalesY() {
        return portalesY;
    }

    public void setPortalesY(int[] portalesY) {
        this.portalesY = portalesY;
    }

    public int[] getPortalesDireccion() {
        return portalesDireccion;
    }

    public void setPortalesDireccion(int[] portalesDireccion) {
        this.portalesDireccion = portalesDireccion;
    }

    /**
     * Writes the charge count for one skill index. An index outside the array throws
     * ArrayIndexOutOfBoundsException, and a level built from null skills throws
     * NullPointerException here.
     */
    public void cambia_skill_usos(int skill, int usos) {
        skills_cargas[skill] = usos;
    }

    /**
     * Sets the flag to exactly 1, the only value dameSkills_list counts as enabled.
     */
    public void activa_skill(int skill) {
        skills[skill] = 1;
    }

    /**
     * Used only by CREATOR; reads a single int from the parcel into mData.
     */
    private Nivel(Parcel in){
        this.mData = in.readInt();
    }

    /**
     * Two passes: the first counts the flags equal to 1 to size the result, and the second copies
     * their indices in ascending order. For example, flags {0,1,0,1,0,...} give {1,3}. A flag of 2
     * or -1 is not counted, and with no flags set the result is empty.
     */
    public int[] dameSkills_list(){
        int skills_en_nivel = 0;
        for (int i = 0; i<this.skills.length; i++){
            if (this.skills[i]==1) skills_en_nivel++;
        }
        int[] skills_list= new int[skills_en_nivel];

        // j is the next free slot in the result and ends equal to the count from the first pass.
        int j=0;
        for (int i = 0; i<this.skills.length; i++){
            if (this.skills[i]==1) {
                skills_list[j] = i;
                j++;
            }
        }

        return skills_list;

    }

    public int[] dameSkills_Cargas_list(){
        // Reuses the enabled-index list, so entry i of this result is the charge count for entry i
        // of dameSkills_list.
        int[] skills_list = this.dameSkills_list();

        int[] cargas_list = new int[skills_list.length];

        for (int i=0;i<skills_list.length;i++){
            // For example, indices {1,3} with the default charges {1,1,1,1000,...} give {1,1000}.
            cargas_list[i] = this.skills_cargas[skills_list[i]];
        }

        return cargas_list;
    }

    /**
     * Uses no field of this level: it builds a separate Nivel and Tablero and returns the level
     * that the Tablero produces.
     */
    public Nivel genera_tablero_aleatorio(Context context){
        // Calcular aleatoriamente el tamaño del tablero
        int semilla_ancho = 7;
        // Math.random() is in [0,1), so random*6 lies in [0,6) and the floored width is 7 to 12.
        int ancho_tablero = (int) Math.floor(semilla_ancho + (Math.random() * 6));
        int players=1;
        // A square level from the width-only constructor, so height equals width.
        Nivel mi_nuevo_nivel = new Nivel(ancho_tablero);
        Tablero tablero_nuevo = new Tablero(context,mi_nuevo_nivel.getAncho_tablero(),mi_nuevo_nivel.getAlto_tablero());
        // Loads the still-empty level into the Tablero before the random generation calls.
        tablero_nuevo.genera_fichas_apartirde_nivel(mi_nuevo_nivel);

        // floor(random*2)+1 gives 1 or 2 players. The wall count on the next line is (width-2)
        // plus a random amount below the Tablero's width; for width 7 with the Tablero also
        // reporting 7, that is 5 to 11.
        players = (int) Math.floor(Math.random()*2)+1;

        // Cantidad de muros aleatorios
        int muros = (ancho_tablero - 2) + (int) Math.floor((Math.random() * tablero_nuevo.getAncho_tablero()));


        // Definir que habilidades estan disponibles para el tablero aleatorio
        int [] skills_del_tablero = {1,1,1,1,0,0,0,0,0,0,0};
        // Charge counts handed to crea_Nivel_from_Tablero, with 9999 at index 3; these, not the
        // charges stored in mi_nuevo_nivel, go into the returned level.
        int [] skills_con_sus_usos_del_tablero = {1,1,1,9999,0,0,0,0,0,0,0};
        // Flags 1 at indices 0 to 3 enable four skills in mi_nuevo_nivel.
        mi_nuevo_nivel.setSkills(skills_del_tablero);
        for (int skill: skills_del_tablero){
            mi_nuevo_nivel.cambia_skill_usos(skill,1);
        }

        // floor(random*7) is 0 to 6, and only 6 passes the test below, so darkness boards come up
        // 1 time in 7 and wall boards 6 times in 7.
        int tipo_tablero = (int) Math.floor((Math.random() * 7));
        if (tipo_tablero>5){
            // Opcion 0 : Tablero con Oscuridad
            tablero_nuevo.genera_meta_aleatoria();
            // In the darkness branch, players are placed right after the goal and before the
            // darkness cells, whose count comes from the wall count computed above.
            tablero_nuevo.genera_players_aleatorios(players);
            tablero_nuevo.genera_oscuridad_aleatorios(muros);
        }else{

            // Opcion 1 : Tablero con muros
            tablero_nuevo.genera_meta_aleatoria();
            // In the wall branch, walls are generated before the players, the reverse of the order
            // used in the darkness branch.
            tablero_nuevo.genera_muros_aleatorios(muros);
            tablero_nuevo.genera_players_aleatorios(players);
        }



        // The returned Nivel comes from the Tablero together with the two skill tables, not from
        // mi_nuevo_nivel.
        return tablero_nuevo.crea_Nivel_from_Tablero(skills_del_tablero,skills_con_sus_usos_del_tablero);
    }

    public int cantidad_minima_movimientos(Context context) {

        ArrayList<int[]> estados_player_X = new ArrayList<>();
        ArrayList<int[]> estados_player_Y = new ArrayList<>();
        ArrayList<int[]> estados_muros_X = new ArrayList<>();
        ArrayList<int[]> estados_muros_Y = new ArrayList<>();

        // The first entry of each list is the starting layout, stored by reference, in the shape
        // es_un_estado_nuevo compares against.
        estados_player_X.add(this.gamersX);
        estados_player_Y.add(this.gamersY);
        estados_muros_X.add(this.murosX);
        estados_muros_Y.add(this.murosY);

        Tablero tablero = new Tablero(context, this.getAncho_tablero(), this.getAlto_tablero());
        tablero.genera_fichas_apartirde_nivel(this);

        // Reads player 0, so gamersX and gamersY must be non-null and non-empty, otherwise this
        // throws.
        int playerA_X = this.gamersX[0];
        int playerA_Y = this.gamersY[0];

        return 0;
    }

    /**
     * Reports whether the current player cells differ from every recorded state. The four lists
     * are indexed together, entry i of each forming state i; only the player lists are read.
     */
    public boolean es_un_estado_nuevo(ArrayList<int[]> estados_player_X, ArrayList<int[]> estados_player_Y, ArrayList<int[]> estados_muros_X, ArrayList<int[]> estados_muros_Y) {

        // Starts true, so an empty history always counts as a new state.
        boolean estado_nuevo = true;

        for (int i = 0; i < estados_player_X.size(); i++) { //Verificar si ya exite el estado

            int mismo_estado = 1;
            // Compares every player index, so each recorded array must have at least as many
            // entries as gamersX, or get(i)[j] throws ArrayIndexOutOfBoundsException.
            for(int j = 0; j < this.getGamersX().length; j++)
            {
                // One differing X or Y for any player marks this record as different.
                if(this.getGamersX()[j] != estados_player_X.get(i)[j] || this.getGamersY()[j] != estados_player_Y.get(i)[j])
                {
                    mismo_estado = 0;
                }
            }

            // One fully matching record is enough to return false. The loop keeps scanning, but
            // nothing sets the result back to true. For example, player (2,3) against records
            // {0},{3} and {2},{3}: the first differs in X, the second matches, so the result is
            // false.
            if (mismo_estado>0 ) {
                estado_nuevo = false;
            }

            //TODO por el momento asumimos que los muros nunca se mueven y que nunca cambian de lugar, pero si hubiera muros moviles se habria de verificar minimo 3
            // VERIFICAR Que los muros no han cambiado.
        }
        return estado_nuevo;
    }

}
