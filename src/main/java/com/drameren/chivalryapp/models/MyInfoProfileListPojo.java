package com.drameren.chivalryapp.models;

/**
 * A picture or video of the user's profile gallery (file_type "image", "video" or other = gif).
 */
public class MyInfoProfileListPojo {
    private String id;
    private String image;
    private String file_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }
}
