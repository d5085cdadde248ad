/*
 * Flattens a user-profile JSON response into attribute and value pairs and maps selected keys onto
 * a UserInfo. RestResponseParser walks the response down to each group's "headings" items;
 * getUserProfileDetails collects their attribute and value fields into a map, and
 * getUserInfoDetails reads that map by key.
 */
package com.ixmetra.module.common.auth;

import com.fasterxml.jackson.databind.JsonNode;
import com.finastra.liq.module.util.core.model.UserInfo;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CodeTableDataParser {
  RestResponseParser restResponseParser;
public CodeTableDataParser(JsonNode response) {
	restResponseParser = new RestResponseParser(response);
}
/**
 * Later items overwrite earlier ones with the same attribute name; an item without a non-null
 * "attribute" is stored under a null key, and a missing value is stored as null.
 */
public Map<String, String> getUserProfileDetails() throws IOException {
	Map<String, String> userDetails = new HashMap<>();
	List<JsonNode> groupsArrayNodes = getGroupsArrayNodes();
	List<JsonNode> headingsItems = restResponseParser.getGroupNodesHeadingsItemArray(groupsArrayNodes);
	
	for (JsonNode items : headingsItems) {
	
		String attributeName = null;
		String attributeValue = null;
		for (JsonNode item : items) {
			attributeName = RestResponseParser.getValueFromNode(item, "attribute");
			attributeValue = RestResponseParser.getValueFromNode(item, "value");
			userDetails.put(attributeName, attributeValue);
		}
	}
	return userDetails;
}

public List<JsonNode> getGroupsArrayNodes() {
	JsonNode liqBusinessObjects = restResponseParser.getLiqBusinessObjectArrayNode();
	return restResponseParser.getLiqBusinessObjectGroupArrays(liqBusinessObjects);
}
public JsonNode getUserSession() {
	return restResponseParser.getResult();
}
public UserInfo getUserInfoDetails() throws IOException {
	Map<String, String> userDetails = getUserProfileDetails();
	// Keys absent from the map leave the matching field null; "userId" fills both loginId and
	// userId, and department is always null.
	UserInfo userInfo = UserInfo.builder().branch(userDetails.get("branchCode")).department(null)
			.firstName(userDetails.get("firstName")).lastName(userDetails.get("lastName"))
			.jobFunction(userDetails.get("jobFunction")).locale(getLocale(userDetails.get("locale")))
			.loginEmail(userDetails.get("email")).loginId(userDetails.get("userId"))
			.sessionId(userDetails.get("sessionId")).userId(userDetails.get("userId"))
			.currentBusinessDate(userDetails.get("currentBusinessDate"))
			.defaultCurrency(userDetails.get("currency"))
			.lastLogonTsp(userDetails.get("lastLogontsp"))
			.isSMETraderDesktopModelLicensed(userDetails.get("isSMETraderDesktopModelLicensed"))
			.isLicensedForBookingService(userDetails.get("isLicensedForBookingService"))
			.build();
	
	return userInfo;
}
/**
 * Turns underscore form into a language tag, so "en_GB" becomes "en-GB" and yields Locale en_GB; a
 * null argument yields Locale.US.
 */
public Locale getLocale(String locale) {
	String slocale = null != locale ? locale.replace("_", "-") : Locale.US.toLanguageTag();
	return Locale.forLanguageTag(slocale);
}

}
