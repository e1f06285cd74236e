package br.com.prinerex.event;

import java.io.File;

/**
 * The user's profile photo changed. The path is an URL or a local file path.
 */
public class PhotoEvent {

    private final String photoPath;

    public PhotoEvent(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * The local file the path names, or null when the path is not an existing local file.
     */
    public File getFile() {
        if (photoPath == null) {
            return null;
        }
        File file = new File(photoPath);
        return file.isFile() ? file : null;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
