package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.TripResumeData;
import java.util.List;

/**
 * Trips of a device. The endpoint answers with a bare array, which CustomInterceptor wraps as
 * {"content": [...]}.
 */
public class TripsResumeResponse implements WSGenericResponse {

    private List<TripResumeData> content;

    public List<TripResumeData> getContent() {
        return content;
    }
}
