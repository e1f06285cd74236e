package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.Alarm;
import java.util.List;

/**
 * Unread alarms. The endpoint answers with a bare array, which CustomInterceptor wraps as
 * {"content": [...]}.
 */
public class AlarmResponse implements WSGenericResponse {

    private List<Alarm> content;

    public List<Alarm> getAlarms() {
        return content;
    }
}
