/*
 * An immutable value holder. ShareController reads it once per share and picks the intent type
 * from whether the image is set.
 */
package com.elrevan.share;

import android.net.Uri;

/**
 * What is shared: a title, a text, a link and an image (a content uri the destination app may
 * read); any of them may be null.
 */
public class ShareEntry {
    private final String title;
    private final String text;
    private final String link;
    private final Uri image;

    public ShareEntry(String title, String text, String link, Uri image) {
        this.title = title;
        this.text = text;
        this.link = link;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getLink() {
        return link;
    }

    /**
     * A non-null value switches the share to an image intent, with the text still sent as
     * EXTRA_TEXT.
     */
    public Uri getImage() {
        return image;
    }
}
