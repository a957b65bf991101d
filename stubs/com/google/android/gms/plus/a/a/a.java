// Stand-in for a Google+ person: id, display name and image.
package com.google.android.gms.plus.a.a;

public class a {

    private final String id;
    private final String displayName;
    private final Image image;

    public a(String id, String displayName, String imageUrl) {
        this.id = id;
        this.displayName = displayName;
        this.image = new Image(imageUrl);
    }

    public String g() {
        return id;
    }

    public String f() {
        return displayName;
    }

    public Image h() {
        return image;
    }

    public static class Image {

        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String f() {
            return url;
        }
    }
}
