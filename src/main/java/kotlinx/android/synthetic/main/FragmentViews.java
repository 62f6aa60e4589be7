package kotlinx.android.synthetic.main;

import android.view.View;
import androidx.fragment.app.Fragment;

/** The fragment accessors' lookup: null once the fragment has no view; in Java, so their type stays a platform type. */
public final class FragmentViews {
    private FragmentViews() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.<T>findViewById(id);
    }
}
