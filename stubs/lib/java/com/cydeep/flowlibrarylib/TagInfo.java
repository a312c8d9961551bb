// Stand-in for cydeep flowlayout's TagInfo (library not served): one tag of a FlowLayout.
package com.cydeep.flowlibrarylib;

public class TagInfo {
    public String tagId;
    public String tagName;
    /** 0: a tag the user may delete or move in edit mode; any other value: a fixed tag. */
    public int type;
}
