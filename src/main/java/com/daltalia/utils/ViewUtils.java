/*
 * Declares an empty class with no fields or methods.
 */
package com.daltalia.utils;

public class ViewUtils {
}
