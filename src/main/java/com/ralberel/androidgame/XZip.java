/*
 * Holds no state; finalize is overridden with an empty body.
 */
package com.ralberel.androidgame;

public class XZip {        

    public void finalize() {
    }    
}
