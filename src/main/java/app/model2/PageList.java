package app.model2;

import java.util.List;

/**
 * The remote product configuration: subscription products (replies) and in-app products
 * (comments), each named by its author's userName.
 */
public class PageList {
    public static class Thread {
        public List<Reply> replies;
        public List<Comment> comments;
    }

    public static class Reply {
        public Author author;
    }

    public static class Comment {
        public Author author;
    }

    public static class Author {
        public String userName;
    }
}
