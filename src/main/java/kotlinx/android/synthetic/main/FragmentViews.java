package kotlinx.android.synthetic.main;

import android.view.View;
import androidx.fragment.app.Fragment;

/**
 * The view lookup behind the fragment accessors of these packages: a view of the fragment's layout, or null once the
 * fragment has no view (as the generated accessors answered). Declared in Java, so that the accessors keep a
 * platform type: `tv_name?.text = ...` and `tv_edit.setOnClickListener { ... }` both compile.
 */
public final class FragmentViews {
    private FragmentViews() {
    }

    public static <T extends View> T find(Fragment fragment, int id) {
        View view = fragment.getView();
        return view == null ? null : view.<T>findViewById(id);
    }
}
