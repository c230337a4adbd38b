// Stand-in for the Umeng social SDK's SocializeEntity: holds what was last set to be shared, so
// the share can be seen without a network.
package com.umeng.socialize.bean;

public class SocializeEntity {

    private String shareContent;
    private String shareMedia;

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareMedia() {
        return shareMedia;
    }

    public void setShareMedia(String shareMedia) {
        this.shareMedia = shareMedia;
    }
}
