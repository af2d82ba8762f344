// Stand-in for the Umeng social SDK's SocializeEntity: names the social service a share went through.
package com.umeng.socialize.bean;

public class SocializeEntity {
    private final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
