package sr.amarastha.model;

/**
 * A blog post as WordPress's REST API gives it.
 */
public class BlogData {

    public String date;
    public Rendered title;

    public static class Rendered {
        public String rendered;
    }
}
