/*
 * Navigates a fixed JSON layout: response, result, liqBusinessObjects, the liqBusinessObject
 * array, then each element's "group". Group children whose "name" is "headings" or "body" supply
 * their "item" nodes. Each getter expects every level above it to exist in the response.
 */
package com.ixmetra.module.common.auth;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;

import java.util.ArrayList;
import java.util.List;

public class RestResponseParser {
	
	private JsonNode responseNode;

	public RestResponseParser(JsonNode response) {
		responseNode =   response;
	}
	public JsonNode getResult(){
		JsonNode response = responseNode.get("response");
		return response.get("result");
	}
	public JsonNode getLiqBusinessObjectArrayNode() {
		JsonNode result = getResult();
		JsonNode liqBusinessObjectMap = result.get("liqBusinessObjects");
		return liqBusinessObjectMap.get("liqBusinessObject");
	}
	public List<JsonNode> getLiqBusinessObjectGroupArrays(JsonNode liqObj) {
		List<JsonNode> groups = new ArrayList<JsonNode>();
		// The cast requires liqBusinessObject to be a JSON array; an element without "group" adds
		// null to the list.
		for (JsonNode node : (ArrayNode) liqObj){
			groups.add(node.get("group"));
		}
		return groups;
	}
	public List<JsonNode> getGroupNodesHeadingsItemArray(List<JsonNode> groups) {
		List<JsonNode> headingItems = new ArrayList<JsonNode>();
		for (JsonNode group : groups){
			// Iterating a JsonNode visits array elements or, for an object, its field values; only
			// children named "headings" contribute, and their "item" is added even when absent, as
			// null.
			for (JsonNode node : group){
				if (node.get("name") != null) {
					if (node.get("name").textValue().equals("headings")) {
						headingItems.add(node.get("item"));
					} 
				}
			}
		}
		return headingItems;
	}
	public List<JsonNode> getGroupNodesBodyItemArray(List<JsonNode> groups) {
		List<JsonNode> bodyItems = new ArrayList<JsonNode>();
		for (JsonNode group : groups){
			for (JsonNode node : group){
				if (node.get("name") != null) {
					if (node.get("name").textValue().equals("body")) {
						bodyItems.add(node.get("item"));
					} 
				}
			}
		}
		return bodyItems;
	}
	public List<JsonNode> getGroupsArrayNodes() {
		JsonNode liqBusinessObjects = getLiqBusinessObjectArrayNode();
		return getLiqBusinessObjectGroupArrays(liqBusinessObjects);
	}
  
	/**
	 * Returns null for a missing key or a JSON null; other values, including numbers and booleans,
	 * come back in their text form.
	 */
	public static String getValueFromNode(JsonNode node, String key) {
		if (node.hasNonNull(key))
			return node.get(key).asText();
		else
			return null;
	}

}
