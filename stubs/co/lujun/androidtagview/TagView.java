// Stand-in for the tag library's TagView: one tag shown as a clickable bordered text view.
package co.lujun.androidtagview;

import android.content.Context;
import android.widget.TextView;

public class TagView extends TextView {

    public TagView(Context context) {
        super(context);
    }

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);
    }
}
