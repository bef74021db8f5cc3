// Stand-in for the cosmocalendar selection types.
package com.applikeysolutions.cosmocalendar.utils;

public enum SelectionType {
    SINGLE, MULTIPLE, RANGE
}
