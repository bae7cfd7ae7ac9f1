/*
 * Callback interface that receives an entry id and its decoded string value when that value
 * changes.
 */
package app.config3;

public interface ValueListener {

    void onValueChanged(long entryId, String decodedValue);
}
