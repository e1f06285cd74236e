/*
 * Holds the file entries of a content array; each File exposes only its name, and the list is null
 * when it was not filled.
 */
package br.com.prinerex.ws.response;

import java.util.List;

/**
 * The files attached to a maintenance.
 */
public class FilesResponse implements WSGenericResponse {

    private List<File> content;

    public List<File> getContent() {
        return content;
    }

    public static class File {
        private String name;

        public String getName() {
            return name;
        }
    }
}
