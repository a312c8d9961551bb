/*
 * Mutable record of public fields with no methods or validation.
 */
package com.jalvetor.cpsv.bean;

public class DanTag {
    public String userId;
    public int w, h;
    public int type;
    public Object avatarWare, emoticonWare;
}
