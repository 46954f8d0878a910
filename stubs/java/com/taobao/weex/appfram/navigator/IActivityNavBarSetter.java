// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex.appfram.navigator;

/** An app's own handling of navigator pushes: true when it opened the page itself. */
public interface IActivityNavBarSetter {
    boolean push(String param);
}
