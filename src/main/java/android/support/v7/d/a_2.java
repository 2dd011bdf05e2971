/*
 * Groups fixed int constants in three nested holder classes. The only logic is the static block in
 * c, which fills the RecyclerView array once, when c is first loaded.
 */
package android.support.v7.d;

public final class a_2 {

    public static final class a_3 {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296393;
        public static final int item_touch_helper_swipe_escape_max_velocity = 2131296394;
        public static final int item_touch_helper_swipe_escape_velocity = 2131296395;
    }

    public static final class b {
        public static final int item_touch_helper_previous_elevation = 2131689477;
    }

    public static final class c {
        /**
         * Each RecyclerView_ constant is an index into the RecyclerView array below, not a value
         * of its own. For example, RecyclerView_spanCount = 3 selects the fourth entry.
         */
        public static final int RecyclerView_android_descendantFocusability = 1;
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
        public static final int[] RecyclerView;

        static {
            RecyclerView = new int[]{16842948, 16842993, 2130772223, 2130772224, 2130772225, 2130772226};
        }
    }
}
