package com.belsavik.telecom.mesyarcom.object;

/** A photo of a user: the "mian_image" items MainImageObject holds, with the link the profile screens show. */
public class UserImagesObject extends MainImageObject {
    private String link;

    public UserImagesObject() {
    }

    public UserImagesObject(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }
}
