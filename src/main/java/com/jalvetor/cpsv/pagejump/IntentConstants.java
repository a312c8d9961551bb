/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalvetor.cpsv.pagejump;

public class IntentConstants {

}
