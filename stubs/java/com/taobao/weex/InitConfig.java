// Stand-in for the Weex SDK (a JavaScript engine and renderer); it runs no JavaScript.
package com.taobao.weex;

/** The engine's settings; this stand-in has none. */
public class InitConfig {

    public static class Builder {
        public InitConfig build() {
            return new InitConfig();
        }
    }
}
