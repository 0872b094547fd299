/*
 * Holds the type strings used by the search screens: TYPE_GANGQINJIA is sent as typeid by
 * SearchZrResultFragment, and openMoreList routes TYPE_GANGQINJIA and TYPE_NEWS to dedicated
 * activities and passes other types through.
 */
package com.zenbevia.android.module.search;

public class SearchTypes
{
    public static final String TYPE_MEMBER = "member";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_GANGQINJIA = "gangqinjia";

    public static final String TYPE_JIEMU = "jiemu";
    public static final String TYPE_QUDAN = "qudan";

    public static final String TYPE_ZHENGQU = "zhengqu";
    public static final String TYPE_TV = "tv";
    public static final String TYPE_PUDAN= "pudan";
    public static final String TYPE_QU = "qu";
    public static final String TYPE_PU = "pu";
    public static final String TYPE_QUPU = "qupu";
    public static final String TYPE_NEWS = "news";
}
