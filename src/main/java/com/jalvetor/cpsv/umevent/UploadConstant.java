/*
 * Declares an empty class that holds no fields or methods.
 */
package com.jalvetor.cpsv.umevent;

public class UploadConstant {

}
