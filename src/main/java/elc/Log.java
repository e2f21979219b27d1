/*
 * Ordered output levels; a level is active when it is at most the output mode.
 */
package elc;

public interface Log {
    int L_ERR = 0;
    int L_RES = 1;
    int L_FIT = 2;
    int L_PAR = 3;
    int L_DOT = 4;
    int L_ALL = 5;
}
