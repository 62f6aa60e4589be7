// Stand-in for HTTPCaller's HttpConfig (com.ansen.http.entity.HttpConfig): settings of HTTPCaller's requests.
package com.ansen.http.entity;

public class HttpConfig {

    private boolean agent;
    private boolean debug;
    private String tagName = "HTTPCaller";

    /** Sends the system's http.agent as User-Agent. */
    public void setAgent(boolean agent) {
        this.agent = agent;
    }

    public boolean isAgent() {
        return agent;
    }

    /** Logs each request under tagName. */
    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public boolean isDebug() {
        return debug;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
