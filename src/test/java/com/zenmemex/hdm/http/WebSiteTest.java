/*
 * Checks that constructing WebSite fills its static page addresses and its token URL builders from
 * the four roots it is given. Because the fields are static and read through the class, a later
 * construction overwrites the earlier one, as the second test shows with the first and third
 * roots.
 */
package com.zenmemex.hdm.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WebSiteTest {

    @Test
    public void rootsFillPagesAndTokenBuilders() {
        new WebSite("http://b/", "http://s/", "http://h/", "http://a/");
        assertEquals("http://h/question.html", WebSite.questionH5);
        assertEquals("http://b/getRule", WebSite.agreementInto);
        assertEquals("http://b/token/T/forums/getPostList", WebSite.officialAdSite1("T"));
        assertEquals("http://b/T/activity/videoLikeRecord", WebSite.videoLikeRecord("T"));
        assertEquals("http://b/listLabel", WebSite.listLabel());
    }

    @Test
    public void lastConstructionWins() {
        new WebSite("http://b/", "http://s/", "http://h/", "http://a/");
        new WebSite("http://b2/", "http://s2/", "http://h2/", "http://a2/");
        assertEquals("http://h2/question.html", WebSite.questionH5);
        assertEquals("http://b2/token/T/forums/getPostList", WebSite.officialAdSite1("T"));
    }
}
