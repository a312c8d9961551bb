/*
 * Declares an empty class with no fields or methods.
 */
package com.jalvetor.cpsv.utils;

public class MD5 {
}
