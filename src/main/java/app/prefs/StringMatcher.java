package app.prefs;

/**
 * Receives a named event with its data for the game; true when it was handed on.
 */
public interface StringMatcher {
    boolean matches(String text, String pattern);
}
