package br.com.prinerex.ws.response;

public class FilesResponse implements WSGenericResponse {
}
