package app.prefs;

/**
 * Used until the game's player has started: nothing is handed on.
 */
public class NoOpMatcher implements StringMatcher {
    @Override
    public boolean matches(String text, String pattern) {
        return false;
    }
}
