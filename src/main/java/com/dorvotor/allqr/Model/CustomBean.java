/*
 * Holds an image resource id, a description and a URL, which default to zero and null.
 */
package com.dorvotor.allqr.Model;

public class CustomBean {

    int imageRes = 0;
    String imageDescription = null;
    String imageUrl = null;
}
