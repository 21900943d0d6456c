// Stand-in for the Weibo SDK's TextObject: text to share, with its title.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
}
