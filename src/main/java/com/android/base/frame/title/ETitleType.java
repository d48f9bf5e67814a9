/*
 * Enum of the title modes NO_TITLE, SIMPLE_TITLE and OVERLAP_TITLE, with no behavior attached.
 */
package com.android.base.frame.title;

public enum ETitleType {
    NO_TITLE,SIMPLE_TITLE,OVERLAP_TITLE
}
