// STAND-IN for Amazon SNS, which no run may call. It answers the AWS Query calls of the SNS client
// (form-encoded POSTs with Action=...) on 127.0.0.1: CreatePlatformEndpoint, DeleteEndpoint,
// CreateTopic, Subscribe and Unsubscribe, in SNS's XML reply shape, with ARNs that it makes from
// the request (the same request, the same ARN) and keeps until they are deleted. Subscribe to a topic
// that CreateTopic did not make is answered with SNS's NotFound error. It checks no signature.
package stubs.sns;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SnsStubServer implements Closeable {
    private static final String ARN_PREFIX = "arn:aws:sns:eu-central-1:000000000000:";

    private final HttpServer server;
    /** Every ARN made and not deleted. */
    private final Set<String> arns = new HashSet<>();
    /** The ARNs that CreateTopic made. */
    private final Set<String> topics = new HashSet<>();

    private SnsStubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of this machine. */
    public static SnsStubServer start() throws IOException {
        return new SnsStubServer();
    }

    /** The address to give the SNS client. */
    public String endpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Whether this ARN was made and not deleted since. */
    public synchronized boolean holds(String arn) {
        return arns.contains(arn);
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String action = form.getOrDefault("Action", "");
        String result = "";
        switch (action) {
            case "CreatePlatformEndpoint":
                result = "<EndpointArn>" + keep(form.get("PlatformApplicationArn").replace(":app/", ":endpoint/") + "/" + id(form.get("Token"))) + "</EndpointArn>";
                break;
            case "CreateTopic":
                String topic = keep(ARN_PREFIX + form.get("Name"));
                topics.add(topic);
                result = "<TopicArn>" + topic + "</TopicArn>";
                break;
            case "Subscribe":
                if (!topics.contains(form.get("TopicArn"))) {
                    reply(exchange, 404, "<ErrorResponse><Error><Type>Sender</Type><Code>NotFound</Code><Message>Topic does not exist</Message></Error></ErrorResponse>");
                    return;
                }
                result = "<SubscriptionArn>" + keep(form.get("TopicArn") + ":" + id(form.get("Endpoint"))) + "</SubscriptionArn>";
                break;
            case "DeleteEndpoint":
                arns.remove(form.get("EndpointArn"));
                break;
            case "Unsubscribe":
                arns.remove(form.get("SubscriptionArn"));
                break;
            default:
                reply(exchange, 400, "<ErrorResponse><Error><Type>Sender</Type><Code>InvalidAction</Code><Message>"
                        + action + "</Message></Error></ErrorResponse>");
                return;
        }
        reply(exchange, 200, "<" + action + "Response xmlns=\"http://sns.amazonaws.com/doc/2010-03-31/\"><" + action + "Result>"
                + result + "</" + action + "Result><ResponseMetadata><RequestId>" + UUID.randomUUID()
                + "</RequestId></ResponseMetadata></" + action + "Response>");
    }

    private String keep(String arn) {
        arns.add(arn);
        return arn;
    }

    /** The same id for the same token or endpoint, as SNS gives the same ARN again. */
    private static UUID id(String from) {
        return UUID.nameUUIDFromBytes(from.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String xml) throws IOException {
        byte[] body = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
