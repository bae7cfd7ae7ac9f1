/*
 * Mutable holder pairing a value with a string key and a long timestamp.
 */
package app.net2;

public class TimedEntry<T> {
    public T value;
    public String key;
    public long timestamp;
}
