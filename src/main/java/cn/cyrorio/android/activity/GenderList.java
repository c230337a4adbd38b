/*
 * A two-entry list of gender labels, filled in the constructor, that keeps a reference to the
 * editing activity.
 */
package cn.cyrorio.android.activity;

import java.util.ArrayList;

class GenderList extends ArrayList<String> {
    private static final long serialVersionUID = 1L;
    final EditUserInfoActivity activity;
    GenderList(EditUserInfoActivity activity) {
        this.activity = activity;
        add("男");
        add("女");
    }
}
