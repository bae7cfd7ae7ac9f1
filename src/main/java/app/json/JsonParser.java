/*
 * Turns a JSON product configuration into a PageList.Thread. One top-level array fills replies and
 * another fills comments. Each entry adds an Author only when it holds a nested author object. Any
 * failure to parse the root returns null rather than a partly filled thread.
 */
package app.json;

import app.core.StringDecryptor;
import app.model2.PageList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the remote product configuration; malformed JSON gives null.
 */
public class JsonParser {
    public PageList.Thread parse(String json) {
        try {
            JSONObject root = new JSONObject(json);
            PageList.Thread thread = new PageList.Thread();
            thread.replies = new ArrayList<>();
            // Entries without an author object are skipped, so replies can be shorter than the
            // array. For example, [{…author…}, 5, {}] yields one reply.
            for (PageList.Author author : authors(root.optJSONArray(StringDecryptor.decrypt("", "")))) {
                PageList.Reply reply = new PageList.Reply();
                reply.author = author;
                thread.replies.add(reply);
            }
            thread.comments = new ArrayList<>();
            for (PageList.Author author : authors(root.optJSONArray(StringDecryptor.decrypt("", "")))) {
                PageList.Comment comment = new PageList.Comment();
                comment.author = author;
                thread.comments.add(comment);
            }
            return thread;
        } catch (Exception e) {
            return null;
        }
    }

    private List<PageList.Author> authors(JSONArray array) {
        List<PageList.Author> list = new ArrayList<>();
        // An absent or non-array value (optJSONArray gives null) yields an empty list rather than
        // an error.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject entry = array.optJSONObject(i);
            // Non-object entries, such as numbers or strings, give null from optJSONObject and are
            // dropped.
            JSONObject author = entry == null ? null : entry.optJSONObject(StringDecryptor.decrypt("", ""));
            if (author != null) {
                PageList.Author a = new PageList.Author();
                // The null fallback leaves userName null, not "", when the name key is missing.
                a.userName = author.optString(StringDecryptor.decrypt("", ""), null);
                list.add(a);
            }
        }
        return list;
    }
}
