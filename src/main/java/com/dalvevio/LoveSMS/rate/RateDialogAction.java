/*
 * Empty type for the listener that the dialog options carry and pass to each button listener.
 */
package com.dalvevio.LoveSMS.rate;

public interface RateDialogAction {

}
