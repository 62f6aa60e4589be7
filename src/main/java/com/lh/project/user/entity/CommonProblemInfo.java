package com.lh.project.user.entity;

import java.io.Serializable;

/**
 * A question of the common problems page with its answer; passed to the details page as a
 * Serializable extra.
 */
public class CommonProblemInfo implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
