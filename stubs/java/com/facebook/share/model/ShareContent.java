// Stand-in for the Facebook SDK's ShareContent: the base of what the share dialogs take.
package com.facebook.share.model;

public abstract class ShareContent {
}
