/*
 * Stand-in for ButterKnife's runtime, which no registry serves: the view look-ups the
 * _ViewBinding classes call.
 */
package butterknife.internal;

import android.view.View;

public final class Utils {
    private Utils() {
    }

    public static View findRequiredView(View source, int id, String who) {
        View view = source.findViewById(id);
        if (view == null) {
            String name = source.getResources().getResourceEntryName(id);
            // The message stops at "was not found."; ButterKnife's own adds a hint to mark an
            // optional view @Nullable or @Optional.
            throw new IllegalStateException("Required view '" + name + "' with ID " + id + " for " + who
                    + " was not found.");
        }
        return view;
    }

    public static <T> T findRequiredViewAsType(View source, int id, String who, Class<T> cls) {
        View view = findRequiredView(source, id, who);
        try {
            return cls.cast(view);
        } catch (ClassCastException e) {
            String name = source.getResources().getResourceEntryName(id);
            throw new IllegalStateException("View '" + name + "' with ID " + id + " for " + who
                    + " was of the wrong type.", e);
        }
    }
}
