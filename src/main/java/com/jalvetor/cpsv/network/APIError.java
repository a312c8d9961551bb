/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalvetor.cpsv.network;

public class APIError {
}
