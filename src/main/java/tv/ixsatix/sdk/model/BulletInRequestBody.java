/*
 * Serializable holder for one bulletin text, which Gson writes under the key bulletin_text.
 */
package tv.ixsatix.sdk.model;

import java.io.Serializable;

public class BulletInRequestBody implements Serializable {
    private String bulletin_text;// 推送内容

    public String getBulletin_text() {
        return bulletin_text;
    }

    public void setBulletin_text(String bulletin_text) {
        this.bulletin_text = bulletin_text;
    }
}
