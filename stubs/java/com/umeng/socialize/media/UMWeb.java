package com.umeng.socialize.media;

/**
 * Stand-in for Umeng share's web card: keeps the link, title, description and thumbnail it is
 * given; toString() shows them (the ShareAction stand-in logs it).
 */
public class UMWeb {

    private final String mUrl;
    private String mTitle;
    private String mDescription;
    private UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public String toString() {
        return "url=" + mUrl + " title=" + mTitle + " description=" + mDescription + " thumb=" + mThumb;
    }
}
