/*
 * Stand-in server for LoanIQ's core API, its template admin service and the identity provider, written from
 * this project's callers. It is not the real one: it answers from the small data files in stubs/resources/coreapi.
 *
 *   GET  /idp/token?user=LOGIN[&expiresIn=SECONDS]  a token signed with this server's key, for a user of users.json
 *   GET  /idp/keys                                  the key set that the tokens are checked against
 *   POST /idp/userinfo                              the claims of the token in the Authorization header
 *   POST /coreapi/...                               the core API, protobuf RequestData in, ResponseData out
 *   POST /templates/{tenantId}/{targetId}           the template admin service, TemplateAdminModel out
 */
package com.finastra.liq.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.finastra.liq.protobuf.model.common.Group;
import com.finastra.liq.protobuf.model.common.Item;
import com.finastra.liq.protobuf.model.common.LiqBusinessObject;
import com.finastra.liq.protobuf.model.common.LiqBusinessObjects;
import com.finastra.liq.protobuf.model.request.RequestData;
import com.finastra.liq.protobuf.model.response.ResponseData;
import com.finastra.liq.protobuf.templateadmin.model.TemplateAdminModel;
import com.google.protobuf.util.JsonFormat;
import com.nimbusds.jose.JOSEObjectType;
import com.nimbusds.jose.JWSAlgorithm;
import com.nimbusds.jose.JWSHeader;
import com.nimbusds.jose.crypto.RSASSASigner;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.jwk.gen.RSAKeyGenerator;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class CoreApiServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final HttpServer server;
    private final String issuer;
    private final RSAKey key;
    private final JsonNode users = read("users.json");
    private final JsonNode businessObjects = read("businessObjects.json");
    private final JsonNode templates = read("templates.json");
    /** user id -> time of the last login, and user id -> open session. */
    private final Map<String, String> lastLogons = new ConcurrentHashMap<>();
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public static void main(String[] args) throws Exception {
        new CoreApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090).start();
    }

    public CoreApiServer(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        issuer = "http://localhost:" + port + "/idp";
        key = new RSAKeyGenerator(2048).keyID(UUID.randomUUID().toString()).generate();
        for (JsonNode user : users) {
            lastLogons.put(user.get("userId").asText(), user.get("lastLogontsp").asText());
        }
        server.createContext("/idp/", exchange -> handle(exchange, this::identityProvider));
        server.createContext("/coreapi/", exchange -> handle(exchange, this::coreApi));
        server.createContext("/templates/", exchange -> handle(exchange, this::templateAdmin));
    }

    public CoreApiServer start() {
        server.start();
        System.out.println("Core API stand-in listening on " + issuer.replace("/idp", ""));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** A signed token for a login id, valid for the given seconds (negative: already expired). */
    public String token(String loginId, long expiresInSeconds) throws Exception {
        JWTClaimsSet claims = new JWTClaimsSet.Builder().issuer(issuer).subject(loginId)
                .claim("preferred_username", loginId)
                .expirationTime(new Date(System.currentTimeMillis() + expiresInSeconds * 1000)).build();
        SignedJWT jwt = new SignedJWT(new JWSHeader.Builder(JWSAlgorithm.RS256).type(JOSEObjectType.JWT)
                .keyID(key.getKeyID()).build(), claims);
        jwt.sign(new RSASSASigner(key));
        return jwt.serialize();
    }

    private interface Handler {
        Answer answer(HttpExchange exchange, String path, byte[] body) throws Exception;
    }

    private static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private void handle(HttpExchange exchange, Handler handler) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String b3 = exchange.getRequestHeaders().getFirst("B3");
        System.out.println(exchange.getRequestMethod() + " " + path + (b3 != null ? " B3: " + b3 : ""));
        Answer answer;
        try (InputStream in = exchange.getRequestBody()) {
            answer = handler.answer(exchange, path, in.readAllBytes());
        } catch (Exception e) {
            answer = text(400, e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", answer.contentType);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        exchange.getResponseBody().write(answer.body);
        exchange.close();
    }

    private Answer identityProvider(HttpExchange exchange, String path, byte[] body) throws Exception {
        if (path.equals("/idp/keys")) {
            return json(200, new JWKSet(key.toPublicJWK()).toString());
        }
        if (path.equals("/idp/token")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            JsonNode user = user(query.get("user"));
            if (user == null) {
                return text(404, "No user " + query.get("user"));
            }
            return text(200, token(user.get("loginId").asText(), Long.parseLong(query.getOrDefault("expiresIn", "3600"))));
        }
        if (path.equals("/idp/userinfo")) {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            SignedJWT jwt = SignedJWT.parse(authorization == null ? "" : authorization.replaceFirst("^Bearer ", ""));
            if (!jwt.verify(new RSASSAVerifier(key)) || jwt.getJWTClaimsSet().getExpirationTime().before(new Date())) {
                return text(401, "Token is not valid");
            }
            return json(200, MAPPER.writeValueAsString(jwt.getJWTClaimsSet().toJSONObject()));
        }
        return text(404, "No such page");
    }

    private Answer coreApi(HttpExchange exchange, String path, byte[] body) throws Exception {
        RequestData.Header header = RequestData.parseFrom(body).getHeader();
        String[] parts = path.substring("/coreapi/".length()).split("/");
        String operation = parts[0];
        JsonNode user = user(header.getUserId().isEmpty() ? header.getLoginId() : header.getUserId());
        switch (operation) {
            case "userLoginintoLIQ":
                if (user == null) {
                    return failure("Unknown user " + header.getLoginId());
                }
                String userId = user.get("userId").asText();
                String previous = lastLogons.put(userId, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                sessions.put(userId, UUID.randomUUID().toString().replace("-", "").toUpperCase());
                return success(ResponseData.Result.newBuilder().setUserId(userId).setLastLogontsp(previous));
            case "userLogoutfromLIQ":
                if (user == null || sessions.remove(user.get("userId").asText()) == null) {
                    return failure("No session for " + header.getLoginId());
                }
                return success(ResponseData.Result.newBuilder().setUserId(user.get("userId").asText()));
            case "updateHeartBeatOfUser":
            case "createSessionForUserId":
            case "checkMultipleUserLoginintoLIQ":
                String session = user == null ? null : sessions.get(user.get("userId").asText());
                if (session == null) {
                    return failure("No session for " + header.getUserId());
                }
                return success(ResponseData.Result.newBuilder().setUserId(user.get("userId").asText())
                        .setLiqBusinessObjects(objects("Session", List.of(headings("Session", "sessionId", session)))));
            default:
                return query(parts);
        }
    }

    /** {type}/{dataClassName}/{ownerClassname}/{key}/{value}: the objects of that class whose key item has that value. */
    private Answer query(String[] parts) throws Exception {
        String dataClassName = parts[1];
        String key = parts[3];
        String value = URLDecoder.decode(parts[4], StandardCharsets.UTF_8);
        List<LiqBusinessObject> found = new ArrayList<>();
        if (dataClassName.equals("User")) {
            JsonNode user = user(value);
            if (user != null) {
                found.add(profile(user));
            }
        } else {
            for (JsonNode object : businessObjects.path(dataClassName)) {
                LiqBusinessObject.Builder builder = LiqBusinessObject.newBuilder();
                JsonFormat.parser().merge(object.toString(), builder);
                if (builder.getGroupList().stream().flatMap(group -> group.getItemList().stream())
                        .anyMatch(item -> item.getAttribute().equals(key) && item.getValue().equals(value))) {
                    found.add(builder.build());
                }
            }
        }
        if (found.isEmpty()) {
            return failure("No " + dataClassName + " with " + key + " " + value);
        }
        return success(ResponseData.Result.newBuilder().setLiqBusinessObjects(objects(dataClassName, found)));
    }

    /** The user's profile: every attribute of users.json but the login id, and the session when there is one. */
    private LiqBusinessObject profile(JsonNode user) {
        Group.Builder headings = Group.newBuilder().setName("headings");
        for (Iterator<Map.Entry<String, JsonNode>> fields = user.fields(); fields.hasNext(); ) {
            Map.Entry<String, JsonNode> field = fields.next();
            if (!field.getKey().equals("loginId") && !field.getKey().equals("lastLogontsp")) {
                headings.addItem(Item.newBuilder().setAttribute(field.getKey()).setValue(field.getValue().asText()));
            }
        }
        String session = sessions.get(user.get("userId").asText());
        if (session != null) {
            headings.addItem(Item.newBuilder().setAttribute("sessionId").setValue(session));
        }
        return LiqBusinessObject.newBuilder().setName("UserProfile").setClassName("User").addGroup(headings).build();
    }

    private Answer templateAdmin(HttpExchange exchange, String path, byte[] body) {
        String[] parts = path.substring("/templates/".length()).split("/");
        JsonNode template = templates.path(parts[0]).path(parts[1]);
        if (template.isMissingNode()) {
            return text(404, "No template " + parts[1] + " for tenant " + parts[0]);
        }
        return protobuf(200, TemplateAdminModel.newBuilder().setTenantId(parts[0]).setTemplateId(parts[1])
                .setStatus("ACTIVE").setTemplate(template.toString()).build().toByteArray());
    }

    private JsonNode user(String id) {
        for (JsonNode user : users) {
            if (user.get("loginId").asText().equalsIgnoreCase(id) || user.get("userId").asText().equalsIgnoreCase(id)) {
                return user;
            }
        }
        return null;
    }

    private static LiqBusinessObject headings(String className, String attribute, String value) {
        return LiqBusinessObject.newBuilder().setClassName(className).addGroup(Group.newBuilder().setName("headings")
                .addItem(Item.newBuilder().setAttribute(attribute).setValue(value))).build();
    }

    private static LiqBusinessObjects objects(String className, List<LiqBusinessObject> objects) {
        return LiqBusinessObjects.newBuilder().setClass_(className).addAllLiqBusinessObject(objects).build();
    }

    private static Answer success(ResponseData.Result.Builder result) {
        return protobuf(200, ResponseData.newBuilder().setResponse(ResponseData.Response.newBuilder()
                .setSuccess("true").setResult(result)).build().toByteArray());
    }

    private static Answer failure(String message) {
        return protobuf(200, ResponseData.newBuilder().setResponse(ResponseData.Response.newBuilder()
                .setSuccess("false").setMessage(message)).build().toByteArray());
    }

    private static Answer protobuf(int status, byte[] body) {
        return new Answer(status, "application/x-protobuf", body);
    }

    private static Answer json(int status, String body) {
        return new Answer(status, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Answer text(int status, String body) {
        return new Answer(status, "text/plain", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new ConcurrentHashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    private static JsonNode read(String name) {
        try (InputStream in = CoreApiServer.class.getClassLoader().getResourceAsStream("coreapi/" + name)) {
            return MAPPER.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read coreapi/" + name, e);
        }
    }
}
