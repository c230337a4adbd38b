/*
 * Html.TagHandler created with HotSpotDetailsActivity, for converting the hot spot's HTML content.
 */
package cn.cyrorio.android.activity;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * Tag handler for turning the hot spot content into a plain-text share description: tags that
 * Html does not know add nothing to the text.
 */
class ImgTagHandler implements Html.TagHandler {
    final HotSpotDetailsActivity activity;

    ImgTagHandler(HotSpotDetailsActivity activity) {
        this.activity = activity;
    }

    /**
     * Html calls this for every opening and closing tag it does not handle itself. Nothing is
     * written to output, so those tags leave no mark, while the text inside them is kept.
     */
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
    }
}
