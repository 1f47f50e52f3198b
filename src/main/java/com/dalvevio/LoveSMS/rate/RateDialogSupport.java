/*
 * Declares an empty package-private class with no members.
 */
package com.dalvevio.LoveSMS.rate;

final class RateDialogSupport {
}
