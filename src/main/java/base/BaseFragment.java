/*
 * An empty Fragment base that the app's fragments can extend; it adds nothing to Fragment.
 */
package base;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {
}
