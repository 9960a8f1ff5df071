/*
 * Stand-in for the in-app billing helper library (Google Play billing), which cannot be had here.
 * An owned product.
 */
package com.tsgoogle.inappbilling.util;

public class Purchase {
}
