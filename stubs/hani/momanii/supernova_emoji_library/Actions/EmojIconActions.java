// Stand-in for the SuperNova emoji library's hani.momanii.supernova_emoji_library.Actions.EmojIconActions:
// ties an emoji button to an EmojiconEditText under a root view. The app only constructs it (it never
// asks for the emoji keyboard to be shown), so it only keeps what it is given.
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

public class EmojIconActions {

    private final Context context;
    private final View rootView;
    private final ImageView emojiButton;
    private final EmojiconEditText editText;

    public EmojIconActions(Context context, View rootView, ImageView emojiButton, EmojiconEditText editText) {
        this.context = context;
        this.rootView = rootView;
        this.emojiButton = emojiButton;
        this.editText = editText;
    }
}
