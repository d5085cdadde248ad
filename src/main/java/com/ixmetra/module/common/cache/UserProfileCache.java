/*
 * Caches user profiles by login id, loading each one on a miss through two remote calls and
 * sending a logout when its entry is evicted. Callers go through getProfile, which stores the app
 * id and token in the shared fields before the lookup. buildBaseRequest then attaches them to
 * every request made while loading.
 */
package com.ixmetra.module.common.cache;

import com.fasterxml.jackson.databind.JsonNode;
import com.finastra.liq.module.util.core.model.Request;
import com.finastra.liq.module.util.core.model.UserInfo;
import com.finastra.liq.module.util.exception.ModuleException;
import com.finastra.liq.module.util.exception.ModuleExceptionHandler;
import com.finastra.liq.module.util.log.LoggingManager;
import com.ixmetra.module.common.auth.CodeTableDataParser;
import com.ixmetra.module.util.core.ModuleAPIHandler;

import io.micronaut.http.HttpResponse;

import jakarta.inject.Inject;
import jakarta.inject.Singleton;

import java.util.Optional;

@Singleton
public class UserProfileCache extends GenericCacheService<UserInfo> {
	
	@Inject
	ModuleAPIHandler moduleAPIHandler;
	
	@Inject
	CacheProperties serCacheProperties;

	/**
	 * Calls login with the login id as user and reads userId and lastLogontsp from the returned
	 * session, then calls userProfile as that userId. Any failure is passed to
	 * ModuleExceptionHandler with code 304.
	 */
	@Override
	public UserInfo loadCache(String key) throws ModuleException {
		UserInfo userInfo  = UserInfo.builder().loginId(key).build();
		JsonNode userSession = null;
		String userId = null;
		try {
			 
	        Request req = buildBaseRequest(userInfo);
			HttpResponse<JsonNode> response = moduleAPIHandler.invokeAPI(req, "login");
			CodeTableDataParser codeTableDataParser = new CodeTableDataParser(response.body());
            userSession = codeTableDataParser.getUserSession();
            userId = userSession.get("userId").textValue();
            // The profile call identifies the user by the session's userId rather than by the
            // login id used as the cache key.
            req.setUser(userId);

			LoggingManager.logInfo("Lst logon time stamp fot user Id "+userSession.get("userId").textValue() + " is "+userSession.get("lastLogontsp").textValue() );
			
			Optional<String> responseBody = response.getBody(String.class);
            LoggingManager.logDebug(responseBody.get());
            String lastLogontsp = userSession.get("lastLogontsp").textValue();
            
            response = moduleAPIHandler.invokeAPI(req, "userProfile");
			codeTableDataParser = new CodeTableDataParser(response.body());
            userInfo = codeTableDataParser.getUserInfoDetails();
			LoggingManager.logInfo("userprofile details for Id "+userInfo.getUserId() );
			responseBody = response.getBody(String.class);
            LoggingManager.logDebug(responseBody.get());
            // userInfo now holds the parsed profile, so the timestamp and userId from the login
            // session are set on it afterwards.
            userInfo.setLastLogonTsp(lastLogontsp);
            userInfo.setUserId(userId);

		} catch (Exception e) {
			ModuleExceptionHandler.throwException("Unable to load the cahce.", "304", e);
		}
		return userInfo;
	}

	/**
	 * Returns the profile of the user, loading it with the given app id and token if it is not cached yet.
	 * Runs under the cache's lock, so that a concurrent sign-in can't swap the app id or token in between.
	 */
	public synchronized UserInfo getProfile(String appId, String token, String loginId) {
		// These must be set before getCache, since on a miss the load builds its requests from
		// them.
		setAppId(appId);
		setToken(token);
		return getCache(loginId);
	}

	/**
	 * Sends logout for an evicted login id, using the app id and token set most recently; a
	 * failure is passed on with code 404.
	 */
	@Override
	public void onRemove(String key) throws ModuleException {
		
		UserInfo userProfile = new UserInfo();
		userProfile.setAppId(getAppId());
		userProfile.setLoginId(key);
		 
		try {
			Request req = buildBaseRequest(userProfile);
			moduleAPIHandler.invokeAPI(req, "logout");
		} catch (Exception e) {
			ModuleExceptionHandler.throwException("Logout from LoanIQ failed", "404", e);
		}
	}
	
	
	/**
	 * Sets the request user to the profile's login id and fills the token and app id from the
	 * shared fields.
	 */
	private Request buildBaseRequest(UserInfo userProfile) throws Exception {

		Request request = new Request();
		request.setUser(userProfile.getLoginId());
		request.setToken(getToken());
		request.setAppId(getAppId());
		
		return request;
	}

	 

}
