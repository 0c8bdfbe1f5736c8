package core;

/**
 * The second page (post id 102): the same list as ThemeListFragment.
 */
public class ThemeOtherFragment extends ThemeListFragment {
}
