/*
 * Gson target for the strategies reply: a list of entries, each with a title, a tag and a url,
 * filled by field name.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class GongLueResult {
    private List<ListsBean> lists;

    public List<ListsBean> getLists() { return lists; }

    public static class ListsBean {
        private String title;
        private String tag;
        private String url;

        public String getTitle() { return title; }
        public String getTag() { return tag; }
        public String getUrl() { return url; }
    }
}
