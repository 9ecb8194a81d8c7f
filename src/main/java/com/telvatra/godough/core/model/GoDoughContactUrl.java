/*
 * A named contact link such as a social site or website; equality and hashing use only the name,
 * ignoring case, so lists can be searched by name alone with any url.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

@TypeAnnotation
public class GoDoughContactUrl implements GoDoughType{

    public static String INSTAGRAM_API_NAME = "instagram";
    public static String LINKEDIN_API_NAME = "linkedin";
    public static String FACEBOOK_API_NAME = "facebook";
    public static String TWITTER_API_NAME = "twitter";
    public static String YOUTUBE_API_NAME = "youtube";
    public static String WEBSITE_API_NAME = "website";

    private String name;
    private String url;

    public GoDoughContactUrl(String name, String url){
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object url) {
        // Only names are compared: "Facebook" and "facebook" are equal even with different urls.
        return this.name.equalsIgnoreCase(((GoDoughContactUrl)url).getName());
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < this.name.length(); i++) {
            // Upper- then lower-casing each character gives names that are equal ignoring case the
            // same hash; "A" and "a" both add 'a' (97).
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(this.name.charAt(i)));
        }
        return h;
    }
}
