/*
 * Wraps a list of contact links and looks them up by name through a probe GoDoughContactUrl with
 * an empty url, relying on its case-insensitive equals.
 */
package com.telvatra.godough.core.model;

import com.telvatra.godough.annotations.TypeAnnotation;

import java.util.List;

@TypeAnnotation
public class GoDoughContactUrlList implements GoDoughType{

    private List<GoDoughContactUrl> goDoughContactUrls;

    public GoDoughContactUrlList(){}

    public GoDoughContactUrlList(List<GoDoughContactUrl> goDoughContactUrls){
        this.goDoughContactUrls = goDoughContactUrls;
    }

    public boolean contains(String apiName){
        // A null list gives false instead of throwing.
        return goDoughContactUrls != null ? goDoughContactUrls.contains(new GoDoughContactUrl(apiName, "")) : false;
    }

    public GoDoughContactUrl find(String apiName){
        // Returns the first entry whose name matches ignoring case, or null if none matches or the
        // list is null; find("twitter") returns a stored "Twitter" entry.
        return goDoughContactUrls != null && goDoughContactUrls.indexOf(new GoDoughContactUrl(apiName, "")) != -1 ?
                goDoughContactUrls.get( goDoughContactUrls.indexOf(new GoDoughContactUrl(apiName, ""))) : null;
    }
}
