/*
 * Maps a post id to a theme fragment: 101 gives ThemeListFragment and 102 gives
 * ThemeOtherFragment, each built by BaseThemeFragment.instantiate with the id. Any other id throws
 * IllegalArgumentException.
 */
package core;

public class FragmentFactory {
    private static final String TAG = FragmentFactory.class.getSimpleName();

    public static BaseThemeFragment createFragment(int postId) {
        BaseThemeFragment f;
        switch (postId) {
            case 101:
                f = BaseThemeFragment.instantiate(ThemeListFragment.class, postId);
                break;
            case 102:
                f = BaseThemeFragment.instantiate(ThemeOtherFragment.class, postId);
                break;
            default:
                throw new IllegalArgumentException("wrong postid:" + postId);
        }
        return f;
    }
}
