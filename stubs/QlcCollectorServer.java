/*
 * Stand-in for the QLC log collection server, which can't be had here. It listens on 127.0.0.1 only,
 * makes the checks that the SDK's server error codes name, answers each failed one with HTTP 400 and
 * {"code", "message"} from QtErrorEnum, and prints each accepted log as one JSON line on stdout.
 *
 * Run from the project's root after the build (see README):
 *   java -cp "target/classes:$(cat target/classpath.txt)" stubs/QlcCollectorServer.java PORT SERVICE_ID SERVICE_SECRET
 */

import com.alibaba.lingyang.quick.tracking.qlc.java.sdk.constant.QtErrorEnum;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class QlcCollectorServer {

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        String serviceId = args[1];
        // The default executor handles one exchange at a time, so one Mac serves them all.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(args[2].getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            QtErrorEnum error = check(exchange.getRequestHeaders(), body, serviceId, mac);
            JsonObject answer = new JsonObject();
            answer.addProperty("code", error == null ? "200" : error.getErrorCode());
            answer.addProperty("message", error == null ? "success" : error.getErrorMessage());
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(error == null ? 200 : 400, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        System.out.println("QLC collector stand-in listening on http://127.0.0.1:" + port + "/");
    }

    private static QtErrorEnum check(Headers headers, byte[] body, String serviceId, Mac mac) {
        if (!serviceId.equals(headers.getFirst("serviceId"))) {
            return QtErrorEnum.SERVER_ERROR_SK_ERROR;
        }
        if (!Base64.getEncoder().encodeToString(mac.doFinal(body)).equals(headers.getFirst("sign"))) {
            return QtErrorEnum.SERVER_ERROR_SIGN_ERROR;
        }
        JsonObject log;
        try {
            log = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return QtErrorEnum.SERVER_ERROR_NO_JSON;
        }
        if (blank(log, "appKey") || blank(log, "eventId") || (blank(log, "deviceId") && blank(log, "userId"))) {
            return QtErrorEnum.SERVER_ERROR_FIELD_MISS;
        }
        if (!log.get("eventId").getAsString().matches("[A-Za-z0-9_]+")) {
            return QtErrorEnum.SERVER_ERROR_EVENT_ID_ERROR;
        }
        System.out.println(log);
        return null;
    }

    private static boolean blank(JsonObject log, String name) {
        JsonElement value = log.get(name);
        return value == null || !value.isJsonPrimitive() || value.getAsString().trim().isEmpty();
    }
}
