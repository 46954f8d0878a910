// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.dom;

import java.util.ArrayList;

/** The event types the page listens for on a node. */
public class WXEvent extends ArrayList<String> {
}
