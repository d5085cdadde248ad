/*
 * Stand-in for LoanIQ's module library (com.finastra.liq), written from this project's callers.
 * It is not the real library.
 */
package com.finastra.liq.module.util.core;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.finastra.liq.module.data.common.Group;
import com.finastra.liq.module.data.common.Item;
import com.finastra.liq.module.data.common.LiqBusinessObject;

import jakarta.inject.Singleton;

import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

@Singleton
public class ModuleJSONHandler {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Gives the JSON text of a core API answer, unwrapping one that came as a JSON string. */
    public final Function<String, Object> getValidResponseJson = response -> {
        try {
            JsonNode node = MAPPER.readTree(response);
            return node.isTextual() ? node.textValue() : node.toString();
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    };

    public static String getJsonFromObject(Object object) throws JsonProcessingException {
        return MAPPER.writeValueAsString(object);
    }

    public static Object getObjectFromJson(String json, Class<?> clazz) throws JsonProcessingException {
        return MAPPER.readValue(json, clazz);
    }

    public static HashMap<String, Object> convertJsontoMap(String json) throws JsonProcessingException {
        return MAPPER.readValue(json, HashMap.class);
    }

    /** Splits a text into pieces of at most maxBytes UTF-8 bytes each, never inside a character. */
    public static List<String> splitTextBodyAsUTF8Array(String text, int maxBytes, boolean wholeCharacters) {
        List<String> pieces = new ArrayList<>();
        StringBuilder piece = new StringBuilder();
        int pieceBytes = 0;
        for (int i = 0; i < text.length(); ) {
            int codePoint = text.codePointAt(i);
            String character = new String(Character.toChars(codePoint));
            int bytes = character.getBytes(StandardCharsets.UTF_8).length;
            if (pieceBytes + bytes > maxBytes) {
                pieces.add(piece.toString());
                piece.setLength(0);
                pieceBytes = 0;
            }
            piece.append(character);
            pieceBytes += bytes;
            i += Character.charCount(codePoint);
        }
        if (piece.length() > 0) {
            pieces.add(piece.toString());
        }
        return pieces;
    }

    /** The item named attribute among the groups of a business object of the given module. */
    public static Item getItemObjectBasedonTranType(LiqBusinessObject businessObject, String attribute, String module) {
        return getItemObject(businessObject, attribute, module);
    }

    /** The item named attribute among the groups of a business object of the given class. */
    public static Item getItemObject(LiqBusinessObject businessObject, String attribute, String className) {
        if (businessObject.getGroup() == null) {
            return null;
        }
        for (Group group : businessObject.getGroup()) {
            for (Item item : group.getItem() == null ? List.<Item>of() : group.getItem()) {
                if (attribute.equals(item.getAttribute())) {
                    return item;
                }
            }
        }
        return null;
    }
}
