/*
 * Stand-in for the Aiya beauty SDK (com.aiyaapp.aiya, a GL camera beauty renderer): the beauty
 * algorithms.
 */
package com.aiyaapp.aiya;

public class AyBeauty {

    public enum AY_BEAUTY_TYPE {
        AY_BEAUTY_TYPE_3
    }
}
