// Stand-in for cydeep flowlayout's OnTagClickListener (library not served). The app's variant of the
// library also has a no-arg callback, kept under its only known name a(): here it follows a drag-and-drop.
package com.cydeep.flowlibrarylib.listener;

import com.cydeep.flowlibrarylib.TagInfo;

public interface OnTagClickListener {
    void a();

    void onTagClick(TagInfo tagInfo);

    void onTagDelete(TagInfo tagInfo);
}
