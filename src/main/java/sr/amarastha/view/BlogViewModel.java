package sr.amarastha.view;

import android.content.Context;
import android.text.Html;

import sr.amarastha.R;
import sr.amarastha.model.BlogData;

/**
 * The text of a blog post's row: its title, then its date.
 */
public class BlogViewModel {

    private final String text;

    public BlogViewModel(BlogData data, Context context) {
        text = context.getString(R.string.blog_row,
                Html.fromHtml(data.title.rendered).toString(), data.date.replace('T', ' '));
    }

    @Override
    public String toString() {
        return text;
    }
}
