package server;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the credit service's business gateway log ({@code businessLog}): it takes the JSON entry the
 * SDK's BusinessLogger posts and answers "0000" with the entry it took.
 */
public class BusinessLogHandler implements StubServer.Handler {
    @Override
    public StubServer.Reply handle(String path, byte[] body, Map<String, String> headers) {
        return StubServer.Reply.json("{\"code\":\"0000\",\"log\":" + new String(body, StandardCharsets.UTF_8) + "}");
    }
}
